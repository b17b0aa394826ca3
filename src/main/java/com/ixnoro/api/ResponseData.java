/*
 * Holds one parsed server reply: a flag status code, msg text and a data payload typed by T.
 */
package com.ixnoro.api;

public class ResponseData<T> {

  public int flag;

  public String msg;

  public T data;
}
