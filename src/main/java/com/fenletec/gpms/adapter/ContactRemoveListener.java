/*
 * Callback taking the Attachment whose delete button was tapped.
 */
package com.fenletec.gpms.adapter;

import com.fenletec.gpms.models.Attachment;

public interface ContactRemoveListener {
    void remove(Attachment contact);
}
