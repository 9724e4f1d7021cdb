/*
 * Lets the user pick a start day and an end day for an alert's messages, bounded by the times of
 * that alert's stored locations. onCreateView finds the labels and the clickable rows.
 * onActivityCreated, which runs after it, loads the locations and attaches click handlers that
 * open date picker dialogs. DateSelectionListener writes the chosen days back into startDate and
 * endDate, which FiltroDialogoFragment reads on accept.
 */
package com.fenletec.gpms.fragmentos;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.models.GeoPoint;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragmento que permite seleccionar un rango de fechas para filtrar los mensajes de una alerta.
 */
public final class FragmentoFiltroFecha extends Fragment {

    /**
     * A full-style date format for the current locale, shared with DateSelectionListener for both
     * labels.
     */
    DateFormat dateFormat;

    private View endView;
    private View startView;

    TextView startLabel;
    TextView endLabel;

    /**
     * Null until a day is picked. Each bound narrows the other's picker, so the start can never
     * come after the end.
     */
    Date startDate;
    Date endDate;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        // Obtener el ID de la alerta que se pasó como argumento
        long alertId = getArguments().getLong("idAlerta");

        // Obtener todas las ubicaciones para la alerta
        List<GeoPoint> locations = new DefaultMessageBuilder().getLocations(getActivity(), alertId);
        // The first and last locations' timestamps become the lower and upper picker limits. With
        // no locations, both are the current time, so only today can be picked.
        final long earliest;
        final long lastTimestamp;
        if (locations.size() > 0) {
            earliest = locations.get(0).timestamp;
            lastTimestamp = locations.get(locations.size() - 1).timestamp;
        } else {
            earliest = System.currentTimeMillis();
            lastTimestamp = System.currentTimeMillis();
        }

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long max;
                // The start picker may not go past the chosen end, which is the end day's last
                // second, so that day itself stays selectable.
                if (endDate == null) {
                    max = lastTimestamp;
                } else {
                    max = endDate.getTime();
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                DatePicker picker = new DatePicker(getActivity());
                picker.setMinDate(earliest);
                picker.setMaxDate(max);

                // Establecer el día de inicio del selector de fechas
                Calendar calendar = Calendar.getInstance();
                picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.setView(picker);
                dialog.setPositiveButton(android.R.string.ok, new DateSelectionListener(FragmentoFiltroFecha.this, picker, true));
                dialog.show();
            }
        });

        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start picker: the lower limit moves up to the chosen start, which is
                // midnight of that day.
                long min = earliest;
                if (startDate != null) {
                    min = startDate.getTime();
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                DatePicker picker = new DatePicker(getActivity());
                picker.setMinDate(min);
                picker.setMaxDate(lastTimestamp);

                // Establecer el día de fin del selector de fechas
                Calendar calendar = Calendar.getInstance();
                picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.setView(picker);
                // false marks this as the end bound, so the listener pushes it to the last second
                // of the day.
                dialog.setPositiveButton(android.R.string.ok, new DateSelectionListener(FragmentoFiltroFecha.this, picker, false));
                dialog.show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here; the click handlers are set in onActivityCreated once the alert
        // id has been read.
        View view = inflater.inflate(R.layout.fragmento_filtro_fecha, container, false);

        startLabel = (TextView) view.findViewById(R.id.app_label_filtro_fecha_inicio);
        endLabel = (TextView) view.findViewById(R.id.app_label_filtro_fecha_fin);

        endView = view.findViewById(R.id.app_vista_filtro_fecha_fin);
        startView = view.findViewById(R.id.app_vista_filtro_Fecha_inicio);

        return view;
    }
}
