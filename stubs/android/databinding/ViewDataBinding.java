// Stand-in for the data-binding runtime's ViewDataBinding: it maps a layout's views into slots,
// keeps the root view, and runs the bindings (executeBindings()) while they are pending.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    /** The included layouts of a binding (none in this app). */
    public static class IncludedLayouts {
    }

    private final View rootView;
    private boolean rebindScheduled;

    /**
     * The component is ignored here; the library keeps it for the generated binding code.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.rootView = root;
    }

    /**
     * The views of a layout by slot: the root in slot 0, a view tagged "binding_N" in slot N, and a
     * view whose id is in viewsWithIds in that id's slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int slot = -1;
        if (isRoot) {
            slot = 0;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            slot = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (view.getId() != View.NO_ID && viewsWithIds != null) {
            slot = viewsWithIds.get(view.getId(), -1);
        }
        if (slot >= 0 && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** Marks the root view as bound by this binding. */
    protected void setRootTag(View root) {
        root.setTag(this);
    }

    /** Asks for the pending bindings to run on the main thread. */
    protected void requestRebind() {
        if (rebindScheduled) {
            return;
        }
        rebindScheduled = true;
        // Posted through a main-looper Handler here, where the library uses a Choreographer frame
        // callback on current API levels.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rebindScheduled = false;
                executePendingBindings();
            }
        });
    }

    /** Tells property observers that a field changed; no binding here registers one. */
    public void notifyPropertyChanged(int fieldId) {
    }

    /** Runs the pending bindings now. */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    public View getRoot() {
        return rootView;
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();
}
