// Stand-in for the ads SDK's AdView: a view that stays empty; no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, while the ads SDK fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
