// Stand-in for the support library's FragmentPagerAdapter for framework fragments: getItem(int)
// gives a page's fragment and getPageTitle(int) its title.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Extends no PagerAdapter and adds no fragments itself, unlike the library class.
 */
public abstract class FragmentPagerAdapter {
    final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
