/*
 * Declares the insurance reservation order, which adds a compulsory coverage flag, a commercial
 * coverage flag and two map keys to the shared order contract.
 */
package com.prirotra.ycm.data.order.interfaces;

public abstract interface IInsuranceReservasionOrderInfo extends IOrderInfo {
    public static final String MAP_KEY_COMPULSORY = "compulsory";
    public static final String MAP_KEY_BUSINESS = "business";

    public abstract boolean getCompulsory();

    public abstract boolean getCommercial();
    
    public abstract String getWaiterTrueName();
}
