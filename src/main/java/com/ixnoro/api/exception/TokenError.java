/*
 * ResponseError built for HTTP 401, with the login-timeout message and the status text.
 */
package com.ixnoro.api.exception;

/**
 * token 过期
 */
public class TokenError extends ResponseError {
    public TokenError(String status) {
        super(LOGIN_TIMEOUT, status);
    }


}
