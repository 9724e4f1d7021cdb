/*
 * Gives typed access to the twelve id-bearing views of the adapter_lista_alertas_recibidas layout
 * and to its RelativeLayout root. inflate() builds the view through DataBindingUtil, while bind()
 * wraps an existing root only when that root carries this layout's marker tag. The constructor has
 * mapBindings() fill a 13-slot array from viewIds and casts each slot to a field. There are no
 * bound variables, so executeBindings() only clears the dirty state that the constructor sets.
 */
package com.fenletec.gpms.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletec.gpms.R;

public final class AdapterListaAlertasRecibidasBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps each view id to its slot for mapBindings(); slot 0 is the root and has no entry.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Any nonzero value means a pass is pending; the constructor replaces the initial -1 with 1.
     */
    private long dirtyFlags = -1;
    public final LinearLayout buttonCambiarNombre;
    public final LinearLayout buttonEliminarAlerta;
    public final FrameLayout frameImagen;
    public final ImageView iconCaretDown;
    public final ImageView imageContacto;
    public final LinearLayout layoutInfo;
    public final LinearLayout layoutTitulo;
    public final TextView textIniciales;
    public final TextView textNombreAlerta;
    public final TextView textNumMensajes;
    public final TextView textUltimoMensaje;
    public final LinearLayout vistaDetalle;
    private final RelativeLayout rootLayout;

    static {
        viewIds.put(R.id.app_layout_titulo, 1);
        viewIds.put(R.id.app_text_nombre_alerta, 2);
        viewIds.put(R.id.app_icon_caret_down, 3);
        viewIds.put(R.id.app_frame_imagen, 4);
        viewIds.put(R.id.app_image_contacto, 5);
        viewIds.put(R.id.app_text_iniciales_entrada, 6);
        viewIds.put(R.id.app_layout_info, 7);
        viewIds.put(R.id.app_text_num_mensajes_recibidos, 8);
        viewIds.put(R.id.app_text_ultimo_mensaje, 9);
        viewIds.put(R.id.app_vista_detalle, 10);
        viewIds.put(R.id.app_boton_cambiar_nombre, 11);
        viewIds.put(R.id.app_boton_eliminar_alerta, 12);
    }

    private AdapterListaAlertasRecibidasBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The 13 slots cover indices 0 to 12; if a listed id is missing from the layout, its slot
        // stays null and so does its field.
        Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, viewIds);
        this.buttonCambiarNombre = (LinearLayout) bindings[11];
        this.buttonEliminarAlerta = (LinearLayout) bindings[12];
        this.frameImagen = (FrameLayout) bindings[4];
        this.iconCaretDown = (ImageView) bindings[3];
        this.imageContacto = (ImageView) bindings[5];
        this.layoutInfo = (LinearLayout) bindings[7];
        this.layoutTitulo = (LinearLayout) bindings[1];
        this.textIniciales = (TextView) bindings[6];
        this.textNombreAlerta = (TextView) bindings[2];
        this.textNumMensajes = (TextView) bindings[8];
        this.textUltimoMensaje = (TextView) bindings[9];
        this.vistaDetalle = (LinearLayout) bindings[10];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Slot 0 is the root itself; its marker tag, which bind() matched, is cleared before
        // setRootTag() attaches this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        synchronized(this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
    public static AdapterListaAlertasRecibidasBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // The view is not attached to root; root only supplies layout parameters, and the caller
        // must add the view itself.
        return DataBindingUtil.inflate(inflater, R.layout.adapter_lista_alertas_recibidas, root, false, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterListaAlertasRecibidasBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws with that tag in the message.
        if ("layout/adapter_lista_alertas_recibidas_0".equals(view.getTag())) {
            return new AdapterListaAlertasRecibidasBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected final void executeBindings() {
        synchronized(this) {
            // No views are written; the pass only marks the binding clean, so hasPendingBindings()
            // turns false.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        // Reads under the lock shared with the constructor and executeBindings().
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
}
