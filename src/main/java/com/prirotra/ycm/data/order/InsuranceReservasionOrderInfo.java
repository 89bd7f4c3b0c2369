/*
 * Represents a detail insurance reservation whose content lists the assigned waiter and which of
 * compulsory and commercial cover were chosen, read from the compulsory and business flags.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.data.order.interfaces.IInsuranceReservasionOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

import java.util.Map;

public class InsuranceReservasionOrderInfo extends DetailOrder implements IInsuranceReservasionOrderInfo {
	private static final long serialVersionUID = -1244839378526656026L;
	
	public static final SparseArray<String> ORDER_STATUS_NAME_MAP = new SparseArray<String>()
	{
		{
			put(0, "已取消");
			put(50, "已评价");
			put(41, " 待评价");
			put(21, "待服务");
		}
	};
	
	public InsuranceReservasionOrderInfo(Map<String, Object> info, OrderFactory.ORDER_STATE_PLACE where, IOrderAction.IOrderActionListener orderActionListener) {
		super(info, where, orderActionListener);
	}

	@Override
	public boolean getCompulsory() {		
		// Parses the value's text, so Boolean true or the string "true" gives true, and a missing
		// key gives false.
		return Boolean.parseBoolean(String.valueOf(orderInfoMap.get("compulsory")));					
	}

	@Override
	public boolean getCommercial() {		
		return Boolean.parseBoolean(String.valueOf(orderInfoMap.get("business")));				
	}

	@Override
	public String getStatusName(int statusCode) {
		return ORDER_STATUS_NAME_MAP.get(statusCode);
	}

	@Override
	protected void addContents() {		
		addContent("服务兵：", Utils.getDisplayWaiterName(getWaiterTrueName()));
		
		//添加服务内容
		StringBuilder sb = new StringBuilder();
		// With both flags set the two labels are joined by a space; with only the commercial flag
		// the text starts with a space.
		if(getCompulsory())
			sb.append("交强险");
		if(getCommercial())
			sb.append(" ").append("商业险");
					
		addContent("服务内容:",sb.toString());	
	}

	/**
	 * Accepts any value type and returns its text, or null when absent, where the parent casts to
	 * String.
	 */
	@Override
	public String getWaiterTrueName() {
		
		// The detail result names the waiter waiter_true_name.
		Object trueNameObject = orderInfoMap.get("waiter_true_name");		
		return trueNameObject == null?null:trueNameObject.toString();
	}	
}
