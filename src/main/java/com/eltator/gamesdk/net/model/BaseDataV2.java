package com.eltator.gamesdk.net.model;

/**
 * The fields every server answer carries. errorCode 0 is success.
 */
public class BaseDataV2 {
    private int errorCode;
    private String errorMessage;
    private String sessionId;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getSessionId() {
        return sessionId;
    }
}
