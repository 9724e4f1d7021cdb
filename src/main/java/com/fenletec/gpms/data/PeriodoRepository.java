/*
 * Hands out the fixed built-in presets; nothing is read from storage.
 */
package com.fenletec.gpms.data;

import com.fenletec.gpms.models.Preset;

import java.util.List;

/**
 * Los periodos (presets) que una alerta puede usar.
 */
public final class PeriodoRepository {
    public List<Preset> getPresets() {
        return Preset.defaultPresets();
    }
}
