/*
 * Static nested classes mirror the JSON nesting, and any absent level is null, so callers check
 * getError() and getMessage() before reading email or password.
 */
package com.lorviro.app.model.login;

/**
 * Error body of registration: {"error":{"message":{"email":"…","password":"…"}}}.
 */
public class ErrorResponse {
    private Error error;

    public Error getError() {
        return error;
    }

    public static class Error {
        private Message message;

        public Message getMessage() {
            return message;
        }
    }

    public static class Message {
        private String email;
        private String password;

        public String getEmail() {
            return email;
        }

        /**
         * Only Message has setters, which lets code build or change one directly.
         */
        public void setEmail(String email) {
            this.email = email;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
