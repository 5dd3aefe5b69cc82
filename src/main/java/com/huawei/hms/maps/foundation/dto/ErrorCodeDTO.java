package com.huawei.hms.maps.foundation.dto;

/** A map service error: its numeric code and message. Equal when the codes are equal. */
public class ErrorCodeDTO {
    private final int code;
    private final String message;

    public ErrorCodeDTO(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }

    public boolean equalsCode(int otherCode) {
        return code == otherCode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorCodeDTO && ((ErrorCodeDTO) o).code == code;
    }

    @Override
    public int hashCode() { return code; }

    @Override
    public String toString() { return "ErrorCode{code=" + code + ", message=" + message + "}"; }
}
