/*
 * Marker subtype of the shared order contract for violation payment orders; it adds no members.
 */
package com.prirotra.ycm.data.order.interfaces;

public abstract interface IViolationPayOrderInfo extends IOrderInfo {
}
