/*
 * Offers getters only, with the payload typed per call. isSuccess applies the same NetCode.SUCCESS
 * test as DataResponse, but unlike DataResponse there is no code field.
 */
package com.ixnoro.api.model;

import com.ixnoro.api.NetCode;

/**
 * Envelope of the upload server (UploadRetrofitService): status, messages and the stored file's
 * address in data.
 */
public class UpDataResponse<T> {

    private int status;

    private String messages;

    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessages() {
        return messages;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == NetCode.SUCCESS;
    }
}
