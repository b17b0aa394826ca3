/*
 * Exposes valueArr through a getter only; with no setter or constructor, it stays null unless a
 * parser sets it reflectively.
 */
package com.ixnoro.api.model.home.shop;

import java.util.List;

/**
 * One property of a shop goods item, parsed from ShopList.goodsProperty (a JSON array of these);
 * valueArr holds the property's choices.
 */
public class HHCShopGoodsPropertyModel {

    private List<String> valueArr;

    public List<String> getValueArr() {
        return valueArr;
    }
}
