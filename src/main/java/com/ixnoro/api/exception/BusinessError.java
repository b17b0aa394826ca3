/*
 * ResponseError for business failures, carrying a message and a status string.
 */
package com.ixnoro.api.exception;

/**
 * 业务错误
 */
public class BusinessError extends ResponseError{
    public BusinessError(String msg , String status) {
        super(msg, status);
    }
}
