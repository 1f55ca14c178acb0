/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.tordaza.services.screenshot;

public final class CaptureException extends RuntimeException {
    public CaptureException(String message) {
        super(message);
    }
}
