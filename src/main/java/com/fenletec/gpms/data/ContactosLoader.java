/*
 * Declares loading the phone's contacts, returned as Attachment entries.
 */
package com.fenletec.gpms.data;

import android.content.Context;

import com.fenletec.gpms.models.Attachment;

import java.util.List;

/**
 * Carga los contactos del teléfono.
 */
public interface ContactosLoader {
    List<Attachment> loadContacts(Context context);
}
