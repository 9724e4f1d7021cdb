// Stand-in for the support library's RecyclerView: a plain linear container that makes one row per
// adapter item (onCreateViewHolder, then onBindViewHolder) and rebuilds its rows on every change
// notice. Its layout manager gives the orientation; item decorations draw between the rows.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends LinearLayout {
    public static final long NO_ID = -1;

    private Adapter adapter;
    private final List<ViewHolder> rows = new ArrayList<>();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows show even before a layout manager is set, while the library's RecyclerView lays out
        // nothing until it has one.
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        setOrientation(layout.orientation);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Rows are laid out by the LinearLayout itself; the size hint changes nothing here.
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decoration.applyTo(this);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observable.observers.remove(observer);
        }
        this.adapter = adapter;
        // A null adapter throws here, while the library accepts null and empties the list.
        adapter.observable.observers.add(observer);
        rebuild();
    }

    /**
     * Binds every item again. With stable ids a row whose item keeps its id and view type keeps its
     * holder; every other row is dropped (the adapter's detach hook sees it) and made anew.
     */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        Map<Long, ViewHolder> reusable = new HashMap<>();
        for (ViewHolder holder : rows) {
            if (adapter.hasStableIds && holder.itemId != NO_ID) {
                reusable.put(holder.itemId, holder);
            }
        }
        List<ViewHolder> dropped = new ArrayList<>(rows);
        rows.clear();
        removeAllViews();
        // Every item gets a row and is bound at once, where the library creates and binds only the
        // rows on screen and recycles the rest.
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            long id = adapter.hasStableIds ? adapter.getItemId(position) : NO_ID;
            ViewHolder holder = reusable.remove(id);
            if (holder == null || holder.viewType != type) {
                holder = adapter.onCreateViewHolder(this, type);
            }
            dropped.remove(holder);
            holder.position = position;
            holder.viewType = type;
            holder.itemId = id;
            rows.add(holder);
            addView(holder.itemView);
            adapter.onBindViewHolder(holder, position);
        }
        for (ViewHolder holder : dropped) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final AdapterDataObservable observable = new AdapterDataObservable();
        boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return NO_ID;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        /** Called for a row the list drops. */
        public void onViewDetachedFromWindow(VH holder) {
        }

        /** With stable ids, rows are matched to items by getItemId. */
        public void setHasStableIds(boolean hasStableIds) {
            // The library throws IllegalStateException when this changes while observers are
            // registered, and this stub accepts the change at any time.
            this.hasStableIds = hasStableIds;
        }

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observable.observers.add(observer);
        }
    }

    public static class AdapterDataObservable {
        final List<AdapterDataObserver> observers = new ArrayList<>();

        void notifyChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;
        long itemId = NO_ID;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        int orientation = VERTICAL;
    }

    public abstract static class ItemDecoration {
        abstract void applyTo(RecyclerView parent);
    }
}
