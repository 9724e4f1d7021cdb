// Stand-in for the support library's GridLayoutManager. The app only uses one span, so rows are laid
// out as a list in the given orientation.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayoutManager extends LinearLayoutManager {
    /**
     * spanCount is ignored here, unlike the library, which puts that many items side by side.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(VERTICAL);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(orientation);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(VERTICAL);
    }

    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
