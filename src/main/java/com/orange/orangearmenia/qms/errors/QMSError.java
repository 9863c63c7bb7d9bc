/*
 * Wraps an integer error code, fixed at construction and readable through getCode.
 */
package com.orange.orangearmenia.qms.errors;

public class QMSError {
    private int code;

    public QMSError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
