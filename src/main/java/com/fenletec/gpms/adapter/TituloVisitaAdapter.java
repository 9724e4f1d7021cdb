package com.fenletec.gpms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletec.gpms.R;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A {@link android.support.v7.widget.RecyclerView.Adapter} that wraps another adapter and
 * inserts section title items at the given positions.
 */
public final class TituloVisitaAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Headers use view type 0, so every wrapped type is shifted up by TYPE_NORMAL: wrapped type 0
     * becomes 1, and 3 becomes 4.
     */
    private static final int TYPE_HEADER = 0;
    // 1 extra type for the header
    private static final int TYPE_NORMAL = 1;

    RecyclerView.Adapter adapter;    // The wrapped adapter.
    /**
     * Starts true and is refreshed only by onChanged below. When false, the whole list reports no
     * items, headers included.
     */
    boolean hasData = true; // Whether or not the wrapped adapter has data.
    private final Context context;
    private int /*  A section header layout res id, must be non-zero. */ layoutId, /*  The text view within the header layout which should be set to
            * the section title, must be non-zero. */ titleViewId;

    private LayoutInflater inflater;
    /**
     * Keyed by each header's position in this adapter. Keys ascend because setSecciones appends
     * them in sorted order.
     */
    private SparseArray<Seccion> secciones = new SparseArray<>();

    /**
     * A view holder class which wraps the views for the section title/header.
     */
    public static final class TituloViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TituloViewHolder(View itemView, int titleViewId) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(titleViewId);
        }
    }

    /**
     * Construct a new TituloVisitaAdapter given a context and a base adapter.
     *
     * @param context       The context, must be non-null.
     * @param baseAdapter   The base Adapter to wrap, must be non-null.
     */
    public TituloVisitaAdapter(Context context, RecyclerView.Adapter baseAdapter) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = R.layout.adapter_titulo_visita;
        titleViewId = R.id.app_titulo_visita_adapter;
        adapter = baseAdapter;
        this.context = context;

        // Wire up the wrapped adapter observer so that we refresh our items when it tells us to.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                // Avoid binding headers to items if there are no items in the base adapter.
                TituloVisitaAdapter.this.hasData = TituloVisitaAdapter.this.adapter.getItemCount() > 0;
                TituloVisitaAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Converts a position in this adapter to the matching position in the wrapped adapter.
     */
    private int toWrappedPosition(int position) {
        // Header rows have no wrapped position and map to -1.
        if (isHeaderPosition(position)) {
            return -1;
        }

        // Subtract one for each header at or before this position. The loop stops at the first
        // later header since keys ascend. With headers at 0 and 3, position 4 maps to 2.
        int wrappedOffset = 0;
        for (int i = 0; i < secciones.size() && secciones.valueAt(i).position <= position; i++) {
            wrappedOffset--;
        }

        return position + wrappedOffset;
    }

    private boolean isHeaderPosition(int itemPosition) {
        return secciones.get(itemPosition) != null;
    }

    @Override
    public final int getItemViewType(int itemPosition) {
        return isHeaderPosition(itemPosition)
                ? TYPE_HEADER
                : adapter.getItemViewType(toWrappedPosition(itemPosition)) + TYPE_NORMAL;
        // make room for the header type.
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ?
                new TituloViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), titleViewId) :
                adapter.onCreateViewHolder(parent, viewType - TYPE_NORMAL);  // make room for the header type.
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemPosition) {
        // Header positions always report TYPE_HEADER, so this holder was created as a
        // TituloViewHolder.
        if (isHeaderPosition(itemPosition)) {
            ((TituloViewHolder) viewHolder).titleView.setText(secciones.get(itemPosition).title);
        } else {
            adapter.onBindViewHolder(viewHolder, toWrappedPosition(itemPosition));
        }
    }

    /**
     * Sorts the caller's array in place. Each header pushes every later row down by one, so
     * original positions 0 and 5 become 0 and 6. Equal originals keep their input order, since
     * object sorting is stable, and sit back to back.
     */
    public final void setSecciones(Seccion[] sections) {
        secciones.clear();

        // Sections must be sorted by their position in the wrapped adapter.
        Arrays.sort(sections, new Comparator() {
            @Override
            public final int compare(Object o, Object o1) {
                Seccion a = (Seccion) o;
                Seccion b = (Seccion) o1;
                // Compares without subtraction, which could overflow for far-apart ints.
                return a.originalPosition == b.originalPosition
                        ? 0
                        : a.originalPosition < b.originalPosition ? -1 : 1;
            }
        });

        int offset = 0; // offset positions for the headers we're adding.
        for (Seccion section : sections) {
            section.position = section.originalPosition + offset;
            secciones.append(section.position, section);
            offset++;
        }
        // A full refresh, since every row after a new header changes position.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return hasData ? adapter.getItemCount() + secciones.size() : 0;
    }

    @Override
    public final long getItemId(int itemPosition) {
        // The first header gets Integer.MAX_VALUE, the next MAX_VALUE - 1, and so on. These stay
        // distinct from item ids only if the wrapped adapter never returns values in that range.
        return isHeaderPosition(itemPosition)
                ? Integer.MAX_VALUE - secciones.indexOfKey(itemPosition)
                : adapter.getItemId(toWrappedPosition(itemPosition));
    }

    /**
     * A class that represents a header in the list.
     */
    public static final class Seccion {

        /**
         * The position in the *wrapped* adapter at which the
         * header should be inserted.
         */
        int originalPosition;

        /**
         * The position in THIS adapter at which the header will
         * actually be inserted.
         */
        int position;

        /**
         * The title of the header, this is set on the header's title TextView.
         */
        CharSequence title;

        /**
         * Constructor for creating a Seccion.
         *
         * @param originalPosition The originalPosition of the header in the *wrapped* adapter.
         * @param title            The title of the header.
         */
        public Seccion(int originalPosition, CharSequence title) {
            // position stays 0 until setSecciones computes it.
            this.originalPosition = originalPosition;
            this.title = title;
        }
    }
}
