/*
 * Shows one visit, picked by id from a visit list passed in the intent, with its address and a
 * list of its locations split into titled sections. When the visit has no label, the address is
 * resolved on a worker thread and posted back to the main thread. Unless the intent marks it as
 * the last visit, the visits whose ids appear in its locationIndexes are appended after it. A
 * sectioned adapter wraps the location adapter and receives one title per visit, placed at the
 * running count of locations before that visit.
 */
package com.fenletec.gpms.actividades;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.adapter.TituloVisitaAdapter;
import com.fenletec.gpms.adapter.VisitDetailAdapter;
import com.fenletec.gpms.comun.AddressResolver;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Visit;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActividadDetalleVisitas extends AppCompatActivity {

    /**
     * Uses the device's default locale and style for the dates in section titles.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_visitas);

        final RecyclerView lista = (RecyclerView) findViewById(R.id.app_recycler_visitas_detalle);
        lista.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        lista.setLayoutManager(llm);

        DividerItemDecoration decorador = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        lista.addItemDecoration(decorador);

        Intent in = getIntent();
        List<Visit> visitas = in.getParcelableArrayListExtra("listaVisitas");
        // With -1 or an id not in the list, visita stays null and only the up button is set up.
        int visitaId = in.getIntExtra("idVisita", -1);

        Visit visita = null;

        // The loop does not stop at a match, so if several visits share the id the last one wins.
        for (Visit unaVisita : visitas) {
            visita = unaVisita.visitId == visitaId ? unaVisita : visita;
        }

        if (visita != null) {
            TextView direccion = (TextView) findViewById(R.id.app_direccion_visita);
            if (visita.label == null) {
                final Visit visitaFinal = visita;
                // The Handler belongs to the main thread, so setText runs there, as views may only
                // be changed on that thread.
                final Handler handler = new Handler();
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GeoPoint punto = visitaFinal.getLastLocation();
                        final String textoDireccion = AddressResolver.resolveAddress(ActividadDetalleVisitas.this, punto);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                direccion.setText(textoDireccion);
                            }
                        });
                    }
                })).start();
            } else {
                direccion.setText(visita.label);
            }

            List<Visit> visitasParaDetalle = new ArrayList<>();
            visitasParaDetalle.add(visita);

            boolean esUltimaVisita = in.getBooleanExtra("UltimaVisita", false);

            // Visits are appended in locationIndexes order; an id listed twice, or matching two
            // visits, adds duplicates.
            if (!esUltimaVisita) {
                for (int id : visita.locationIndexes) {
                    for (Visit unaVisita : visitas) {
                        if (id == unaVisita.visitId) {
                            visitasParaDetalle.add(unaVisita);
                        }
                    }
                }
            }

            VisitDetailAdapter detailAdapter = new VisitDetailAdapter(visitasParaDetalle);
            List<TituloVisitaAdapter.Seccion> secciones = new ArrayList<>();

            int posicion = 0;
            // Each section starts where the previous visits' locations end: visits with 3, 1 and 2
            // locations give sections at 0, 3 and 4.
            for (int contador = 0; contador < visitasParaDetalle.size(); contador++) {
                final Visit visitaActual = visitasParaDetalle.get(contador);
                String nombreSeccion;
                // More than one location gives a title with the first and last timestamps;
                // otherwise only the single time is shown.
                if (visitaActual.locations.size() > 1) {
                    Date firstDate = new Date(visitaActual.locations.get(0).timestamp);
                    String firstDateString = dateFormat.format(firstDate);

                    Date lastDate = new Date(visitaActual.getLastLocation().timestamp);
                    String secondDateString = dateFormat.format(lastDate);
                    String formatoFechas = getString(R.string.app_format_fechas_misma_ubicacion_detalle_nohtml);
                    // Locale.US affects only how the template is formatted; the dates are already
                    // text in the default locale.
                    nombreSeccion = String.format(Locale.US, formatoFechas, firstDateString, secondDateString);
                } else {
                    Date firstDate = new Date(visitaActual.locations.get(0).timestamp);
                    String firstDateString = dateFormat.format(firstDate);
                    final String message = getString(R.string.app_label_detalle_ubicacion_hora_registro_nohtml);
                    nombreSeccion = String.format(Locale.US, message, firstDateString);
                }
                secciones.add(new TituloVisitaAdapter.Seccion(posicion, nombreSeccion));
                posicion += visitaActual.locations.size();
            }

            // The array is sized to the list so toArray fills it rather than allocating another.
            TituloVisitaAdapter.Seccion[] dummy = new TituloVisitaAdapter.Seccion[secciones.size()];
            TituloVisitaAdapter mSectionedAdapter = new TituloVisitaAdapter(this, detailAdapter);
            mSectionedAdapter.setSecciones(secciones.toArray(dummy));
            lista.setAdapter(mSectionedAdapter);
        }

        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean mostrarAlertas = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                mostrarAlertas = super.onOptionsItemSelected(item);
        }
        return mostrarAlertas;
    }
}
