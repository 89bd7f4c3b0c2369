/*
 * Assigns a service worker to the order through the OrderWaiterAssign web API, using the waiter ID
 * stored in LoadData. execute takes the Activity from the clicked view and calls
 * orderWaiterAssign, which checks the stored ID, shows a progress dialog and sends the request. On
 * success it logs the result's appointment_id and, when the host is
 * InsuranceOrderGenerateActivity, reloads that screen's data; on failure it shows the server
 * message or a fallback text.
 */
package com.prirotra.ycm.data.order.actions;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.prirotra.ycm.activities.InsuranceOrderGenerateActivity;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.OrderWaiterAssign;
import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 订单操作： 指定服务员
 */
public class SpecifyServicePersonalChargeAction extends AbstractOrderAction {
	
	
	public SpecifyServicePersonalChargeAction(IOrderInfo order, IOrderAction.IOrderActionListener actionListener) {
		super(order, "指定服务兵", actionListener);
	}
	
	public void execute(final View v, int positionInParent){
		Activity act = (Activity) v.getContext();
		orderWaiterAssign(act);
	}

    private void orderWaiterAssign(final Context context){
        // An empty waiter ID fails this check and only shows a prompt toast; no request is sent
        // and no dialog opens.
        if (!StringUtils.isNotEmpty(LoadData.getWaiter_id())){

            Utils.ShowToast(context, "请输入服务兵ID", Toast.LENGTH_SHORT);
        } else {

            OrderWaiterAssign request = new OrderWaiterAssign(mOrder.getOrderID(), LoadData.getWaiter_id());
            Utils.showProgressDialog(context, "正在指定服务兵");

            request.asyncRequest(context, new IRestApiListener<OrderWaiterAssign.Response>() {

                @Override
                public void onSuccess(int statusCode, OrderWaiterAssign.Response response) {
                    // The dialog is closed before branching so that both outcomes dismiss it.
                    Utils.cancelProgressDialog();

                    if (response.isSuccess()){
                        OrderWaiterAssign.OrderWaiterAssignResult orderinfo = response.getResult();
                        Log.i("orderWaiterAssign", "appointment_id:" + orderinfo.appointment_id);

                        // Only this host refreshes its data; other activities show no visible
                        // update after a successful assignment.
                        if (context instanceof InsuranceOrderGenerateActivity){
                            ((InsuranceOrderGenerateActivity) context).getData();
                        }
                    }else {
                        Utils.showWebApiMessage(context, response, "指定服务兵失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, OrderWaiterAssign.Response response) {
                    Utils.cancelProgressDialog();
                    Utils.showWebApiMessage(context, response, "指定服务兵失败");
                }
            });
        }
    }
}
