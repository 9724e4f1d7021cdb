// Stand-in for the support library's ViewPager: it shows the current page's fragment inside itself
// through the adapter's fragment manager; each page's fragment and its view are kept (hidden) while
// another page shows.
package android.support.v4.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;
    private int currentItem;
    private Fragment shown;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        shown = null;
        setCurrentItem(0);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // Unlike the library, which ignores this call while no adapter is set and clamps item into
        // 0 to count minus 1, this stub stores item as given and reads the adapter at once, so a
        // null adapter throws here.
        currentItem = item;
        FragmentManager manager = adapter.getFragmentManager();
        String tag = "android:switcher:" + getId() + ":" + item;
        Fragment page = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (shown != null) {
            // The page left is hidden and kept, while the library's FragmentPagerAdapter detaches
            // pages beyond the offscreen limit and lays the nearby pages out side by side.
            transaction.hide(shown);
        }
        if (page == null) {
            page = adapter.getItem(item);
            transaction.add(getId(), page, tag);
        } else {
            transaction.show(page);
        }
        shown = page;
        transaction.commitAllowingStateLoss();
    }
}
