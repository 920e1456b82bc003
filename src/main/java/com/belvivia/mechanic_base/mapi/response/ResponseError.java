package com.belvivia.mechanic_base.mapi.response;

/**
 * A reply whose envelope status is not 0: the status as code, the server's errorInfo as msg and
 * whatever data came with it.
 */
public class ResponseError<T> {
    private final int code;
    private final String msg;
    private final T data;

    public ResponseError(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
