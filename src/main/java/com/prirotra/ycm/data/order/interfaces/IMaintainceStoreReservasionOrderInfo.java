/*
 * Extends the shared order contract for in-store maintenance reservations. It adds the store's
 * name, address, telephone and logo, the goods name and a service-content URL, with map keys for
 * them.
 */
package com.prirotra.ycm.data.order.interfaces;

public abstract interface IMaintainceStoreReservasionOrderInfo extends IOrderInfo {
    public static final String MAP_KEY_STORE_NAME = "store_name";
    public static final String MAP_KEY_STORE_ADDRESS = "store_address";
    public static final String MAP_KEY_STORE_TELEPHONE = "store_telephone";
    public static final String MAP_KEY_STORE_LOGO = "store_logo";
    public static final String MAP_KEY_GOODS_NAME = "goods_name";

    public abstract String getGoodsName();

    public abstract String getServiceContentUrl();
    
    public abstract String getStoreName();

    public abstract String getStoreAddress();

    public abstract String getStoreTelephone();

    public abstract String getStoreLogo();
    /**
     * This constant holds the same "url" string as the home maintenance interface.
     */
    public static final String MAP_KEY_URL = "url";
}
