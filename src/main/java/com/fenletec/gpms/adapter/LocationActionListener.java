/*
 * Callbacks for selecting or deselecting an alert by id and for editing, sharing or removing an
 * Alert.
 */
package com.fenletec.gpms.adapter;

import com.fenletec.gpms.models.Alert;

public interface LocationActionListener {
    void onItemSelected(long alertId);
    void onItemDeselected(long alertId);
    void onEdit(Alert item);
    void onShare(Alert item);
    void onRemove(Alert item);
}
