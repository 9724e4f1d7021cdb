/*
 * Declares reading the user's outgoing alerts, looking one alert up by id, and switching an alert
 * active or inactive.
 */
package com.fenletec.gpms.data;

import android.content.Context;

import com.fenletec.gpms.models.Alert;

import java.util.List;

/**
 * Repositorio de alertas.
 */
public interface AlarmaRepositorio {
    List<Alert> getOutputAlerts(Context context);

    Alert getAlert(Context context, long alertId);

    boolean setAlertActive(Context context, long alertId, boolean active);
}
