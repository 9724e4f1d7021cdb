/*
 * Loads an alert and its recorded locations, groups nearby locations into visits, and shows them
 * as numbered markers on a map, in a toggleable list and through a filter dialog. onCreate reads
 * the alert id from the intent and builds the groups in a background task, then requests the map;
 * onMapReady draws the markers from the shared groups list. Tapping a marker fills the info panel
 * and resolves its address on a worker thread. The filter rebuilds groups from a date range or
 * from chosen records, then requests the map again so the markers are redrawn. The same two-pass
 * grouping runs in each of the three loaders: consecutive points within 25 m first, then groups
 * whose last points lie within 25 m of each other.
 */
package com.fenletec.gpms.actividades;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import com.fenletec.gpms.R;
import com.fenletec.gpms.adapter.AlertaListener;
import com.fenletec.gpms.adapter.LocationAdapter;
import com.fenletec.gpms.comun.AddressResolver;
import com.fenletec.gpms.comun.DisplayUtils;
import com.fenletec.gpms.data.AlarmaRepositorio;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.data.AlertaMessageBuilder;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.data.SmsStore;
import com.fenletec.gpms.fragmentos.FiltroDialogoFragment;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Record;
import com.fenletec.gpms.models.Visit;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

 /*** Pantalla de visualización de los detalles de una alerta.
 Incluye el mapa con las visitas registradas, la lista de visitas
 y el filtro de ubicaciones.*/
