/*
 * Pager adapter over a caller-supplied list of already built views. instantiateItem adds the view
 * at the given position to the pager and returns that same view as its key, and destroyItem
 * removes it again.
 */
package controle.componentes;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows the caller's own page views, in list order; count is fixed when the adapter is built.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> telas;
    /**
     * Must not exceed telas.size(), or instantiateItem's get throws IndexOutOfBoundsException for
     * positions past the end.
     */
    private int count;

    public ViewPagerAdapter(ArrayList<View> telas, int count) {
        this.telas = telas;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View tela = telas.get(position);
        ((ViewPager) container).addView(tela);
        // The view itself is the page key, so isViewFromObject below can match by reference.
        return tela;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
