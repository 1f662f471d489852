/*
 * Stand-in for the WeBank face verification SDK (com.webank.facelight): the outcome of one verification.
 */
package com.webank.facelight.api.result;

public class WbFaceVerifyResult {
    private final boolean success;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, WbFaceError error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    /** null when the verification passed. */
    public WbFaceError getError() {
        return error;
    }
}
