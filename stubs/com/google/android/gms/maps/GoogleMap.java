// Stand-in for the Maps SDK's GoogleMap. No map is drawn: the map's area lists the camera, each
// polyline's points and one clickable row per marker (icon, title, snippet). A click on a row
// reaches the marker-click listener, a click on the area itself the map-click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements View.OnClickListener {
    private final ViewGroup area;
    private final LinearLayout content;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraUpdate camera;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(ViewGroup area) {
        this.area = area;
        content = new LinearLayout(area.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        area.addView(content);
        area.setOnClickListener(this);
        render();
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        render();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        render();
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        render();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void remove(Marker marker) {
        markers.remove(marker);
        render();
    }

    public void remove(Polyline polyline) {
        polylines.remove(polyline);
        render();
    }

    /** A click on the area has no point under it in this plain map, so the listener gets null. */
    @Override
    public void onClick(View view) {
        if (view == area) {
            if (mapClickListener != null) {
                mapClickListener.onMapClick(null);
            }
        } else if (markerClickListener != null) {
            // The listener's return value is ignored, and with no listener a click does nothing;
            // in the Maps SDK, false or no listener also moves the camera to the marker and opens
            // its info window.
            markerClickListener.onMarkerClick((Marker) view.getTag());
        }
    }

    private void render() {
        Context context = area.getContext();
        content.removeAllViews();
        TextView cameraLine = new TextView(context);
        cameraLine.setText(camera == null ? "" : String.valueOf(camera.bounds != null ? camera.bounds : camera.center));
        content.addView(cameraLine);
        for (Polyline polyline : polylines) {
            StringBuilder points = new StringBuilder();
            for (LatLng point : polyline.options.points) {
                points.append(points.length() == 0 ? "" : " > ").append(point);
            }
            TextView line = new TextView(context);
            line.setTextColor(polyline.options.color);
            line.setText(points);
            content.addView(line);
        }
        for (Marker marker : markers) {
            MarkerOptions options = marker.options;
            LinearLayout row = new LinearLayout(context);
            row.setTag(marker);
            row.setOnClickListener(this);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(options.icon);
            row.addView(icon);
            TextView text = new TextView(context);
            text.setText(options.title == null ? options.snippet
                    : options.snippet == null ? options.title : options.title + "\n" + options.snippet);
            row.addView(text);
            content.addView(row);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
