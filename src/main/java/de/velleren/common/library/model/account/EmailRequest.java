/*
 * Gson request model pairing an account id with a mail address and a password. accountId is a
 * primitive long, so it is 0 until set rather than null.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;

public class EmailRequest {
    @Expose
    private long accountId;
    @Expose
    private String mail;
    @Expose
    private String password;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
