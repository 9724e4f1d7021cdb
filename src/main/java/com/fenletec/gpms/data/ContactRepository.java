/*
 * Lists the phone's numbers from the contacts provider, sorted by display name, and attaches each
 * contact's photo bytes read from the provider.
 */
package com.fenletec.gpms.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.fenletec.gpms.models.Attachment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts that have a number, one entry per number: the name in mimeType, the contact
 * id in fileName, the number in description and the photo's bytes (or null) in data.
 */
public final class ContactRepository implements ContactosLoader {

    @Override
    public List<Attachment> loadContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Querying phone rows rather than contacts gives one row per number, so a contact with two
        // numbers appears twice, with the same id, and its photo is read twice.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor gives null rather than an empty list, so callers must check for it.
        if (cursor == null) {
            return null;
        }
        ArrayList<Attachment> contacts = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Attachment contact = new Attachment();
                long contactId = cursor.getLong(0);
                contact.fileName = String.valueOf(contactId);
                contact.mimeType = cursor.getString(1);
                contact.description = cursor.getString(2);
                contact.data = readPhoto(resolver, contactId);
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    private static byte[] readPhoto(ContentResolver resolver, long contactId) {
        // openContactPhotoInputStream returns null when the contact has no photo, and that becomes
        // a null photo.
        InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        if (photo == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Copies the stream in 4096-byte chunks until read returns -1, so a photo of any size
            // is read whole.
            byte[] buffer = new byte[4096];
            for (int read; (read = photo.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
            photo.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
