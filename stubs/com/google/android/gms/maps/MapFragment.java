// Stand-in for the Maps SDK's MapFragment: a framework fragment whose view is the area of a
// stand-in map (see c), made with the view and handed to every queued or later callback.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    public final b a = new b();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        a.area = new FrameLayout(inflater.getContext());
        a.a(savedInstanceState);
        return a.area;
    }

    public static final class b extends MapView.b {
        b() {
            super(null);
        }
    }
}
