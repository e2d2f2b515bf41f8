package com.eltator.gamesdk.net.service;

public class BaseService {
    /**
     * The agreement page handed to one-key login.
     */
    public static final String XIEYIHTML = "https://sdkapi.example/agreement/user.html";
}
