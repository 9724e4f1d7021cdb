/*
 * Lists Visit items as expandable cards built with data binding, in the reverse of the order
 * passed in. Each row shows the relative time of the visit's last location, shows the alert part
 * only on the first row and the detail part only on the last, and wires its three buttons to the
 * AlertaListener. At most one row, tracked by expandedPosition, is expanded; it shows a MapView
 * centred on the last location with a labelled marker. A visit without a label gets its address
 * resolved on a worker thread, and the row is rebound through the handler once it arrives.
 */
package com.fenletec.gpms.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.fenletec.gpms.R;
import com.fenletec.gpms.databinding.AdapterVisitaBinding;
import com.fenletec.gpms.comun.AddressResolver;
import com.fenletec.gpms.comun.DateFormatter;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Visit;

import java.util.Collections;
import java.util.List;

public final class LocationAdapter extends RecyclerView.Adapter {
    AlertaListener actionListener;
    RecyclerView recyclerView;
    Context context;
    IconGenerator iconGenerator;
    /**
     * Position of the single expanded row; 0 opens the first row at start, and -1 means none is
     * open.
     */
    int expandedPosition = 0;
    /**
     * Created with the adapter, so its posts run on the Looper of the thread that builds the
     * adapter.
     */
    Handler handler = new Handler();
    List<Visit> visits;

    public LocationAdapter(RecyclerView recyclerView, List<Visit> items, AlertaListener listener) {
        // Reverses the caller's list in place, so the caller sees the new order too; the first row
        // is the last item passed in.
        Collections.reverse(items);
        visits = items;
        this.recyclerView = recyclerView;
        actionListener = listener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterVisitaBinding binding = AdapterVisitaBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent);
        return new LocationViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final LocationViewHolder holder = (LocationViewHolder) viewHolder;

        final Visit visit = visits.get(position);
        final GeoPoint location = visit.getLastLocation();

        holder.binding.setVisita(visit);

        String relativeDate = DateFormatter.formatRelativeDate(
                holder.itemView.getContext(),
                location.timestamp,
                true,
                true);

        holder.binding.setDetalleTexto(relativeDate);
        // Alert controls appear only on row 0 and detail controls only on the last row; with one
        // visit, both appear on the same row.
        holder.binding.setAlertaVisible(position == 0);
        holder.binding.setDetalleVisible(position == getItemCount() - 1);
        // Applies the bindings now, before the views below are changed directly.
        holder.binding.executePendingBindings();

        // Context and icon generator are taken from the first bound row and then reused for every
        // row.
        if (context == null) {
            context = holder.binding.getRoot().getContext();
        }

        if (iconGenerator == null) {
            iconGenerator = new IconGenerator(context);
        }

        if (holder.getAdapterPosition() == expandedPosition) {
            holder.binding.layoutMiniMapa.setVisibility(View.VISIBLE);
            holder.binding.caretMapa.setImageResource(R.drawable.ic_caret_up);
        } else {
            holder.binding.layoutMiniMapa.setVisibility(View.GONE);
            holder.binding.caretMapa.setImageResource(R.drawable.ic_caret_down);
        }

        // A tap on a hidden map expands this row; a tap on a shown map collapses all. Rebinding
        // every row closes the rows that no longer match expandedPosition, and the delayed
        // transition animates the change.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.binding.layoutMiniMapa.getVisibility() == View.GONE) {
                    expandedPosition = holder.getAdapterPosition();
                } else {
                    expandedPosition = -1;
                }
                TransitionManager.beginDelayedTransition(recyclerView);
                notifyDataSetChanged();
            }
        });

        holder.binding.buttonIrAlerta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onSelect(visit);
            }
        });

        holder.binding.buttonCompartirAlerta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onRemove(visit);
            }
        });
        holder.binding.buttonDetalleVisita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onUpdate(visit);
            }
        });

        if (holder.getAdapterPosition() == expandedPosition) {
            // Create and resume the map view, then request the map asynchronously
            holder.binding.mapViewVisita.onCreate(null);
            holder.binding.mapViewVisita.onResume();
            MapView mapView = holder.binding.mapViewVisita;
            OnMapReadyCallback callback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Cleared first, since a reused MapView may still hold a marker from an
                    // earlier row.
                    googleMap.clear();
                    LatLng visitLocation = new LatLng(
                            location.latitude,
                            location.longitude);
                    String providerName = location.provider;
                    // A provider of "local" is shown with the localized text from the resource
                    // instead of the raw value.
                    if ("local".equals(providerName)) {
                        providerName = holder.itemView.getContext().getString(R.string.app_tu_ubicacion);
                    }
                    // The anchor comes from the icon generator, so the icon's pointing spot, not
                    // its corner, sits on the location.
                    MarkerOptions marker = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(providerName)))
                            .position(visitLocation)
                            .anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(visitLocation));
                    googleMap.addMarker(marker);
                }
            };
            mapView.getMapAsync(callback);
        }

        // Only unlabelled visits start a lookup; the label is written on the worker thread, but
        // the row's binding is refreshed through the handler rather than from the worker thread.
        if (visit.label == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String address = AddressResolver.resolveAddress(context, location);
                    visit.label = address;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.binding.setVisita(visit);
                            holder.binding.executePendingBindings();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public long getItemId(int position) {
        super.getItemId(position);
        return visits.get(position).visitId;
    }

    @Override
    public int getItemCount() {
        return visits.size();
    }

    /**
     * Keeps the generated binding so binding code reaches views by field instead of findViewById.
     */
    final class LocationViewHolder extends RecyclerView.ViewHolder {
        AdapterVisitaBinding binding;

        LocationViewHolder(AdapterVisitaBinding layoutBinding) {
            super(layoutBinding.getRoot());
            binding = layoutBinding;
        }
    }
}
