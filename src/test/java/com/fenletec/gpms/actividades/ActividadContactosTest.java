/*
 * Tests the contacts picker against a contacts provider that is registered under the
 * ContactsContract authority before the screen is built. The screen lists one row per phone
 * number. Clicking a row toggles it into a second list of picked contacts and sets its name in
 * bold, and the next button returns the picked entries as Attachment objects under
 * DestinatariosSeleccionados. The number of picks is capped, and an empty phone book still returns
 * an empty result.
 */
package com.fenletec.gpms.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenletec.gpms.R;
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
public class ActividadContactosTest {

    /** The phone's contacts: two numbers of one person (a name typed with two spaces), one of another; no photos. */
    public static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers only the phone-number URI and returns null for any other. The caller's
         * projection names the columns, but every row carries three values in the order id,
         * display name, number, so the caller must ask for exactly those three columns in that
         * order; MatrixCursor rejects a row of any other length.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // Two rows share id 7, so one person appears once per number; the double space in the
            // name tests how initials are taken.
            cursor.addRow(new Object[]{7, "Ana  Maria", "5551234"});
            cursor.addRow(new Object[]{7, "Ana  Maria", "5554321"});
            cursor.addRow(new Object[]{9, "Luis", "5559876"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Typeface.defaultFromStyle returns one shared instance per style, so comparing references
     * tells whether the row's name is bold.
     */
    private static boolean bold(View row) {
        return ((TextView) row.findViewById(R.id.app_text_nombre_contacto)).getTypeface()
                == Typeface.defaultFromStyle(Typeface.BOLD);
    }

    private static RecyclerView loadedList(Intent start) throws Exception {
        // Registered before the activity is built so that its first query already reaches this
        // provider; the wait below lets the rows load.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActividadContactos activity = Robolectric.buildActivity(ActividadContactos.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_recycler_lista_contactos);
        Wait.until(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void aFifteenthRecipientShowsTheListFullDialog() throws Exception {
        ArrayList<Attachment> chosen = new ArrayList<>();
        // Fourteen already-chosen recipients, each with its own id and number, are passed in; the
        // click on row 0 would be a fifteenth, and it must be refused with the list-full message.
        for (int i = 0; i < 14; i++) {
            Attachment recipient = new Attachment();
            recipient.mimeType = "Contacto " + i;
            recipient.fileName = String.valueOf(100 + i);
            recipient.description = "555000" + i;
            chosen.add(recipient);
        }
        RecyclerView list = loadedList(new Intent(RuntimeEnvironment.getApplication(), ActividadContactos.class)
                .putExtra("KeyPantallaContactos", 1).putParcelableArrayListExtra("ListaDeContactos", chosen));

        list.getChildAt(0).performClick();

        assertEquals("La lista de destinatarios está llena.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void withNoContactsNextGivesBackNoRecipients() throws Exception {
        // No provider is registered here, so the contacts query finds nothing; the progress bar
        // turning INVISIBLE marks that loading is over.
        final ActividadContactos activity = Robolectric.buildActivity(ActividadContactos.class,
                new Intent(RuntimeEnvironment.getApplication(), ActividadContactos.class)
                        .putExtra("KeyPantallaContactos", 1)).setup().get();
        Wait.until(() -> activity.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);

        activity.findViewById(R.id.app_floating_siguiente).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Even with nothing picked, the result is RESULT_OK with an empty list; the extra is
        // present, since a missing one would make isEmpty throw.
        assertTrue(shadowOf(activity).getResultIntent().getParcelableArrayListExtra("DestinatariosSeleccionados").isEmpty());
    }

    @Test
    public void pickedContactsGoBackAsRecipients() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActividadContactos.class)
                .putExtra("KeyPantallaContactos", 1);
        RecyclerView list = loadedList(start);
        Activity activity = (Activity) list.getContext();

        // Three rows for two people: one row per phone number.
        assertEquals(3, list.getChildCount());
        RecyclerView picked = activity.findViewById(R.id.app_recycler_contactos_agregados);
        list.getChildAt(2).performClick();
        assertTrue(bold(list.getChildAt(2)));
        assertEquals(1, picked.getChildCount());
        // A second click on the same row undoes the first: the bold goes and the picked list is
        // empty again.
        list.getChildAt(2).performClick();
        assertFalse(bold(list.getChildAt(2)));
        assertEquals(0, picked.getChildCount());

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertEquals(3, picked.getChildCount());
        // The two-word name typed with a double space yields the two letters AM, so the empty
        // token between the spaces adds nothing; the picked list shows the same initials.
        assertEquals("AM", ((TextView) list.getChildAt(0).findViewById(R.id.app_text_icono_contacto)).getText().toString());
        assertEquals("AM", ((TextView) picked.getChildAt(0).findViewById(R.id.app_text_icono_contacto)).getText().toString());
        // Removing the first picked entry leaves the person's other number and the third contact,
        // in the order they were picked.
        picked.getChildAt(0).findViewById(R.id.app_image_eliminar_contacto).performClick();
        assertEquals(2, picked.getChildCount());
        activity.findViewById(R.id.app_floating_siguiente).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Attachment> recipients = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra("DestinatariosSeleccionados");
        assertEquals(2, recipients.size());
        assertEquals("5554321", recipients.get(0).description);
        // fileName carries the contact id and mimeType the display name, matching the provider's
        // row layout.
        assertEquals("7", recipients.get(0).fileName);
        assertEquals("Luis", recipients.get(1).mimeType);
    }
}
