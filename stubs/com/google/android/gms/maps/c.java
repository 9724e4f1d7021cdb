// Stand-in for the Maps SDK's GoogleMap under its shrunk name. No map is drawn: the map's area
// lists the camera, each polyline's points and one clickable row per marker (icon, title,
// snippet). A click on a row reaches the marker-click listener, a click on the area itself the
// map-click listener. The map is its own delegate (a), which takes the listeners and the
// map-ready callbacks. Its listener interfaces a_2 and b hide the classes of those names here.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.a.ak;
import com.google.android.gms.maps.a.ao;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.h;
import com.google.android.gms.maps.model.i;
import com.google.android.gms.maps.model.m;
import com.google.android.gms.maps.model.n;

import java.util.ArrayList;
import java.util.List;

public final class c implements View.OnClickListener {
    public final c a = this;
    private final ViewGroup area;
    private final LinearLayout content;
    private final List<h> markers = new ArrayList<>();
    private final List<m> polylines = new ArrayList<>();
    private com.google.android.gms.maps.a_2 camera;
    private ao markerClickListener;
    private ak mapClickListener;

    c(ViewGroup area) {
        this.area = area;
        content = new LinearLayout(area.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        area.addView(content);
        area.setOnClickListener(this);
        render();
    }

    /** clear: removes every marker and polyline. */
    public void a() {
        markers.clear();
        polylines.clear();
        render();
    }

    /** addMarker. */
    public h a(i options) {
        h marker = new h(this, options);
        markers.add(marker);
        render();
        return marker;
    }

    /** addPolyline. */
    public m a(n options) {
        m polyline = new m(this, options);
        polylines.add(polyline);
        render();
        return polyline;
    }

    /** moveCamera. */
    public void a(com.google.android.gms.maps.a_2 update) {
        camera = update;
        render();
    }

    /** setOnMarkerClickListener. */
    public void a(ao listener) throws RemoteException {
        markerClickListener = listener;
    }

    /** setOnMapClickListener. */
    public void a(ak listener) throws RemoteException {
        mapClickListener = listener;
    }

    /** getMapAsync: the map is ready, so the callback gets it at once. */
    public void a(e callback) {
        callback.a(this);
    }

    public void remove(h marker) {
        markers.remove(marker);
        render();
    }

    public void remove(m polyline) {
        polylines.remove(polyline);
        render();
    }

    @Override
    public void onClick(View view) {
        if (view == area) {
            if (mapClickListener != null) {
                mapClickListener.a();
            }
        } else if (markerClickListener != null) {
            markerClickListener.a((h) view.getTag());
        }
    }

    private void render() {
        Context context = area.getContext();
        content.removeAllViews();
        TextView cameraLine = new TextView(context);
        cameraLine.setText(camera == null ? "" : String.valueOf(camera.bounds != null ? camera.bounds : camera.center));
        content.addView(cameraLine);
        for (m polyline : polylines) {
            StringBuilder points = new StringBuilder();
            for (LatLng point : polyline.options.a) {
                points.append(points.length() == 0 ? "" : " > ").append(point);
            }
            TextView line = new TextView(context);
            line.setTextColor(polyline.options.c);
            line.setText(points);
            content.addView(line);
        }
        for (h marker : markers) {
            LinearLayout row = new LinearLayout(context);
            row.setTag(marker);
            row.setOnClickListener(this);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(marker.options.d);
            row.addView(icon);
            TextView text = new TextView(context);
            text.setText(marker.options.b == null ? marker.options.c
                    : marker.options.c == null ? marker.options.b : marker.options.b + "\n" + marker.options.c);
            row.addView(text);
            content.addView(row);
        }
    }

    /** OnMarkerClickListener. */
    public interface a_2 {
        boolean a(h marker);
    }

    /** OnMapClickListener. */
    public interface b {
        void k_();
    }
}
