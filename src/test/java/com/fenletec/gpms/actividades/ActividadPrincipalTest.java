/*
 * Robolectric tests that drive the main activity's two tabs of alerts against the real AlertStore,
 * message builder, sender and alarm manager. Helpers store a sent alert with one recipient, build
 * the activity and wait until its progress views are gone, then read rows from the recycler views
 * by resource id. Each test changes stored data, clicks views or sends broadcasts, then waits
 * through Wait.until for the list to reflect that before asserting. dataSmsPdu builds a raw
 * incoming data SMS, so the receive path runs through the platform's broadcast rather than a
 * direct store call.
 */
package com.fenletec.gpms.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.data.LocationSender;
import com.fenletec.gpms.data.SmsEncoder;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Attachment;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Preset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipalTest {
    /**
     * Robolectric's application; the alarm manager taken from it is the one whose scheduled alarms
     * the switch tests count.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    /**
     * Inserts an alert whose start time is one hour (3600000 ms) in the past, with the second
     * default preset and one recipient, then sets its active flag and returns the id AlertStore
     * assigned. setAlertActive needs that id, so it must follow the insert.
     */
    private long storeSentAlert(String label, boolean active) {
        Alert alert = new Alert();
        alert.label = label;
        alert.startTime = System.currentTimeMillis() - 3600000;
        alert.preset = Preset.defaultPresets().get(1);
        alert.attachments = new ArrayList<>();
        Attachment recipient = new Attachment();
        // The recipient's name is kept in mimeType and its number in description, the same layout
        // recipient() uses below.
        recipient.mimeType = "Ana";
        recipient.description = "5551234";
        alert.attachments.add(recipient);
        // Tests read back through new AlertStore instances, so stored alerts are expected to
        // persist across instances.
        long id = new AlertStore().insertAlert(app, alert);
        new AlertStore().setAlertActive(app, id, active);
        return id;
    }

    /** The main screen with the tab's list loaded. */
    private ActividadPrincipal open(int tab) throws Exception {
        // setup() takes the activity through create, start and resume; the wait then holds until
        // the loading progress view is gone, meaning the first tab's list has loaded.
        final ActividadPrincipal main = Robolectric.buildActivity(ActividadPrincipal.class).setup().get();
        Wait.until(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Only tab 1 needs the extra click; any other value returns the activity on its first tab.
        // The null check keeps the wait from failing while the second tab's progress view cannot
        // yet be found.
        if (tab == 1) {
            ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
            Wait.until(() -> main.findViewById(R.id.app_progress_entrada) != null
                    && main.findViewById(R.id.app_progress_entrada).getVisibility() == View.GONE);
        }
        return main;
    }

    private static ViewGroup rows(ActividadPrincipal main, int list) {
        return (ViewGroup) main.findViewById(list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowTheSentAndReceivedListsAndLogTheMessages() throws Exception {
        // One active sent alert, plus one received alert from 5559876 with no points.
        long sent = storeSentAlert("Trabajo", true);
        GeoPoint fix = new GeoPoint();
        fix.latitude = 19.4;
        fix.timestamp = 1700000000000L;
        // elapsedTime is set to the sent alert's id; the log check below expects one message
        // naming both "Trabajo" and this fix's latitude 19.4.
        fix.elapsedTime = sent;
        new DefaultMessageBuilder().storeLocation(app, fix);
        new AlertStore().storeReceived(app, "5559876", new ArrayList<GeoPoint>());

        ActividadPrincipal main = open(0);
        View row = rows(main, R.id.app_recycler_lista_alertas).getChildAt(0);
        assertEquals("Trabajo", text(row, R.id.app_text_nombre_alerta));
        assertTrue(((CompoundButton) row.findViewById(R.id.app_switch_activar_alerta)).isChecked());
        assertTrue(text(row, R.id.app_text_info_proxima_ubicacion).startsWith("Próximo registro de ubicación"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.app_text_proximo_sms).getVisibility());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Trabajo") && log.msg.contains("19.4")));

        // A new activity is built for the received tab instead of clicking the tab on the first
        // instance.
        main = open(1);
        View received = rows(main, R.id.app_recycler_lista_alertas_entrada).getChildAt(0);
        assertEquals("5559876", text(received, R.id.app_text_nombre_alerta));
        // A single storeReceived call is expected to count as one received message even with an
        // empty point list.
        assertEquals("Mensajes recibidos: 1", text(received, R.id.app_text_num_mensajes_recibidos));
    }

    @Test
    public void theSentListStillShowsItsRowsAfterTheReceivedTab() throws Exception {
        // Switching back from the received tab must leave the sent list's rows attached and
        // visible.
        storeSentAlert("Trabajo", true);
        ActividadPrincipal main = open(1);
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0).performClick();
        // idle() runs the work the tab click posted before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = sentRow(main);
        // isShown also requires every ancestor to be visible, so a hidden sent list fails here
        // even if its rows exist.
        assertTrue(row.isShown());
        assertEquals("Trabajo", text(row, R.id.app_text_nombre_alerta));
    }

    @Test
    public void bothListsShowTheirEmptyViewWithoutAlerts() throws Exception {
        // With nothing stored, each tab shows its own empty-state view.
        assertEquals(View.VISIBLE, open(0).findViewById(R.id.app_linear_sin_alertas).getVisibility());
        assertEquals(View.VISIBLE, open(1).findViewById(R.id.app_sin_alertas_entrada).getVisibility());
    }

    private static View sentRow(ActividadPrincipal main) {
        return rows(main, R.id.app_recycler_lista_alertas).getChildAt(0);
    }

    private static CompoundButton switchOf(View row) {
        return (CompoundButton) row.findViewById(R.id.app_switch_activar_alerta);
    }

    @Test
    public void switchingARowOnSchedulesItsAlarmsAndOffDeletesIt() throws Exception {
        // The alert starts inactive, so its next-SMS line is hidden.
        long id = storeSentAlert("Trabajo", false);
        final ActividadPrincipal main = open(0);
        assertEquals(View.GONE, sentRow(main).findViewById(R.id.app_text_proximo_sms).getVisibility());

        // Checking the switch is expected to mark the alert notifyOnly and schedule exactly two
        // alarms.
        switchOf(sentRow(main)).setChecked(true);
        assertTrue(new AlertStore().getAlert(app, id).notifyOnly);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // Rows are fetched anew each time because the list can rebind them; waiting for the
        // checked state makes the off action start from the on state.
        Wait.until(() -> switchOf(sentRow(main)).isChecked());
        switchOf(sentRow(main)).setChecked(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> main.findViewById(R.id.app_linear_sin_alertas).getVisibility() == View.VISIBLE);
        assertEquals(null, new AlertStore().getAlert(app, id));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void sentRowActionsOpenTheDetailTheEditorAndANewAlert() throws Exception {
        long id = storeSentAlert("Trabajo", false);
        // One message is sent through LocationSender before the screen opens, so the row's sent
        // counter reads 1.
        new LocationSender().send(app, new AlertStore().getAlert(app, id), new ArrayList<GeoPoint>());
        final ActividadPrincipal main = open(0);
        switchOf(sentRow(main)).setChecked(true);
        Wait.until(() -> switchOf(sentRow(main)).isChecked());
        View row = sentRow(main);
        assertEquals("Mensajes enviados: 1", text(row, R.id.app_text_num_mensajes_enviados));

        // The info area starts the detail activity with the id under "idAlerta"; the edit button
        // passes the whole Alert parcel under "PantallaAlertaEditarID".
        row.findViewById(R.id.app_layout_info_basica).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActividadDetalleAlerta.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("idAlerta", -1));
        row.findViewById(R.id.app_boton_editar_alerta).performClick();
        assertEquals(id, ((Alert) shadowOf(main).getNextStartedActivity().getParcelableExtra("PantallaAlertaEditarID")).alertId);
        // Both floating buttons start activities: the first with TipoPantalla
        // "PantallaAlertaNueva", the second the configure-alert activity directly.
        main.findViewById(R.id.app_floating_agregar_alerta).performClick();
        assertEquals("PantallaAlertaNueva", shadowOf(main).getNextStartedActivity().getStringExtra("TipoPantalla"));
        main.findViewById(R.id.app_floating_agregar_alerta2).performClick();
        assertEquals(ActividadConfigurarAlerta.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // No dialog is confirmed here: the delete button is expected to switch the row off, clear
        // notifyOnly and cancel every alarm while the alert stays stored.
        row.findViewById(R.id.app_boton_eliminar_alerta).performClick();
        Wait.until(() -> !switchOf(sentRow(main)).isChecked());
        assertFalse(new AlertStore().getAlert(app, id).notifyOnly);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    /**
     * Builds a recipient with the given name and a fixed number, in the same fields storeSentAlert
     * uses.
     */
    private static Attachment recipient(String name) {
        Attachment recipient = new Attachment();
        recipient.mimeType = name;
        recipient.description = "5551234";
        return recipient;
    }

    @Test
    public void aReloadedRowShowsOnlyItsOwnRecipientsAndWhenItIsScheduledFor() throws Exception {
        long id = storeSentAlert("Trabajo", true);
        Alert alert = new AlertStore().getAlert(app, id);
        // Three recipients: the top-right badge is expected to read "LP" for "Luis  Perez", so the
        // double space must not yield an extra empty word, and the bottom-right badge must be
        // visible.
        alert.attachments = new ArrayList<>(List.of(recipient("Ana"), recipient("Luis  Perez"), recipient("Eva")));
        new AlertStore().updateAlert(alert, app);
        final ActividadPrincipal main = open(0);
        assertEquals("LP", text(sentRow(main), R.id.top_right_color));
        assertEquals(View.VISIBLE, sentRow(main).findViewById(R.id.bottom_right_color).getVisibility());

        // Cutting to one recipient and moving the start an hour ahead should hide both badges and
        // show "Programada para " in the last-message line.
        alert.attachments = new ArrayList<>(List.of(recipient("Ana")));
        alert.startTime = System.currentTimeMillis() + 3600000;
        new AlertStore().updateAlert(alert, app);
        // The store update is followed by the package-targeted "ReceiverToRefreshListAlerts"
        // broadcast, which the test relies on to reload the open list.
        app.sendBroadcast(new Intent("ReceiverToRefreshListAlerts").setPackage(app.getPackageName()));
        Wait.until(() -> sentRow(main).findViewById(R.id.top_right_color).getVisibility() == View.GONE);
        assertEquals(View.GONE, sentRow(main).findViewById(R.id.bottom_right_color).getVisibility());
        assertTrue(text(sentRow(main), R.id.app_text_ultimo_mensaje).startsWith("Programada para "));
    }

    /** A GSM SMS-DELIVER PDU of 8-bit data addressed to port 8901, as a phone's modem hands it on. */
    static byte[] dataSmsPdu(String sender, byte[] payload) {
        // Fields are written in PDU order; write(int) keeps only the low eight bits, so
        // sender.length() and 7 + payload.length must each stay within 255.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x44); // SMS-DELIVER with a user data header
        // The address length is the count of digits, not bytes: 7 for "5551234".
        pdu.write(sender.length());
        pdu.write(0x81);
        // Digits are packed two per byte, the second digit in the high nibble, and an odd last
        // digit is padded with 0xF; "5551234" becomes 0x55, 0x15, 0x32, 0xF4.
        for (int i = 0; i < sender.length(); i += 2) {
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (sender.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x04); // 8-bit data
        pdu.write(new byte[]{0x32, 0x21, 0x51, 0x21, 0, 0, 0}, 0, 7);
        // The user data length counts the 7 header bytes written next plus the payload.
        pdu.write(7 + payload.length);
        // The port is written high byte first: 8901 >> 8 is 34 and 8901 & 0xFF is 197.
        pdu.write(new byte[]{6, 5, 4, (byte) (8901 >> 8), (byte) (8901 & 0xFF), 0, 0}, 0, 7);
        pdu.write(payload, 0, payload.length);
        return pdu.toByteArray();
    }

    @Test
    public void aDataSmsBecomesTheSendersReceivedAlertWhichOpensRenamesAndDeletes() throws Exception {
        final ActividadPrincipal main = open(1);
        GeoPoint point = new GeoPoint();
        point.latitude = 19.4;
        point.longitude = -99.1;
        point.timestamp = 1700000040000L;
        // The PDU goes in the "pdus" extra as an Object[] with format "3gpp", the extras
        // Telephony's data-SMS broadcast carries.
        Intent sms = new Intent(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{dataSmsPdu("5551234", SmsEncoder.encodeLocations(List.of(point)))})
                .putExtra("format", "3gpp");
        // The same SMS is sent twice: both must land in one row for sender 5551234 counting 2
        // messages, not in two rows.
        app.sendBroadcast(sms);
        app.sendBroadcast(sms);

        final ViewGroup list = rows(main, R.id.app_recycler_lista_alertas_entrada);
        Wait.until(() -> list.getChildCount() == 1);
        assertEquals("Mensajes recibidos: 2", text(list.getChildAt(0), R.id.app_text_num_mensajes_recibidos));
        Alert alert = new AlertStore().getInputAlerts(app).get(0);
        List<GeoPoint> points = new DefaultMessageBuilder().getLocations(app, alert.alertId);
        assertEquals(2, points.size());
        // A delta of 0 requires the longitude to survive encoding and decoding exactly; the
        // sender's number is expected as each point's provider.
        assertEquals(-99.1, points.get(0).longitude, 0);
        assertEquals("5551234", points.get(0).provider);

        list.getChildAt(0).findViewById(R.id.app_layout_info).performClick();
        assertEquals(alert.alertId, shadowOf(main).getNextStartedActivity().getLongExtra("idAlerta", -1));

        // The rename dialog's view is an EditText; confirming it must update both the row and the
        // stored label.
        list.getChildAt(0).findViewById(R.id.app_boton_cambiar_nombre).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("Papá");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "Papá".equals(text(list.getChildAt(0), R.id.app_text_nombre_alerta)));
        assertEquals("Papá", new AlertStore().getAlert(app, alert.alertId).label);

        // Deleting a received alert needs no confirmation: the row, the stored alert and the list
        // all go and the empty view returns.
        list.getChildAt(0).findViewById(R.id.app_boton_eliminar_alerta).performClick();
        Wait.until(() -> list.getChildCount() == 0);
        assertTrue(new AlertStore().getInputAlerts(app).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.app_sin_alertas_entrada).getVisibility());
    }
}
