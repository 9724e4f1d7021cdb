/*
 * Edits one alert through a form in which the name, period preset, start date, start hour,
 * recipients and mute switch each open their own dialog or screen and write straight into the
 * shared alerta object. bindAlertToViews copies that object back into the row texts. In edit mode
 * the stored alert is loaded by id on a worker thread and handed to the main thread through a
 * Handler; otherwise a fresh Alert is filled in. The floating button checks that name, trigger
 * time and recipients are set, then, off the main thread, either updates the stored alert or
 * inserts a new one and schedules its repeating alarms, and finishes with the result. State
 * survives recreation through onSaveInstanceState and the restore block at the end of onCreate.
 */
package com.fenletec.gpms.actividades;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.fenletec.gpms.R;
import com.fenletec.gpms.comun.DateFormatter;
import com.fenletec.gpms.comun.DisplayUtils;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.data.PeriodoRepository;
import com.fenletec.gpms.databinding.ConfiguracionAlertaBinding;
import com.fenletec.gpms.errors.AppException;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Attachment;
import com.fenletec.gpms.models.Preset;
import com.fenletec.gpms.servicios.AlarmBroadcastReceiver;
import com.fenletec.gpms.servicios.GpsUploader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ActividadConfigurarAlerta extends AppCompatActivity {

    /**
     * Views of the layout, assigned in onCreate before any listener is registered.
     */
    ConfiguracionAlertaBinding binding;
    /**
     * Display texts of the date and hour rows, kept so onSaveInstanceState can store them; empty
     * until a date or time is formatted.
     */
    String fechaTexto = "";
    String horaTexto = "";
    /**
     * Labels for the period dialog, index-aligned with presets so a chosen index picks the
     * matching Preset.
     */
    private String[] periodoOpciones = new String[0];
    /**
     * The alert being edited; every listener reads and writes this one object, and onCreate
     * replaces it after a load or a restore.
     */
    Alert alerta;
    /**
     * Working date and time chosen in the pickers; starts at the current moment and feeds
     * alerta.startTime.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * True when the screen was opened with an existing alert, which makes the save button update
     * instead of insert.
     */
    private boolean editing;
    /**
     * Created with the activity on the main thread, so posts from the insert worker run their
     * dialog on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Presets in the same order as periodoOpciones.
     */
    List<Preset> presets;
    /**
     * Joins recipients with ", ", using each mimeType or, where that is empty, the description;
     * e.g. mimeType "a" followed by a null mimeType with description "b" gives "a, b". Null
     * mimeTypes are replaced with "" on the items themselves, and an empty or null list yields "".
     */
    private static String buildDestinatariosText(List<Attachment> recipients) {
        String result = "";
        if (recipients != null && recipients.size() > 0) {
            for (Attachment r : recipients) {
                if (r.mimeType == null) r.mimeType = "";
                // Compared by reference, so only the list's first object takes the branch that
                // starts the text without a separator.
                if (r != recipients.get(0)) { // Not the first item
                    result += ", " + r.mimeType;
                    if (r.mimeType.equals("")) {
                        result += r.description;
                    }
                } else {
                    result = r.mimeType;
                    if (r.mimeType.equals("")) {
                        result = r.description;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Shown when the save button finds a required field missing; its only button just closes it.
     */
    private void showIncompleteDialog(){
        Builder dialogGuardar = new Builder(this);
        dialogGuardar
                .setMessage(getResources().getString(R.string.app_config_mensaje_alerta_incompleta));

        dialogGuardar.setPositiveButton(getResources().getString(R.string.app_message_aceptar),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        dialogGuardar.show();
    }

    /**
     * Muestra el contenido de la alerta
     */
    final void bindAlertToViews() {
        // Fields that are null or zero leave their row untouched, so such a row keeps whatever
        // text it already had.
        if(alerta==null)return;
        if (alerta.label != null){
            binding.textNombreAgregado.setText(alerta.label);
        }

        if (alerta.preset != null){
            binding.textPeriodoAgregado.setText(alerta.preset.getDescription(this));
        }

        // The trigger time is formatted twice with the flags swapped, once for the date row and
        // once for the hour row, and both texts are kept for saving state.
        if (alerta.getTriggerTime() != 0) {
            fechaTexto = DateFormatter.formatRelativeDate(ActividadConfigurarAlerta.this, alerta.getTriggerTime(), true, false);
            horaTexto = DateFormatter.formatRelativeDate(ActividadConfigurarAlerta.this, alerta.getTriggerTime(), false, true);

            binding.textDesdeAgregado.setText(fechaTexto);
            binding.textHoraAgregado.setText(horaTexto);
        }

        if (alerta.attachments != null){
            binding.textDestinatariosAgregado.setText(buildDestinatariosText(alerta.attachments));
        }

        // Only ever checks the switch; doing so fires activoChangeListener, which writes true back
        // to muted, so object and switch agree.
        if (alerta.muted){
            binding.switchEncender.setChecked(true);
        }
    }

    /**
     * Regresar resultado por si se cancela, se agrega la nueva alerta a la lista
     *
     * @param intervalo - La alerta a devolver, o null
     */

    public final void returnResult(Alert intervalo) {
        // Always reports RESULT_OK, even when intervalo is null, so a cancel is told apart from a
        // new alert only by a null NuevaAlerta extra.
        Intent result = new Intent();
        result.putExtra("NuevaAlerta", intervalo);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request code 1 is the one contactosClickListener passes to startActivityForResult.
            case 1:

                /*Obtiene la lista de los destinatarios seleccionados*/
                if (resultCode == RESULT_OK) {
                    // The returned list replaces the alert's recipients entirely rather than
                    // merging with them.
                    ArrayList<Attachment> recipients = intent.getParcelableArrayListExtra("DestinatariosSeleccionados");
                    alerta.attachments = recipients;
                    binding.textDestinatariosAgregado.setText(buildDestinatariosText(alerta.attachments));

                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates through data binding so binding holds every view the listeners below use.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_configuracion_alerta);

        binding.fabAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required before saving: an alert object, a non-empty label, a positive trigger
                // time and at least one recipient; otherwise only the incomplete dialog appears.
                if (alerta != null && !TextUtils.isEmpty(alerta.label) && alerta.getTriggerTime() > 0 && alerta.attachments != null && alerta.attachments.size() > 0) {
                    if (editing) {
                        Runnable update = new Runnable() {
                            // Built when the Runnable is created inside the click handler, so it
                            // belongs to the main looper and its posts run on the UI thread.
                            Handler handler = new Handler();

                            public void run() {
                                AlertStore alertStore = new AlertStore();
                                try {
                                    alertStore.updateAlert(alerta, ActividadConfigurarAlerta.this);
                                    // A null result: an updated alert is not handed back as a new
                                    // one.
                                    returnResult(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The same error dialog as a failed insert.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            new Builder(ActividadConfigurarAlerta.this)
                                                    .setMessage(getResources().getString(R.string.app_config_mensaje_error_guardar_alerta))
                                                    .setPositiveButton(getResources().getString(R.string.app_message_aceptar), null)
                                                    .show();
                                        }
                                    });
                                }
                            }
                        };
                        // Database work runs on a plain worker thread so the click returns
                        // immediately.
                        new Thread(update).start();


                    } else {
                        // Captures the current object so the worker keeps using it even if the
                        // field is later replaced.
                        final Alert finalAlerta = alerta;
                        Runnable insert = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Context context = ActividadConfigurarAlerta.this;
                                    long slotLengthMillis = finalAlerta.preset.getIntervalMillis();
                                    // Start of the current slot, one preset interval before the
                                    // trigger; e.g. a trigger at 12:00 with a 4-hour interval
                                    // gives 08:00.
                                    long slotStartTime = finalAlerta.getTriggerTime() - slotLengthMillis;
                                    long now = System.currentTimeMillis();
                                    AlertStore alertStore = new AlertStore();
                                    // The id must be stored before scheduling, because the first
                                    // alarm intent is built from finalAlerta.alertId; -1 from
                                    // insertAlert is treated as a failed insert.
                                    long id = alertStore.insertAlert(context, finalAlerta);
                                    if (id != -1) {
                                        finalAlerta.alertId = id;
                                    } else {
                                        throw new AppException("Ocurrio un error al guardar la alerta, verificar datos");
                                    }
                                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                    // If the slot has already begun, a location update is sent at
                                    // once instead of waiting for the first alarm.
                                    if (now > slotStartTime) {
                                        GpsUploader.sendLocationUpdate(context, finalAlerta, true, false);
                                    }
                                    // Two repeating wake-up alarms: one from the next visit time
                                    // every slot length, keyed by alert id, and one from the next
                                    // trigger time every interval for the SMS intent.
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, finalAlerta.getNextVisitTime(), finalAlerta.preset.getSlotMillis(), AlarmBroadcastReceiver.createAlarmIntent(context, finalAlerta.alertId));
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, finalAlerta.getNextTriggerTime(), finalAlerta.preset.getIntervalMillis(), AlarmBroadcastReceiver.createSmsAlarmIntent(context, finalAlerta));
                                    returnResult(finalAlerta);
                                } catch (AppException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Builder dialogGuardar = new Builder(ActividadConfigurarAlerta.this);
                                            dialogGuardar
                                                    .setMessage(getResources().getString(R.string.app_config_mensaje_error_guardar_alerta));

                                            dialogGuardar.setPositiveButton(getResources().getString(R.string.app_message_aceptar),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {

                                                            dialog.dismiss();
                                                        }
                                                    });
                                            dialogGuardar.show();
                                        }
                                    });

                                }

                            }
                        };
                        new Thread(insert).start();
                    }
                } else {
                    showIncompleteDialog();
                }
            }
        });


        ViewGroup contenedor = binding.layoutLineal;
        // Start offset of the next row's entry animation, growing by 50 ms per child, so rows
        // start at 0, 50, 100 ms and so on.
        long tiempo = 0;

        for (int i = 0; i < contenedor.getChildCount(); i++) {

            View v = contenedor.getChildAt(i);

            Animation animacion = AnimationUtils
                    .loadAnimation(this, R.anim.animation_up);

            animacion.setStartOffset(tiempo);

            tiempo += 50;

            v.startAnimation(animacion);

        }


        // Presets are read once per creation, and their brief labels are built in the same order
        // so dialog indexes map back to presets.
        PeriodoRepository repo = new PeriodoRepository();
        presets = repo.getPresets();
        List<String> presetDescriptions = new ArrayList<>();
        for (Preset pr : presets) {
            // Locale.US fixes how the two numbers are formatted whatever the device language.
            presetDescriptions.add(String.format(Locale.US, getString(R.string.preset_desc_breve), pr.visitsPerDay, pr.visitsPerSlot));
        }
        String[] items = presetDescriptions.toArray(new String[presetDescriptions.size()]);
        periodoOpciones = items;
        // A fresh object gives the listeners something to write into before any load or restore
        // completes.
        if (alerta == null) {
            alerta = new Alert();
        }

        // An Alert parcelable under this key switches the screen into edit mode.
        Bundle edit = getIntent().getExtras();
        if (edit.getParcelable("PantallaAlertaEditarID") != null) {
            Alert prevAlert = edit.getParcelable("PantallaAlertaEditarID");
            editing = true;
            final long alertId = prevAlert.alertId;
            // Recipients carried in by the caller, which take precedence over the stored ones when
            // non-empty.
            final List<Attachment> lastAttachments = prevAlert.attachments;

            Runnable loadTask = new Runnable() {
                // Created on the main thread when the task is built, so the loaded alert is
                // applied on the UI thread.
                Handler handler = new Handler();

                @Override
                public void run() {
                    // Loaded from the store by id on the worker thread; null leads to the error
                    // dialog instead of binding.
                    final Alert loadedAlert = new AlertStore().getAlert(ActividadConfigurarAlerta.this, alertId);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadedAlert != null) {
                                alerta = loadedAlert;
                                if (lastAttachments != null && lastAttachments.size() > 0) {
                                    alerta.attachments = lastAttachments;
                                }
                                bindAlertToViews();
                            } else {
                                Builder dialogGuardar = new Builder(ActividadConfigurarAlerta.this);
                                dialogGuardar
                                        .setMessage(getResources().getString(R.string.app_config_mensaje_error_guardar_alerta));

                                dialogGuardar.setPositiveButton(getResources().getString(R.string.app_message_aceptar),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                dialog.dismiss();
                                            }
                                        });
                                dialogGuardar.show();
                            }
                        }
                    });
                }
            };
            new Thread(loadTask).start();
        }

        binding.relativeNombre.setOnClickListener(nombreClickListener);

        binding.relativePeriodo.setOnClickListener(periodoClickListener);

        binding.relativeDesde.setOnClickListener(fechaClickListener);

        binding.relativeHora.setOnClickListener(horaClickListener);

        binding.relativeDestinatarios.setOnClickListener(contactosClickListener);

        binding.switchEncender.setOnCheckedChangeListener(activoChangeListener);

        // Loads a banner into the layout's ad view with a default request.
        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);



        // Restore runs last so the saved object and flags override the fresh ones set above;
        // bindAlertToViews runs before the saved texts are reassigned, and those then replace the
        // texts it derived.
        if (savedInstanceState != null) {
            alerta = savedInstanceState.getParcelable("saveDataAlert");
            bindAlertToViews();
            editing = savedInstanceState.getBoolean("saveBooleanEditar");
            fechaTexto = savedInstanceState.getString("saveDateFecha");
            horaTexto = savedInstanceState.getString("saveDateHora");
        }

        // Shows the up arrow, handled in onOptionsItemSelected.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up returns a null alert, the same result as a cancelled edit.
            case android.R.id.home:
                returnResult(null);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected View.OnClickListener nombreClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Builder dialogNombre = new Builder(
                    ActividadConfigurarAlerta.this);

            dialogNombre.setTitle(getResources().getString(
                    R.string.app_config_nombre));

            final LinearLayout myLayoutNombre = new LinearLayout(
                    ActividadConfigurarAlerta.this);
            final LinearLayout.LayoutParams paramsNombre = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            myLayoutNombre.setOrientation(LinearLayout.VERTICAL);


            // 15 dp side margins for the text field, converted to pixels for the current screen
            // density.
            int dps = 15;
            int pixeles = (int) DisplayUtils.dpToPx(dps,
                    ActividadConfigurarAlerta.this);


            paramsNombre.setMargins(pixeles, 0, pixeles, 0);


            final EditText text = new EditText(ActividadConfigurarAlerta.this);
            // Pre-filled with the current label; only the accept button writes back, so dismissing
            // the dialog keeps the old name.
            text.setText(alerta.label);

            myLayoutNombre.addView(text, paramsNombre);

            text.setInputType(InputType.TYPE_CLASS_TEXT);

            dialogNombre.setView(myLayoutNombre);

            dialogNombre.setPositiveButton(getResources().getString(
                    R.string.app_message_aceptar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                            alerta.label = text.getText().toString(); // Set the label
                            binding.textNombreAgregado.setText(text.getText().toString());
                        }
                    });

            dialogNombre.show();
        }
    };

    protected View.OnClickListener periodoClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Builder dialogPeriodo = new Builder(
                    ActividadConfigurarAlerta.this);
            dialogPeriodo.setTitle(getResources().getString(
                    R.string.app_config_periodo));

            // -1 leaves no item checked when no preset is set or the current one is not in
            // presets, which indexOf decides by equals.
            int selected = -1;
            if (alerta.preset != null) {
                selected = presets.indexOf(alerta.preset);
            }
            dialogPeriodo.setSingleChoiceItems(periodoOpciones, selected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // A tap both stores the preset and closes the dialog, so there is no separate
                    // confirm step.
                    alerta.preset = presets.get(which);
                    binding.textPeriodoAgregado.setText(presets.get(which).getDescription(ActividadConfigurarAlerta.this));
                    dialog.dismiss();

                }
            });
            AlertDialog alertDialog = dialogPeriodo.create();

            alertDialog.show();


        }
    };

    protected View.OnClickListener fechaClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Selectable dates run from just before now to five years ahead.
            Calendar max = Calendar.getInstance();
            max.add(Calendar.YEAR, 5);
            Builder dialogFecha = new Builder(ActividadConfigurarAlerta.this);

            // Set up the input
            final DatePicker picker = new DatePicker(ActividadConfigurarAlerta.this);
            picker.setMinDate(System.currentTimeMillis() - 1000);
            picker.setMaxDate(max.getTimeInMillis());

            // Opens on the date already held in calendar.
            picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            // Set up the buttons
            dialogFecha.setView(picker);
            dialogFecha.setPositiveButton(getResources().getString(
                    R.string.app_message_aceptar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                            // Only year, month and day change; the hour and minute already in
                            // calendar are kept, and both rows are refreshed from the combined
                            // value.
                            calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());

                            fechaTexto = DateFormatter.formatRelativeDate(ActividadConfigurarAlerta.this, calendar.getTimeInMillis(), true, false);
                            alerta.startTime = calendar.getTimeInMillis();


                            binding.textDesdeAgregado.setText(fechaTexto);
                            String hora = DateFormatter.formatRelativeDate(ActividadConfigurarAlerta.this, calendar.getTimeInMillis(), false, true);
                            binding.textHoraAgregado.setText(hora);
                        }
                    });

            dialogFecha.show();

        }
    };

    protected View.OnClickListener horaClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Seeded from calendar; the final false selects 12-hour display.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            TimePickerDialog timePicker = new TimePickerDialog(ActividadConfigurarAlerta.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minuteOfHour);
                    // A time already past is clamped to the current moment; e.g. choosing 09:00
                    // today when it is 10:30 leaves calendar at the present instant.
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                    }
                    String hora = DateFormatter.formatRelativeDate(ActividadConfigurarAlerta.this, calendar.getTimeInMillis(), false, true);
                    binding.textHoraAgregado.setText(hora);

                    alerta.startTime = calendar.getTimeInMillis();
                    horaTexto = hora;
                }
            }, hour, minute, false);
            timePicker.show();

        }
    };

    protected View.OnClickListener contactosClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ActividadConfigurarAlerta.this, ActividadContactos.class);
            intent.putExtra("KeyPantallaContactos", 1);
            // The cast requires attachments to be an ArrayList or null; the chosen list comes back
            // through onActivityResult with request code 1.
            intent.putParcelableArrayListExtra("ListaDeContactos", (ArrayList<? extends Parcelable>) alerta.attachments);
            startActivityForResult(intent, 1);
        }
    };

    private CompoundButton.OnCheckedChangeListener activoChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switch on means muted, matching bindAlertToViews, which checks the switch for a
            // muted alert.
            alerta.muted = isChecked;
        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in the restore block of onCreate.
        outState.putParcelable("saveDataAlert", alerta);
        outState.putBoolean("saveBooleanEditar", editing);
        outState.putString("saveDateFecha", fechaTexto);
        outState.putString("saveDateHora", horaTexto);
    }


}
