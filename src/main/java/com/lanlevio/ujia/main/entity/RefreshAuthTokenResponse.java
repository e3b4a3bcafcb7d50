/*
 * Mirrors the nested token-refresh reply. The outer object holds a ResponseEntity, which holds
 * code, message and a ContentEntity carrying the new authToken and timestamp. Callers walk
 * getResponse().getContent(); either getter returns null until that part has been set.
 */
package com.lanlevio.ujia.main.entity;

/**
 * Reply of the token refresh: {"response":{"code":"0","message":"","content":{authToken,timestamp}}}.
 */
public class RefreshAuthTokenResponse {

    private ResponseEntity response;

    public ResponseEntity getResponse() {
        return response;
    }

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public static class ResponseEntity {
        /**
         * Kept as text, as in the sample reply's "0", so compare it as a string and not as a
         * number.
         */
        private String code;
        private String message;
        private ContentEntity content;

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

        public ContentEntity getContent() {
            return content;
        }

        public void setContent(ContentEntity content) {
            this.content = content;
        }
    }

    /**
     * Static, so an instance can be created without an enclosing RefreshAuthTokenResponse.
     */
    public static class ContentEntity {
        private String authToken;
        private String timestamp;

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
