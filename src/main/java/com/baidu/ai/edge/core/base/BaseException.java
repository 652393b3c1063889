/*
 * Checked exception that carries a numeric error code, readable through getErrorCode or the public
 * field, alongside its message and optional cause.
 */
package com.baidu.ai.edge.core.base;

public class BaseException extends Exception {

    public int errorCode;


    public BaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BaseException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;

    }

    public int getErrorCode() {
        return errorCode;
    }

}
