package com.eltator.game.sdk;

/**
 * The game's order, handed to TWSDK.pay: its own order id, what is bought and the price in yuan
 * (e.g. "6.00").
 */
public class TWPayParams {
    private final String orderId;
    private final String productName;
    private final String money;

    public TWPayParams(String orderId, String productName, String money) {
        this.orderId = orderId;
        this.productName = productName;
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getMoney() {
        return money;
    }
}
