/*
 * Gson model of a photo record with three exposed strings, an id, a path and a document URL. The
 * id is a string here, not a number, and none of the fields is validated.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

public class Photo {
    @Expose
    private String id;
    @Expose
    private String path;
    @Expose
    private String documentUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }
}
