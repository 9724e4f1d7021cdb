package com.fenletec.gpms.adapter;

import com.fenletec.gpms.models.Visit;

/**
 * Receives selection, removal and update events, each carrying the affected Visit.
 */
public interface AlertaListener {
    /** Llamada cuando una alerta es seleccionado */
    void onSelect(Visit visit);

    /** Llamada cuando una alerta es borrada */
    void onRemove(Visit visit);

    /** Called when an alarm is updated */
    void onUpdate(Visit visit);
}
