/*
 * A Document whose content type is fixed to image/png.
 */
package de.velleren.common.library.model.account;

public class Image extends Document {

    public Image(String userId, String content) {
        super(userId, content, "image/png");
    }
}
