// Stand-in for the support library's LinearLayoutManager: it gives the list a vertical orientation.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }
}
