/*
 * Told after a tapped item is added to or taken from the selection.
 */
package com.fenletec.gpms.adapter;

public interface ContactSelectionListener {
    void onSelected();
    void onDeselected();
}
