package com.fenletec.gpms.actividades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Attachment;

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

    @Test
    public void savingANewAlertStoresItAndSetsBothAlarms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ActividadConfigurarAlerta.class).putExtra("TipoPantalla", "PantallaAlertaNueva");
        ActividadConfigurarAlerta activity = Robolectric.buildActivity(ActividadConfigurarAlerta.class, start).setup().get();

        activity.findViewById(R.id.relative_nombre).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((LinearLayout) shadowOf(nameDialog).getView()).getChildAt(0)).setText("Casa");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.relative_periodo).performClick();
        ListView periods = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        shadowOf(periods).performItemClick(1);

        activity.findViewById(R.id.relative_desde).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Attachment recipient = new Attachment();
        recipient.mimeType = "Ana";
        recipient.fileName = "7";
        recipient.description = "5551234";
        ArrayList<Attachment> recipients = new ArrayList<>();
        recipients.add(recipient);
        activity.findViewById(R.id.relative_destinatarios).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("DestinatariosSeleccionados", recipients));

        activity.findViewById(R.id.app_floating_agregar).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<Alert> alerts = new AlertStore().getOutputAlerts(app);
        assertEquals(1, alerts.size());
        assertEquals("Casa", alerts.get(0).label);
        assertEquals(3, alerts.get(0).preset.presetId);
        assertEquals(recipients, alerts.get(0).attachments);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }
}
