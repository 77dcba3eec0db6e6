// Stand-in for the third-party IndexableListView, written from its callers (ListarProdutosActivity, MenuComandaProdutosActivity).
package listview.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A plain ListView: fast scrolling with section letters comes from ListView itself, through the
 * adapter's SectionIndexer.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
