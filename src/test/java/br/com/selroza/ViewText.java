/*
 * Walks a view tree depth-first and appends the non-empty text of each visible TextView, followed
 * by a newline, in child order.
 */
package br.com.selroza;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

/** Collects the texts a view tree shows, one per line, the way a person reads the screen. */
final class ViewText {

    private ViewText() {
    }

    static String of(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that isn't VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
            // An AdapterView with no child views is read through its adapter instead, building
            // each row with no recycled view; when children are present, the loop above has
            // already read them, so no row is read twice.
            if (view instanceof AdapterView && group.getChildCount() == 0) {
                AdapterView<?> list = (AdapterView<?>) view;
                if (list.getAdapter() != null) {
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        collect(list.getAdapter().getView(i, null, group), out);
                    }
                }
            }
        }
    }
}
