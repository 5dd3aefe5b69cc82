/*
 * Checked exception built only through its nested Builder, carrying an ErrorCodeDTO and an HTTP
 * status alongside the usual message and cause.
 */
package com.huawei.hms.maps.foundation.client;

import com.huawei.hms.maps.foundation.dto.ErrorCodeDTO;

/** A failed call to the map server: the error code, a message, the HTTP status (-1 = none) and the cause. */
public class ClientAccessException extends Exception {
    private final ErrorCodeDTO errorCode;
    private final int httpStatusCode;

    /**
     * Private, so the Builder is the only way in. When no message is given, the error code's
     * message is used: TIMEOUT with no message gives getMessage() "timeout", and if both are null
     * the message stays null.
     */
    private ClientAccessException(ErrorCodeDTO errorCode, String message, int httpStatusCode, Throwable cause) {
        super(message == null && errorCode != null ? errorCode.getMessage() : message, cause);
        this.errorCode = errorCode;
        this.httpStatusCode = httpStatusCode;
    }

    public ErrorCodeDTO getErrorCode() { return errorCode; }
    public int getHttpStatusCode() { return httpStatusCode; }

    @Override
    public String toString() {
        return "ClientAccessException{" + errorCode + ", http=" + httpStatusCode + ", " + getMessage() + "}";
    }

    public static final class Builder {
        private ErrorCodeDTO errorCode;
        private String message;
        /**
         * Starts at -1, so an exception built without an HTTP status reports none.
         */
        private int httpStatusCode = -1;
        private Throwable cause;

        private Builder() {
        }

        public static Builder newBuilder() { return new Builder(); }
        public Builder errorCode(ErrorCodeDTO code) { this.errorCode = code; return this; }
        public Builder message(String msg) { this.message = msg; return this; }
        public Builder httpStatusCode(int status) { this.httpStatusCode = status; return this; }
        public Builder cause(Throwable throwable) { this.cause = throwable; return this; }
        /**
         * Each call creates a new exception from the builder's current values, so one builder can
         * produce several.
         */
        public ClientAccessException build() { return new ClientAccessException(errorCode, message, httpStatusCode, cause); }
    }
}
