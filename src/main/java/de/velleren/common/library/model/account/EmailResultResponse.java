/*
 * Read-only result of an email change for a user. With no setters or constructor arguments, its
 * private fields are filled by deserialization.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;

public class EmailResultResponse {

    @Expose
    private String userId;
    @Expose
    private String newEmail;
    @Expose
    private String result;

    public String getUserId() {
        return userId;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public String getResult() {
        return result;
    }
}
