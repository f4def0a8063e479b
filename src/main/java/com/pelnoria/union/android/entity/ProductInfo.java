/*
 * Mutable holder for one purchase: product identity and text, price, quantity, currency, rate,
 * extension and order id. Nothing is checked or converted here, so every field keeps exactly what
 * the game set, and unset ints stay 0.
 */
package com.pelnoria.union.android.entity;

/**
 * 商品信息，price为字符串形式的金额（元）
 */
public class ProductInfo {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Per the class note, an amount in yuan as text, for example 6.00. It is never parsed here,
     * and MockView.ShowPayView prints it unchanged.
     */
    private String price;
    private int buyNum;
    private String currency;
    private int rate;
    private String extension;
    /**
     * MockView.ShowPayView returns this id as the result text of a successful test payment, so it
     * must be set before paying.
     */
    private String orderId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
