/*
 * Exercises the alert editor in three cases: creating an alert from the main screen, refusing to
 * save one with missing data, and editing a stored one. Helpers act for the user: name() fills the
 * name dialog, pickRecipients() answers the contacts request the editor starts, and shownText()
 * reads a label. Every dialog is reached through ShadowDialog.getLatestDialog(), so each step must
 * act on the dialog it has just opened before another one appears.
 */
package com.fenletec.gpms.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Attachment;
import com.fenletec.gpms.models.Preset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActividadConfigurarAlertaTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Recipients in the form the editor receives them: mimeType holds a name, fileName an id and
     * description a number. The second recipient has no name, so the editor shows its number
     * instead, which gives the joined text of the first name and 5559876 that the tests check.
     */
    private static ArrayList<Attachment> recipients() {
        Attachment ana = new Attachment();
        ana.mimeType = "Ana";
        ana.fileName = "7";
        ana.description = "5551234";
        Attachment unnamed = new Attachment();
        unnamed.fileName = "9";
        unnamed.description = "5559876";
        ArrayList<Attachment> recipients = new ArrayList<>();
        recipients.add(ana);
        recipients.add(unnamed);
        return recipients;
    }

    private static void name(ActividadConfigurarAlerta activity, String label) {
        activity.findViewById(R.id.relative_nombre).performClick();
        // The name dialog's view is a LinearLayout whose first child is the text field.
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((LinearLayout) shadowOf(nameDialog).getView()).getChildAt(0)).setText(label);
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the name is on screen before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickRecipients(ActividadConfigurarAlerta activity) {
        activity.findViewById(R.id.relative_destinatarios).performClick();
        // Answers the activity the click just started with RESULT_OK, using the extra key the
        // contacts screen uses for its own result; receiveResult needs that started intent to
        // match the pending request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("DestinatariosSeleccionados", recipients()));
    }

    private static String shownText(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewAlertFromTheMainScreenIsStoredScheduledSentAndListed() throws Exception {
        // Location permission and an enabled GPS provider are set before any screen exists, so the
        // tracking that starts on saving can receive the fix simulated below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final ActividadPrincipal main = Robolectric.buildActivity(ActividadPrincipal.class).setup().get();
        // The floating button starts the editor, and building the editor from that exact intent
        // keeps the extras the main screen set.
        main.findViewById(R.id.app_floating_agregar_alerta).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        final ActividadConfigurarAlerta activity = Robolectric.buildActivity(ActividadConfigurarAlerta.class, start).setup().get();

        name(activity, "Casa");
        activity.findViewById(R.id.relative_periodo).performClick();
        ListView periods = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // Item 1 of the period list; the stored preset later reports presetId 3 for it.
        shadowOf(periods).performItemClick(1);
        // The start-date dialog is accepted with the date it opens on.
        activity.findViewById(R.id.relative_desde).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.relative_hora).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 00:00; the clock is read just before confirming, and the later assert requires the
        // stored start to be no earlier than that moment.
        timePicker.updateTime(0, 0);
        long beforeMidnightPick = System.currentTimeMillis();
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickRecipients(activity);
        assertEquals("Ana, 5559876", shownText(activity, R.id.destinatarios_agregado));

        activity.findViewById(R.id.app_floating_agregar).performClick();
        // Saving finishes the editor, and the wait allows for save work that completes later.
        Wait.until(activity::isFinishing);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.4);
        fix.setLongitude(-99.1);
        fix.setTime(System.currentTimeMillis());
        // A fix arriving after the save must be stored against the new alert, which the
        // getLocations check below confirms.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        List<Alert> alerts = new AlertStore().getOutputAlerts(app);
        assertEquals(1, alerts.size());
        Alert alert = alerts.get(0);
        assertEquals("Casa", alert.label);
        assertEquals(3, alert.preset.presetId);
        assertTrue(alert.startTime >= beforeMidnightPick);
        assertEquals("5559876", alert.attachments.get(1).description);
        // The saved alert schedules two alarms, the same count that switching an alert on from the
        // main list gives.
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertEquals(19.4, new DefaultMessageBuilder().getLocations(app, alert.alertId).get(0).latitude, 1e-9);

        Intent result = shadowOf(activity).getResultIntent();
        // The editor returns the saved alert, id included, under NuevaAlerta.
        assertEquals(alert.alertId, ((Alert) result.getParcelableExtra("NuevaAlerta")).alertId);
        // Passing that result back to the main screen under the original request intent is what
        // adds the row to its list.
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, result);
        final ViewGroup list = (ViewGroup) main.findViewById(R.id.app_recycler_lista_alertas);
        Wait.until(() -> list.getChildCount() == 1);
        assertEquals("Casa", shownText(main, R.id.app_text_nombre_alerta));
    }

    @Test
    public void savingWithoutANameOrRecipientsShowsTheIncompleteDataDialog() throws Exception {
        // Only the screen-type extra is given and no stored alert, so the editor opens empty.
        Intent start = new Intent(app, ActividadConfigurarAlerta.class).putExtra("TipoPantalla", "PantallaAlertaNueva");
        ActividadConfigurarAlerta activity = Robolectric.buildActivity(ActividadConfigurarAlerta.class, start).setup().get();
        String incomplete = "Completa el nombre, el periodo y los destinatarios de la alerta.";

        activity.findViewById(R.id.app_floating_agregar).performClick();
        assertEquals(incomplete, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        name(activity, "Casa");
        activity.findViewById(R.id.relative_desde).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A name and a start date alone are still not enough; the period and recipients remain
        // unset, so the same message is shown.
        activity.findViewById(R.id.app_floating_agregar).performClick();
        assertEquals(incomplete, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Neither refused attempt stored anything.
        assertTrue(new AlertStore().getOutputAlerts(app).isEmpty());
    }

    @Test
    public void editingShowsTheStoredAlertAndSavingUpdatesIt() throws Exception {
        Alert stored = new Alert();
        stored.label = "Trabajo";
        stored.startTime = System.currentTimeMillis();
        stored.preset = Preset.defaultPresets().get(0);
        stored.attachments = recipients();
        // The id is set before the alert goes into the intent, so the parcel the editor receives
        // carries it.
        stored.alertId = new AlertStore().insertAlert(app, stored);
        // The stored alert is passed under two keys, alertaExtra and PantallaAlertaEditarID.
        Intent start = new Intent(app, ActividadConfigurarAlerta.class)
                .putExtra("alertaExtra", stored).putExtra("PantallaAlertaEditarID", stored);
        final ActividadConfigurarAlerta activity = Robolectric.buildActivity(ActividadConfigurarAlerta.class, start).setup().get();
        // The fields fill after setup returns, so the name is awaited before the other labels are
        // read; the period label must match the preset's own description for this context.
        Wait.until(() -> shownText(activity, R.id.nombre_agregado).equals("Trabajo"));
        assertEquals("Ana, 5559876", shownText(activity, R.id.destinatarios_agregado));
        assertEquals(stored.preset.getDescription(activity), shownText(activity, R.id.periodo_agregado));

        name(activity, "Oficina");
        activity.findViewById(R.id.app_floating_agregar).performClick();
        Wait.until(activity::isFinishing);

        // The rename is written under the stored id.
        assertEquals("Oficina", new AlertStore().getAlert(app, stored.alertId).label);
    }
}
