/*
 * Tests the alert detail screen, which groups an alert's stored fixes into visits and shows them
 * on a map, in a list, or filtered by date or by sent SMS. Fixes are written through
 * DefaultMessageBuilder.storeLocation and linked to the alert by the id kept in elapsedTime.
 * open() then builds the screen and waits until its progress bar is gone. The map fragment's
 * content is read by mapLines() as a camera line, any route lines, and one title-and-snippet per
 * marker. Street lookups go through StreetGeocoder, which can hold back its first lookup so that
 * lookups finishing out of order can be tested.
 */
package com.fenletec.gpms.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.data.LocationSender;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Preset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActividadDetalleAlertaTest.StreetGeocoder.class)
public class ActividadDetalleAlertaTest {
    /** The phone's geocoder: one street for every point; while slowFirst is set, the first lookup waits for it. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Set by a test to hold the first lookup until it is counted down; volatile because the
         * lookup waits on a different thread from the test that sets and releases the latch, as
         * the test holding it shows by waiting for the lookup to begin.
         */
        static volatile CountDownLatch slowFirst;
        /**
         * Counts lookups across the run; it is static, so a test that relies on its value resets
         * it first.
         */
        static final AtomicInteger lookups = new AtomicInteger();

        /**
         * Only the first lookup after a reset can block, and only while a latch is set; every
         * lookup returns the same single address, whatever the point.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws InterruptedException {
            if (lookups.getAndIncrement() == 0 && slowFirst != null) {
                slowFirst.await();
            }
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Av. Reforma 1");
            return Collections.singletonList(address);
        }
    }

    private static final long DAY_1 = 1700042400000L; // 2023-11-15 10:00 UTC
    /**
     * One day later: 86,400,000 ms is 24 hours.
     */
    private static final long DAY_2 = DAY_1 + 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Id of the alert stored by storeAlert; fix() and open() both use it, so storeAlert must run
     * first.
     */
    private long alertId;

    /**
     * received is stored in the alert's repeating field; when it is true the screen hides its edit
     * button, as the visit-detail test checks.
     */
    private void storeAlert(boolean received) {
        Alert alert = new Alert();
        alert.label = "Trabajo";
        alert.startTime = DAY_1;
        alert.preset = Preset.defaultPresets().get(1);
        alert.attachments = new ArrayList<>();
        alert.repeating = received;
        alertId = new AlertStore().insertAlert(app, alert);
    }

    private GeoPoint fix(double latitude, long time) {
        GeoPoint point = new GeoPoint();
        point.latitude = latitude;
        point.longitude = -99.1;
        point.timestamp = time;
        point.provider = "local";
        // The alert id goes into elapsedTime, and getLocations(app, alertId) later finds these
        // fixes by that value.
        point.elapsedTime = alertId;
        new DefaultMessageBuilder().storeLocation(app, point);
        return point;
    }

    /** A, then B 10 m on, then C 1 km away, then D 4 m from B: visits {A, B} (with D merged) and {C}. */
    private ActividadDetalleAlerta openWithFourFixes(boolean received) throws Exception {
        // Latitude offsets at about 111,195 m per degree: 0.00009 degrees is about 10 m, 0.01
        // degrees about 1.1 km, and the 0.00004-degree gap between B and D about 4.4 m.
        storeAlert(received);
        fix(19.4, DAY_1);
        fix(19.40009, DAY_1 + 600000);
        fix(19.41, DAY_2);
        fix(19.40005, DAY_2 + 600000);
        return open();
    }

    private ActividadDetalleAlerta open() throws Exception {
        final ActividadDetalleAlerta activity = Robolectric.buildActivity(ActividadDetalleAlerta.class,
                new Intent(app, ActividadDetalleAlerta.class).putExtra("idAlerta", alertId)).setup().get();
        // A GONE progress bar marks that the fixes were loaded and drawn; reading the map earlier
        // would find it empty.
        Wait.until(() -> activity.findViewById(R.id.app_progress).getVisibility() == View.GONE);
        return activity;
    }

    private static ViewGroup mapContent(ActividadDetalleAlerta activity) {
        View area = activity.getFragmentManager().findFragmentById(R.id.app_fragment_mapa).getView();
        // The map area's first child is the view that holds the map's lines.
        return (ViewGroup) ((ViewGroup) area).getChildAt(0);
    }

