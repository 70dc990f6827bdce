package com.bosch.diax.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * An ordered sequence of JSON values, the engine's JSON array. The list is public so that callers
 * can walk it directly.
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

    public JSONArray(String source) throws JSONException {
        this();
        Object value = JSONObject.parse(source);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("A JSONArray text must start with '['");
        }
        myArrayList.addAll(((JSONArray) value).myArrayList);
    }

    public int length() {
        return myArrayList.size();
    }

    public Iterator<Object> iterator() {
        return myArrayList.iterator();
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

    public boolean isNull(int index) {
        return JSONObject.NULL.equals(opt(index));
    }

    public Object remove(int index) {
        Object o = opt(index);
        if (o != null) {
            myArrayList.remove(index);
        }
        return o;
    }

    public JSONArray put(Object value) {
        myArrayList.add(value);
        return this;
    }

    public JSONArray put(boolean value) {
        return put((Object) Boolean.valueOf(value));
    }

    public JSONArray put(int value) {
        return put((Object) Integer.valueOf(value));
    }

    public JSONArray put(long value) {
        return put((Object) Long.valueOf(value));
    }

    public JSONArray put(double value) throws JSONException {
        Double d = Double.valueOf(value);
        JSONObject.testValidity(d);
        return put((Object) d);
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

    public String getString(int index) throws JSONException {
        Object o = get(index);
        if (o instanceof String) {
            return (String) o;
        }
        throw new JSONException("JSONArray[" + index + "] not a string.");
    }

    public String optString(int index) {
        Object o = opt(index);
        return JSONObject.NULL.equals(o) ? "" : o.toString();
    }

    public int getInt(int index) throws JSONException {
        Object o = get(index);
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt((String) o);
        } catch (Exception e) {
            throw new JSONException("JSONArray[" + index + "] is not a number.");
        }
    }

    public long getLong(int index) throws JSONException {
        Object o = get(index);
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong((String) o);
        } catch (Exception e) {
            throw new JSONException("JSONArray[" + index + "] is not a number.");
        }
    }

    public double getDouble(int index) throws JSONException {
        Object o = get(index);
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble((String) o);
        } catch (Exception e) {
            throw new JSONException("JSONArray[" + index + "] is not a number.");
        }
    }

    public boolean getBoolean(int index) throws JSONException {
        Object o = get(index);
        if (Boolean.FALSE.equals(o) || (o instanceof String && ((String) o).equalsIgnoreCase("false"))) {
            return false;
        }
        if (Boolean.TRUE.equals(o) || (o instanceof String && ((String) o).equalsIgnoreCase("true"))) {
            return true;
        }
        throw new JSONException("JSONArray[" + index + "] is not a boolean.");
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        Object o = get(index);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
    }

    public JSONObject optJSONObject(int index) {
        Object o = opt(index);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        Object o = get(index);
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
    }

    public JSONArray optJSONArray(int index) {
        Object o = opt(index);
        return o instanceof JSONArray ? (JSONArray) o : null;
    }

    @Override
    public String toString() {
        try {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < myArrayList.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(JSONObject.valueToString(myArrayList.get(i)));
            }
            return sb.append(']').toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public String toString(int indentFactor) throws JSONException {
        try {
            return new org.json.JSONArray(toString()).toString(indentFactor);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }
}
