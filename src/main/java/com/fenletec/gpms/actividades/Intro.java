/*
 * Login screen that signs users in with Firebase email/password auth, registers new accounts and
 * sends password-reset emails, switching among three panels inside one layout. The static helpers
 * check the typed fields, show any errors on the EditTexts, and only then start an async
 * FirebaseAuth call behind a progress dialog. None of those callbacks navigates: the
 * AuthStateListener, added in onStart and removed in onStop, reacts to any signed-in user, and a
 * verified email leads to the runtime permission check and then to the main activity. The
 * creatingAccount flag, set during registration, stops the listener from showing its
 * unverified-email warning for an account that is still being created.
 */
package com.fenletec.gpms.actividades;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenletec.gpms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the view references and flags on the instance so the static helpers, which get the
 * activity as session, can set field errors and reach auth.
 */
public class Intro extends AppCompatActivity {

    // <editor-fold defaultstate="collapsed" desc="views views views">
    private EditText emailField;
    private EditText passwordField;

    /**
     * Visible only while the sign-in panel is shown; each panel switch toggles it opposite to the
     * matching cancel link.
     */
    private View forgotPasswordLink;
    /**
     * Cancel link for the recovery panel, visible only while that panel is open.
     */
    private View cancelRecoveryView;
    // views for the recovery panel
    private EditText recoveryEmailField;

    // views for the register panel
    private View cancelRegisterView;
    private EditText registerEmailField;
    private EditText registerPasswordField;
    /**
     * Must equal registerPasswordField exactly; on a mismatch or a short password both fields get
     * the same error.
     */
    private EditText confirmPasswordField;

    // </editor-fold>


    private boolean alternatePanelShown = false;
    //variables necesaria en conjunto con las variables de FirebaseUser para verificar el correo
    private FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Set once in onCreate; the static helpers read it through session.auth, so none of them may
     * run before onCreate.
     */
    FirebaseAuth auth;
    /**
     * Guard read by the auth state listener; see registerAccount for when it is set and cleared.
     */
    boolean creatingAccount;

