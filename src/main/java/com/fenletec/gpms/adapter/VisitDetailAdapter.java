/*
 * Shows one row per location across all visits, flattening the nested lists through an index
 * table. buildPositions fills positions once at construction with a visit and location index pair
 * for each location, in order. Binding looks up that pair, formats the location's timestamp into a
 * localized template and renders the result as HTML.
 */
package com.fenletec.gpms.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Visit;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public final class VisitDetailAdapter extends RecyclerView.Adapter {
    private List<Visit> visits;
    /**
     * Maps each row to its visit and location; it is not rebuilt, so the row count stays at what
     * the lists held at construction.
     */
    private List<ItemPosition> positions = new ArrayList<>();
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
    private String formatTemplate;

    private final class ItemPosition {
        int visitIndex;
        int locationIndex;

        ItemPosition(int visitIndex, int locationIndex) {
            this.visitIndex = visitIndex;
            this.locationIndex = locationIndex;
        }
    }

    public VisitDetailAdapter(List<Visit> visits) {
        this.visits = visits;
        buildPositions();
    }

    /**
     * With visits of 2 and 3 locations, positions becomes (0,0), (0,1), (1,0), (1,1), (1,2), and
     * row 3 shows visit 1, location 1. A visit with no locations adds no rows.
     */
    private void buildPositions() {
        for (int i = 0; i < visits.size(); i++) {
            Visit visit = visits.get(i);
            for (int j = 0; j < visit.locations.size(); j++) {
                positions.add(new ItemPosition(i, j));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_detalle_visita_ubicacion, parent, false);
        return new DescriptionViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DescriptionViewHolder holder = (DescriptionViewHolder) viewHolder;
        ItemPosition itemPosition = positions.get(position);

        // The template is read once from the first bound row's resources and reused for every
        // later row.
        if (formatTemplate == null) {
            formatTemplate = holder.itemView.getContext().getString(R.string.app_detalle_ubicacion);
        }

        Visit visit = visits.get(itemPosition.visitIndex);
        GeoPoint location = visit.locations.get(itemPosition.locationIndex);
        String formattedTime = dateFormat.format(location.timestamp);
        Context context = holder.itemView.getContext();

        // The template is filled in the locale of the resources' configuration, while dateFormat
        // formats the time in the default locale.
        String message = String.format(
                context.getResources().getConfiguration().locale,
                formatTemplate,
                formattedTime);

        // From API 24 the flag form is used; older releases only have the one-argument
        // Html.fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.descriptionText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.descriptionText.setText(Html.fromHtml(message));
        }
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    static final class DescriptionViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionText;

        DescriptionViewHolder(View view) {
            super(view);
            descriptionText = (TextView) view.findViewById(R.id.app_descricion_ubicacion);
        }
    }
}
