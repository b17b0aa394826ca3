/*
 * Carries one server reply with a payload type chosen per call, and sorts it by status alone:
 * isSuccess tests it against NetCode.SUCCESS, and isTokenFailure against the two NetUtil login
 * codes, where either one matches.
 */
package com.ixnoro.api;

/**
 * Response envelope of the app server: status holds a NetCode/NetUtil code (1 is success),
 * messages its text, data the typed payload.
 */
public class DataResponse<T> {

    private int status;

    /**
     * Kept apart from status. Neither isSuccess nor isTokenFailure reads it, so the value of code
     * never changes how a reply is classified.
     */
    private int code;

    private String messages;

    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return status == NetCode.SUCCESS;
    }

    /**
     * 登录信息过期或未登录
     */
    public boolean isTokenFailure() {
        return status == NetUtil.LOGIN_OVERTIME || status == NetUtil.NOT_LOGIN;
    }
}
