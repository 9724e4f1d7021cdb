// Stand-in for the support library's DividerItemDecoration: the theme's list divider between rows.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final Drawable divider;

    /**
     * The orientation is ignored and the divider goes between rows along the list's own
     * orientation, while the library draws a vertical or horizontal divider as asked.
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attrs.getDrawable(0);
        attrs.recycle();
    }

    @Override
    void applyTo(RecyclerView parent) {
        parent.setDividerDrawable(divider);
        parent.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }
}
