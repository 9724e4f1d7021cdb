/*
 * Lists the user's stored alerts and lets each row schedule or cancel its alarms, open its
 * details, open it for editing or delete it. Every change ends in loadAlerts, which reads the
 * alerts on a new thread and posts the result to the handler, where the list field, the adapter
 * and the empty view are updated. Scheduling sets two repeating AlarmManager alarms, and deleting
 * goes through AlertDeleteRunnable, which cancels them. A broadcast receiver registered only
 * between onResume and onPause, and activity results with request code 1, also trigger a reload.
 */
package com.fenletec.gpms.fragmentos;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenletec.gpms.R;
import com.fenletec.gpms.actividades.ActividadConfigurarAlerta;
import com.fenletec.gpms.actividades.ActividadDetalleAlerta;
import com.fenletec.gpms.adapter.AlertAdapter;
import com.fenletec.gpms.adapter.LocationActionListener;
import com.fenletec.gpms.comun.AlarmCanceller;
import com.fenletec.gpms.comun.CustomGridLayout;
import com.fenletec.gpms.comun.Refreshable;
import com.fenletec.gpms.data.AlarmaRepositorio;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.servicios.AlarmBroadcastReceiver;

import java.util.List;

/**
 * Muestra todas las alertas de salida que hayan sido creadas en la aplicación por parte del usuario.
 */
public final class FragmentoListaAlertas extends Fragment implements LocationActionListener {

    private RecyclerView alertsRecycler;
    private AlertAdapter alertsAdapter;
    private FloatingActionButton addAlertFab;
    private FloatingActionButton addAlertFabSecondary;
    private View emptyView;
    private ProgressBar progressBar;

    private List<Alert> alerts;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment. loadAlerts relies on that being the UI thread when it touches views.
     */
    private final Handler handler = new Handler();

