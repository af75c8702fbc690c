// Stand-in for the EZVIZ UIKit (com.ezvizuikit.open), not served by Maven Central: a play error.
package com.ezvizuikit.open;

public class EZUIError {

    public static final String UE_ERROR_INNER_VERIFYCODE_ERROR = "UE_ERROR_INNER_VERIFYCODE_ERROR";
    public static final String UE_ERROR_NOT_FOUND_RECORD_FILES = "UE_ERROR_NOT_FOUND_RECORD_FILES";
    public static final String UE_ERROR_CAMERA_OFFLINE = "UE_ERROR_CAMERA_OFFLINE";

    private final String errorString;
    private final int internalErrorCode;

    public EZUIError(String errorString, int internalErrorCode) {
        this.errorString = errorString;
        this.internalErrorCode = internalErrorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public int getInternalErrorCode() {
        return internalErrorCode;
    }
}
