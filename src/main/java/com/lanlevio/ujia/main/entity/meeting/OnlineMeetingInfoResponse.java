/*
 * Carries the reply to a query for a conference room that is currently online. It has a status
 * block with code and message, and a room block with title, host, creation time, state, four
 * on/off flags and a member list. The classes only store and return what their setters receive.
 * Field names match the keys in the sample comments, including getonlineconfroom_response, which
 * yields the accessors getGetonlineconfroom_response and setGetonlineconfroom_response. The member
 * entries mirror those in MeetingRoomMemberInfo but are a separate type with two extra fields.
 */
package com.lanlevio.ujia.main.entity.meeting;

import java.util.List;

public class OnlineMeetingInfoResponse {

    /**
     * response : {"code":"0","message":""}
     */

    private ResponseEntity response;
    /**
     * Null until its setter runs, so a reader must check it before using any room field.
     */
    private GetonlineconfroomResponseEntity getonlineconfroom_response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public void setGetonlineconfroom_response(GetonlineconfroomResponseEntity getonlineconfroom_response) {
        this.getonlineconfroom_response = getonlineconfroom_response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public GetonlineconfroomResponseEntity getGetonlineconfroom_response() {
        return getonlineconfroom_response;
    }

    /**
     * A type distinct from the identically shaped ResponseEntity classes in CreateMeetingResponse
     * and MeetingRoomMemberInfo, so values cannot be shared between them without copying.
     */
    public static class ResponseEntity {
        /**
         * code : 0
         * message :
         */

        private String code;
        private String message;

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class GetonlineconfroomResponseEntity {
        /**
         * confroomid : 130125307375
         * conftitle :
         * hostmebid : 123
         * hostphone :
         * createtime : 1499992300
         * state : 0
         * islocked : false
         * ismuted : false
         * isrecording : false
         * isplaymusic : false
         */

        private String confroomid;
        private String conftitle;
        private String hostmebid;
        private String hostphone;
        /**
         * createtime and state are strings even though the sample shows digits, so a reader must
         * parse them before any numeric use.
         */
        private String createtime;
        private String state;
        /**
         * The four flags are primitives that default to false, so an absent value reads the same
         * as false; unlike the member flags, they have only get-style accessors.
         */
        private boolean islocked;
        private boolean ismuted;
        private boolean isrecording;
        private boolean isplaymusic;
        /**
         * members is stored by reference: it is null if never set, and it is shared with whoever
         * passed it in or reads it through getMembers.
         */
        private List<MembersEntity> members;

        public void setConfroomid(String confroomid) {
            this.confroomid = confroomid;
        }

        public void setConftitle(String conftitle) {
            this.conftitle = conftitle;
        }

        public void setHostmebid(String hostmebid) {
            this.hostmebid = hostmebid;
        }

        public void setHostphone(String hostphone) {
            this.hostphone = hostphone;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setIslocked(boolean islocked) {
            this.islocked = islocked;
        }

        public void setIsmuted(boolean ismuted) {
            this.ismuted = ismuted;
        }

        public void setIsrecording(boolean isrecording) {
            this.isrecording = isrecording;
        }

        public void setIsplaymusic(boolean isplaymusic) {
            this.isplaymusic = isplaymusic;
        }

        public void setMembers(List<MembersEntity> members) {
            this.members = members;
        }

        public String getConfroomid() {
            return confroomid;
        }

        public String getConftitle() {
            return conftitle;
        }

        public String getHostmebid() {
            return hostmebid;
        }

        public String getHostphone() {
            return hostphone;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getState() {
            return state;
        }

        public boolean getIslocked() {
            return islocked;
        }

        public boolean getIsmuted() {
            return ismuted;
        }

        public boolean getIsrecording() {
            return isrecording;
        }

        public boolean getIsplaymusic() {
            return isplaymusic;
        }

        public List<MembersEntity> getMembers() {
            return members;
        }

        /**
         * One member of the online room; values are kept as strings except the two booleans, so
         * numeric-looking values such as mode, channelstate or addtime need parsing by the reader.
         */
        public static class MembersEntity {
            /**
             * mebid : 125
             * name :
             * mode : 1
             * direction : 0
             * channelstate : 2
             * disconnectreason :
             * ismute : false
             * istalking : false
             * addtime : 1499992300
             * result : OK
             */


            private String phoneno;
            private String mebid;
            private String name;
            private String mode;
            private String direction;
            private String channelstate;
            private String disconnectreason;
            /**
             * ismute and istalking default to false, and each has both an is-style and a get-style
             * accessor returning the same field.
             */
            private boolean ismute;
            private boolean istalking;
            private String addtime;
            private String result;
            /**
             * header and firstLetter are the only fields this member type adds over
             * MeetingRoomMemberInfo.MembersEntity; since neither type extends the other,
             * converting between them needs a field-by-field copy.
             */
            private String header;
            private String firstLetter;

            public boolean isIsmute() {
                return ismute;
            }

            public boolean isIstalking() {
                return istalking;
            }

            /**
             * The header getter and setter only store and return the reference; nothing here gives
             * it a default or derives it from the name.
             */
            public String getHeader() {
                return header;
            }

            public void setHeader(String header) {
                this.header = header;
            }

            public String getFirstLetter() {
                return firstLetter;
            }

            public void setFirstLetter(String firstLetter) {
                this.firstLetter = firstLetter;
            }

            public void setPhoneno(String phoneno) {
                this.phoneno = phoneno;
            }

            public void setMebid(String mebid) {
                this.mebid = mebid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public void setDirection(String direction) {
                this.direction = direction;
            }

            public void setChannelstate(String channelstate) {
                this.channelstate = channelstate;
            }

            public void setDisconnectreason(String disconnectreason) {
                this.disconnectreason = disconnectreason;
            }

            public void setIsmute(boolean ismute) {
                this.ismute = ismute;
            }

            public void setIstalking(boolean istalking) {
                this.istalking = istalking;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public String getPhoneno() {
                return phoneno;
            }

            public String getMebid() {
                return mebid;
            }

            public String getName() {
                return name;
            }

            public String getMode() {
                return mode;
            }

            public String getDirection() {
                return direction;
            }

            public String getChannelstate() {
                return channelstate;
            }

            public String getDisconnectreason() {
                return disconnectreason;
            }

            /**
             * getIsmute reads the same field as isIsmute above.
             */
            public boolean getIsmute() {
                return ismute;
            }

            public boolean getIstalking() {
                return istalking;
            }

            /**
             * addtime is returned exactly as set, with no conversion to a numeric or date type.
             */
            public String getAddtime() {
                return addtime;
            }

            public String getResult() {
                return result;
            }
        }
    }
}
