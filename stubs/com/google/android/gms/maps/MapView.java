// Stand-in for the Maps SDK's MapView: a plain area that holds a stand-in map (see c) once its
// onCreate, a(Bundle) of its holder a, has run; the map then goes to every queued callback.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    public final b a = new b(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The map's holder: its delegate a (the map, null until created) and the queued callbacks e. */
    public static class b {
        public c a;
        public final List<e> e = new ArrayList<>();
        ViewGroup area;

        b(ViewGroup area) {
            this.area = area;
        }

        /** onCreate: makes the map in its area and hands it to the queued callbacks. */
        public void a(Bundle savedInstanceState) {
            if (a == null) {
                a = new c(area);
                for (e callback : e) {
                    callback.a(a);
                }
                e.clear();
            }
        }

        /** onResume. */
        public void b() {
        }
    }
}
