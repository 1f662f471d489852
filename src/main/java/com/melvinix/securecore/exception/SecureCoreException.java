/*
 * Checked exception carrying a ResultCode value; the one-argument form uses the code's decimal
 * text as the message, so code 5 gives the message "5".
 */
package com.melvinix.securecore.exception;

/**
 * 安全模块异常，带 ResultCode 的值
 */
public class SecureCoreException extends Exception {
    private final int error;

    public SecureCoreException(int error) {
        super(String.valueOf(error));
        this.error = error;
    }

    public SecureCoreException(int error, String msg) {
        super(msg);
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
