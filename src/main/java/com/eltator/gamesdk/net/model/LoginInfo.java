package com.eltator.gamesdk.net.model;

/**
 * A saved account: name, password and how it logged in. Two are the same account when their
 * names are.
 */
public class LoginInfo {
    private String u;
    private String p;
    private String type;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p, String type) {
        this.u = u;
        this.p = p;
        this.type = type;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoginInfo && String.valueOf(u).equals(String.valueOf(((LoginInfo) o).u));
    }

    @Override
    public int hashCode() {
        return String.valueOf(u).hashCode();
    }
}
