/*
 * Builds IOrderState objects for an order, with one creator per named status plus the general
 * createOrderState. Every creator takes the same four arguments: the order, its type string, an
 * int status code and a listener of the type whose callbacks report action results. Callers can
 * therefore switch between creators without reshaping the arguments.
 */
package com.prirotra.ycm.data.order.interfaces;

public interface IOrderStateFactory {
    /**
     * The status code is passed separately from orderInfo, so its value can differ from
     * orderInfo.getOrderStatus(). The implementation decides which one it uses.
     */
    public IOrderState createOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    /**
     * The state-specific creators still receive the int status. That lets one creator serve
     * several codes, for example 41 and 42 or the shared 20, while keeping the exact value.
     */
    public IOrderState createToPayOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    public IOrderState createPaidOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    public IOrderState createToServiceOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    public IOrderState createToValuateOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    public IOrderState createValuatedOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    public IOrderState createCompleteOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    public IOrderState createCanceledOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    public IOrderState createUnknownOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    public IOrderState createApplyCancelingOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    public IOrderState createCancelRefusedOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    /**
     * 创建议价状态
     * @see IOrderState#CODE_ORDER_BARGAIN
     * @param orderInfo
     * @param orderType
     * @param orderState
     * @param actionlistener
     * @return
     */
    public IOrderState createBargainOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
    /**
     * 创建人工服务状态
     * @see IOrderState#CODE_ORDER_HUMAN_SERVICE
     * @param orderInfo
     * @param orderType
     * @param orderState
     * @param actionlistener
     * @return
     */
    public IOrderState createHumanServiceOrderState(IOrderInfo orderInfo,String orderType,int orderState,IOrderAction.IOrderActionListener actionlistener);
}
