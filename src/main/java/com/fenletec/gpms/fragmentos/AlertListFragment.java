/*
 * Fragment that lists the alerts received from other phones and lets the user open, rename or
 * delete them. loadAlerts reads AlertStore on a background thread and posts the result through
 * handler. There the list, empty view and progress bar are updated only if the fragment is still
 * attached. Reloads happen once the activity is created, after each rename or delete, and when
 * DataSmsReceiver's refresh broadcast arrives while the fragment is resumed.
 */
package com.fenletec.gpms.fragmentos;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.fenletec.gpms.R;
import com.fenletec.gpms.actividades.ActividadDetalleAlerta;
import com.fenletec.gpms.adapter.LocationActionListener;
import com.fenletec.gpms.adapter.MessageAdapter;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.models.Alert;

import java.util.List;

/**
 * Muestra las alertas de entrada: las que se han recibido por SMS desde otros teléfonos.
 */
public final class AlertListFragment extends Fragment implements LocationActionListener {

    private RecyclerView alertsRecycler;
    private View emptyView;
    private ProgressBar progressBar;
    private List<Alert> alerts;
    /**
     * The Handler is created with the fragment, so its posts run on the thread that constructed
     * the fragment, where views may be touched.
     */
    private final Handler handler = new Handler();

    /**
     * Reloads the list when "ReceiverToRefreshListAlerts" is broadcast while the fragment is resumed.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadAlerts();
        }
    };

    public static AlertListFragment newInstance() {
        return new AlertListFragment();
    }

    // Cargar las alertas recibidas en otro hilo y mostrarlas en el hilo de la aplicación
    private void loadAlerts() {
        // The activity is read here, on the calling thread, and passed to the worker rather than
        // fetched inside it.
        final Context context = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Alert> loaded = new AlertStore().getInputAlerts(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        alerts = loaded;
                        // The load may finish after the fragment is detached; in that case only
                        // the alerts field is updated and no view is touched.
                        if (isAdded()) {
                            progressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
                            // A new adapter is built on every load rather than updating the old
                            // one.
                            alertsRecycler.setAdapter(new MessageAdapter(getActivity(), alertsRecycler, alerts,
                                    AlertListFragment.this));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Selection does nothing in this list.
     */
    @Override
    public void onItemSelected(long alertId) {
    }

    @Override
    public void onItemDeselected(long alertId) {
        // Opens the alert's detail screen and passes the id under "idAlerta".
        Intent intent = new Intent(getActivity(), ActividadDetalleAlerta.class);
        intent.putExtra("idAlerta", alertId);
        startActivity(intent);
    }

    @Override
    public void onEdit(Alert item) {
    }

    /**
     * Renames the alert with the label the user types.
     */
    @Override
    public void onShare(final Alert alert) {
        final EditText labelText = new EditText(getActivity());
        labelText.setText(alert.label);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_config_nombre)
                .setView(labelText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The new label is stored with updateAlert, which rewrites all of the
                        // alert's mapped columns from this object, and then the list is reloaded.
                        alert.label = labelText.getText().toString();
                        new AlertStore().updateAlert(alert, getActivity());
                        loadAlerts();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onRemove(Alert alert) {
        // Deletion, which also removes the alert's sms and location rows, runs on the UI thread;
        // the reload that follows runs in the background.
        new AlertStore().deleteAlert(getActivity(), alert.alertId);
        loadAlerts();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens only once the activity exists, because loadAlerts needs
        // getActivity.
        loadAlerts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmento_lista_alertas_entrada, container, false);
        alertsRecycler = (RecyclerView) view.findViewById(R.id.app_recycler_lista_alertas_entrada);
        emptyView = view.findViewById(R.id.app_sin_alertas_entrada);
        progressBar = (ProgressBar) view.findViewById(R.id.app_progress_entrada);
        alertsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; broadcasts sent while the fragment is paused
        // are not delivered and do not cause a later reload.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("ReceiverToRefreshListAlerts"));
    }
}
