// Stand-in for the DataSnap client (com.lanronia.javaandroid), written from the app's callers: a JSON object built with addPairs.
package com.lanronia.javaandroid;

import java.util.LinkedHashMap;
import java.util.Map;

/** A JSON object whose toString gives JSON text with the keys in insertion order. */
public class TJSONObject {
    private final Map<String, String> pairs = new LinkedHashMap<String, String>();

    public TJSONObject() {
    }

    public void addPairs(String name, int value) {
        pairs.put(name, Integer.toString(value));
    }

    public void addPairs(String name, double value) {
        pairs.put(name, number(value));
    }

    /** A null value is written as JSON null. */
    public void addPairs(String name, String value) {
        pairs.put(name, value == null ? "null" : quote(value));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(e.getKey())).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    static String number(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "null";
        }
        return Double.toString(value);
    }

    static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (ch < 0x20) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
