package com.quanotro.http.async;

import java.io.IOException;

/**
 * An exception for when Base64 encountered illegal data.
 */
public class Base64DataException extends IOException {
    /**
     * As an IOException, it is caught by any IOException handler.
     */
    public Base64DataException(final String detailMessage) {
        super(detailMessage);
    }
}
