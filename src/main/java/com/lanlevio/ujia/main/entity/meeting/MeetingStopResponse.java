/*
 * A two-level holder mirroring the stop reply: the outer object wraps a static ResponseEntity with
 * code and message strings, read as getResponse().getCode().
 */
package com.lanlevio.ujia.main.entity.meeting;

/**
 * Reply of the meeting stop: {"response":{"code":"S00000","message":""}}.
 */
public class MeetingStopResponse {

    private ResponseEntity response;

    public ResponseEntity getResponse() {
        return response;
    }

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public static class ResponseEntity {
        /**
         * A text code, as in the sample "S00000", so compare it as a string.
         */
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
