/*
 * Lets the user pick device contacts into a horizontal strip of chosen entries and, in mode 1,
 * hands that selection back to the calling activity as its result. The full contact list comes
 * from saved state or is loaded on a worker thread, and the result is posted back to the main
 * thread before adapters are built. Both adapters are given the same contactos and seleccionados
 * lists and report back through remove, onSelected and onDeselected, which refresh the views.
 * mergeSelectedContactos must run before setupAdapters so that the shared selection is settled
 * first.
 */
package com.fenletec.gpms.actividades;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenletec.gpms.R;
import com.fenletec.gpms.adapter.ContactPickerAdapter;
import com.fenletec.gpms.adapter.ContactRemoveListener;
import com.fenletec.gpms.adapter.ContactSelectionListener;
import com.fenletec.gpms.adapter.SelectedContactsAdapter;
import com.fenletec.gpms.comun.CustomGridLayout;
import com.fenletec.gpms.data.ContactRepository;
import com.fenletec.gpms.data.ContactosLoader;
import com.fenletec.gpms.models.Attachment;

import java.util.ArrayList;
import java.util.Iterator;

public class ActividadContactos extends AppCompatActivity implements ContactRemoveListener, ContactSelectionListener {

    private ContactPickerAdapter contactosAdapter;
    private SelectedContactsAdapter agregadosAdapter;
    ArrayList<Attachment> contactos;
    private ArrayList<Attachment> seleccionados;

    private RecyclerView recyclerAgregados;
    private RecyclerView listaContactos;
    private ViewGroup containerAgregados;
    ProgressBar progressBar;

    private int modo;

    @Override
    protected void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_nueva_alerta_agregar_contactos);
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Any mode other than 1 makes the next button do nothing.
            modo = extras.getInt("KeyPantallaContactos");
            seleccionados =extras.getParcelableArrayList("ListaDeContactos");
        }

        // Saved state overrides the extras; because onSaveInstanceState skips empty lists, a
        // missing key here gives null and replaces whatever the extras supplied.
        if(savedInstance!=null){
            seleccionados = savedInstance.getParcelableArrayList("DestinatariosSeleccionados");
            contactos = savedInstance.getParcelableArrayList("ListaDeContactos");
        }

        listaContactos = (RecyclerView) findViewById(R.id.app_recycler_lista_contactos);
        recyclerAgregados = (RecyclerView) findViewById(R.id.app_recycler_contactos_agregados);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.app_floating_siguiente);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        listaContactos.setLayoutManager(llm);

        CustomGridLayout gridLayout = new CustomGridLayout(this, 1, GridLayoutManager.HORIZONTAL,
                false);
        recyclerAgregados.setLayoutManager(gridLayout);

        fab.setOnClickListener(onNextClickListener);

        // The list is non-empty only after a restore, which skips reloading; otherwise it is
        // fetched off the main thread.
        if (contactos != null && contactos.size() > 0) {
            mergeSelectedContactos();
            setupAdapters();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The Handler is created on the main thread, so the posted Runnable runs there and may
            // touch views and adapters.
            final Handler handler = new Handler();
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    ContactosLoader repo = new ContactRepository();
                    contactos = (ArrayList<Attachment>) repo.loadContacts(ActividadContactos.this);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contactos != null && contactos.size() > 0) {
                                mergeSelectedContactos();
                                setupAdapters();
                            }
                            // The spinner is hidden even when no contacts were found, in which
                            // case no adapters are set.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            })).start();
        }

        containerAgregados = (ViewGroup) findViewById(R.id.container_agregados);

        AdView adView = (AdView) findViewById(R.id.anuncio);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Each adapter is created only once; a selection list is created first if absent so both
     * adapters share the same instance.
     */
    final void setupAdapters() {
        if (contactosAdapter == null) {
            if (seleccionados == null) {
                seleccionados = new ArrayList<Attachment>();
            }
            contactosAdapter = new ContactPickerAdapter(this, contactos, seleccionados, this);
            listaContactos.setAdapter(contactosAdapter);
        }

        if (agregadosAdapter == null) {
            agregadosAdapter = new SelectedContactsAdapter(this, seleccionados, this);
            agregadosAdapter.setHasStableIds(true);
            recyclerAgregados.setAdapter(agregadosAdapter);
        }
    }

    /**
     * For each loaded contact, every selected entry with the same fileName is replaced in place by
     * a new Attachment copying that entry's mimeType, fileName, data and description; set does not
     * change the list's size, so the enhanced-for over seleccionados keeps running.
     */
    final void mergeSelectedContactos() {
        for (Attachment att : contactos) {
            if (seleccionados != null) {
                int p = 0;
                for (Attachment att2 : seleccionados) {
                    if (att2.fileName.equals(att.fileName)) {
                        Attachment newAtt = new Attachment();
                        newAtt.mimeType = att2.mimeType;
                        newAtt.fileName = att2.fileName;
                        newAtt.data = att2.data;
                        newAtt.description = att2.description;
                        seleccionados.set(p, newAtt);
                    }
                    p++;
                }
            }
        }
    }

    @Override
    public void remove(final Attachment contacto) {
        this.seleccionados.remove(contacto);
        contactosAdapter.notifyDataSetChanged();
        agregadosAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelected() {
        // With fewer than 15 entries the strip animates its update, e.g. 14 entries refreshes and
        // 15 shows the full-list dialog; a null list also shows the dialog.
        if (this.seleccionados != null && this.seleccionados.size() < 15) {
            TransitionManager.beginDelayedTransition(containerAgregados);
            agregadosAdapter.notifyDataSetChanged();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.app_config_mensaje_lista_llena));
            builder.setPositiveButton(getResources().getString(R.string.app_message_aceptar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onDeselected() {
        agregadosAdapter.notifyDataSetChanged();
    }

    protected View.OnClickListener onNextClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (modo == 1) {
                // With no list passed in and no contacts loaded, nothing was chosen.
                if (seleccionados == null) {
                    seleccionados = new ArrayList<Attachment>();
                }
                // The data field of every selected entry is cleared before sending, so the result
                // carries only mime type, name and description; this also alters the objects the
                // adapters hold.
                Iterator<Attachment> it = seleccionados.iterator();
                while (it.hasNext()) {
                    Attachment att = it.next();
                    att.data = null;
                }
                final Intent in = new Intent();
                in.putParcelableArrayListExtra("DestinatariosSeleccionados", seleccionados);
                // Only this path sets RESULT_OK; leaving through the up button returns the default
                // cancelled result.
                setResult(Activity.RESULT_OK, in);
                finish();
            }
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean mostrarAlertas = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                mostrarAlertas = super.onOptionsItemSelected(item);
        }
        return mostrarAlertas;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Empty lists are not saved, so an empty contact list is reloaded from the repository
        // after recreation.
        if (contactos != null && contactos.size() > 0) {
            savedInstanceState.putParcelableArrayList("ListaDeContactos", contactos);
        }
        if (seleccionados != null && seleccionados.size() > 0) {
            savedInstanceState.putParcelableArrayList("DestinatariosSeleccionados", seleccionados);
        }
        super.onSaveInstanceState(savedInstanceState);
    }
}
