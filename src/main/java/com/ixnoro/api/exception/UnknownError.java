/*
 * Fallback error with the generic request-failed message, used when no specific case matches.
 */
package com.ixnoro.api.exception;

public class UnknownError extends BaseError{
    public UnknownError() {
        super(UNKNOWN_ERROR);
    }
}
