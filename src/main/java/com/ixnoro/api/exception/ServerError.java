package com.ixnoro.api.exception;

public class ServerError extends BaseError{

    /**
     * Used for 5xx responses when the network check fails.
     */
    public ServerError() {
        super(SERVER_AVAILABLE_RETRY);
    }
}
