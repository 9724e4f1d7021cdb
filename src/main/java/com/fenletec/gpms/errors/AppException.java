package com.fenletec.gpms.errors;

/**
 * Excepción comun de App.
 */

public final class AppException extends Exception {
    /**
     * This is a checked exception, so callers must catch or declare it.
     */
    public AppException(String detailMessage) {
        super(detailMessage);
    }
}
