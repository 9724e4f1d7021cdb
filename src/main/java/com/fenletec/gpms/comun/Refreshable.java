package com.fenletec.gpms.comun;

/**
 * Implementado para forzar una actualización
 */
public interface Refreshable {

    /**
     * Callers use this to ask the implementer to reload what it shows.
     */
    public void refresh();
}
