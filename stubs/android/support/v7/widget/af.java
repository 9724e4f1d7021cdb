// Stand-in for the support library's DividerItemDecoration: the theme's list divider between rows.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class af extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public af(Context context) {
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
