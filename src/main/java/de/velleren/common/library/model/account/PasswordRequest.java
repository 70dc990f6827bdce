/*
 * Gson request model with an account id, a new password and the old password. The one-argument
 * constructor sets only the new password, so accountId stays 0 and oldPassword stays null until
 * their setters fill them.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;

public class PasswordRequest {
    @Expose
    private long accountId;
    @Expose
    private String password;
    @Expose
    private String oldPassword;

    public PasswordRequest() {
    }

    public PasswordRequest(String password) {
        this.password = password;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
