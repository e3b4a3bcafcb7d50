/*
 * Carries the reply to a query for the members of one conference room. It has a status block with
 * code and message, and a block holding the room id plus one entry per member. Each class only
 * stores and returns what its setters receive, with no checks or conversions. The field names
 * match the keys in the sample comments. This includes the underscore in getconfmember_response,
 * which also shapes the accessor names getGetconfmember_response and setGetconfmember_response.
 */
package com.lanlevio.ujia.main.entity.meeting;

import java.util.List;

public class MeetingRoomMemberInfo {

    /**
     * response : {"code":"0","message":""}
     */

    private ResponseEntity response;
    /**
     * Stays null until its setter runs, so callers must check it before reading the room id or the
     * member list.
     */
    private GetconfmemberResponseEntity getconfmember_response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public void setGetconfmember_response(GetconfmemberResponseEntity getconfmember_response) {
        this.getconfmember_response = getconfmember_response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public GetconfmemberResponseEntity getGetconfmember_response() {
        return getconfmember_response;
    }

    /**
     * Same shape as the status blocks in the other response classes of this package, but declared
     * separately, so each class's ResponseEntity is a distinct type and one cannot be assigned to
     * another.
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

    public static class GetconfmemberResponseEntity {
        /**
         * confroomid : 130125307433
         */

        private String confroomid;
        /**
         * The list reference is kept as given: it is null if never set, and edits made through
         * getMembers change what this object holds.
         */
        private List<MembersEntity> members;

        public void setConfroomid(String confroomid) {
            this.confroomid = confroomid;
        }

        public void setMembers(List<MembersEntity> members) {
            this.members = members;
        }

        public String getConfroomid() {
            return confroomid;
        }

        public List<MembersEntity> getMembers() {
            return members;
        }

        /**
         * Describes one member; every value except ismute and istalking is kept as a string, so
         * numeric-looking values in the sample, such as mode or addtime, must be parsed by the
         * reader.
         */
        public static class MembersEntity {
            /**
             * mebid : 129
             * name :
             * mode : 1
             * direction : 0
             * channelstate : 2
             * disconnectreason :
             * ismute : true
             * istalking : false
             * addtime : 1499992346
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
             * These two booleans default to false when never set, so a missing value cannot be
             * told apart from an explicit false.
             */
            private boolean ismute;
            private boolean istalking;
            private String addtime;
            private String result;

            /**
             * isIsmute and getIsmute return the same field, as do isIstalking and getIstalking, so
             * either pair may be used.
             */
            public boolean isIsmute() {
                return ismute;
            }

            public boolean isIstalking() {
                return istalking;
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

            public boolean getIsmute() {
                return ismute;
            }

            public boolean getIstalking() {
                return istalking;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getResult() {
                return result;
            }
        }
    }
}
