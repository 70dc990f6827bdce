/*
 * Holds an access key read from JSON; it has only getters, so callers can read its dongle id,
 * content id and content but cannot set them.
 */
package de.velleren.common.library.model.dongle;

import com.google.gson.annotations.Expose;

public class AccessKey {

    @Expose
    private String dongleId;
    @Expose
    private String contentId;
    @Expose
    private String content;

    public String getDongleId() {
        return dongleId;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }
}
