/*
 * Adds a password to the account fields, so one exposed JSON object carries both the account data
 * and the password.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;

public class AccountCreateRequest extends AccountBase {
    @Expose
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
