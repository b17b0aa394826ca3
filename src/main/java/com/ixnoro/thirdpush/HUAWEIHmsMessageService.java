package com.ixnoro.thirdpush;

/**
 * HUAWEI Hms消息服务
 * */
public class HUAWEIHmsMessageService {
}
