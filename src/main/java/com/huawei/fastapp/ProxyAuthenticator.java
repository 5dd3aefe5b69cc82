/*
 * Answers every authentication request with the one stored username and password.
 */
package com.huawei.fastapp;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Overriding the Authenticator class
 */
public class ProxyAuthenticator extends Authenticator {
    public String password;
    public String username;

    public ProxyAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        // A null password throws NullPointerException here, and each call builds a new char array
        // from the public fields' current values.
        return new PasswordAuthentication(username, password.toCharArray());
    }
}
