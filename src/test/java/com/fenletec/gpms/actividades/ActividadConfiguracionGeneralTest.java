/*
 * Checks that the sign-out entry in the general settings screen undoes what the signed-in session
 * set up. The test stores an inactive alert and turns it on from the main list so that alarms get
 * scheduled. It then opens settings through the intent the main menu started and clicks the first
 * preference. Afterwards no alarm is left, the auth user is gone, and the intro screen starts
 * again in a cleared task.
 */
package com.fenletec.gpms.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Preset;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActividadConfiguracionGeneralTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signingOutFromTheSettingsCancelsEveryAlarmAndStartsTheLauncherAgain() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("ana@correo.mx", "secreto");
        Alert alert = new Alert();
        alert.label = "Trabajo";
        alert.startTime = System.currentTimeMillis();
        alert.preset = Preset.defaultPresets().get(1);
        alert.attachments = new ArrayList<>();
        // insertAlert returns the new alert's id, which setAlertActive takes; because the alert
        // starts inactive, the alarms counted below come only from the switch.
        new AlertStore().setAlertActive(app, new AlertStore().insertAlert(app, alert), false);
        ActividadPrincipal main = Robolectric.buildActivity(ActividadPrincipal.class).setup().get();
        ViewGroup list = (ViewGroup) main.findViewById(R.id.app_recycler_lista_alertas);
        // The list fills after setup returns, so the first row is touched only once it exists;
        // checking its switch is what schedules the two alarms.
        Wait.until(() -> list.getChildCount() > 0);
        ((CompoundButton) list.getChildAt(0).findViewById(R.id.app_switch_activar_alerta)).setChecked(true);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        shadowOf(main).clickMenuItem(R.id.configuracion);
        // Built from the intent the main screen started for the menu item, so the settings screen
        // gets the component and extras the app chose.
        ActividadConfiguracionGeneral settings = Robolectric.buildActivity(ActividadConfiguracionGeneral.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue((settings.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // clickMenuItem returns true only when the home item was handled, and the parent intent
        // shows that up leads back to the main screen.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(ActividadPrincipal.class.getName(), settings.getParentActivityIntent().getComponent().getClassName());
        ListView preferences = (ListView) settings.findViewById(android.R.id.list);
        // Position 0 of the preference list is the entry whose click signs out.
        shadowOf(preferences).performItemClick(0);

        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertNull(auth.getCurrentUser());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intro.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK removes the main screen from the task, so back cannot return to the
        // signed-out list.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
    }
}
