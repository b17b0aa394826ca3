/*
 * Error for timeouts and failures while the network is available, asking the user to retry.
 */
package com.ixnoro.api.exception;

public class WeakNetError extends BaseError{


    public WeakNetError() {
        super(NETWORK_WEAK_RETRY);
    }
}
