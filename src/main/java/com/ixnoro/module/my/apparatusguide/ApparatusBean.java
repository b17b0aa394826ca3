/*
 * Immutable list item for the equipment guide: a name and an image URL, both set once in the
 * constructor and only read afterwards.
 */
package com.ixnoro.module.my.apparatusguide;

/**
 * 器械指南列表项：器械名称和图片
 */
public class ApparatusBean {
    private String name;
    private String imageUrl;

    public ApparatusBean(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
