/*
 * Extends the shared order contract for home maintenance reservations. It adds goods, shipping,
 * invoice and service-content values, each with the map key used to store it.
 */
package com.prirotra.ycm.data.order.interfaces;

public abstract interface IMaintainceHomeReservasionOrderInfo extends IOrderInfo {
    public static final String MAP_KEY_GOODS_NAME = "goods_name";
    public static final String MAP_KEY_GOODS_PRICE = "goods_price";
    public static final String MAP_KEY_SHIP_PRICE = "ship_price";
    public static final String MAP_KEY_SHIP_ADDRESS = "ship_address";
    public static final String MAP_KEY_URL = "url";
    public static final String MAP_KEY_INVOICE_TITLE = "invoice_title";
    public abstract String getServiceContentUrl();
    public abstract String getGoodsName();

    /**
     * Goods and shipping prices are primitive doubles, so an implementation must return a number
     * even when no price exists.
     */
    public abstract double getGoodsPrice();

    public abstract double getShipPrice();

    public abstract String getShipAddress();

    public abstract String getInvoiceTitle();
}
