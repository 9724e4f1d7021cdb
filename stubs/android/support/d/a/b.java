// Stand-in for the support library's FragmentPagerAdapter (framework fragments) under its shrunk
// name: a(int) gives a page's fragment and b(int) its title.
package android.support.d.a;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class b {
    final FragmentManager fragmentManager;

    public b(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    /** getItem(int) under its shrunk name. */
    public abstract Fragment a(int position);

    /** getPageTitle(int) under its shrunk name. */
    public CharSequence b(int position) {
        return null;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
