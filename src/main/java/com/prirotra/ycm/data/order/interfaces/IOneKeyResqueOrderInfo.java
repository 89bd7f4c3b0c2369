/*
 * Marker subtype of the shared order contract for one-key rescue orders; it adds no members.
 */
package com.prirotra.ycm.data.order.interfaces;

public abstract interface IOneKeyResqueOrderInfo extends IOrderInfo {
}