    /**
     * Shows a blocking progress dialog, then sends the verification email. callback may be null,
     * as on the resend path; the result is then only shown as a toast.
     */
    private static void sendVerificationEmail(final Intro session, final FirebaseUser user, final ResultCallback callback)
    {
        // ProgressDialog.show with these arguments builds a dialog that cannot be cancelled, so it
        // blocks input until the completion listener dismisses it.
        final ProgressDialog pd = ProgressDialog.show(session, session.getString(R.string.app_mensaje_espera_titulo), session.getString(R.string.app_mensaje_enviando_correo));

        // Passing the activity makes the listener activity-scoped, so the Task API drops it if the
        // activity stops before the send finishes.
        user.sendEmailVerification().addOnCompleteListener(session, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                pd.dismiss();
                if(task.isSuccessful()) {
                    Toast.makeText(session, R.string.app_toast_ok_correo, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(session, R.string.app_toast_error_correo, Toast.LENGTH_SHORT).show();
                }
                if(callback != null)
                    callback.onResult(task.isSuccessful());
            }
        });
    }

    /**
     * Validates the recovery field and, only for a well-formed address, asks Firebase to send a
     * reset email; for example an input of three spaces trims to empty and gets the empty-field
     * error, with no network call.
     */
    private static void sendPasswordResetEmail(final Intro session, String email)
    {
        // Trimming first means surrounding spaces neither fail the pattern check nor get sent to
        // Firebase.
        email = email.trim();
        if(email.isEmpty())
            session.recoveryEmailField.setError(session.getString(R.string.app_error_campo_vacio));
        else if(!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
            session.recoveryEmailField.setError(session.getString(R.string.app_error_correo_incorrecto));
        else {
            final ProgressDialog pd = ProgressDialog.show(session, session.getString(R.string.app_mensaje_espera_titulo), session.getString(R.string.app_mensaje_enviando_correo));

            FirebaseAuth auth = session.auth;
            // Unlike the sign-in and register calls, this listener is not tied to the activity, so
            // it still runs and dismisses pd after the activity stops.
            auth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    pd.dismiss();
                    if(task.isSuccessful()) {
                        Toast.makeText(session, R.string.app_toast_ok_correo, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(session, R.string.app_toast_error_correo, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one error shows
     * at a time: empty email, bad email format, empty password, then fewer than 6 characters. The
     * password is not trimmed, so a six-character value with two leading spaces passes the length
     * check.
     */
    private static void signInWithEmail(final Intro session, String email, String password)
    {
        email = email.trim();
        if(email.isEmpty())
            session.emailField.setError(session.getString(R.string.app_error_campo_vacio));
        else if(!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
            session.emailField.setError(session.getString(R.string.app_error_correo_incorrecto));
        else if(password.isEmpty())
            session.passwordField.setError(session.getString(R.string.app_error_campo_vacio));
        else if(password.length()<6)
            session.passwordField.setError(session.getString(R.string.app_error_contraseña_formato_incorrecto));
        else {

            final ProgressDialog pd = ProgressDialog.show(session, session.getString(R.string.app_mensaje_espera_titulo), session.getString(R.string.app_mensaje_iniciando_sesion));
            pd.show();

            FirebaseAuth auth = session.auth;
            // Success needs no handling here: signing in changes auth state, and the listener set
            // up in onCreate decides whether to go on or warn about an unverified email.
            auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(session, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    pd.dismiss();
                    if (!task.isSuccessful())
                        Toast.makeText(session, R.string.app_toast_error_inicio_sesion, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Uses the same first-failure order as sign-in, but the mismatch check runs before the length
     * check, so "abc" against "abcd" reports a mismatch rather than a short password, and either
     * failure marks both password fields.
     */
    private static void registerAccount(final Intro session, String email, String password1, String password2)
    {
        email = email.trim();

        if(email.isEmpty())
            session.registerEmailField.setError(session.getString(R.string.app_error_campo_vacio));
        else if(!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
            session.registerEmailField.setError(session.getString(R.string.app_error_correo_incorrecto));
        else if(!password1.equals(password2)) {
            session.registerPasswordField.setError(session.getString(R.string.app_error_contraseñas_diferentes));
            session.confirmPasswordField.setError(session.getString(R.string.app_error_contraseñas_diferentes));
        } else if(password1.length()<6) {
            session.registerPasswordField.setError(session.getString(R.string.app_error_contraseña_formato_incorrecto));
            session.confirmPasswordField.setError(session.getString(R.string.app_error_contraseña_formato_incorrecto));
        } else {
            // Set before the create call because a successful create signs the new user in, which
            // fires the auth listener; with the flag on, that listener skips its unverified-email
            // dialog.
            session.creatingAccount = true;

            final ProgressDialog pd = ProgressDialog.show(session, session.getString(R.string.app_mensaje_espera_titulo), session.getString(R.string.app_mensaje_creando_cuenta));

            FirebaseAuth auth = session.auth;
            auth.createUserWithEmailAndPassword(email, password1).addOnCompleteListener(session, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> result) {
                    pd.dismiss();
                    // getCurrentUser returns the account just created, since a successful create
                    // leaves it signed in.
                    if(result.isSuccessful())
                        sendVerificationEmail(session, session.auth.getCurrentUser(), new ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // Only a sent email leads to the instructions dialog; a failure
                                // has already been reported as a toast by sendVerificationEmail.
                                if (success)
                                    new AlertDialog.Builder(session)
                                            .setTitle(R.string.app_mensaje_titulo_validar_correo)
                                            .setMessage(R.string.app_mensaje_contenido_validar_correo)
                                            .setPositiveButton(android.R.string.ok, null)
                                            .show();
                            }
                        });
                    else
                        Toast.makeText(session, R.string.app_toast_error_inicio_sesion, Toast.LENGTH_SHORT).show();
                    // Cleared after both success and failure, right after the verification send
                    // starts rather than when it ends; from then on the listener treats this user
                    // like any other.
                    session.creatingAccount = false;
                }
            });
        }
    }

    /**
     * Carries only whether an async step succeeded; registration uses it to decide whether to show
     * the check-your-email dialog.
     */
    interface ResultCallback{
        void onResult(boolean success);
    }

    // for Marshmallow Permissions

    private void startMainActivity() {
        // Calling finish after starting the main activity takes the login screen off the back
        // stack, so Back from the main screen does not return here.
        Intent i = new Intent(this, ActividadPrincipal.class);
        startActivity(i);
        finish();
    }


    /**
     * Gathers each of the four permissions not yet granted and requests them in one batch with
     * request code 1, which onRequestPermissionsResult matches. If all are already held, or the
     * device runs below API 23 where permissions are granted at install, it opens the main
     * activity at once. For example, if only SEND_SMS is missing, the request array holds just
     * that one entry.
     */
    public void checkPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PermissionFineLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            int PermissionCoarseLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int PermissionReadConctact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            int PermissionSendSms = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);

            boolean FineLocation = PermissionFineLocation == PackageManager.PERMISSION_GRANTED;
            boolean CoarseLocation = PermissionCoarseLocation == PackageManager.PERMISSION_GRANTED;
            boolean ReadContact = PermissionReadConctact == PackageManager.PERMISSION_GRANTED;
            boolean SendSms = PermissionSendSms == PackageManager.PERMISSION_GRANTED;

            List<String> listPermissionsNeeded = new ArrayList<>();
            if (!FineLocation) {listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);}
            if (!CoarseLocation) {listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);}
            if (!ReadContact) {listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);}
            if (!SendSms) {listPermissionsNeeded.add(Manifest.permission.SEND_SMS);}

            if (listPermissionsNeeded.size() > 0) {
                String[] arrayPermisionNeeded = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
                requestPermissions(arrayPermisionNeeded,1);
            } else {
                startMainActivity();
            }
        } else {
            startMainActivity();
        }
    }

    /**
     * Back first returns from the recovery or register panel to the sign-in panel and restores
     * both links; only from the sign-in panel does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if(alternatePanelShown)
        {
            findViewById(R.id.app_layout_iniciar_sesion).setVisibility(View.VISIBLE);
            findViewById(R.id.app_layout_crear_cuenta).setVisibility(View.GONE);
            findViewById(R.id.app_layout_recuperar_contraseña).setVisibility(View.GONE);
            cancelRegisterView.setVisibility(View.GONE);
            cancelRecoveryView.setVisibility(View.GONE);
            forgotPasswordLink.setVisibility(View.VISIBLE);
            alternatePanelShown = false;
        }
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        // Must be assigned before onStart adds the listener and before any helper reads
        // session.auth.
        auth = FirebaseAuth.getInstance();

        //Ajustes interfaz de iniciar sesión
        emailField = (EditText) findViewById(R.id.app_email);
        passwordField = (EditText) findViewById(R.id.app_password);
        forgotPasswordLink = findViewById(R.id.app_vista_contraseña_olvidada);
        cancelRecoveryView = findViewById(R.id.app_text_cancelar_recuperacion);
        View createAccountLink = findViewById(R.id.app_crear_cuenta);
        cancelRegisterView = findViewById(R.id.app_text_cancelar_crear_cuenta);

        //Método para verificar si FirebaseAuth ha iniciado sesión o no

        authStateListener = new FirebaseAuth.AuthStateListener() {

            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // Firebase calls this when the listener is added in onStart as well as on each
                // sign-in or sign-out, so a user who is already signed in and verified goes
                // straight to the permission check.
                final FirebaseUser user = firebaseAuth.getCurrentUser();
                if(user!=null) {
                    if(user.isEmailVerified())
                        checkPermissions();
                    else {
                        // Skipped during registration so a new user sees only the
                        // verification-sent dialog and not this warning.
                        if(!creatingAccount) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Intro.this)
                                    .setTitle(R.string.app_mensaje_titulo_email_no_verificado)
                                    .setMessage(R.string.app_mensaje_contenido_email_no_verificado)
                                    .setPositiveButton(android.R.string.ok, null);
                            // The negative button resends the email to the user captured above; OK
                            // only closes the dialog, and the user stays signed in but unverified.
                            DialogInterface.OnClickListener resendListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    sendVerificationEmail(Intro.this, user, null);
                                }
                            };
                            builder.setNegativeButton(R.string.app_mensaje_boton_email_no_verificado, resendListener);
                            builder.show();
                        }
                    }
                } else {
                    Log.d("Auth", "onAuthStateChanged:signed_out");
                }

            }
        };

        /*
        Codigo para el boton iniciar sesión, valida campos, llama a
        FirebaseAuth y verifica el correo
        */

        Button signInButton = (Button) findViewById(R.id.crear_cuenta);

        // Only the Done action submits; returning false leaves the default handling in place, such
        // as closing the keyboard.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE)
                    signInWithEmail(Intro.this, emailField.getText().toString(), passwordField.getText().toString());
                return false;
            }
        });


        // Runs the same validation and sign-in path as the keyboard Done action.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithEmail(Intro.this, emailField.getText().toString(), passwordField.getText().toString());
            }
        });



        /*
        Codigo para activar las interfaces de olvidar contraseña y crear
        cuenta, cuando el usuario presiona el texto de la pantalla principal
        */

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides sign-in and shows the recovery panel; the flag lets onBackPressed undo the
                // switch.
                findViewById(R.id.app_layout_iniciar_sesion).setVisibility(View.GONE);
                findViewById(R.id.app_layout_recuperar_contraseña).setVisibility(View.VISIBLE);
                forgotPasswordLink.setVisibility(View.GONE);
                cancelRecoveryView.setVisibility(View.VISIBLE);
                alternatePanelShown = true;
            }
        });

        // Same reset as onBackPressed, but it touches only the recovery panel's views.
        cancelRecoveryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.app_layout_iniciar_sesion).setVisibility(View.VISIBLE);
                findViewById(R.id.app_layout_recuperar_contraseña).setVisibility(View.GONE);
                forgotPasswordLink.setVisibility(View.VISIBLE);
                cancelRecoveryView.setVisibility(View.GONE);
                alternatePanelShown = false;
            }
        });

        Button recoveryButton = (Button) findViewById(R.id.app_boton_enviar_recuperacion);
        recoveryEmailField = (EditText) findViewById(R.id.app_email_recuperacion);

        // Unlike the password field, any editor action here submits, not only Done.
        recoveryEmailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                sendPasswordResetEmail(Intro.this, recoveryEmailField.getText().toString());
                return false;
            }
        });


        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPasswordResetEmail(Intro.this, recoveryEmailField.getText().toString());
            }
        });

        createAccountLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Switches to the register panel; setting the flag sends Back through
                // onBackPressed's reset instead of closing the activity.
                findViewById(R.id.app_layout_iniciar_sesion).setVisibility(View.GONE);
                findViewById(R.id.app_layout_crear_cuenta).setVisibility(View.VISIBLE);
                cancelRegisterView.setVisibility(View.VISIBLE);
                forgotPasswordLink.setVisibility(View.GONE);
                alternatePanelShown = true;
            }
        });


        cancelRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.app_layout_iniciar_sesion).setVisibility(View.VISIBLE);
                findViewById(R.id.app_layout_crear_cuenta).setVisibility(View.GONE);
                cancelRegisterView.setVisibility(View.GONE);
                forgotPasswordLink.setVisibility(View.VISIBLE);
                alternatePanelShown = false;
            }
        });

        Button registerButton = (Button) findViewById(R.id.app_boton_crear_cuenta);

        registerEmailField = (EditText) findViewById(R.id.app_correo_crear_cuenta);
        registerPasswordField = (EditText) findViewById(R.id.app_cnotraseña_1_crear_ceunta);
        confirmPasswordField = (EditText) findViewById(R.id.app_cnotraseña_2_crear_ceunta);


        // Any editor action on the confirm field submits registration with the current text of all
        // three fields.
        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                registerAccount(Intro.this, registerEmailField.getText().toString(), registerPasswordField.getText().toString(), confirmPasswordField.getText().toString());
                return false;
            }
        });




        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerAccount(Intro.this, registerEmailField.getText().toString(), registerPasswordField.getText().toString(), confirmPasswordField.getText().toString());
            }
        });
    }

    /**
     * Handles only request code 1 from checkPermissions. Every result must be granted to continue;
     * otherwise a dialog offers OK, which runs checkPermissions again and requests only what is
     * still missing, or Cancel, which closes the activity. For example, results of GRANTED and
     * DENIED leave the flag false and bring up the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1: {
                // An interrupted request comes back with no results, which grants nothing.
                boolean allPermissionGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    // Once any result is denied, the &= keeps the flag false for the rest of the
                    // loop.
                    allPermissionGranted &= (grantResult == PackageManager.PERMISSION_GRANTED);
                }
                if (allPermissionGranted) {
                    startMainActivity();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.app_titulo_problema_permisos)
                            .setMessage(R.string.app_mensaje_problema_permisos)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    checkPermissions();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    finish();
                                }
                            }).create().show();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Added here and removed in onStop, so navigation and dialogs from auth changes happen
        // only while the activity is visible.
        auth.addAuthStateListener(authStateListener);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (authStateListener != null) {
            auth.removeAuthStateListener(authStateListener);
        }
    }
}
