package com.fenletec.gpms.fragmentos;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenletec.gpms.R;
import com.fenletec.gpms.adapter.SmsFilterAdapter;
import com.fenletec.gpms.data.AlertaMessageBuilder;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.data.SmsStore;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento que enlista todos los mensajes SMS enviados de una alerta y permite seleccionar
 * cual de estos mensajes se requiere visualizar su información detallada.
 */
public final class FragmentoFiltroSms extends Fragment implements SmsFilterAdapter.SmsFilterListener {

    /**
     * Filled on a background thread and null until that load finishes.
     */
    private List<SmsFilterAdapter.SmsFilterItem> items;
    private RecyclerView listRecycler;
    private SmsFilterAdapter adapter;
    private CheckBox selectAllCheck;

    /**
     * Ids of the checked records. The dialog reads this list when the user accepts.
     */
    List<Long> selectedIds;

    @Override
    public void onSmsChecked(long smsId) {
        // The contains check keeps an id from being added twice if the same check event arrives
        // again.
        if (!selectedIds.contains(smsId)) {
            selectedIds.add(smsId);
        }
    }

    @Override
    public void onSmsUnchecked(long smsId) {
        // smsId is boxed to Long, so this calls remove(Object) and drops that value, not the
        // element at that index.
        selectedIds.remove(smsId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reset on every activity creation, so earlier selections are not kept.
        selectedIds = new ArrayList<>();

        // Obtener los datos que se pasaron como argumentos
        final Alert alert = getArguments().getParcelable("idAlerta");

        final Handler handler = new Handler();
        // Records and their location counts are read off the main thread. The result comes back
        // through handler, which was created on the main thread.
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Obtener la lista de mensajes SMS asociados a la alerta
                SmsStore smsStore = new SmsStore();
                List<Record> records = smsStore.listSmsByAlert(getActivity(), alert);

                // Obtener las ubicaciones de cada mensaje
                items = new ArrayList<>();

                AlertaMessageBuilder messageBuilder = new DefaultMessageBuilder();
                for (Record record: records) {
                    // Calcular la cantidad de entradas que existen para el SMS actual
                    List<Long> recordIds = new ArrayList<>();
                    // The builder takes a list, so this one-element list gives the locations of
                    // this record only. Its size becomes locationCount.
                    recordIds.add(record.recordId);
                    List<GeoPoint> locations = messageBuilder.getLocationsForSms(getActivity(), recordIds);

                    // Construir el objeto para almacenar la información de cada elemento de la lista
                    SmsFilterAdapter.SmsFilterItem newItem = new SmsFilterAdapter.SmsFilterItem();
                    newItem.sms = record;
                    newItem.locationCount = locations.size();
                    newItem.checked = false;

                    items.add(newItem);
                }

                // The adapter and the list are only touched on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Crear un nuevo adaptador para la lista de mensajes
                        adapter = new SmsFilterAdapter(getActivity(), FragmentoFiltroSms.this, items,
                                alert.repeating);
                        adapter.setHasStableIds(true);

                        listRecycler.setAdapter(adapter);
                    }
                });
            }
        });
        backgroundThread.start();

        // Checking copies every record id not yet there into selectedIds. Unchecking empties the
        // list, including ids that were checked one by one. Before the records are listed there is
        // nothing to check, so the box stays clear.
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (adapter == null) {
                    compoundButton.setChecked(false);
                    return;
                }
                // Actualizar todos los elementos de la lista de mensajes
                for (SmsFilterAdapter.SmsFilterItem item: items) {
                    item.checked = isChecked;
                }

                adapter.notifyDataSetChanged();

                if (isChecked) {
                    for (SmsFilterAdapter.SmsFilterItem item: items) {
                        onSmsChecked(item.sms.recordId);
                    }
                } else {
                    selectedIds.clear();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmento_filtro_sms, container, false);

        listRecycler = (RecyclerView) view.findViewById(R.id.app_filtro_recycler_lista_sms);

        // A fixed size lets the list skip re-measuring itself when its contents change.
        listRecycler.setHasFixedSize(true);
        // A single-column grid, so the items lay out as a vertical list.
        listRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        selectAllCheck = (CheckBox) view.findViewById(R.id.app_check_seleccionar_todo);

        return view;
    }
}
