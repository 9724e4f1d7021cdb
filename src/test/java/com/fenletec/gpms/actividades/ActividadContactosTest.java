package com.fenletec.gpms.actividades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.models.Attachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActividadContactosTest {

    /** The phone's contacts: two numbers of one person, one of another; no photos. */
    public static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, "Ana Maria", "5551234"});
            cursor.addRow(new Object[]{7, "Ana Maria", "5554321"});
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

    @Test
    public void pickedContactsGoBackAsRecipients() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActividadContactos.class)
                .putExtra("KeyPantallaContactos", 1);
        ActividadContactos activity = Robolectric.buildActivity(ActividadContactos.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_recycler_lista_contactos);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, list.getChildCount());
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        RecyclerView picked = activity.findViewById(R.id.app_recycler_contactos_agregados);
        assertEquals(2, picked.getChildCount());
        activity.findViewById(R.id.app_floating_siguiente).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Attachment> recipients = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra("DestinatariosSeleccionados");
        assertEquals(2, recipients.size());
        assertEquals("5554321", recipients.get(0).description);
        assertEquals("7", recipients.get(0).fileName);
        assertEquals("Luis", recipients.get(1).mimeType);
    }
}
