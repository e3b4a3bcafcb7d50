/*
 * Holds the reply to a meeting-creation call as getters and setters over two nested objects. One
 * is a status block with code and message. The other is a start block with the room id and a list
 * of per-member operation results. The field names follow the keys in the sample comments,
 * including the underscore in startconf_response. Nothing here checks or derives values, so any
 * part that is never set stays null.
 */
package com.lanlevio.ujia.main.entity.meeting;

import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;

import java.util.List;

public class CreateMeetingResponse extends BaseApiCallResult {


    /**
     * response : {"code":"0","message":""}
     */

    private ResponseEntity response;
    /**
     * Null until setStartconf_response is called, so readers must check it before reaching
     * getConfroomid or getOperations.
     */
    private StartconfResponseEntity startconf_response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public void setStartconf_response(StartconfResponseEntity startconf_response) {
        this.startconf_response = startconf_response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public StartconfResponseEntity getStartconf_response() {
        return startconf_response;
    }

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

    public static class StartconfResponseEntity {
        /**
         * confroomid : 130125308793
         */

        private String confroomid;
        /**
         * The list reference is stored and returned as given, so it may be null, and changes made
         * through getOperations reach this object.
         */
        private List<OperationsEntity> operations;

        public void setConfroomid(String confroomid) {
            this.confroomid = confroomid;
        }

        public void setOperations(List<OperationsEntity> operations) {
            this.operations = operations;
        }

        public String getConfroomid() {
            return confroomid;
        }

        public List<OperationsEntity> getOperations() {
            return operations;
        }

        public static class OperationsEntity {
            /**
             * MebID : 125
             * Result : OK
             */

            private String PhoneNo;
            private String MebID;
            private String Result;

            public void setPhoneNo(String PhoneNo) {
                this.PhoneNo = PhoneNo;
            }

            public void setMebID(String MebID) {
                this.MebID = MebID;
            }

            public void setResult(String Result) {
                this.Result = Result;
            }

            public String getPhoneNo() {
                return PhoneNo;
            }

            public String getMebID() {
                return MebID;
            }

            public String getResult() {
                return Result;
            }
        }
    }
}
