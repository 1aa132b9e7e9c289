/*
 * Carries an integer code and a message that can be set by the constructor or by setters; toString
 * formats both for logs, e.g. code 1 and msg "x" give SWError{code=1, msg='x'}.
 */
package com.alrerix.sdk.entity;

/**
 * Error given to the game: the server's code and message.
 */
public class SWError {

    public int code;
    public String msg;

    public SWError() {
    }

    public SWError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "SWError{code=" + code + ", msg='" + msg + "'}";
    }
}
