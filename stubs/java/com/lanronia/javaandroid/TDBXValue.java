// Stand-in for the DataSnap client (com.lanronia.javaandroid), written from the app's callers: one column value of a TDBXReader row.
package com.lanronia.javaandroid;

import java.util.Date;

/**
 * A column value. Getters convert leniently between numbers and text; a null value gives 0,
 * 0.0, null text or a null date. {@link #getDBXType()} is {@link #NULL_TYPE} (1) only for null.
 */
public class TDBXValue {
    public static final int NULL_TYPE = 1;
    public static final int INT32_TYPE = 2;
    public static final int DOUBLE_TYPE = 3;
    public static final int STRING_TYPE = 4;
    public static final int TIMESTAMP_TYPE = 5;
    public static final int BOOLEAN_TYPE = 6;

    private final String column;
    private final String type;
    private final Object value;

    TDBXValue(String column, String type, Object value) {
        this.column = column;
        this.type = type == null ? "" : type;
        this.value = value;
    }

    public boolean isNull() {
        return value == null;
    }

    public int getDBXType() {
        if (value == null) {
            return NULL_TYPE;
        }
        switch (type) {
            case "int": return INT32_TYPE;
            case "dbl": return DOUBLE_TYPE;
            case "ts": return TIMESTAMP_TYPE;
            case "bool": return BOOLEAN_TYPE;
            case "str": return STRING_TYPE;
            default:
                if (value instanceof Integer || value instanceof Long) return INT32_TYPE;
                if (value instanceof Number) return DOUBLE_TYPE;
                if (value instanceof Boolean) return BOOLEAN_TYPE;
                return STRING_TYPE;
        }
    }

    public int GetAsInt32() {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Coluna " + column + ": \"" + value + "\" não é inteiro");
        }
    }

    public double GetAsDouble() {
        if (value == null) {
            return 0.0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Coluna " + column + ": \"" + value + "\" não é número");
        }
    }

    public String GetAsString() {
        if (value == null) {
            return null;
        }
        if ("ts".equals(type) && value instanceof Number) {
            return new Date(((Number) value).longValue()).toString();
        }
        return value.toString();
    }

    /** Timestamps travel as epoch milliseconds. */
    public Date GetAsTimeStamp() {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        try {
            return new Date(Long.parseLong(value.toString().trim()));
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Coluna " + column + ": \"" + value + "\" não é data/hora");
        }
    }
}
