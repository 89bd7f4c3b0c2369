/*
 * Describes a named operation that can be run on an order shown at a list position. It reports
 * back through a listener whose result callbacks each take the order, its position, the target
 * view and an int result code.
 */
package com.prirotra.ycm.data.order.interfaces;

import android.view.View;

public interface IOrderAction {
    public String getName();
    public void setActionListener(IOrderActionListener listener);
    /**
     * The listener has one pre-execution hook and separate result callbacks for cancelling,
     * applying to cancel, the two charge modes and deleting.
     */
    public interface IOrderActionListener{
        void preExecute();
        /**
         * 
         * @param orderInfo
         * @param position
         * @param targetView
         * @param result 执行结果
         */
        void postExecute(IOrderInfo orderInfo,int position,View targetView,int result);
        void onCancelOrderResult(IOrderInfo orderInfo,int position,View targetView,int result);
        void onApplyCancelResult(IOrderInfo orderInfo,int position,View targetView,int result);
        void onSpecifyServicePersonalChargeResult(IOrderInfo orderInfo,int position,View targetView,int result);
        void onFaceToFaceChargeResult(IOrderInfo orderInfo,int position,View targetView,int result);
        void onDeleteOrderResult(IOrderInfo orderInfo,int position,View targetView,int result);
    }
    /**
     * Receives a view and a row position, the same kinds of values the listener callbacks carry as
     * targetView and position.
     */
    void execute(View view,int postion);
}
