package com.ixnoro.rxbus.event;

/**
 * 该事件的意图是用来当需要用户登陆时左主页的UI刷新
 */
public class LoginEvent {
}
