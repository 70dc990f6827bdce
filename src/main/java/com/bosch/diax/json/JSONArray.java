package com.bosch.diax.json;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ordered sequence of JSON values, the engine's JSON array. The list is public so that callers
 * can walk it directly; the text is written by org.json.
 */
public class JSONArray {

    public final ArrayList<Object> myArrayList;

    public JSONArray() {
        this.myArrayList = new ArrayList<Object>();
    }

    public JSONArray(Collection<?> values) {
        this();
        if (values != null) {
            for (Object o : values) {
                myArrayList.add(JSONObject.wrap(o));
            }
        }
    }

    public int length() {
        return myArrayList.size();
    }

    public Object opt(int index) {
        return (index < 0 || index >= length()) ? null : myArrayList.get(index);
    }

    public Object get(int index) throws JSONException {
        Object o = opt(index);
        if (o == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return o;
    }

    public JSONArray put(Object value) {
        myArrayList.add(value);
        return this;
    }

    public JSONArray put(long value) {
        return put((Object) Long.valueOf(value));
    }

    /** Puts a value at index, padding with NULL when the index is past the end. */
    public JSONArray put(int index, Object value) throws JSONException {
        JSONObject.testValidity(value);
        if (index < 0) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        if (index < length()) {
            myArrayList.set(index, value);
        } else {
            while (index != length()) {
                put(JSONObject.NULL);
            }
            put(value);
        }
        return this;
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        Object o = get(index);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
    }

    /** The JSON text, or null where a number is not finite. */
    @Override
    public String toString() {
        try {
            return JSONObject.toPlatform(this).toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
