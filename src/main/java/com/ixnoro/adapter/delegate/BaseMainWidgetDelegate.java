package com.ixnoro.adapter.delegate;

/**
 * 首页组件基类
 */
abstract public class BaseMainWidgetDelegate implements ItemViewDelegate<WidgetModel> {
}
