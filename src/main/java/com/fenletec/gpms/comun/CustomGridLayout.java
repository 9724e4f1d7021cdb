package com.fenletec.gpms.comun;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * GridLayoutManager que sobreescribe supportsPredictiveItemAnimations() para que siempre retorne
 * true
 */

public class CustomGridLayout extends GridLayoutManager {

    /**
     * GridLayoutManager subclass whose only change is that supportsPredictiveItemAnimations()
     * always returns true; the constructors just pass their arguments through.
     */
    public CustomGridLayout(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayout(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Declared final, so further subclasses cannot change the fixed true result.
     */
    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
