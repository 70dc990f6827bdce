/*
 * Holds a JSON object as a LinkedHashMap keyed by name, so entries keep their insertion order, and
 * converts between these classes and the platform's org.json types in both directions. Text comes
 * in through parse: org.json tokenizes it, then fromPlatform copies the resulting tree into these
 * classes and turns org.json's null into NULL. Text goes out through toString: toPlatform copies
 * the tree back, after wrap has turned maps, collections and arrays into JSONObject and JSONArray.
 * The typed getters are built on get, which throws for a missing key instead of returning null.
 */
package com.bosch.diax.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An unordered collection of name/value pairs, the engine's JSON object. Values are Boolean,
 * Number, String, JSONObject, JSONArray or NULL. Text is parsed with the platform's org.json
 * tokenizer and written by org.json; put returns this so that calls can be chained.
 */
public class JSONObject {

    /**
     * Stands for JSON null inside maps and lists, where a Java null means that the key is absent.
     */
    private static final class Null {
        @Override
        public boolean equals(Object object) {
            // Equal to null as well as to itself, so NULL.equals(x) is true both for a missing
            // value and for the marker; a hashCode of 0 matches that.
            return object == null || object == this;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    }

    /**
     * The one shared marker; fromPlatform and wrap both return this instance, so identity tests
     * against NULL also work.
     */
    public static final Object NULL = new Null();

    /**
     * Public so that callers can read and change entries directly, but direct writes skip the
     * null-key and non-finite checks in put.
     */
    public final Map<String, Object> map;

    public JSONObject() {
        this.map = new LinkedHashMap<String, Object>();
    }

    public JSONObject(Map<?, ?> values) {
        this();
        if (values != null) {
            for (Map.Entry<?, ?> e : values.entrySet()) {
                // Entries with a null value are dropped rather than stored as NULL, and keys go
                // through String.valueOf: a map {1="a", "b"=null} gives {"1":"a"}, and a null key
                // becomes "null".
                if (e.getValue() != null) {
                    map.put(String.valueOf(e.getKey()), wrap(e.getValue()));
                }
            }
        }
    }

    public JSONObject(String source) throws JSONException {
        this();
        Object value = parse(source);
        // parse accepts any JSON value, so a top-level array or string such as [1,2] or "x" is
        // refused here.
        if (!(value instanceof JSONObject)) {
            throw new JSONException("A JSONObject text must begin with '{'");
        }
        // The parsed object's entries are copied so that this instance, not the one parse built,
        // holds them.
        map.putAll(((JSONObject) value).map);
    }

    /** Parses JSON text into a JSONObject, JSONArray, String, Number, Boolean or NULL. */
    static Object parse(String source) throws JSONException {
        try {
            // nextValue reads one value from the start of the text, and fromPlatform then converts
            // it.
            return fromPlatform(new org.json.JSONTokener(source).nextValue());
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        } catch (RuntimeException e) {
            // Runtime failures of the tokenizer are rethrown as well, so callers deal with one
            // unchecked exception type.
            throw new JSONException(String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Recurses through nested objects and arrays and builds a copy in these classes; strings,
     * numbers and booleans pass through unchanged.
     */
    private static Object fromPlatform(Object value) throws org.json.JSONException {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject in = (org.json.JSONObject) value;
            JSONObject out = new JSONObject();
            for (Iterator<String> it = in.keys(); it.hasNext();) {
                String key = it.next();
                out.map.put(key, fromPlatform(in.get(key)));
            }
            return out;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray in = (org.json.JSONArray) value;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                out.myArrayList.add(fromPlatform(in.get(i)));
            }
            return out;
        }
        // A Java null and org.json's null marker both map to NULL, so the copied tree holds no
        // Java null.
        if (value == null || value == org.json.JSONObject.NULL) {
            return NULL;
        }
        return value;
    }

    /** Turns maps, collections and arrays into JSON values; other values are kept. */
    static Object wrap(Object value) {
        // A null becomes NULL here, unlike in put, where a null value removes the key.
        if (value == null) {
            return NULL;
        }
        // Values that are already valid in JSON are returned as they are; a Character is kept too.
        if (value instanceof JSONObject || value instanceof JSONArray || NULL.equals(value)
                || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        // Arrays of any element type, primitive ones included, are read by reflection: an int[]{1,
        // 2} becomes a JSONArray of Integer 1 and 2.
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int n = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < n; i++) {
                array.put(wrap(java.lang.reflect.Array.get(value, i)));
            }
            return array;
        }
        // Any other object is kept unwrapped, and toPlatform hands it to org.json as it is.
        return value;
    }

