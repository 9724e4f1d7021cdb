// Stand-in for the Maps SDK's MapFragment: a framework fragment whose view is the area of a
// stand-in map (see GoogleMap), made with the view and handed to every queued or later callback.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final MapView.MapHolder holder = new MapView.MapHolder(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        holder.area = new FrameLayout(inflater.getContext());
        holder.onCreate();
        return holder.area;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        holder.getMapAsync(callback);
    }
}
