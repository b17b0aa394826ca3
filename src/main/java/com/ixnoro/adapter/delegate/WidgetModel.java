/*
 * Holds the data for one home-screen section. getItemType turns the section's type string into the
 * integer constant that selects a delegate. The section's items are stored as ItemWidgetSuper
 * objects, which each delegate casts to its own type.
 */
package com.ixnoro.adapter.delegate;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class WidgetModel implements MultiItemEntity {
    public static final int WIDGET_PRIVATE_LESSON = 1;//圆形图标
    public static final int WIDGET_BANNER = 2;//广告栏
    public static final int WIDGET_SPOKE_PERSON = 3;//代言人
    public static final int WIDGET_LINE_COURSE = 4;//课程
    public static final int WIDGET_SHOP_GOODS = 5;//商品
    public static final int WIDGET_PARTNER = 6;

    private String widgetType;

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }


    private List<ItemWidgetSuper> widgetItems;

    public List<ItemWidgetSuper> getWidgetItems() {
        return widgetItems;
    }

    public void setWidgetItems(List<ItemWidgetSuper> widgetItems) {
        this.widgetItems = widgetItems;
    }

    @Override
    public int getItemType() {
        // widgetType must be set before this is called, because switching on a null String throws
        // NullPointerException. Any unrecognised string, such as "video", falls back to
        // WIDGET_PRIVATE_LESSON.
        switch (widgetType) {
            case "private_lesson":
                return WIDGET_PRIVATE_LESSON;
            case "banner":
                return WIDGET_BANNER;
            case "spoke_person":
                return WIDGET_SPOKE_PERSON;
            case "line_course":
                return WIDGET_LINE_COURSE;
            case "shop_goods":
                return WIDGET_SHOP_GOODS;
            case "partner":
                return WIDGET_PARTNER;
            default:
                return WIDGET_PRIVATE_LESSON;
        }
    }
}