    /**
     * Only Double and Float can be non-finite here; other Number types pass unchecked.
     */
    static void testValidity(Object o) throws JSONException {
        if (o instanceof Double && (((Double) o).isInfinite() || ((Double) o).isNaN())) {
            throw new JSONException("JSON does not allow non-finite numbers.");
        }
        if (o instanceof Float && (((Float) o).isInfinite() || ((Float) o).isNaN())) {
            throw new JSONException("JSON does not allow non-finite numbers.");
        }
    }

    /** Puts a value; a null value removes the key. */
    public JSONObject put(String key, Object value) throws JSONException {
        // A null key is refused, but a null value deletes the key: put(k, null) works as a remove,
        // while put(k, NULL) stores an explicit JSON null.
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (value != null) {
            testValidity(value);
            map.put(key, value);
        } else {
            map.remove(key);
        }
        return this;
    }

    public JSONObject put(String key, boolean value) throws JSONException {
        return put(key, Boolean.valueOf(value));
    }

    public JSONObject put(String key, int value) throws JSONException {
        return put(key, Integer.valueOf(value));
    }

    public JSONObject put(String key, long value) throws JSONException {
        return put(key, Long.valueOf(value));
    }

    /**
     * Returns null for a missing key and for a null key; a key that holds NULL returns the marker,
     * which is not a Java null.
     */
    public Object opt(String key) {
        return key == null ? null : map.get(key);
    }

    public Object get(String key) throws JSONException {
        Object o = opt(key);
        if (o == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] not found.");
        }
        return o;
    }

    /**
     * Also true for a key that holds NULL.
     */
    public boolean has(String key) {
        return map.containsKey(key);
    }

    public String getString(String key) throws JSONException {
        return get(key, String.class, "not a string");
    }

    public int getInt(String key) throws JSONException {
        Object o = get(key);
        try {
            // A Number is truncated by intValue, so 3.9 gives 3. A String must parse as a whole
            // int, so "42" works but "4.2" does not. Any other type fails the String cast, and
            // each of these failures becomes the same JSONException.
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt((String) o);
        } catch (Exception e) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not an int.");
        }
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        return get(key, JSONObject.class, "is not a JSONObject");
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        return get(key, JSONArray.class, "is not a JSONArray");
    }

    /** The value of key if it is of the type, else a JSONException that says what it is not. */
    private <T> T get(String key, Class<T> type, String notThat) throws JSONException {
        // get throws for a missing key before the type is tested, so the "not a ..." message
        // appears only for a key that is present.
        Object o = get(key);
        if (type.isInstance(o)) {
            return type.cast(o);
        }
        throw new JSONException("JSONObject[" + quote(key) + "] " + notThat + ".");
    }

    /** Quotes a string for JSON text, as org.json does. */
    public static String quote(String string) {
        return org.json.JSONObject.quote(string);
    }

    /** The same value in org.json's types, which write the text; non-finite numbers throw. */
    static Object toPlatform(Object value) throws org.json.JSONException {
        // Wrapping first means that a raw Map, Collection or array stored directly in map or
        // myArrayList is still written as JSON.
        value = wrap(value);
        if (value instanceof JSONObject) {
            org.json.JSONObject out = new org.json.JSONObject();
            for (Map.Entry<String, Object> e : ((JSONObject) value).map.entrySet()) {
                out.put(e.getKey(), toPlatform(e.getValue()));
            }
            return out;
        }
        if (value instanceof JSONArray) {
            org.json.JSONArray out = new org.json.JSONArray();
            for (Object o : ((JSONArray) value).myArrayList) {
                out.put(toPlatform(o));
            }
            return out;
        }
        // The NULL marker becomes org.json's null; every other leaf value is handed over
        // unchanged.
        return NULL.equals(value) ? org.json.JSONObject.NULL : value;
    }

    /** The JSON text, or null where a number is not finite. */
    @Override
    public String toString() {
        try {
            return toPlatform(this).toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