    /**
     * Shared by both add buttons. It starts the alert setup screen for a new alert with a
     * clip-reveal animation from whichever button is visible.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ActividadConfigurarAlerta.class);
            intent.putExtra("TipoPantalla", "PantallaAlertaNueva");

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            View sourceView;
            // The primary button is the source while it is visible; otherwise the secondary one is
            // used, which loadAlerts shows when the list has alerts and hides when it is empty.
            if (addAlertFab.getVisibility() == View.VISIBLE) {
                sourceView = addAlertFab;
            } else {
                sourceView = addAlertFabSecondary;
            }

            // Iniciar la actividad
            int origin_x = (sourceView.getLeft() + sourceView.getRight()) / 2;
            // The centre of the button in its parent's coordinates: for example, left 100 and
            // right 156 give origin_x 128. The reveal then grows to the full screen size.
            int origin_y = (sourceView.getTop() + sourceView.getBottom()) / 2;

            // Request code 1 brings a reload in onActivityResult when the screen returns
            // RESULT_OK.
            startActivityForResult(intent, 1,
                    ActivityOptions.makeClipRevealAnimation(sourceView, origin_x, origin_y, width, height).toBundle());
        }
    };

    /**
     * Reloads on any broadcast with the action registered in onResume.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadAlerts();
        }
    };

    public static FragmentoListaAlertas newInstance() {
        return new FragmentoListaAlertas();
    }

    // Cargar todas las alertas existentes
    @SuppressWarnings("unchecked")
    private void loadAlerts() {
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Obtener todas las alertas almacenadas hasta el momento
                AlarmaRepositorio repository = new AlertStore();
                final List<Alert> loaded = repository.getOutputAlerts(getActivity());

                // Volver al hilo de la aplicación. The field is set there, so overlapping loads
                // each hand over a whole list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        alerts = loaded;
                        // The load can finish after the fragment was removed, when its views must
                        // not be updated; the list is still stored.
                        if (isAdded()) {
                            // Ocultar la barra de progreso
                            progressBar.setVisibility(View.GONE);

                            // A null or empty result shows the empty message and hides both the
                            // list and the secondary add button.
                            if (alerts == null || alerts.size() <= 0) {
                                // Mostrar el mensaje de no hay alertas
                                emptyView.setVisibility(View.VISIBLE);
                                alertsRecycler.setVisibility(View.GONE);
                                addAlertFabSecondary.setVisibility(View.GONE);
                            } else {
                                // Actualizar el adaptador
                                emptyView.setVisibility(View.GONE);

                                // The first non-empty load creates the adapter. Later loads swap
                                // its items and redraw, keeping the same adapter on the recycler.
                                if (alertsAdapter == null) {
                                    alertsAdapter = new AlertAdapter(
                                            getActivity(), alertsRecycler, alerts, FragmentoListaAlertas.this);
                                    alertsAdapter.setHasStableIds(true);

                                    alertsRecycler.setAdapter(alertsAdapter);
                                } else {
                                    alertsAdapter.items = alerts;
                                    alertsAdapter.notifyDataSetChanged();
                                }

                                alertsRecycler.setVisibility(View.VISIBLE);
                                addAlertFabSecondary.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
        backgroundThread.start();
    }

    @Override
    public void onItemSelected(long alertId) {
        // Activar la alerta guardada
        Context context = getActivity();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);

        // Reads the alert before activating it so its schedule is at hand for the alarms below.
        AlarmaRepositorio repository = new AlertStore();

        // Obtener la información de la alerta
        Alert alert = repository.getAlert(context, alertId);

        // Cambiar el estado de la alerta
        boolean ok = repository.setAlertActive(context, alertId, true);
        // Alarms are scheduled only when the store reports the state change; the list is reloaded
        // either way.
        if (ok) {
            // Programar las alarmas periódicas de la alerta
            PendingIntent alarmIntent = AlarmBroadcastReceiver.createAlarmIntent(context, alertId);
            // RTC_WAKEUP uses wall-clock time and wakes the device. The first run is at
            // getNextVisitTime, then it repeats every getSlotMillis milliseconds.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alert.getNextVisitTime(),
                    alert.preset.getSlotMillis(), alarmIntent);

            // A second repeating alarm for SMS, starting at getNextTriggerTime and repeating every
            // getIntervalMillis. This alarm and the visit alarm are the two that
            // AlertDeleteRunnable cancels.
            PendingIntent smsAlarmIntent = AlarmBroadcastReceiver.createSmsAlarmIntent(context, alert);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alert.getNextTriggerTime(),
                    alert.preset.getIntervalMillis(), smsAlarmIntent);
        }

        // Recargar el listado de alertas
        loadAlerts();
    }

    @Override
    public void onRemove(Alert alert) {
        // Cancels the alert's alarms through AlarmCanceller without touching the store here, then
        // reloads the list.
        AlarmCanceller.cancelAlarms(getActivity(), alert);

        loadAlerts();
    }

    @Override
    public void onItemDeselected(long alertId) {
        // Opens the detail screen, passing the alert id as a long under "idAlerta".
        Intent intent = new Intent(getActivity(), ActividadDetalleAlerta.class);
        intent.putExtra("idAlerta", alertId);
        startActivity(intent);
    }

    @Override
    public void onEdit(final Alert alert) {
        // Asks for confirmation first; cancel does nothing.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_titulo_mensaje_eliminar_alerta)
                .setMessage(R.string.app_mensaje_eliminar_alerta_entrada)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The progress bar stays visible until the reload that follows the delete
                        // hides it.
                        progressBar.setVisibility(View.VISIBLE);

                        // The store delete runs on a new thread, and refresh is called on that
                        // thread. loadAlerts then posts its view work to the handler, so views are
                        // still touched only on the UI thread.
                        Thread thread = new Thread(new AlertDeleteRunnable(
                                FragmentoListaAlertas.this,
                                getActivity(), alert, new Refreshable() {
                            @Override
                            public void refresh() {
                                loadAlerts();
                            }
                        }));
                        thread.start();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onShare(Alert alert) {
        // Opens the setup screen with the alert under two extras and request code 1, so saving
        // reloads the list.
        Intent intent = new Intent(getActivity(), ActividadConfigurarAlerta.class);
        intent.putExtra("alertaExtra", alert);
        intent.putExtra("PantallaAlertaEditarID", alert);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is the first load; onViewCreated has already found the views it will update.
        loadAlerts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 &&
                resultCode == Activity.RESULT_OK) {
            loadAlerts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmento_lista_alertas_salida, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes the registration made in onResume, so the receiver listens only while the
        // fragment is resumed.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("ReceiverToRefreshListAlerts");
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        addAlertFab = (FloatingActionButton) view.findViewById(R.id.app_floating_agregar_alerta);
        addAlertFabSecondary = (FloatingActionButton) view.findViewById(R.id.app_floating_agregar_alerta2);
        alertsRecycler = (RecyclerView) view.findViewById(R.id.app_recycler_lista_alertas);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.app_linear_sin_alertas);

        addAlertFabSecondary.setOnClickListener(addClickListener);
        addAlertFab.setOnClickListener(addClickListener);
        alertsRecycler.setLayoutManager(new CustomGridLayout(getActivity(), 1));
        alertsRecycler.setHasFixedSize(true);

        // Obtener el anuncio de esta pantalla
        AdView anuncio = (AdView) view.findViewById(R.id.app_anuncio_frag_salida);
        // Loads a banner ad with a default request.
        AdRequest requestAnuncio = new AdRequest.Builder().build();
        anuncio.loadAd(requestAnuncio);
    }
}
