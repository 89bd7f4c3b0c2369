package com.prirotra.ycm.data.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state rules: each status code of each order type gives its state's name and buttons, as the list rows
 * (ListOrder) and the detail screens (DetailOrder) build them through OrderFactory's factories. A spec line is
 * "code|name|actions", or "code -" where the type has no state for the code (the row shows 状态未知).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatesTest {

	private static final int[] CODES = {0, 5, 6, 10, 20, 21, 41, 42, 45, 48, 50, 65, 66};

	@Test
	public void serviceOrdersInTheList() {
		String[] home = {"0|已取消|删除订单", "5 -", "6 -", "10|待付款|线上支付 当面收取 取消订单", "20|待服务|申请取消订单",
				"21|待服务|申请取消订单", "41| 待评价|评价 删除订单", "42| 待评价|评价 删除订单", "45|申请取消订单中|",
				"48|拒绝取消订单|申请取消订单", "50|已评价|删除订单", "65|null|删除订单", "66 -"};
		assertList("to_door_service", home);
		home[3] = "10|待付款|线上支付";
		assertList("to_door_append_service", home);
		String[] store = {"0|已取消|删除订单", "5 -", "6 -", "10 -", "20 -", "21|待服务|取消订单", "41| 待评价|评价 删除订单",
				"42|null|评价 删除订单", "45 -", "48 -", "50|已评价|删除订单", "65|null|删除订单", "66 -"};
		assertList("to_store_service", store);
		assertList("to_door_insurance", store);
	}

	@Test
	public void insuranceRescueAndViolationOrdersInTheList() {
		String[] old = {"0|已取消|删除订单", "5 -", "6 -", "10|待付款|线上支付 取消订单", "20 -", "21 -", "41| 待评价|评价 删除订单",
				"42| 待评价|评价 删除订单", "45 -", "48 -", "50|已评价|删除订单", "65|null|删除订单", "66|人工服务|删除订单"};
		assertList("auto_insurance_old", old);
		String[] newCar = old.clone();
		newCar[2] = "6|待服务|申请取消订单";
		newCar[5] = "21|待服务|申请取消订单";
		assertList("auto_insurance_new", newCar);
		old[3] = "10|待付款|线上支付";
		assertList("insurance_old", old);
		assertList("insurance_new", old);
		assertList("onekey_rescue", "0|已取消|", "5 -", "6 -", "10 -", "20 -", "21 -", "41| 待评价|评价", "42|null|评价", "45 -",
				"48 -", "50|已评价|", "65|null|", "66 -");
		assertList("illegal_payment", "0|已取消|删除订单", "5|议价中|取消订单", "6 -", "10|待付款|线上支付 取消订单", "20|已付款|", "21 -",
				"41 -", "42 -", "45 -", "48 -", "50 -", "65|已完成|删除订单", "66 -");

		MyAllOrderList.OrderAllInfoResult.OrderAllInfo unknown = ListOrder.createTestBaseOrder(10);
		unknown.order_type = "car_coin";
		assertNull(ListOrder.createOrderInfo(unknown, null));
	}

	/** The detail screens of directly sold car insurance have their own to-pay states; the new car's lets a technician be assigned. */
	@Test
	public void carInsuranceToPayOnTheDetailScreen() {
		assertEquals("待付款|线上支付 指定服务兵 取消订单", describe(detail("auto_insurance_new", 10).getOrderState()));
		assertEquals("待付款|线上支付 取消订单", describe(detail("auto_insurance_old", 10).getOrderState()));
		assertEquals("待付款|线上支付", describe(detail("insurance_new", 10).getOrderState()));
		assertEquals("待服务|申请取消订单", describe(detail("auto_insurance_new", 6).getOrderState()));
	}

	/** Actions done on an order change its state in place, through the factory it was built with. */
	@Test
	public void aNewStatusRebuildsTheStateWithItsActions() {
		IOrderInfo order = ListOrder.createOrderInfo(ListOrder.createTestMaintenenceHomeOrderMap(10), null);
		order.setOrderState(21, null);
		assertEquals("待服务|申请取消订单", describe(order.getOrderState()));
		order.setOrderState(45, null);
		assertEquals("申请取消订单中|", describe(order.getOrderState()));
		assertEquals(45, order.getOrderStatus());
	}

	private static void assertList(String type, String... spec) {
		List<String> actual = new ArrayList<String>();
		for (int code : CODES) {
			MyAllOrderList.OrderAllInfoResult.OrderAllInfo info = ListOrder.createTestBaseOrder(code);
			info.order_type = type;
			IOrderState state = ListOrder.createOrderInfo(info, null).getOrderState();
			actual.add(state == null ? code + " -" : code + "|" + describe(state));
		}
		assertEquals(type, String.join("\n", spec), String.join("\n", actual));
	}

	private static IOrderInfo detail(String type, int code) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_type", type);
		map.put("order_status", code);
		return new InsuranceOrderInfo(map, OrderFactory.ORDER_STATE_PLACE.DETAIL, null);
	}

	private static String describe(IOrderState state) {
		List<String> names = new ArrayList<String>();
		for (IOrderAction action : state.getOrderActions()) {
			names.add(action.getName());
		}
		return state.getName() + "|" + String.join(" ", names);
	}
}
