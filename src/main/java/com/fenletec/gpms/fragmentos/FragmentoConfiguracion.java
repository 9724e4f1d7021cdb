package com.fenletec.gpms.fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenletec.gpms.R;
import com.fenletec.gpms.comun.AlarmCanceller;
import com.fenletec.gpms.data.AlarmaRepositorio;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.models.Alert;

import java.util.List;

/**
 * Clase encargada de la administración de las preferencias de esta aplicación.
 */
public class FragmentoConfiguracion extends PreferenceFragment {

    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;

    /**
     * authListener is assigned after the click listener is created. The click can only run later,
     * so by then the field already holds the listener.
     */
    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        addPreferencesFromResource(R.xml.configuracion_general);

        auth = FirebaseAuth.getInstance();

        // The key must match the one declared in configuracion_general. Otherwise findPreference
        // returns null and the next call throws.
        Preference cerrarSesionPref = findPreference("pref_key_cerrar_sesion");
        cerrarSesionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Apagar y cancelar todas las alarmas
                Activity activity = getActivity();

                // Obtener todas las alertas configuradas.
                AlarmaRepositorio repository = new AlertStore();
                List<Alert> alerts = repository.getOutputAlerts(activity);

                // Alarms are cancelled before the session ends, so no stored alert keeps firing
                // after sign-out. With no alerts the loop does nothing.
                for (Alert alert: alerts) {
                    AlarmCanceller.cancelAlarms(activity, alert);
                }

                // Cerrar la sesión de Firebase
                auth.addAuthStateListener(authListener);
                auth.signOut();
                // Returning true marks the click as handled.
                return true;
            }
        });

        // Definir el listener para eventos de la autenticación de Firebase
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // Confirmar que el usuario haya cerrado sesión
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                // A null user means sign-out finished. The launch activity starts in a cleared
                // task, so Back cannot return to screens from the old session.
                if (firebaseUser == null) {
                    // Sin sesión activa, reiniciar la aplicación desde su actividad principal
                    Intent loginIntent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    // Ha ocurrido un error al cerrar la sesión
                    Toast.makeText(getActivity(),
                            getString(R.string.app_error_cerrar_sesion),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();

        // Eliminar el listener de Firebase
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
    }
}
