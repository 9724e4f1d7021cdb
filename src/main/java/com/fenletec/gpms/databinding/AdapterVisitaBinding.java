/*
 * Binds the adapter_visita item layout to four variables: a Visit, a detail text and two Boolean
 * flags. Each setter stores its value, sets one dirty bit under the lock, notifies observers and
 * requests a rebind. executeBindings() then takes and clears the bits in one locked step and
 * writes only the views whose masks those bits hit. The Visit's label goes to textNombre and the
 * detail text to textDetalle, and each flag sets the visibility of one frame.
 */
package com.fenletec.gpms.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.fenletec.gpms.R;
import com.fenletec.gpms.models.Visit;

public final class AdapterVisitaBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Each bound variable has its own dirty bit: visita 0x1, detalleVisible 0x2, detalleTexto 0x4,
     * alertaVisible 0x8.
     */
    private Visit visita;
    private Boolean detalleVisible;
    private String detalleTexto;
    private Boolean alertaVisible;
    /**
     * Stays -1 until the constructor overwrites it; executeBindings() consumes it and
     * hasPendingBindings() reads it.
     */
    private long dirtyFlags = -1;
    public final LinearLayout buttonCompartirAlerta;
    public final LinearLayout buttonDetalleVisita;
    public final LinearLayout buttonIrAlerta;
    public final ImageView caretMapa;
    public final RelativeLayout layoutMiniMapa;
    public final MapView mapViewVisita;
    public final TextView textNombre;
    public final TextView textDetalle;
    public final FrameLayout frameAlerta;
    public final FrameLayout frameVisita;
    public final PercentRelativeLayout layoutPercent;
    public final LinearLayout layoutAcciones;
    private final RelativeLayout rootLayout;
    private final FrameLayout frameDetalle;

    static {
        // Slots 5..13 are views with ids. Slots 1..4 (the two texts and two frames written in executeBindings())
        // and the root at 0 have no entry here.
        viewIds.put(R.id.linearLayout, 5);
        viewIds.put(R.id.app_caret_mapa, 6);
        viewIds.put(R.id.app_layout_mini_mapa, 7);
        viewIds.put(R.id.app_map_view_visita, 8);
        viewIds.put(R.id.app_boton_detalle_visita, 9);
        viewIds.put(R.id.app_boton_ir_alerta, 10);
        viewIds.put(R.id.app_boton_compartir_alerta, 11);
        viewIds.put(R.id.frameLayout2, 12);
        viewIds.put(R.id.frameLayout, 13);
    }

    private AdapterVisitaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The count of 14 must stay above the highest index in viewIds, which is 13.
        Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, viewIds);
        this.buttonCompartirAlerta = (LinearLayout) bindings[11];
        this.buttonDetalleVisita = (LinearLayout) bindings[9];
        this.buttonIrAlerta = (LinearLayout) bindings[10];
        this.caretMapa = (ImageView) bindings[6];
        this.layoutMiniMapa = (RelativeLayout) bindings[7];
        this.mapViewVisita = (MapView) bindings[8];
        this.textNombre = (TextView) bindings[1];
        // Tags are cleared on the root and on the four views that executeBindings() writes once
        // they are mapped; views reached only through viewIds keep their tags.
        this.textNombre.setTag(null);
        this.textDetalle = (TextView) bindings[2];
        this.textDetalle.setTag(null);
        this.frameAlerta = (FrameLayout) bindings[3];
        this.frameAlerta.setTag(null);
        this.frameVisita = (FrameLayout) bindings[13];
        this.layoutPercent = (PercentRelativeLayout) bindings[12];
        this.layoutAcciones = (LinearLayout) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.frameDetalle = (FrameLayout) bindings[4];
        this.frameDetalle.setTag(null);
        setRootTag(root);
        synchronized(this) {
            // 0x10 falls in every mask tested in executeBindings() (0x11, 0x12, 0x14, 0x18). The first pass
            // therefore writes all four views even if no setter has run.
            this.dirtyFlags = 16;
        }
        requestRebind();
    }
    public static AdapterVisitaBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return DataBindingUtil.inflate(inflater, R.layout.adapter_visita, root, false, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterVisitaBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/adapter_visita_0".equals(view.getTag())) {
            return new AdapterVisitaBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public final void setVisita(Visit visita) {
        this.visita = visita;
        synchronized(this) {
            // The field is written before the bit is set under the lock. An executeBindings() pass that sees the
            // bit therefore also sees the new value.
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(4);
        // A rebind is requested on every call, even when the new value equals the old one.
        super.requestRebind();
    }

    public final void setDetalleVisible(Boolean detalleVisible) {
        this.detalleVisible = detalleVisible;
        synchronized(this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public final void setDetalleTexto(String detalleTexto) {
        this.detalleTexto = detalleTexto;
        synchronized(this) {
            dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so a setter that runs during this
        // pass sets its bit again and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each variable is read once, so every view written in this pass uses the same value of
        // it.
        Visit visita = this.visita;
        Boolean detalleVisible = this.detalleVisible;
        String detalleTexto = this.detalleTexto;
        Boolean alertaVisible = this.alertaVisible;
        String visitaLabel = null;
        int detalleVisibility = 0;
        boolean detalleVisibleValue = false;
        int alertaVisibility = 0;
        boolean alertaVisibleValue = false;

        // Mask 0x11 is the visita bit or the full-refresh bit; a null Visit leaves visitaLabel
        // null, and textNombre receives null.
        if ((dirtyFlags & 0x11L) != 0) {
                if (visita != null) {
                    visitaLabel = visita.label;
                }
        }
        if ((dirtyFlags & 0x12L) != 0) {
                // safeUnbox turns null into false, so a null flag leaves frameDetalle VISIBLE.
                detalleVisibleValue = DynamicUtil.safeUnbox(detalleVisible);
        if((dirtyFlags & 0x12L) != 0) {
            if(detalleVisibleValue) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
                // a true value hides the frame
                detalleVisibility = detalleVisibleValue ? View.INVISIBLE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x18L) != 0) {
                // alertaVisible follows the same rule: null or false shows frameAlerta, and true
                // makes it INVISIBLE, which keeps its layout space.
                alertaVisibleValue = DynamicUtil.safeUnbox(alertaVisible);
        if((dirtyFlags & 0x18L) != 0) {
            if(alertaVisibleValue) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
                // a true value hides the frame
                alertaVisibility = alertaVisibleValue ? View.INVISIBLE : View.VISIBLE;
        }
        // Example: after setDetalleVisible(true) alone the flags are 0x2; 0x2 & 0x11, 0x2 & 0x14
        // and 0x2 & 0x18 are all zero, so only frameDetalle is written, with INVISIBLE.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.textNombre, visitaLabel);
        }
        // textDetalle receives detalleTexto unchanged, so a null text is passed straight to the
        // view.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.textDetalle, detalleTexto);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.frameAlerta.setVisibility(alertaVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.frameDetalle.setVisibility(detalleVisibility);
        }
    }
    /**
     * alertaVisible owns bit 0x8, and only the 0x18 mask tests that bit, so a change here rewrites
     * frameAlerta and nothing else.
     */
    public final void setAlertaVisible(Boolean alertaVisible) {
        this.alertaVisible = alertaVisible;
        synchronized(this) {
            dirtyFlags |= 0x8;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
}
