/*
 * Robolectric tests for the launcher screen Intro, which switches between sign-in, create-account
 * and password-recovery panels, checks their fields, signs in through FirebaseAuth and, for a
 * verified account with the four permissions granted, starts ActividadPrincipal and finishes.
 * Helpers type into EditTexts, click and then idle the main looper so posted work has run, and
 * read back a field's error, the latest dialog's message or the latest toast. unverifiedAccount
 * prepares stored credentials with no signed-in user, so a test can start from an account that
 * exists but is not verified.
 */
package com.fenletec.gpms.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenletec.gpms.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /**
     * The four permissions the main screen needs; tests grant them just before the sign-in that is
     * expected to reach ActividadPrincipal.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS};
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher activity of the manifest, started as a phone's launcher does. */
    private Intro launch() {
        // Starting from the package's launch intent also checks that the manifest names Intro as
        // the launcher activity.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Intro.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(Intro.class, start).setup().get();
    }

    private static void type(Intro intro, int id, String text) {
        ((EditText) intro.findViewById(id)).setText(text);
    }

    private static CharSequence error(Intro intro, int id) {
        return ((EditText) intro.findViewById(id)).getError();
    }

    /**
     * idle() runs what the click posted to the main looper, so the next assertion sees its result.
     */
    private static void click(Intro intro, int id) {
        intro.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sign-in button's id is crear_cuenta, while app_crear_cuenta opens the create-account
     * panel.
     */
    private static void signIn(Intro intro, String email, String password) {
        type(intro, R.id.app_email, email);
        type(intro, R.id.app_password, password);
        click(intro, R.id.crear_cuenta);
    }

    private static void createAccount(Intro intro, String email, String password, String confirmation) {
        // Opens the create-account panel first on every call, so it can be repeated from any panel
        // state the tests leave.
        click(intro, R.id.app_crear_cuenta);
        type(intro, R.id.app_correo_crear_cuenta, email);
        type(intro, R.id.app_cnotraseña_1_crear_ceunta, password);
        type(intro, R.id.app_cnotraseña_2_crear_ceunta, confirmation);
        click(intro, R.id.app_boton_crear_cuenta);
    }

    private static String dialogMessage() {
        // Later dialogs replace earlier ones as the latest, so this reads the one the preceding
        // action opened.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** An account made on another phone whose verification link was never followed. */
    private void unverifiedAccount(String email, String password) {
        // Creating the user also signs it in; signOut then leaves the account stored with no
        // current user.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, password);
        auth.signOut();
    }

    private static int visibility(Intro intro, int id) {
        return intro.findViewById(id).getVisibility();
    }

    @Test
    public void theAppStartsOnTheSignInPanelAndItsLinksSwitchPanels() {
        Intro intro = launch();
        assertTrue(app instanceof ApplicationController);
        // With no user signed in, launch must not move on to another activity.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertEquals(View.VISIBLE, visibility(intro, R.id.app_layout_iniciar_sesion));
        assertEquals(View.GONE, visibility(intro, R.id.app_layout_crear_cuenta));

        // Each link swaps the visible panel and its cancel link swaps back to sign-in.
        click(intro, R.id.app_vista_contraseña_olvidada);
        assertEquals(View.VISIBLE, visibility(intro, R.id.app_layout_recuperar_contraseña));
        assertEquals(View.GONE, visibility(intro, R.id.app_layout_iniciar_sesion));
        click(intro, R.id.app_text_cancelar_recuperacion);
        assertEquals(View.VISIBLE, visibility(intro, R.id.app_layout_iniciar_sesion));

        click(intro, R.id.app_crear_cuenta);
        assertEquals(View.VISIBLE, visibility(intro, R.id.app_layout_crear_cuenta));
        click(intro, R.id.app_text_cancelar_crear_cuenta);
        assertEquals(View.VISIBLE, visibility(intro, R.id.app_layout_iniciar_sesion));

        // The first back only closes the create-account panel; the second, from the sign-in panel,
        // finishes the activity.
        click(intro, R.id.app_crear_cuenta);
        intro.onBackPressed();
        assertEquals(View.VISIBLE, visibility(intro, R.id.app_layout_iniciar_sesion));
        assertEquals(View.GONE, visibility(intro, R.id.app_layout_crear_cuenta));
        assertEquals(View.VISIBLE, visibility(intro, R.id.app_vista_contraseña_olvidada));
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void signInChecksItsFieldsAndLetsOnlyAVerifiedAccountIn() {
        Intro intro = launch();
        // A single space counts as empty, so the email is expected to be trimmed before checking.
        signIn(intro, " ", "secreto");
        assertEquals("Campo obligatorio", error(intro, R.id.app_email));
        // "ana@correo" has no dot after the @ and is rejected as invalid.
        signIn(intro, "ana@correo", "secreto");
        assertEquals("Correo electrónico no válido", error(intro, R.id.app_email));
        signIn(intro, "ana@correo.mx", "");
        assertEquals("Campo obligatorio", error(intro, R.id.app_password));
        // "corta" has 5 characters, one short of the 6 minimum.
        signIn(intro, "ana@correo.mx", "corta");
        assertEquals("La contraseña debe tener al menos 6 caracteres", error(intro, R.id.app_password));

        unverifiedAccount("ana@correo.mx", "secreto");
        // A wrong password for an existing account is reported by toast, not as a field error.
        signIn(intro, "ana@correo.mx", "otra-clave");
        assertEquals("No se pudo iniciar sesión", ShadowToast.getTextOfLatestToast());

        signIn(intro, "ana@correo.mx", "secreto");
        AlertDialog notVerified = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tu correo aún no está verificado. Sigue el enlace que te enviamos.", dialogMessage());
        // The not-verified dialog's negative button sends the verification email again, reported
        // by the "Correo enviado" toast.
        notVerified.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Correo enviado", ShadowToast.getTextOfLatestToast());

        // With permissions granted, the test expects this sign-in to start ActividadPrincipal and
        // finish Intro.
        shadowOf(app).grantPermissions(PERMISSIONS);
        signIn(intro, "ana@correo.mx", "secreto");
        assertEquals(ActividadPrincipal.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aUserStillSignedInIsToldToVerifyOrTakenPastTheSignInPanelOnTheNextLaunch() {
        // The sign-in leaves the unverified user signed in, so each later launch must show the
        // not-verified dialog itself.
        unverifiedAccount("ana@correo.mx", "secreto");
        signIn(launch(), "ana@correo.mx", "secreto");
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();

        Intro again = launch();
        AlertDialog notVerified = (AlertDialog) ShadowDialog.getLatestDialog();
        // The identity check proves the second launch opened its own dialog rather than the first
        // one still being latest.
        assertTrue(notVerified != first);
        assertEquals("Tu correo aún no está verificado. Sigue el enlace que te enviamos.", dialogMessage());
        assertNull(shadowOf(again).getNextStartedActivity());
        notVerified.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(app).grantPermissions(PERMISSIONS);
        // After this sign-in a fresh launch is expected to skip the sign-in panel, go straight to
        // ActividadPrincipal and finish.
        signIn(again, "ana@correo.mx", "secreto");
        Intro verified = launch();
        assertEquals(ActividadPrincipal.class.getName(),
                shadowOf(verified).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verified.isFinishing());
    }

    @Test
    public void createAccountChecksItsFieldsThenSendsTheVerificationEmail() {
        Intro intro = launch();
        createAccount(intro, "", "secreto", "secreto");
        assertEquals("Campo obligatorio", error(intro, R.id.app_correo_crear_cuenta));
        createAccount(intro, "luis@", "secreto", "secreto");
        assertEquals("Correo electrónico no válido", error(intro, R.id.app_correo_crear_cuenta));
        // Mismatched passwords set the same error on both password fields.
        createAccount(intro, "luis@correo.mx", "secreto", "secreta");
        assertEquals("Las contraseñas no coinciden", error(intro, R.id.app_cnotraseña_1_crear_ceunta));
        assertEquals("Las contraseñas no coinciden", error(intro, R.id.app_cnotraseña_2_crear_ceunta));
        // With matching but short passwords only the confirmation field's error is checked.
        createAccount(intro, "luis@correo.mx", "corta", "corta");
        assertEquals("La contraseña debe tener al menos 6 caracteres", error(intro, R.id.app_cnotraseña_2_crear_ceunta));

        // A valid new account gets a toast and an explanatory dialog, and Intro stays open;
        // repeating the same email fails with the sign-in failure toast.
        createAccount(intro, "luis@correo.mx", "secreto", "secreto");
        assertEquals("Correo enviado", ShadowToast.getTextOfLatestToast());
        assertEquals("Te enviamos un correo para validar tu cuenta.", dialogMessage());
        assertNull(shadowOf(intro).getNextStartedActivity());
        createAccount(intro, "luis@correo.mx", "secreto", "secreto");
        assertEquals("No se pudo iniciar sesión", ShadowToast.getTextOfLatestToast());

        // Back closes the create-account panel; signing in with the new account then reaches
        // ActividadPrincipal.
        intro.onBackPressed();
        shadowOf(app).grantPermissions(PERMISSIONS);
        signIn(intro, "luis@correo.mx", "secreto");
        assertEquals(ActividadPrincipal.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordRecoveryAnswersKnownAndUnknownEmails() {
        unverifiedAccount("ana@correo.mx", "secreto");
        Intro intro = launch();
        click(intro, R.id.app_vista_contraseña_olvidada);

        // Recovery checks empty and malformed email with field errors like the other panels.
        type(intro, R.id.app_email_recuperacion, "");
        click(intro, R.id.app_boton_enviar_recuperacion);
        assertEquals("Campo obligatorio", error(intro, R.id.app_email_recuperacion));
        type(intro, R.id.app_email_recuperacion, "ana.correo.mx");
        click(intro, R.id.app_boton_enviar_recuperacion);
        assertEquals("Correo electrónico no válido", error(intro, R.id.app_email_recuperacion));
        // The trailing space still matches the account made above, so the recovery email is
        // expected to be trimmed before sending.
        type(intro, R.id.app_email_recuperacion, "ana@correo.mx ");
        click(intro, R.id.app_boton_enviar_recuperacion);
        assertEquals("Correo enviado", ShadowToast.getTextOfLatestToast());
        // An unknown email gets a failure toast, not a field error.
        type(intro, R.id.app_email_recuperacion, "nadie@correo.mx");
        click(intro, R.id.app_boton_enviar_recuperacion);
        assertEquals("No se pudo enviar el correo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPermissionsAreAskedForAndADenialOffersToRetryOrLeave() {
        Intro intro = launch();
        // Only coarse location is granted, so checkPermissions must ask for the other three of the
        // four.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        intro.checkPermissions();
        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);

        // One denied entry among the results, here the middle one, brings up the explanation
        // dialog.
        intro.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("La aplicación necesita los permisos de ubicación, contactos y SMS.", dialogMessage());
        // Fine location and SMS are granted before the retry, leaving only READ_CONTACTS missing,
        // so the retry asks for one permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS);
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(intro).getLastRequestedPermission().requestedPermissions.length);

        // Granting the last missing permission is expected to start ActividadPrincipal.
        intro.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ActividadPrincipal.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        Intro again = launch();
        // A fresh instance gets a single denied result; the dialog's negative button must finish
        // Intro.
        again.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }
}
