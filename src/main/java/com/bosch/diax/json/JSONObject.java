package com.bosch.diax.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An unordered collection of name/value pairs, the engine's JSON object. Values are Boolean,
 * Number, String, JSONObject, JSONArray or NULL. Text is parsed with the platform's org.json
 * tokenizer; put returns this so that calls can be chained.
 */
public class JSONObject {

    private static final class Null {
        @Override
        public boolean equals(Object object) {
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

    public static final Object NULL = new Null();

    public final Map<String, Object> map;

    public JSONObject() {
        this.map = new LinkedHashMap<String, Object>();
    }

    public JSONObject(Map<?, ?> values) {
        this();
        if (values != null) {
            for (Map.Entry<?, ?> e : values.entrySet()) {
                if (e.getValue() != null) {
                    map.put(String.valueOf(e.getKey()), wrap(e.getValue()));
                }
            }
        }
    }

    public JSONObject(String source) throws JSONException {
        this();
        Object value = parse(source);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("A JSONObject text must begin with '{'");
        }
        map.putAll(((JSONObject) value).map);
    }

    /** Parses JSON text into a JSONObject, JSONArray, String, Number, Boolean or NULL. */
    static Object parse(String source) throws JSONException {
        try {
            return fromPlatform(new org.json.JSONTokener(source).nextValue());
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new JSONException(String.valueOf(e.getMessage()), e);
        }
    }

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
        if (value == null || value == org.json.JSONObject.NULL) {
            return NULL;
        }
        return value;
    }

    /** Turns maps, collections and arrays into JSON values; other values are kept. */
    static Object wrap(Object value) {
        if (value == null) {
            return NULL;
        }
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
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int n = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < n; i++) {
                array.put(wrap(java.lang.reflect.Array.get(value, i)));
            }
            return array;
        }
        return value;
    }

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

    public JSONObject put(String key, double value) throws JSONException {
        return put(key, Double.valueOf(value));
    }

    public JSONObject put(String key, Collection<?> value) throws JSONException {
        return put(key, (Object) (value == null ? null : new JSONArray(value)));
    }

    public JSONObject put(String key, Map<?, ?> value) throws JSONException {
        return put(key, (Object) (value == null ? null : new JSONObject(value)));
    }

    /** Puts the value only if both key and value are not null. */
    public JSONObject putOpt(String key, Object value) throws JSONException {
        if (key != null && value != null) {
            put(key, value);
        }
        return this;
    }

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

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public boolean isNull(String key) {
        return NULL.equals(opt(key));
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public int length() {
        return map.size();
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public JSONArray names() {
        return map.isEmpty() ? null : new JSONArray(map.keySet());
    }

    public String getString(String key) throws JSONException {
        Object o = get(key);
        if (o instanceof String) {
            return (String) o;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] not a string.");
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object o = opt(key);
        return NULL.equals(o) ? defaultValue : o.toString();
    }

    public boolean getBoolean(String key) throws JSONException {
        Object o = get(key);
        if (Boolean.FALSE.equals(o) || (o instanceof String && ((String) o).equalsIgnoreCase("false"))) {
            return false;
        }
        if (Boolean.TRUE.equals(o) || (o instanceof String && ((String) o).equalsIgnoreCase("true"))) {
            return true;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        try {
            return getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public double getDouble(String key) throws JSONException {
        Object o = get(key);
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble((String) o);
        } catch (Exception e) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
        }
    }

    public double optDouble(String key, double defaultValue) {
        try {
            return getDouble(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public int getInt(String key) throws JSONException {
        Object o = get(key);
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt((String) o);
        } catch (Exception e) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not an int.");
        }
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        try {
            return getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public long getLong(String key) throws JSONException {
        Object o = get(key);
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong((String) o);
        } catch (Exception e) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a long.");
        }
    }

    public long optLong(String key, long defaultValue) {
        try {
            return getLong(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        Object o = get(key);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
    }

    public JSONObject optJSONObject(String key) {
        Object o = opt(key);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        Object o = get(key);
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
    }

    public JSONArray optJSONArray(String key) {
        Object o = opt(key);
        return o instanceof JSONArray ? (JSONArray) o : null;
    }

    /** Quotes a string for JSON text, escaping quotes, backslashes, "</" and control characters. */
    public static String quote(String string) {
        if (string == null || string.length() == 0) {
            return "\"\"";
        }
        StringBuilder sb = new StringBuilder(string.length() + 4);
        sb.append('"');
        char b;
        char c = 0;
        for (int i = 0; i < string.length(); i++) {
            b = c;
            c = string.charAt(i);
            switch (c) {
            case '\\':
            case '"':
                sb.append('\\').append(c);
                break;
            case '/':
                if (b == '<') {
                    sb.append('\\');
                }
                sb.append(c);
                break;
            case '\b':
                sb.append("\\b");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\r':
                sb.append("\\r");
                break;
            default:
                if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
                    String hex = "000" + Integer.toHexString(c);
                    sb.append("\\u").append(hex.substring(hex.length() - 4));
                } else {
                    sb.append(c);
                }
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /** Writes a number without a trailing ".0" or trailing zeros. */
    public static String numberToString(Number number) throws JSONException {
        testValidity(number);
        String string = number.toString();
        if (string.indexOf('.') > 0 && string.indexOf('e') < 0 && string.indexOf('E') < 0) {
            while (string.endsWith("0")) {
                string = string.substring(0, string.length() - 1);
            }
            if (string.endsWith(".")) {
                string = string.substring(0, string.length() - 1);
            }
        }
        return string;
    }

    static String valueToString(Object value) throws JSONException {
        if (value == null || NULL.equals(value)) {
            return "null";
        }
        if (value instanceof Number) {
            return numberToString((Number) value);
        }
        if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        Object wrapped = wrap(value);
        if (wrapped != value) {
            return wrapped.toString();
        }
        return quote(value.toString());
    }

    @Override
    public String toString() {
        try {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : map.entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(quote(e.getKey())).append(':').append(valueToString(e.getValue()));
            }
            return sb.append('}').toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Pretty-printed text, indented by indentFactor spaces per level. */
    public String toString(int indentFactor) throws JSONException {
        try {
            return new org.json.JSONObject(toString()).toString(indentFactor);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }
}
