/*
 * Stored by AccountStore as one JSON entry, and any null field is left out of that entry.
 */
package com.mellevia.sdk.moduel.login;

/**
 * A saved account: its name (a phone number or a user name), and the session of its last login.
 */
public class AccountInfo {
    public String account;
    public String password;
    public String userId;
    public String token;
}
