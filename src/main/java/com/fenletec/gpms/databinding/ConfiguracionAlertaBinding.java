/*
 * Gives typed access to the thirty id-bearing views of the activity_configuracion_alerta layout
 * and to its root. Those views are text views, row containers, plain views, a scroll view, a
 * switch, an ad view and a floating action button. The constructor has mapBindings() fill a
 * 31-slot array from viewIds and casts each slot to its field. Instances come only from bind(),
 * which requires this layout's marker tag on the root. There are no bound variables, so
 * executeBindings() only clears the dirty state that the constructor sets.
 */
package com.fenletec.gpms.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.fenletec.gpms.R;

public final class ConfiguracionAlertaBinding extends ViewDataBinding {
    /**
     * Null because the layout pulls in no included layouts.
     */
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps each view id to its slot; indices run from 1 to 30 with no gaps, and slot 0 is kept for
     * the root.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Holds -1 until the constructor's locked reset to 1; a nonzero value means executeBindings()
     * has not run since the last change.
     */
    private long dirtyFlags = -1;
    public final AdView adView;
    public final FloatingActionButton fabAgregar;
    public final LinearLayout layoutLineal;
    public final RelativeLayout rootLayout;
    public final SwitchCompat switchEncender;
    public final TextView textDesde;
    public final TextView textDesdeAgregado;
    public final TextView textDestinatarios;
    public final TextView textDestinatariosAgregado;
    public final TextView textEncender;
    public final TextView textEnvio;
    public final TextView textHora;
    public final TextView textHoraAgregado;
    public final TextView textNombre;
    public final TextView textNombreAgregado;
    public final TextView textPeriodo;
    public final TextView textPeriodoAgregado;
    public final RelativeLayout relativeDesde;
    public final RelativeLayout relativeDestinatarios;
    public final RelativeLayout relativeEncender;
    public final RelativeLayout relativeHora;
    public final RelativeLayout relativeNombre;
    public final RelativeLayout relativePeriodo;
    public final ScrollView scrollView;
    public final TextView textTituloSeccion;
    public final View viewDesde;
    public final View viewDestinatarios;
    public final View viewHora;
    public final View viewNombre;
    public final View viewPeriodo;
    public final View viewReintentar;

    static {
        viewIds.put(R.id.scroll, 1);
        viewIds.put(R.id.app_layout_lineal, 2);
        viewIds.put(R.id.titulo_seccion, 3);
        viewIds.put(R.id.relative_nombre, 4);
        viewIds.put(R.id.nombre, 5);
        viewIds.put(R.id.nombre_agregado, 6);
        viewIds.put(R.id.view_nombre, 7);
        viewIds.put(R.id.relative_periodo, 8);
        viewIds.put(R.id.periodo, 9);
        viewIds.put(R.id.periodo_agregado, 10);
        viewIds.put(R.id.view_periodo, 11);
        viewIds.put(R.id.relative_desde, 12);
        viewIds.put(R.id.desde, 13);
        viewIds.put(R.id.desde_agregado, 14);
        viewIds.put(R.id.view_desde, 15);
        viewIds.put(R.id.relative_hora, 16);
        viewIds.put(R.id.hora, 17);
        viewIds.put(R.id.hora_agregado, 18);
        viewIds.put(R.id.view_hora, 19);
        viewIds.put(R.id.relative_destinatarios, 20);
        viewIds.put(R.id.destinatarios, 21);
        viewIds.put(R.id.destinatarios_agregado, 22);
        viewIds.put(R.id.view_destinatario, 23);
        viewIds.put(R.id.envio, 24);
        viewIds.put(R.id.view_reintentar, 25);
        viewIds.put(R.id.relative_encender, 26);
        viewIds.put(R.id.encender, 27);
        viewIds.put(R.id.app_switch_encender, 28);
        viewIds.put(R.id.anuncio, 29);
        viewIds.put(R.id.app_floating_agregar, 30);
    }

    private ConfiguracionAlertaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The 31 slots cover indices 0 to 30; this count must stay above the largest index in
        // viewIds.
        Object[] bindings = mapBindings(bindingComponent, root, 31, includedLayouts, viewIds);
        this.adView = (AdView) bindings[29];
        this.fabAgregar = (FloatingActionButton) bindings[30];
        this.layoutLineal = (LinearLayout) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Unlike the other files' roots, rootLayout is public here; its tag, the marker string
        // bind() matched, is cleared before setRootTag() attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.switchEncender = (SwitchCompat) bindings[28];
        this.textDesde = (TextView) bindings[13];
        this.textDesdeAgregado = (TextView) bindings[14];
        this.textDestinatarios = (TextView) bindings[21];
        this.textDestinatariosAgregado = (TextView) bindings[22];
        this.textEncender = (TextView) bindings[27];
        this.textEnvio = (TextView) bindings[24];
        this.textHora = (TextView) bindings[17];
        this.textHoraAgregado = (TextView) bindings[18];
        this.textNombre = (TextView) bindings[5];
        this.textNombreAgregado = (TextView) bindings[6];
        this.textPeriodo = (TextView) bindings[9];
        this.textPeriodoAgregado = (TextView) bindings[10];
        this.relativeDesde = (RelativeLayout) bindings[12];
        this.relativeDestinatarios = (RelativeLayout) bindings[20];
        this.relativeEncender = (RelativeLayout) bindings[26];
        this.relativeHora = (RelativeLayout) bindings[16];
        this.relativeNombre = (RelativeLayout) bindings[4];
        this.relativePeriodo = (RelativeLayout) bindings[8];
        this.scrollView = (ScrollView) bindings[1];
        this.textTituloSeccion = (TextView) bindings[3];
        this.viewDesde = (View) bindings[15];
        // Slot 23 is filled from R.id.view_destinatario.
        this.viewDestinatarios = (View) bindings[23];
        this.viewHora = (View) bindings[19];
        this.viewNombre = (View) bindings[7];
        this.viewPeriodo = (View) bindings[11];
        this.viewReintentar = (View) bindings[25];
        setRootTag(root);
        // Set under the same lock that executeBindings() and hasPendingBindings() use, so
        // hasPendingBindings() reports pending work until executeBindings() clears it.
        synchronized(this) {
            this.dirtyFlags = 1;
        }
        // Schedules the first executeBindings() pass, which resets the flag to 0.
        requestRebind();
    }
    public static ConfiguracionAlertaBinding bind(View view, DataBindingComponent bindingComponent) {
        // The marker names the activity_configuracion_alerta layout; a view with any other tag, or
        // with a null tag, throws instead of being wrapped.
        if ("layout/activity_configuracion_alerta_0".equals(view.getTag())) {
            return new ConfiguracionAlertaBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected final void executeBindings() {
        synchronized(this) {
            // No views are written; clearing the flags under the lock is all this pass does, after
            // which hasPendingBindings() returns false.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
}
