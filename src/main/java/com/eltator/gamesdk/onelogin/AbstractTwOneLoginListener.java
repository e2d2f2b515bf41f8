package com.eltator.gamesdk.onelogin;

/**
 * What one-key login reports; a listener overrides the callbacks it needs.
 */
public abstract class AbstractTwOneLoginListener {

    public void onPreGetTokenSuccess(String phone, boolean isRequestToken) {
    }

    public void onPreGetTokenFail(int resultCode, String resultInfo) {
    }

    public void onRequestTokenSuccess(String processId, String token, String authcode) {
    }

    public void onRequestTokenFail(int resultCode, String resultInfo) {
    }

    /**
     * 1 account login, 2 register, 3 switch number, 4 custom back icon, 5 back button, 6 eltator
     * icon, 7 WeChat, 8 Douyin.
     */
    public void onOperationEvent(int eventCode) {
    }

    public void onAuthActivityCreate() {
    }
}
