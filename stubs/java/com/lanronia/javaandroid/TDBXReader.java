// Stand-in for the DataSnap client (com.lanronia.javaandroid), written from the app's callers: the rows of a table answer, read by column name.
package com.lanronia.javaandroid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A table answer {@code {"columns":[names],"types":[int|dbl|str|ts|bool],"rows":[[values]]}}.
 * {@link #next()} moves to the next row (it must be called before the first row is read).
 */
public class TDBXReader {
    private final List<String> columns = new ArrayList<String>();
    private final List<String> types = new ArrayList<String>();
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private int current = -1;

    TDBXReader(JSONObject table) throws Exception {
        JSONArray cols = table.getJSONArray("columns");
        JSONArray tps = table.optJSONArray("types");
        for (int i = 0; i < cols.length(); i++) {
            columns.add(cols.getString(i));
            types.add(tps != null && i < tps.length() ? tps.getString(i) : "");
        }
        JSONArray rs = table.getJSONArray("rows");
        for (int r = 0; r < rs.length(); r++) {
            JSONArray row = rs.getJSONArray(r);
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = i < row.length() && !row.isNull(i) ? row.get(i) : null;
            }
            rows.add(values);
        }
    }

    public boolean next() {
        if (current < rows.size()) {
            current++;
        }
        return current < rows.size();
    }

    /** The value of a column of the current row; an unknown column or no current row throws. */
    public TDBXValue getValue(String columnName) throws Exception {
        int i = columns.indexOf(columnName);
        if (i < 0) {
            throw new Exception("Coluna " + columnName + " não existe na resposta do servidor");
        }
        if (current < 0 || current >= rows.size()) {
            throw new Exception("Nenhuma linha corrente ao ler a coluna " + columnName);
        }
        return new TDBXValue(columnName, types.get(i), rows.get(current)[i]);
    }
}