    /** The map's lines: the camera first, then each route, then each marker's title and snippet. */
    private static List<String> mapLines(ViewGroup content) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // A marker row is a LinearLayout whose second child carries the text; the camera and
            // route rows are plain TextViews.
            TextView text = (TextView) (child instanceof LinearLayout ? ((LinearLayout) child).getChildAt(1) : child);
            lines.add(text.getText().toString());
        }
        return lines;
    }

    private static String text(ActividadDetalleAlerta activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String registered(long time) {
        // Formats the time in SHORT date and time style using the host's default locale and time
        // zone, so the expected snippet matches the screen on any machine.
        return "Tu ubicación\nRegistrada: " + java.text.DateFormat.getDateTimeInstance(
                java.text.DateFormat.SHORT, java.text.DateFormat.SHORT).format(new java.util.Date(time));
    }

    @Test
    public void showsOneMarkerPerVisitAndFitsTheCameraToThem() throws Exception {
        ActividadDetalleAlerta activity = openWithFourFixes(false);

        assertEquals("Trabajo", activity.getTitle().toString());
        // The camera bounds run from 19.40009 to 19.41, spanning the two marker positions. A, B
        // and D lie within metres of each other, but D comes after C, so that place counts two
        // visits, while C's marker shows its registration time. No route line appears until the
        // route is switched on.
        assertEquals(List.of("19.40009, -99.1 - 19.41, -99.1", "Tu ubicación\nEstuviste aquí 2 veces",
                registered(DAY_2)), mapLines(mapContent(activity)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_detalle_alerta_floating_editar).getVisibility());

        // Up is handled and leads to the main screen.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(ActividadPrincipal.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void consecutiveFixesJoinWhileEachStepIsUnder25Metres() throws Exception {
        storeAlert(false);
        // At 111,195 m per degree of latitude, this step is 24 m.
        double step24 = 24 / 111195.0;
        fix(19.4, DAY_1);
        fix(19.4 + step24, DAY_1 + 60000);
        fix(19.4 + 2 * step24, DAY_1 + 120000);
        // The last step is 26 m. The first three fixes end up 48 m apart yet join into one visit
        // because each step stays under 25 m, while the 26 m step starts a new visit.
        fix(19.4 + 2 * step24 + 26 / 111195.0, DAY_1 + 180000);

        List<String> lines = mapLines(mapContent(open()));

        assertEquals(3, lines.size());
        // The camera line plus two markers; the joined visit's marker text contains a " - " range.
        assertTrue(lines.get(1), lines.get(1).contains(" - "));
        assertEquals(registered(DAY_1 + 180000), lines.get(2));
    }

    @Test
    public void markerClickOpensTheVisitPanelWithItsActions() throws Exception {
        final ActividadDetalleAlerta activity = openWithFourFixes(false);
        // Child 0 is the camera line, so child 1 is the first marker.
        mapContent(activity).getChildAt(1).performClick();
        // The address comes from a lookup that runs off the test thread, so the wait ends only
        // once it is shown.
        Wait.until(() -> text(activity, R.id.app_label_direccion).contains("Reforma"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_vista_info).getVisibility());
        assertEquals("Tu ubicación", text(activity, R.id.app_label_ubicacion_de));
        assertTrue(text(activity, R.id.app_label_hora_registro).startsWith("Estuviste aquí 2 veces:"));
        assertEquals("Ubicación aproximada: Av. Reforma 1", text(activity, R.id.app_label_direccion));
        List<GeoPoint> stored = new DefaultMessageBuilder().getLocations(app, alertId);
        // The looked-up address is stored on fix B, whose position this marker uses; C has not
        // been looked up and keeps none.
        assertEquals("Av. Reforma 1", stored.get(1).address);
        assertNull(stored.get(2).address);

        activity.findViewById(R.id.app_vista_compartir).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing wraps a send intent in a chooser, and the link text carries the marker's
        // position.
        assertEquals("http://maps.google.com/maps?q=loc:19.40009,-99.1",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.app_vista_ir).performClick();
        assertEquals("google.navigation:q=19.40009,-99.1", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.app_vista_info).performClick();
        Intent visits = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActividadDetalleVisitas.class.getName(), visits.getComponent().getClassName());
        // The visits screen receives the visit's index, which is 0 for this first marker.
        assertEquals(0, visits.getIntExtra("idVisita", -1));
        activity.findViewById(R.id.app_detalle_alerta_floating_editar).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(alertId, ((Alert) edit.getParcelableExtra("alertaExtra")).alertId);

        // With the panel open, back only closes the panel.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.app_vista_info).getVisibility());
        assertFalse(activity.isFinishing());
        // Tapping the second marker and then the map's own area closes the panel again; only a
        // back press with no panel open finishes the screen.
        mapContent(activity).getChildAt(2).performClick();
        ((View) mapContent(activity).getParent()).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.app_vista_info).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLookupStillRunningWhenAnotherMarkerIsTappedFillsItsOwnVisit() throws Exception {
        StreetGeocoder.lookups.set(0);
        // The latch holds the first lookup, the one for marker 1.
        StreetGeocoder.slowFirst = new CountDownLatch(1);
        try {
            final ActividadDetalleAlerta activity = openWithFourFixes(false);
            mapContent(activity).getChildAt(1).performClick();
            // Waiting until that lookup has started ensures the second tap happens while it is
            // still blocked.
            Wait.until(() -> StreetGeocoder.lookups.get() == 1);
            mapContent(activity).getChildAt(2).performClick();
            // The second marker's lookup is not held, so its address is shown first.
            Wait.until(() -> text(activity, R.id.app_label_direccion).contains("Reforma"));
            StreetGeocoder.slowFirst.countDown();
            // Releases the first lookup and waits until its late result is stored.
            Wait.until(() -> new DefaultMessageBuilder().getLocations(app, alertId).get(0).address != null);

            List<GeoPoint> stored = new DefaultMessageBuilder().getLocations(app, alertId);
            // The late result lands on fix A of the first visit, C keeps the address from the
            // second visit's own lookup, and D stays without one.
            assertEquals("Av. Reforma 1", stored.get(0).address);
            assertEquals("Av. Reforma 1", stored.get(2).address);
            assertNull(stored.get(3).address);
        } finally {
            // Cleared so that later tests in the run are not held.
            StreetGeocoder.slowFirst = null;
        }
    }

    @Test
    public void anAlertWithoutFixesOpensOnAnEmptyMap() throws Exception {
        storeAlert(false);
        ActividadDetalleAlerta activity = open();
        assertEquals("Trabajo", activity.getTitle().toString());
        // With no fixes the map has only its camera line, and that line is empty.
        assertEquals(List.of(""), mapLines(mapContent(activity)));
    }

    @Test
    public void routeLabelsAndListItemsToggleWhatIsShown() throws Exception {
        final ActividadDetalleAlerta activity = openWithFourFixes(false);
        ViewGroup map = mapContent(activity);

        // Switching the route on inserts, right after the camera line, one line joining the fixes
        // with " > "; switching it off again restores three lines.
        shadowOf(activity).clickMenuItem(R.id.app_mostrar_ruta);
        assertEquals("19.4, -99.1 > 19.41, -99.1 > 19.40005, -99.1", mapLines(map).get(1));
        shadowOf(activity).clickMenuItem(R.id.app_mostrar_ruta);
        assertEquals(3, mapLines(map).size());
        // Hiding the labels removes every marker line, leaving only the camera line.
        shadowOf(activity).clickMenuItem(R.id.app_mostrar_etiquetas);
        assertEquals(1, mapLines(map).size());
        shadowOf(activity).clickMenuItem(R.id.app_mostrar_etiquetas);
        assertEquals(3, mapLines(map).size());

        // The list has three rows where the map has two markers; the rows are named by address
        // once the lookups finish, so the wait covers both the row count and the name.
        shadowOf(activity).clickMenuItem(R.id.app_menu_vista_lista);
        final ViewGroup list = (ViewGroup) activity.findViewById(R.id.app_vista_lista);
        Wait.until(() -> list.getChildCount() == 3
                && "Av. Reforma 1".equals(name(list.getChildAt(0)).getText().toString()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Av. Reforma 1", name(list.getChildAt(2)).getText().toString());
        // Only the first row shows a mini map: its camera line gives D's position and its marker
        // line is empty.
        ViewGroup miniMap = (ViewGroup) ((ViewGroup) list.getChildAt(0).findViewById(R.id.app_map_view_visita)).getChildAt(0);
        assertEquals(List.of("19.40005, -99.1", ""), mapLines(miniMap));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.app_layout_mini_mapa).getVisibility());

        list.getChildAt(0).findViewById(R.id.app_boton_ir_alerta).performClick();
        // The first row's actions use D's position.
        assertEquals("google.navigation:q=19.40005,-99.1", shadowOf(activity).getNextStartedActivity().getDataString());
        list.getChildAt(0).findViewById(R.id.app_boton_compartir_alerta).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        list.getChildAt(0).findViewById(R.id.app_boton_detalle_visita).performClick();
        // The first row's detail button flags the visit with UltimaVisita.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("UltimaVisita", false));

        shadowOf(activity).clickMenuItem(R.id.app_menu_vista_lista);
        assertEquals(View.GONE, list.getVisibility());
    }

    private static TextView name(View row) {
        return (TextView) ((ViewGroup) row.findViewById(R.id.frameLayout)).getChildAt(0);
    }

    /**
     * Each click is followed by idling the main looper so that the dialog fragment and the chosen
     * tab are in place before the view is read; the fragment is found by the tag "tag".
     */
    private FiltroDialog openFilter(ActividadDetalleAlerta activity, int page) {
        shadowOf(activity).clickMenuItem(R.id.app_filtro);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = activity.getFragmentManager().findFragmentByTag("tag").getView();
        ((ViewGroup) dialog.findViewById(R.id.app_tabs_filtros)).getChildAt(page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return new FiltroDialog(dialog);
    }

    /** The SMS page once the alert's SMS are listed. */
    private FiltroDialog smsPage(ActividadDetalleAlerta activity, int count) throws Exception {
        final FiltroDialog page = openFilter(activity, 1);
        // The SMS rows load after the page is shown, so the wait is for the expected number of
        // rows.
        Wait.until(() -> ((ViewGroup) page.view.findViewById(R.id.app_filtro_recycler_lista_sms)).getChildCount() == count);
        return page;
    }

    private static final class FiltroDialog {
        final View view;

        FiltroDialog(View view) {
            this.view = view;
        }

        /** Picks a day of November 2023 on the date page. */
        void pick(int id, int day) {
            // Each date picker is the latest dialog shown; idling after the click and again after
            // confirming lets the chosen date reach the page.
            view.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            ((DatePicker) shadowOf(picker).getView()).updateDate(2023, Calendar.NOVEMBER, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        void accept() {
            view.findViewById(R.id.app_filtro_boton_aceptar).performClick();
        }
    }

    @Test
    public void filterShowsTheFixesOfTheChosenDatesOrSms() throws Exception {
        storeAlert(false);
        GeoPoint first = fix(19.4, DAY_1);
        fix(19.40009, DAY_1 + 600000);
        fix(19.41, DAY_2);
        fix(19.40005, DAY_2 + 600000);
        Alert alert = new AlertStore().getAlert(app, alertId);
        // Sends one SMS holding only the first fix, so the SMS filter has one entry with one
        // location.
        new LocationSender().send(app, alert, List.of(first));
        final ActividadDetalleAlerta activity = open();
        final ViewGroup map = mapContent(activity);
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.app_vista_lista);
        // Before filtering, the list has three rows; toggling the same menu item again hides the
        // list.
        shadowOf(activity).clickMenuItem(R.id.app_menu_vista_lista);
        assertEquals(3, list.getChildCount());
        shadowOf(activity).clickMenuItem(R.id.app_menu_vista_lista);

        // Accepting the date page without choosing any dates shows no locations, which a toast
        // reports.
        openFilter(activity, 0).accept();
        assertEquals("No hay ubicaciones que mostrar", ShadowToast.getTextOfLatestToast());

        FiltroDialog dates = openFilter(activity, 0);
        // Using the day of DAY_2 as both start and end keeps only C and D.
        dates.pick(R.id.app_vista_filtro_Fecha_inicio, 16);
        dates.pick(R.id.app_vista_filtro_fecha_fin, 16);
        dates.accept();
        // Unfiltered, the first marker reads "2 veces", and the wait ends once the filtered
        // markers replace it. C and D now appear as two separate markers, each with its own time.
        Wait.until(() -> mapLines(map).size() == 3 && !mapLines(map).get(1).contains("2 veces"));
        assertEquals(List.of(registered(DAY_2), registered(DAY_2 + 600000)), mapLines(map).subList(1, 3));
        shadowOf(activity).clickMenuItem(R.id.app_menu_vista_lista);
        assertEquals(2, list.getChildCount());
        shadowOf(activity).clickMenuItem(R.id.app_menu_vista_lista);

        // Reset so that the toast checked next can only come from this accept.
        ShadowToast.reset();
        smsPage(activity, 1).accept();
        assertEquals("No hay ubicaciones que mostrar", ShadowToast.getTextOfLatestToast());

        FiltroDialog sms = smsPage(activity, 1);
        ViewGroup rows = (ViewGroup) sms.view.findViewById(R.id.app_filtro_recycler_lista_sms);
        // The row's count matches the single fix the SMS carried.
        assertEquals("1 ubicaciones", ((TextView) rows.getChildAt(0).findViewById(R.id.app_filtro_numero_ubicaciones)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.app_filtro_check_sms).performClick();
        sms.accept();
        Wait.until(() -> mapLines(map).size() == 2);
        // Only the first fix, the one that SMS carried, remains on the map.
        assertEquals(registered(DAY_1), mapLines(map).get(1));
    }

    @Test
    public void uncheckingOneSmsAfterSelectAllLeavesOnlyTheOthers() throws Exception {
        storeAlert(false);
        GeoPoint first = fix(19.4, DAY_1);
        GeoPoint second = fix(19.41, DAY_2);
        Alert alert = new AlertStore().getAlert(app, alertId);
        // Two SMS, one per fix; row 0 holds the first.
        new LocationSender().send(app, alert, List.of(first));
        new LocationSender().send(app, alert, List.of(second));
        final ActividadDetalleAlerta activity = open();
        final ViewGroup map = mapContent(activity);

        FiltroDialog sms = smsPage(activity, 2);
        ViewGroup rows = (ViewGroup) sms.view.findViewById(R.id.app_filtro_recycler_lista_sms);
        // Row 0 is checked by hand and again by select-all; a single uncheck must still drop it,
        // leaving only the second SMS's fix.
        rows.getChildAt(0).findViewById(R.id.app_filtro_check_sms).performClick();
        sms.view.findViewById(R.id.app_check_seleccionar_todo).performClick();
        rows.getChildAt(0).findViewById(R.id.app_filtro_check_sms).performClick();
        sms.accept();

        Wait.until(() -> mapLines(map).size() == 2);
        assertEquals(registered(DAY_2), mapLines(map).get(1));
    }

    @Test
    public void theFilterStillWorksAfterTheScreenIsRecreated() throws Exception {
        storeAlert(false);
        fix(19.4, DAY_1);
        fix(19.41, DAY_2);
        ActivityController<ActividadDetalleAlerta> screen = Robolectric.buildActivity(ActividadDetalleAlerta.class,
                new Intent(app, ActividadDetalleAlerta.class).putExtra("idAlerta", alertId)).setup();
        Wait.until(() -> screen.get().findViewById(R.id.app_progress).getVisibility() == View.GONE);
        // The filter dialog is open when the screen is recreated.
        openFilter(screen.get(), 0);

        final ActividadDetalleAlerta activity = screen.recreate().get();
        Wait.until(() -> activity.findViewById(R.id.app_progress).getVisibility() == View.GONE);
        // The dialog fragment comes back under the same tag after recreation, and the dates picked
        // in it must filter the new activity.
        FiltroDialog dates = new FiltroDialog(activity.getFragmentManager().findFragmentByTag("tag").getView());
        dates.pick(R.id.app_vista_filtro_Fecha_inicio, 16);
        dates.pick(R.id.app_vista_filtro_fecha_fin, 16);
        dates.accept();

        final ViewGroup map = mapContent(activity);
        Wait.until(() -> mapLines(map).size() == 2);
        // Only the fix from the day of DAY_2 remains after filtering.
        assertEquals(registered(DAY_2), mapLines(map).get(1));
    }

    @Test
    public void visitDetailListsEachFixOfTheVisitAndItsAddress() throws Exception {
        // With received set, the edit button is hidden.
        final ActividadDetalleAlerta detail = openWithFourFixes(true);
        assertEquals(View.GONE, detail.findViewById(R.id.app_detalle_alerta_floating_editar).getVisibility());
        mapContent(detail).getChildAt(1).performClick();
        // Opens, through the info panel, the visit detail for the first marker's visit.
        detail.findViewById(R.id.app_vista_info).performClick();

        final ActividadDetalleVisitas visits = Robolectric.buildActivity(ActividadDetalleVisitas.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final TextView address = (TextView) visits.findViewById(R.id.app_direccion_visita);
        // The address is filled in after the screen opens, so the wait is for non-empty text.
        Wait.until(() -> address.getText().length() > 0);

        assertEquals("Av. Reforma 1", address.getText().toString());
        ViewGroup rows = (ViewGroup) visits.findViewById(R.id.app_recycler_visitas_detalle);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's first child holds its text.
            texts.add(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(5, texts.size());
        assertTrue(texts.get(0), texts.get(0).startsWith("Desde "));
        assertTrue(texts.get(3), texts.get(3).startsWith("Registrada el "));
    }
}
