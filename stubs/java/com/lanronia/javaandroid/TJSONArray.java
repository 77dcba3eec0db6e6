// Stand-in for the DataSnap client (com.lanronia.javaandroid), written from the app's callers: a JSON array of TJSONObject.
package com.lanronia.javaandroid;

import java.util.ArrayList;
import java.util.List;

/** A JSON array of objects, in the order added; toString gives JSON text. */
public class TJSONArray {
    private final List<TJSONObject> items = new ArrayList<TJSONObject>();

    public TJSONArray() {
    }

    public void add(TJSONObject value) {
        items.add(value);
    }

    public int size() {
        return items.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(items.get(i) == null ? "null" : items.get(i).toString());
        }
        return sb.append(']').toString();
    }
}
