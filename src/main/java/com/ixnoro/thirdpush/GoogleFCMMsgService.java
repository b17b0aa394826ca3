package com.ixnoro.thirdpush;

/**
 *  Google Firebase 消息服务
 * */
public class GoogleFCMMsgService {

    //所有打印日志的输出标签
    private final String TAG = "GoogleFCMMsgService";
}
