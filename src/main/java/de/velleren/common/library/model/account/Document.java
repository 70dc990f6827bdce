/*
 * Describes a document (content, content type, path, URL and owner id) and saves one instance as
 * JSON in SharedPreferences. persist, retrieve and clean each build a StringPreference on the same
 * single key, so the slot holds at most one document: each persist overwrites the last, and clean
 * writes null there. The short constructor leaves id, path and documentUrl null.
 */
package de.velleren.common.library.model.account;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.prefs.StringPreference;

public class Document {

    private static final String DOCUMENT_KEY = "document";

    /**
     * Boxed Long, so it stays null until a value is given, as with the short constructor.
     */
    @Expose
    private Long id = null;
    @Expose
    private String path;
    @Expose
    private String content;
    @Expose
    private String contentType;
    @Expose
    private String documentUrl;
    @Expose
    private String userId;

    public Document() {
    }

    public Document(String userId, Long id, String path, String content, String contentType, String documentUrl) {
        this.id = id;
        this.path = path;
        this.content = content;
        this.contentType = contentType;
        this.documentUrl = documentUrl;
        this.userId = userId;
    }

    public Document(String userId, String content, String contentType) {
        this(userId, null, null, content, contentType, null);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public void persist(SharedPreferences preferences, Gson gson) {
        StringPreference prefs = new StringPreference(preferences, DOCUMENT_KEY, null);
        prefs.set(gson.toJson(this));
    }

    /**
     * Always deserializes to the Document class, so an Image stored with persist comes back as a
     * plain Document; Image adds no fields, so no data is lost.
     */
    public static Document retrieve(SharedPreferences preferences, Gson gson) {
        StringPreference prefs = new StringPreference(preferences, DOCUMENT_KEY, null);
        return gson.fromJson(prefs.get(), Document.class);
    }

    public static void clean(SharedPreferences preferences) {
        StringPreference stringPreference = new StringPreference(preferences, DOCUMENT_KEY, null);
        stringPreference.set(null);
    }
}
