// Stand-in for the Maps SDK's MapView: a plain area that holds a stand-in map (see GoogleMap) once
// its onCreate has run; the map then goes to every queued callback.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapHolder holder = new MapHolder(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The saved state is ignored in this stub, unlike the Maps SDK's MapView, which restores the
     * map's state from it.
     */
    public void onCreate(Bundle savedInstanceState) {
        holder.onCreate();
    }

    /**
     * This empty body does nothing in the stub, while the Maps SDK's MapView resumes the map here.
     */
    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        holder.getMapAsync(callback);
    }

    /** A map's area, the map (null until created) and the callbacks queued until then. */
    static class MapHolder {
        private GoogleMap map;
        private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
        ViewGroup area;

        MapHolder(ViewGroup area) {
            this.area = area;
        }

        /** Makes the map in its area and hands it to the queued callbacks. */
        void onCreate() {
            if (map == null) {
                map = new GoogleMap(area);
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
                callbacks.clear();
            }
        }

        void getMapAsync(OnMapReadyCallback callback) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("getMapAsync() must be called on the main thread");
            }
            if (map != null) {
                callback.onMapReady(map);
            } else {
                callbacks.add(callback);
            }
        }
    }
}
