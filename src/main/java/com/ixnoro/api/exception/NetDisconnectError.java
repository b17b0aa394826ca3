/*
 * Error for requests that fail with no network, asking the user to check the connection.
 */
package com.ixnoro.api.exception;

public class NetDisconnectError extends BaseError {


    public NetDisconnectError() {
        super(NET_DISCONNECT_CHECK);
    }
}
