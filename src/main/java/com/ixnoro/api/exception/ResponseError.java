/*
 * Abstract base for errors tied to a server response; it adds the response status string as the
 * public field mStatus.
 */
package com.ixnoro.api.exception;

/**
 * 服务器返回结构相关的错误统一封装
 */
public abstract class ResponseError extends BaseError{

    public String mStatus = null;
    public ResponseError(String msg,  String status) {
        super(msg);
        mStatus=status;
    }
}
