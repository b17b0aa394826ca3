/*
 * Read-only holder of one goods item for the shop list, usable wherever the adapter delegates take
 * an ItemWidgetSuper. Fields are private with getters only. minPrice is kept as text, while
 * saleNum and setNum are ints that read 0 when unset.
 */
package com.ixnoro.api.model.home.shop;

import com.ixnoro.adapter.delegate.ItemWidgetSuper;

/**
 * A goods item (SPU) of the shop list. goodsProperty is a JSON text of
 * HHCShopGoodsPropertyModel items; activityId is null when no activity applies.
 */
public class ShopList extends ItemWidgetSuper {

    private int spuId;
    private String spuName;
    private String spuTag;
    private String coverPic;
    private String minPrice;
    private int saleNum;
    private int setNum;
    /**
     * Integer rather than int, so an absent activity reads as null instead of 0.
     */
    private Integer activityId;
    private String goodsProperty;

    public int getSpuId() {
        return spuId;
    }

    public String getSpuName() {
        return spuName;
    }

    public String getSpuTag() {
        return spuTag;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public int getSetNum() {
        return setNum;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public String getGoodsProperty() {
        return goodsProperty;
    }
}
