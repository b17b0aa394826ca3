/*
 * Holds ten String fields of course and order data that Gson maps from JSON keys, and it is
 * Serializable so it can travel in a Bundle or Intent extra. Every value stays a String, prices
 * and quantities included, so callers parse numbers themselves and must allow for null when a key
 * was absent. toString prints all ten fields.
 */
package com.ixnoro.api.model.jsmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * function :H5的格式
 */

public class VMeData implements Serializable {
    /**
     * classId : 互动课程
     * productDays : 运动节课程列表请求的参数
     * productId : 运动节课程详情
     * classPrice : 运动节课程详情
     * shopName : 运动节课程详情
     * quantity : 运动节课程详情
     * className : 运动节课程详情
     * orderType : 运动节课程详情
     * classBeginTime : 运动节课程详情
     * classShop : 运动节课程详情
     */

    @SerializedName("classId")
    private String classId;
    @SerializedName("product_days")
    private String productDays;
    @SerializedName("product_id")
    private String productId;
    /**
     * Kept as text, so a price such as "99.00" reaches callers unparsed, and a missing key leaves
     * null rather than zero.
     */
    @SerializedName("class_price")
    private String classPrice;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("class_name")
    private String className;
    @SerializedName("orderType")
    private String orderType;
    /**
     * The begin time is whatever text arrives; no date parsing happens here.
     */
    @SerializedName("class_begin_time")
    private String classBeginTime;
    @SerializedName("class_shop")
    private String classShop;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getProductDays() {
        return productDays;
    }

    public void setProductDays(String productDays) {
        this.productDays = productDays;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getClassPrice() {
        return classPrice;
    }

    public void setClassPrice(String classPrice) {
        this.classPrice = classPrice;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getClassBeginTime() {
        return classBeginTime;
    }

    public void setClassBeginTime(String classBeginTime) {
        this.classBeginTime = classBeginTime;
    }

    public String getClassShop() {
        return classShop;
    }

    public void setClassShop(String classShop) {
        this.classShop = classShop;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes and a null field prints as 'null', so
        // classId='null' (key absent) reads differently from classId='' (empty value).
        return "VMeData{" +
                "classId='" + classId + '\'' +
                ", productDays='" + productDays + '\'' +
                ", productId='" + productId + '\'' +
                ", classPrice='" + classPrice + '\'' +
                ", shopName='" + shopName + '\'' +
                ", quantity='" + quantity + '\'' +
                ", className='" + className + '\'' +
                ", orderType='" + orderType + '\'' +
                ", classBeginTime='" + classBeginTime + '\'' +
                ", classShop='" + classShop + '\'' +
                '}';
    }
}
