// Stand-in for the data-binding runtime's ViewDataBinding under its shrunk name: it maps a layout's
// views into slots, keeps the root view, and runs the bindings (b()) while they are pending.
package android.a;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class h {
    /** The included layouts of a binding (none in this app). */
    public static class b {
    }

    public final View rootView;
    private boolean rebindScheduled;

    protected h(d bindingComponent, View root) {
        this.rootView = root;
    }

    /**
     * The views of a layout by slot: the root in slot 0, a view tagged "binding_N" in slot N, and a
     * view whose id is in viewsWithIds in that id's slot.
     */
    protected static Object[] a(d bindingComponent, View root, int numBindings, b includes,
                                SparseIntArray viewsWithIds) {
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
    protected void a(View root) {
        root.setTag(this);
    }

    /** Asks for the pending bindings to run on the main thread. */
    protected void d() {
        if (rebindScheduled) {
            return;
        }
        rebindScheduled = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rebindScheduled = false;
                refresh();
            }
        });
    }

    /** Tells property observers that a field changed; no binding here registers one. */
    public void a(int fieldId) {
    }

    /** Runs the pending bindings now. */
    public void refresh() {
        if (c()) {
            b();
        }
    }

    protected abstract void b();

    public abstract boolean c();
}