public class ActividadDetalleAlerta extends AppCompatActivity implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /** Panel de información que se muestra al seleccionar alguna visita del mapa. */
    private ViewGroup infoPanel;

    /** Indicador de carga que se oculta cuando el mapa está listo */
    private ProgressBar progressBar;

    /** Etiqueta de texto "Ubicación de xxx" */
    private TextView ownerLabel;
    /** Etiqueta de texto con la dirección */
    TextView addressLabel;

    /** Etiqueta de texto con la fecha y hora de registro del contacto o local */
    private TextView timeLabel;
    /**
     * Shown under the time label when the tapped marker covers several visits or one visit with
     * several locations, and hidden for a single registration; onMarkerClick sets it.
     */
    private View verMasLabel;
    /** Boton para la edicion de alarmas, que lleva a la pantalla de ActividadConfigurarAlerta */
    private View editButton;
    /**
     * List of visits that replaces the map when the list menu item is toggled;
     * onOptionsItemSelected builds its adapter on demand.
     */
    private RecyclerView listRecycler;

    /** Entrada seleccionada (se abrió el popup al tocar en el marcador) */
    Visit selectedGroup;

    /** Objecto principal de mapa */
    private GoogleMap map;
    /**Plolilinea para la ruta que une las diferentes visitas*/
    private Polyline routeLine;
    /** Ubicaciones registradas de la alerta */
    private List<GeoPoint> locations;
    /** Lista de marcadores de entradas en el mapa */
    private List<Marker> markers = new ArrayList<>();
    /** Grupos de ubicaciones (visitas) que se muestran en el mapa */
    List<Visit> groups;
    /** Valor booleano que indica si se esta mostrando o no la ruta
     (para activar o desactivar la vista de la ruta) */
    private boolean routeShown = false;
    /** Valor booleano que indica si se esta mostrando o no etiquetas
     (para activar o desactivar la vista de las etiquetas) */
    private boolean labelsShown = true;
    /** Alarma actual */
    private Alert alert;
    /**
     * Built on the first list toggle and reset to null after each successful filter, so the next
     * toggle builds it again from the new groups.
     */
    private LocationAdapter listAdapter;
    /**
     * Kept from onCreateOptionsMenu so the list toggle can hide the filter and layer items and
     * swap the list icon; null until the menu has been inflated.
     */
    private MenuItem filterItem, layerItem, listViewItem;

    /** Texto con el rango de fechas entre la primera y la última ubicación del grupo */
    private String createDateRangeString(Visit group, DateFormat dateFormat) {
        // Needs at least one location, since get(0) throws on an empty list. For a group with one
        // location, the range starts and ends at the same time.
        long timeFrom = group.locations.get(0).timestamp;
        long timeTo = group.locations.get(
                group.locations.size() - 1).timestamp;
        String fromString = dateFormat.format(new Date(timeFrom));
        String toString = dateFormat.format(new Date(timeTo));
        // The template takes two arguments, filled in order with the first and the last time.
        String locationOwner = getString(
                R.string.app_format_fechas_misma_ubicacion_snippet);
        return String.format(Locale.getDefault(),
                locationOwner, fromString, toString);
    }

    /** Devuelve un objeto Spanned derivado de una cadena HTML en todas las versiones
     de la API. */
    @SuppressWarnings("deprecation")
    static Spanned toSpanned(String s) {
        // Html.fromHtml(String) is deprecated from API 24 (N), so the overload with a flag is used
        // there. The legacy mode keeps the older handling of block elements for the <br/> breaks
        // built in onMarkerClick.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(s);
    }

    /**
     * Draws one marker per visit that was not merged into another and fits the camera to them;
     * onMapReady and the label toggle call it. Each marker also goes into the markers list so the
     * label toggle can remove it later.
     */
    private void refreshMarkers() {
        // Reset here because any redraw, including the one after a filter, shows the labels again,
        // and onPrepareOptionsMenu reads this flag for the checkbox.
        labelsShown = true;
        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);

        // Hay que incluir todos los marcadores para que sean todos visibles
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        boolean included = false;

        // One generator serves every marker: its style is set before each makeIcon, so the anchor
        // read right afterwards matches that icon.
        IconGenerator bubble = new IconGenerator(this);

        for (int i = 0; i < groups.size(); i++) {
            Visit group = groups.get(i);

            // Omitir grupos que fueron incluidos con otra entrada
            if(group.excluded){continue;}

            // The marker sits on the group's last location, which is also the point the grouping
            // passes measure distances from.
            GeoPoint lastLocation = group.getLastLocation();
            String title = lastLocation.provider.equals("local") ?
                    getString(R.string.app_ubicacion_local) : lastLocation.provider;
            // Counts this group plus every group merged into it by the second grouping pass. For
            // example, a place visited first as group 0 and again as group 2 gives locationIndexes
            // [2] and numVisitas 2.
            int numVisitas = group.locationIndexes.size() + 1;
            String snippet;

            // Three snippet forms: a repeat count when other visits were merged in, a
            // first-to-last time range when one visit has several locations, and a single
            // registration time otherwise.
            if(numVisitas > 1){
                String locationOwner = lastLocation.provider.equals("local") ?
                        getString(R.string.app_format_snippet_local_multiples_visitas) :
                        getString(R.string.app_format_snippet_contacto_multiples_visitas);
                snippet = String.format(Locale.getDefault(),
                        locationOwner, numVisitas);
            }else {
                if (group.locations.size() > 1) {
                    String fromString = dateFormat.format(new Date(group.locations.get(0).timestamp));
                    String toString   = dateFormat.format(new Date(group.getLastLocation().timestamp));
                    String locationOwner =
                            getString(R.string.app_format_fechas_misma_ubicacion_snippet);
                    snippet = String.format(Locale.getDefault(),
                            locationOwner, fromString, toString);

                } else {
                    String hora = dateFormat.format(new Date(lastLocation.timestamp));
                    String orden =
                            getString(R.string.app_snippet_detalle_ubicacion_hora_registro);
                    // The time is already formatted in the default locale by dateFormat; Locale.US
                    // only affects how the template itself is filled.
                    snippet = String.format(Locale.US, orden, hora);
                }
            }

            LatLng coordenada = new LatLng(
                    lastLocation.latitude, lastLocation.longitude);

            // Estilo del marcador según sea la primera visita, la última u otra
            if(group.isFirst) {
                bubble.setStyle(IconGenerator.STYLE_GREEN);
            }
            else if(group.isLast) {
                bubble.setStyle(IconGenerator.STYLE_RED);
            }
            else{
                bubble.setStyle(IconGenerator.STYLE_BLUE);
            }

            // The plural form is chosen by numVisitas, and the same count is then inserted into
            // the chosen string.
            String numVisitasString = getResources().getQuantityString(R.plurals.app_plural_numero_visitas,
                    numVisitas);
            String txtNumVisitas = String.format(Locale.getDefault(),
                    numVisitasString, numVisitas);

            // This id is stored as the marker tag, which is how onMarkerClick finds the group
            // again. It equals the group's position in groups, because each Visit receives
            // mGroups.size() as its id just before being added.
            int id = group.visitId;
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(bubble.makeIcon(txtNumVisitas)))
                    .position(coordenada)
                    .snippet(snippet)
                    .title(title)
                    .anchor(bubble.getAnchorU(), bubble.getAnchorV());

            Marker marker = map.addMarker(markerOptions);
            marker.setTag(id);

            markers.add(marker);

            // Adjust bounds to include point
            boundsBuilder.include(coordenada);
            included = true;
        }

        // If every group was skipped or the list is empty, no point was included: there is nothing
        // to fit the camera to, so it stays where it is.
        if (!included) {
            return;
        }
        // Margen de 100 dp alrededor de los límites del mapa.
        int padding = (int) DisplayUtils.dpToPx(100, this);
        CameraUpdate cba = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
        //Mover Camara
        map.moveCamera(cba);

    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {

        // onMapReady runs after each getMapAsync call: first after the initial load, then after
        // each successful filter. Clearing removes the previous markers and route line, and
        // refreshMarkers then draws from the current groups.
        progressBar.setVisibility(View.GONE);
        map = googleMap;
        map.clear();

        // Registrar esta actividad como oyente de los eventos del mapa
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        refreshMarkers();
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // The tag was stored as an Integer visitId, so the cast unboxes it back to the id set in
        // refreshMarkers.
        int id = (int) marker.getTag();

        // Linear search by visitId. If nothing matches, selectedGroup keeps its previous value.
        for (Visit group : groups) {
            if (id == group.visitId) {
                selectedGroup = group;
                break;
            }
        }

        //Mostrar panel con la información de la ubicación seleccionada
        infoPanel.setVisibility(View.VISIBLE);
        // The edit button stays hidden while the panel is open; onMapClick shows it again.
        editButton.setVisibility(View.GONE);

        // The provider of the first location picks the owner wording: the value "local" selects
        // the local label, and any other provider string is inserted into the owner template.
        if (selectedGroup.locations.get(0).provider.equals("local")) {
            ownerLabel.setText(toSpanned(getString(
                    R.string.app_label_ubicacion_local)));
        } else {
            String encabezado = getString(R.string.app_label_ubicacion_propietario);
            String paso1 = String.format(Locale.US, encabezado, selectedGroup.locations.get(0).provider);
            ownerLabel.setText(toSpanned(paso1));
        }

        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.SHORT);
        // Same count as in refreshMarkers: this group plus the groups merged into it.
        int numVisitas = selectedGroup.locationIndexes.size() + 1;

        if (numVisitas > 1) {
            String locationOwner = selectedGroup.locations.get(0).provider.equals("local") ?
                    getString(R.string.app_format_detalle_local_multiples_visitas) :
                    getString(R.string.app_format_detalle_contacto_multiples_visitas);
            // Collects at most three ranges: this group's own, then the first two merged groups in
            // locationIndexes order whose visitId matches. For example, with locationIndexes [2,
            // 5, 7, 9] the ranges for this group and for groups 2 and 5 are listed, and restantes
            // is 4 - 2 = 2, shown through the remaining-visits plural.
            List<String> rangos = new ArrayList<>();

            rangos.add(createDateRangeString(selectedGroup, dateFormat));
            int contador = 0;
            // The flag ends the outer loop after the second match, because the inner break only
            // leaves the loop over groups.
            boolean terminado = false;
            for(Integer index : selectedGroup.locationIndexes) {
                if(terminado) {break;}

                for(Visit group : groups) {
                    // An index from locationIndexes is a list position, and it can be compared to
                    // visitId because the loaders give each group its position as its id.
                    if(group.visitId == index) {
                        rangos.add(createDateRangeString(group, dateFormat));
                        contador++;
                        if(contador == 2){
                            terminado = true;
                            break;
                        }
                    }
                }
            }

            int restantes = selectedGroup.locationIndexes.size() - contador;
            // Joined with <br/> because the finished label is HTML passed through toSpanned.
            String visitas = TextUtils.join("<br/>", rangos);
            if(restantes > 0) {
                String visitasRestantes = getResources().getQuantityString(
                        R.plurals.app_plural_visitas_restantes, restantes);
                visitas += "<br/>".concat(String.format(Locale.getDefault(),
                        visitasRestantes, restantes));
            }

            // The template receives the visit count and the joined ranges as its two arguments.
            String labelFormat = String.format(Locale.getDefault(),
                    locationOwner, numVisitas, visitas);

            timeLabel.setText(toSpanned(labelFormat));
            verMasLabel.setVisibility(View.VISIBLE);
        }
        else if (selectedGroup.locations.size() > 1) {
            String fromString = dateFormat.format(new Date(selectedGroup.locations.get(0).timestamp));
            String toString   = dateFormat.format(new Date(selectedGroup.getLastLocation().timestamp));
            String locationOwner = getString(R.string.app_format_fechas_misma_ubicacion_detalle);
            String paso2 = String.format(Locale.US, locationOwner, fromString, toString);
            timeLabel.setText(toSpanned(paso2));
            verMasLabel.setVisibility(View.VISIBLE);
        }
        else {
            // A single registration shows only its time, and verMasLabel is hidden.
            String Hora = dateFormat.format(new Date(selectedGroup.locations.get(0).timestamp));
            String sku = getString(R.string.app_label_detalle_ubicacion_hora_registro);
            String tituloVisita = String.format(Locale.US, sku, Hora);
            timeLabel.setText(toSpanned(tituloVisita));
            verMasLabel.setVisibility(View.GONE);
        }

        // The address line first shows the loading text inside the approximate-location template,
        // then the worker thread replaces it.
        final String lblUbicacion = getString(R.string.app_label_ubicacion_aproximada);
        final String lblUbicacionSipa = String.format(Locale.US, lblUbicacion, getString(R.string.app_cargando));
        addressLabel.setText(toSpanned(lblUbicacionSipa));
        // Created here on the main thread, the handler is bound to its looper, so runnables posted
        // from the worker run on the UI thread.
        final Handler handler = new Handler();

        // Address lookup runs off the main thread, for the visit tapped now even if another
        // marker is tapped before it ends.
        final Visit selectedGroup = this.selectedGroup;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                final String currentAddress;
                // A group without a label gets its address resolved from its last location. A
                // labelled group reuses the address already stored on that location; if that is
                // null, the unknown text is shown.
                if(selectedGroup.label == null){
                    currentAddress = AddressResolver.resolveAddress(ActividadDetalleAlerta.this, selectedGroup.getLastLocation());
                }
                else{
                    currentAddress = selectedGroup.getLastLocation().address;
                }
                final String addressLabelText = currentAddress != null ?
                        String.format(Locale.US, lblUbicacion, currentAddress) :
                        String.format(Locale.US, lblUbicacion, getString(R.string.app_desconocido));

                // Guardar la dirección en las ubicaciones del grupo que aún no la tienen
                for (int indexGroup = 0; indexGroup < groups.size(); indexGroup++) {
                    Visit itGroup = groups.get(indexGroup);
                    // Only the group whose visitId matches, which is the selected one, is updated.
                    // Locations that already have an address are left as they are, and each newly
                    // filled one is passed to updateLocation.
                    if (itGroup.visitId == selectedGroup.visitId) {
                        for (int itVisit = 0; itVisit < itGroup.locations.size(); itVisit++) {
                            if (groups.get(indexGroup).locations.get(itVisit).address == null) {
                                groups.get(indexGroup).locations.get(itVisit).address = currentAddress;
                                new DefaultMessageBuilder().updateLocation(ActividadDetalleAlerta.this,
                                        groups.get(indexGroup).locations.get(itVisit));
                            }
                        }
                    }
                }

                // The label is updated back on the main thread through the handler, while this
                // visit is still the one shown.
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (ActividadDetalleAlerta.this.selectedGroup == selectedGroup) {
                            addressLabel.setText(toSpanned(addressLabelText));
                        }
                    }
                });
            }
        }).start();

        // Returning false lets the map also run its default marker handling, which centres on the
        // marker and opens its info window with the title and snippet from refreshMarkers.
        return false;
    }

    @Override
    public final void onMapClick(LatLng point) {
        // A tap on the empty map closes the panel and brings the edit button back.
        infoPanel.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open info panel; only a back press with the panel closed
        // leaves the screen.
        if(infoPanel.getVisibility() == View.VISIBLE) {
            infoPanel.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalle_alerta);
        infoPanel = (ViewGroup)findViewById(R.id.app_vista_info);
        progressBar = (ProgressBar)findViewById(R.id.app_progress);
        ownerLabel = (TextView)findViewById(R.id.app_label_ubicacion_de);
        addressLabel = (TextView)findViewById(R.id.app_label_direccion);
        timeLabel = (TextView)findViewById(R.id.app_label_hora_registro);
        verMasLabel = findViewById(R.id.app_label_ver_mas);
        editButton = findViewById(R.id.app_detalle_alerta_floating_editar);
        listRecycler = (RecyclerView) findViewById(R.id.app_vista_lista);
        // A one-column grid lays the visits out as a vertical list. setHasFixedSize tells the
        // RecyclerView that adapter changes do not resize the view itself.
        listRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        listRecycler.setHasFixedSize(true);

        AdView mAdView = (AdView) findViewById(R.id.anuncio);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A banner ad is requested with a default request.
        mAdView.loadAd(adRequest);

        // doInBackground loads and groups on a worker thread; onPostExecute then runs on the main
        // thread to touch the views and request the map. Until doInBackground assigns groups, the
        // field is null.
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] objects) {
                AlarmaRepositorio alertStore = new AlertStore();
                // If the extra is absent, -1 is passed on to the store unchanged.
                long alertId = getIntent().getLongExtra("idAlerta", -1);
                alert = alertStore.getAlert(ActividadDetalleAlerta.this, alertId);

                AlertaMessageBuilder locationsBuilder = new DefaultMessageBuilder();
                locations = locationsBuilder.getLocations(ActividadDetalleAlerta.this, alertId);

                List<Visit> mGroups = new ArrayList<>();
                // A null or empty result leaves groups empty, so refreshMarkers draws nothing and
                // the camera does not move.
                if(locations == null || locations.isEmpty()) {mGroups = new ArrayList<>();}
                    else{
                    // Group 0 is seeded as the first visit; every later group takes mGroups.size()
                    // as its id, so ids match list positions.
                    Visit newVisit = new Visit();
                    newVisit.isFirst = true;
                    newVisit.visitId = 0;
                    mGroups.add(newVisit);
                    // Agrupar ubicaciones consecutivas a menos de 25 metros
                    for(int i = 0; i < locations.size(); i++) {
                        GeoPoint location = locations.get(i);
                        // A location joins the newest group when it is under 25 m, by
                        // Location.distanceTo in metres, from that group's last location.
                        // Otherwise a new empty group is appended, and i-- retries the same
                        // location, which then enters the new group through this null branch.
                        // Example: A, then B 10 m from A, then C 40 m from B give group 0 {A, B}
                        // and group 1 {C}.
                        if(mGroups.get(mGroups.size() -1).getLastLocation() == null) {
                            mGroups.get(mGroups.size() -1).locations.add(location);
                        }else{
                            GeoPoint lasLocation = mGroups.get(mGroups.size() -1).getLastLocation();
                            Location targetLocation = new Location("");
                            targetLocation.setLongitude(location.longitude);
                            targetLocation.setLatitude(location.latitude);
                            Location lastLocationPoint = new Location("");
                            lastLocationPoint.setLongitude(lasLocation.longitude);
                            lastLocationPoint.setLatitude(lasLocation.latitude);

                            // Each distance is measured from the group's last point, so readings
                            // that drift 20 m at a time stay in one group however far they travel
                            // in total.
                            float distance = targetLocation.distanceTo(lastLocationPoint);
                            if(distance < 25) {
                                mGroups.get(mGroups.size() -1).locations.add(location);
                            }else{
                                Visit visitNew = new Visit();
                                visitNew.visitId = mGroups.size();
                                mGroups.add(visitNew);
                                // Without the decrement, the location that opened the new group
                                // would be skipped.
                                i--;
                            }
                        }
                    }

                    // The final group is flagged before merging so the second pass can copy the
                    // flag onto groups it absorbs.
                    mGroups.get(mGroups.size() -1).isLast = true;
                    // The second pass merges revisits. Each group not yet excluded compares its
                    // last location with every other group's last location. Any group within 25 m
                    // is added to its locationIndexes, marked excluded so refreshMarkers skips it,
                    // and given the absorbing group's isFirst and isLast. Example: if group 2 ends
                    // where group 0 ended, at o = 0 group 2 is recorded as [2] and excluded, and
                    // only groups 0 and 1 get markers.
                    for(int o = 0; o < mGroups.size(); o++) {

                            GeoPoint lastLocation = mGroups.get(o).getLastLocation();
                            Location targetLocation = new Location("");
                            targetLocation.setLongitude(lastLocation.longitude);
                            targetLocation.setLatitude(lastLocation.latitude);
                            if(mGroups.get(o).excluded) {continue;}
                            // Groups before o are checked as well, and the excluded flag of p is
                            // not tested, so a group already absorbed by an earlier o can be
                            // listed again.
                            for(int p = 0; p < mGroups.size(); p++){
                                if(o == p) {continue;}
                                GeoPoint insideLastLocation = mGroups.get(p).getLastLocation();
                                Location insideTargetLocation = new Location("");
                                insideTargetLocation.setLongitude(insideLastLocation.longitude);
                                insideTargetLocation.setLatitude(insideLastLocation.latitude);

                                float distance = targetLocation.distanceTo(insideTargetLocation);
                                // Unir al grupo las visitas a menos de 25 m
                                if(distance < 25) {
                                    mGroups.get(o).locationIndexes.add(p);
                                    mGroups.get(p).excluded = true;
                                    mGroups.get(p).isFirst = mGroups.get(o).isFirst;
                                    mGroups.get(p).isLast = mGroups.get(o).isLast;
                                }
                        }
                    }
                }

                // Assigned on the worker thread; onPostExecute and the map callback read it only
                // after doInBackground has returned.
                groups = mGroups;
                return null;

            }

            @Override
            protected final void onPostExecute(Object o) {
                // Repeating alerts get no edit button.
                if(alert.repeating) {
                    editButton.setVisibility(View.GONE);
                }else{editButton.setVisibility(View.VISIBLE);}

                setTitle(alert.label);

                MapFragment mapFragment = (MapFragment) getFragmentManager().
                        findFragmentById(R.id.app_fragment_mapa);

                // The map fragment calls onMapReady on the main thread once the map is available,
                // and that draws the markers.
                mapFragment.getMapAsync(ActividadDetalleAlerta.this);
            }
        }.execute();

        findViewById(R.id.app_vista_compartir).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Visit group = selectedGroup;
                // Shares the selected visit's last coordinates as a plain-text maps link through
                // the system chooser.
                String uri = "http://maps.google.com/maps?q=loc:" + group.getLastLocation().latitude + "," + group.getLastLocation().longitude;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My Location Name");
                shareIntent.putExtra(Intent.EXTRA_TEXT, uri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.app_title_compartir_ubicacion)));
            }
        });

        findViewById(R.id.app_vista_ir).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Visit group = selectedGroup;
                // Starts navigation to the selected visit's last coordinates; setPackage limits
                // the intent to the Google Maps app.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" +
                        group.getLastLocation().latitude + "," + group.getLastLocation().longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(ActividadDetalleAlerta.this, ActividadConfigurarAlerta.class);
                // The same alert object goes under two extra keys.
                intent.putExtra("alertaExtra", alert);
                intent.putExtra("PantallaAlertaEditarID", alert);
                startActivity(intent);
            }
        });

        infoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the visit detail with the whole groups list and the selected visitId.
                // UltimaVisita is false here and true when opened from the list.
                Intent intent = new Intent(ActividadDetalleAlerta.this, ActividadDetalleVisitas.class);
                // The raw cast holds for lists built here, because each loader creates groups as
                // an ArrayList.
                ArrayList myStringArray = (ArrayList) groups;
                intent.putParcelableArrayListExtra("listaVisitas", myStringArray);
                intent.putExtra("idVisita", selectedGroup.visitId);
                intent.putExtra("UltimaVisita", false);
                startActivity(intent);
            }
        });

        // Shows the up arrow in the action bar.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detalles_alerta, menu);

        filterItem = menu.findItem(R.id.app_filtro);
        layerItem = menu.findItem(R.id.app_capa);
        listViewItem = menu.findItem(R.id.app_menu_vista_lista);
        // A filter dialog restored after a recreation has lost its listener: it is given this
        // screen's.
        FiltroDialogoFragment restored = (FiltroDialogoFragment) getFragmentManager().findFragmentByTag("tag");
        if (restored != null && restored.listener == null) {
            // Routing through onOptionsItemSelected reaches the filter branch, which finds this
            // same restored dialog, sets its listener and does not show it a second time.
            onOptionsItemSelected(filterItem);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.app_mostrar_ruta:
                item.setChecked(!item.isChecked());
                if(!routeShown) {
                    // The route joins each group's first location in list order, merged groups
                    // included, so it follows the order in which the locations were grouped even
                    // where markers were combined.
                    PolylineOptions ruta = new PolylineOptions();

                    for (Visit group : groups) {
                        GeoPoint location = group.locations.get(0);
                        LatLng point = new LatLng(location.latitude, location.longitude);
                        ruta.add(point);
                        // Colour and geodesic are set again on every point, and the values are the
                        // same each time.
                        ruta.color(Color.BLUE);
                        ruta.geodesic(true);
                    }

                    routeLine = map.addPolyline(ruta);
                    routeShown = true;
                }
               else {
                    // routeShown is reset only when a line exists to remove.
                    if(routeLine != null) {
                        routeLine.remove();
                        routeShown = false;
                    }
                }
                return true;
            // Label toggle. Hiding removes every marker and then empties the list. Showing
            // redraws all markers through refreshMarkers, which also moves the camera again.
            case R.id.app_mostrar_etiquetas:
                // The checkbox is flipped here, and onPrepareOptionsMenu sets it again from
                // labelsShown.
                item.setChecked(!item.isChecked());
                if(labelsShown) {
                    labelsShown = false;
                    for (Marker marker : markers) {
                        marker.remove();
                    }
                    markers.clear();
                }
                else {
                    refreshMarkers();
                }
                return true;
            // Opens the filter dialog, or gives a restored one its listener. Both listeners
            // rebuild groups on a worker thread and reattach the map callback, so the markers are
            // redrawn from the new groups.
            case R.id.app_filtro:
                // The tag matches the one used by show below and by onCreateOptionsMenu.
                FiltroDialogoFragment restored = (FiltroDialogoFragment) getFragmentManager().findFragmentByTag("tag");
                // A restored dialog without a listener is reused; otherwise a new dialog is
                // created for the current alert.
                FiltroDialogoFragment dialog = restored != null && restored.listener == null ? restored :
                        FiltroDialogoFragment.newInstance(alert);
                dialog.listener = new FiltroDialogoFragment.FiltroListener() {
                    @Override
                    public final void onDateRangeSelected(final Date dateFrom, final Date dateTo) {
                        // A missing bound only shows a toast; groups and the map keep their
                        // current content.
                        if(dateFrom == null || dateTo == null) {
                            Toast.makeText(ActividadDetalleAlerta.this,
                                    getString(R.string.app_sin_ubicaciones_que_mostrar),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The panel is closed because the selected visit may not exist in the
                        // rebuilt groups.
                        if(infoPanel.getVisibility() == View.VISIBLE) {
                            infoPanel.setVisibility(View.GONE);
                        }

                        // The handler binds to the looper of the thread that calls the listener,
                        // and the results are posted back through it.
                        final Handler handler = new Handler();
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                // The alert is reloaded with the same intent id, so the title and
                                // edit button posted below reflect the stored alert.
                                long alertId = getIntent().
                                        getLongExtra("idAlerta", -1);
                                AlarmaRepositorio alertStore = new AlertStore();
                                alert = alertStore.getAlert(ActividadDetalleAlerta.this,
                                        alertId);

                                DefaultMessageBuilder locationsBuilder =
                                        new DefaultMessageBuilder();
                                // The bounds are passed as epoch milliseconds from the two dates.
                                List<GeoPoint> locations = locationsBuilder.getLocationsBetween(ActividadDetalleAlerta.this,
                                        alertId,
                                        dateFrom.getTime(),
                                        dateTo.getTime());

                                // Only a non-empty result replaces locations and groups; otherwise
                                // the previous visits stay on the map and a toast is shown.
                                if(locations != null && !locations.isEmpty()) {
                                    ActividadDetalleAlerta.this.locations = locations;
                                    List<Visit> mGroups = new ArrayList<>();
                                    Visit newVisit = new Visit();
                                    newVisit.isFirst = true;
                                    newVisit.visitId = 0;
                                    mGroups.add(newVisit);
                                    // Same two grouping passes as in onCreate, applied to the
                                    // filtered locations.
                                    for(int i = 0; i < locations.size(); i++) {
                                        GeoPoint location = locations.get(i);

                                        if(mGroups.get(mGroups.size() -1).
                                                getLastLocation() == null) {
                                            mGroups.
                                                    get(mGroups.size() -1).
                                                    locations.add(location);
                                        } else {
                                            GeoPoint lasLocation = mGroups.get(mGroups.size() -1).getLastLocation();
                                            Location targetLocation = new Location("");
                                            targetLocation.setLongitude(location.longitude);
                                            targetLocation.setLatitude(location.latitude);
                                            Location lastLocationPoint = new Location("");
                                            lastLocationPoint.setLongitude(lasLocation.longitude);
                                            lastLocationPoint.setLatitude(lasLocation.latitude);
                                            // Agrupar ubicaciones consecutivas a menos de 25 metros
                                            float distance = targetLocation.distanceTo(lastLocationPoint);
                                            if(distance < 25) {
                                                mGroups.get(mGroups.size() -1).locations.add(location);
                                            }else{
                                                Visit visitNew = new Visit();
                                                visitNew.visitId = mGroups.size();
                                                mGroups.add(visitNew);
                                                i--;
                                            }
                                        }
                                    }

                                    mGroups.get(mGroups.size() -1).isLast = true;
                                    for(int o = 0; o < mGroups.size(); o++) {

                                        GeoPoint lastLocation = mGroups.get(o).getLastLocation();
                                        Location targetLocation = new Location("");
                                        targetLocation.setLongitude(lastLocation.longitude);
                                        targetLocation.setLatitude(lastLocation.latitude);
                                        if(mGroups.get(o).excluded) {continue;}
                                        for(int p = 0; p < mGroups.size(); p++){
                                            if(o == p) {continue;}
                                            GeoPoint insideLastLocation = mGroups.get(p).getLastLocation();
                                            Location insideTargetLocation = new Location("");
                                            insideTargetLocation.setLongitude(insideLastLocation.longitude);
                                            insideTargetLocation.setLatitude(insideLastLocation.latitude);

                                            float distance = targetLocation.distanceTo(insideTargetLocation);
                                            // Unir al grupo las visitas a menos de 25 m
                                            if(distance < 25) {
                                                mGroups.get(o).locationIndexes.add(p);
                                                mGroups.get(p).excluded = true;
                                                mGroups.get(p).isFirst = mGroups.get(o).isFirst;
                                                mGroups.get(p).isLast = mGroups.get(o).isLast;
                                            }
                                        }
                                    }
                                    groups = mGroups;

                                    // Views and the map callback must be touched on the main
                                    // thread, so this is posted through the handler. The list
                                    // view is built again from the new visits.
                                    handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            listAdapter = null;
                                            if(alert.repeating) {
                                                editButton.setVisibility(View.GONE);
                                            }else{editButton.setVisibility(View.VISIBLE);}

                                            setTitle(alert.label);

                                            MapFragment mapFragment = (MapFragment) getFragmentManager().
                                                    findFragmentById(R.id.app_fragment_mapa);

                                            // The new getMapAsync request makes onMapReady clear
                                            // the map and redraw markers from the new groups,
                                            // which also sets labelsShown back to true.
                                            mapFragment.getMapAsync(ActividadDetalleAlerta.this);
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        public final void run() {
                                            Toast.makeText(ActividadDetalleAlerta.this,
                                                    getString(R.string.app_sin_ubicaciones_que_mostrar),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }

                    @Override
                    public final void onSmsSelected(final List<Long> ids) {
                        // An empty selection only shows a toast and keeps the current visits.
                        if(ids == null || ids.isEmpty()) {
                            Toast.makeText(ActividadDetalleAlerta.this,
                                    getString(R.string.app_sin_ubicaciones_que_mostrar),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if(infoPanel.getVisibility() == View.VISIBLE)
                            infoPanel.setVisibility(View.GONE);

                        final Handler handler = new Handler();
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                SmsStore smsStore = new SmsStore();
                                List<Record> smss = smsStore.
                                        listSmsByIds(ActividadDetalleAlerta.this, ids);
                                // The timestamps of every returned record are gathered into one
                                // list and passed to getLocationsByIds.
                                List<Long> alertIds = new ArrayList<>();
                                for(Record sms : smss) {
                                    alertIds.addAll(sms.timestamps);
                                }

                                DefaultMessageBuilder locationsBuilder = new DefaultMessageBuilder();
                                List<GeoPoint> locations = locationsBuilder.getLocationsByIds(ActividadDetalleAlerta.this, alertIds);

                                // Unlike the date filter, this branch does not reload the alert;
                                // the title and edit button below use the alert already in memory.
                                if(locations != null && !locations.isEmpty()) {
                                    ActividadDetalleAlerta.this.locations = locations;
                                    List<Visit> mGroups = new ArrayList<>();
                                    Visit newVisit = new Visit();
                                    newVisit.isFirst = true;
                                    newVisit.visitId = 0;
                                    mGroups.add(newVisit);
                                    // Agrupar ubicaciones consecutivas a menos de 25 metros
                                    for(int i = 0; i < locations.size(); i++) {
                                        GeoPoint location = locations.get(i);

                                        if(mGroups.get(mGroups.size() -1).getLastLocation() == null) {
                                            mGroups.get(mGroups.size() -1).locations.add(location);
                                        }
                                        else {
                                            GeoPoint lasLocation = mGroups.get(mGroups.size() -1).getLastLocation();
                                            Location targetLocation = new Location("");
                                            targetLocation.setLongitude(location.longitude);
                                            targetLocation.setLatitude(location.latitude);
                                            Location lastLocationPoint = new Location("");
                                            lastLocationPoint.setLongitude(lasLocation.longitude);
                                            lastLocationPoint.setLatitude(lasLocation.latitude);

                                            float distance = targetLocation.distanceTo(lastLocationPoint);
                                            if(distance < 25) {
                                                mGroups.get(mGroups.size() -1).locations.add(location);}
                                                else{
                                                Visit visitNew = new Visit();
                                                visitNew.visitId = mGroups.size();
                                                mGroups.add(visitNew);
                                                i--;
                                            }
                                        }
                                    }

                                    mGroups.get(mGroups.size() -1).isLast = true;
                                    for(int o = 0; o < mGroups.size(); o++) {

                                            GeoPoint lastLocation = mGroups.get(o).getLastLocation();
                                            Location targetLocation = new Location("");
                                            targetLocation.setLongitude(lastLocation.longitude);
                                            targetLocation.setLatitude(lastLocation.latitude);
                                            if(mGroups.get(o).excluded) {continue;}
                                            for(int p = 0; p < mGroups.size(); p++){
                                                if(o == p) {continue;}
                                                GeoPoint insideLastLocation = mGroups.get(p).getLastLocation();
                                                Location insideTargetLocation = new Location("");
                                                insideTargetLocation.setLongitude(insideLastLocation.longitude);
                                                insideTargetLocation.setLatitude(insideLastLocation.latitude);

                                                float distance = targetLocation.distanceTo(insideTargetLocation);
                                                // Unir al grupo las visitas a menos de 25 m
                                                if(distance < 25) {
                                                    mGroups.get(o).locationIndexes.add(p);
                                                    mGroups.get(p).excluded = true;
                                                    mGroups.get(p).isFirst = mGroups.get(o).isFirst;
                                                    mGroups.get(p).isLast = mGroups.get(o).isLast;
                                                }
                                        }
                                    }

                                    groups = mGroups;
                                    handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // Clearing the adapter makes the next list toggle
                                            // build one over the new groups.
                                            listAdapter = null;
                                            if(alert.repeating){editButton.setVisibility(View.GONE);}
                                            else{editButton.setVisibility(View.VISIBLE);}

                                            setTitle(alert.label);

                                            MapFragment mapFragment = (MapFragment) getFragmentManager().
                                                    findFragmentById(R.id.app_fragment_mapa);

                                            mapFragment.getMapAsync(ActividadDetalleAlerta.this);
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        public final void run() {
                                            Toast.makeText(ActividadDetalleAlerta.this,
                                                    getString(R.string.app_sin_ubicaciones_que_mostrar),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                };
                // A restored dialog is already attached to the fragment manager, so only a newly
                // created one is shown.
                if (dialog != restored) {
                    dialog.show(getFragmentManager(), "tag");
                }
                return true;
            case R.id.app_menu_vista_lista:
                // The adapter is built on the first switch after the visits were loaded or
                // filtered, with the list groups refers to at that moment.
                if(listAdapter == null){
                    // The row callbacks repeat the panel's actions for a list item: onSelect
                    // starts navigation, onRemove shares a maps link, and onUpdate opens the visit
                    // detail with UltimaVisita true.
                    listAdapter = new LocationAdapter(listRecycler,
                            groups,
                            new AlertaListener() {
                        @Override
                        public final void onSelect(Visit group) {
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" +
                                    group.getLastLocation().latitude + "," + group.getLastLocation().longitude);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        }
                        @Override
                        public final void onRemove(Visit group) {
                            String uri = "http://maps.google.com/maps?q=loc:" + group.getLastLocation().latitude +
                                    "," + group.getLastLocation().longitude;
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My Location Name");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, uri);
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_title_compartir_ubicacion)));
                        }
                        @Override
                        public final void onUpdate(Visit group) {
                            Intent intent = new Intent(ActividadDetalleAlerta.this, ActividadDetalleVisitas.class);
                            ArrayList myStringArray = (ArrayList) groups;
                            intent.putParcelableArrayListExtra("listaVisitas", myStringArray);
                            intent.putExtra("idVisita", group.visitId);
                            intent.putExtra("UltimaVisita", true);
                            startActivity(intent);
                        }
                    });
                    listRecycler.setAdapter(listAdapter);
                }
                // Opening the list closes the info panel and hides the filter and layer items; the
                // icon switches to the map view so the same item returns to the map, which
                // restores both items.
                if(listRecycler.getVisibility() == View.GONE){
                    if(infoPanel.getVisibility() == View.VISIBLE) {infoPanel.setVisibility(View.GONE);}
                    listRecycler.setVisibility(View.VISIBLE);
                    filterItem.setVisible(false);
                    layerItem.setVisible(false);
                    listViewItem.setIcon(R.drawable.ic_vista_mapa);
                }else{
                    listRecycler.setVisibility(View.GONE);
                    filterItem.setVisible(true);
                    layerItem.setVisible(true);
                    listViewItem.setIcon(R.drawable.ic_menu_lista);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps both checkboxes in line with the flags each time the menu is shown, since
        // refreshMarkers can set labelsShown back to true.
        menu.findItem(R.id.app_mostrar_ruta).setChecked(routeShown);
        menu.findItem(R.id.app_mostrar_etiquetas).setChecked(labelsShown);
        return true;
    }
}
