/*
 * Configures ThreeTabOrdersListFragment for service orders with the tabs all, to pay and to rate;
 * the second tab matches status 10 and the third status 41. newInstance keeps the category string
 * in the arguments bundle. With the superclass TEST flag on, onCreate builds 46 generated orders
 * from three factory methods and spreads them over the three mOrderInfos entries.
 */
package com.prirotra.ycm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.OrderListAdapter;
import com.prirotra.ycm.data.order.ListOrder;
import com.prirotra.ycm.data.order.OrderFactory.ORDER_STATE_PLACE;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrdersListFragment extends ThreeTabOrdersListFragment {


    OrderListAdapter mAdapterAll;
    OrderListAdapter mAdapterToPay;
    OrderListAdapter mAdapterToRate;
	

	public static ServiceOrdersListFragment newInstance(String orderCategory) {
	    Bundle args = new Bundle();
	    args.putString("order_category", orderCategory);

	    ServiceOrdersListFragment f = new ServiceOrdersListFragment();
	    f.setArguments(args);

	    return f;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (TEST) {
			IOrderInfo order = null;
			// Because i stays below 6, i % 6 is just i, so each case runs once, giving statuses
			// 10, 20, 41, 50, 0, 10. The two status-10 orders also go to entry 1, and the 41 goes
			// to entry 2.
			for (int i = 0; i < 6; i++) {

				switch (i % 6) {
					case 0:
						order = ListOrder.createTestOrderMaintenenceHome(10, ORDER_STATE_PLACE.LIST, this);
						mOrderInfos.get(1).add(order);
						break;
					case 1:
						order = ListOrder.createTestOrderMaintenenceHome(20, ORDER_STATE_PLACE.LIST, this);
						break;
					case 2:
						order = ListOrder.createTestOrderMaintenenceHome(41, ORDER_STATE_PLACE.LIST, this);
						mOrderInfos.get(2).add(order);
						break;
					case 3:
						order = ListOrder.createTestOrderMaintenenceHome(50, ORDER_STATE_PLACE.LIST, this);
						break;
					case 4:
						order = ListOrder.createTestOrderMaintenenceHome(0, ORDER_STATE_PLACE.LIST, this);
						break;
					case 5:
						order = ListOrder.createTestOrderMaintenenceHome(10, ORDER_STATE_PLACE.LIST, this);
						mOrderInfos.get(1).add(order);
						break;
				}
				// Every generated order lands in entry 0, the all tab, whichever case ran.
				mOrderInfos.get(0).add(order);
			}
			for (int i = 0; i < 20; i++) {

				// For i from 0 to 19, i % 4 gives 5 orders each of statuses 21, 41, 50 and 0; the
				// 5 with status 41 also go to entry 2.
				switch (i % 4) {
					case 0:
						order = ListOrder.createTestOrderMaintenenceStore(21, ORDER_STATE_PLACE.LIST, this);
						break;
					case 1:
						order = ListOrder.createTestOrderMaintenenceStore(41, ORDER_STATE_PLACE.LIST, this);
						mOrderInfos.get(2).add(order);
						break;
					case 2:
						order = ListOrder.createTestOrderMaintenenceStore(50, ORDER_STATE_PLACE.LIST, this);
						break;
					default:
						order = ListOrder.createTestOrderMaintenenceStore(0, ORDER_STATE_PLACE.LIST, this);
						break;
				}
				mOrderInfos.get(0).add(order);
			}
			// Insurance orders follow the same pattern and add 5 more to entry 2, so the totals
			// end at 46 in entry 0, 2 in entry 1 and 11 in entry 2.
			for (int i = 0; i < 20; i++) {

				switch (i % 4) {
					case 0:
						order = ListOrder.createTestOrderInsuranceHome(21, ORDER_STATE_PLACE.LIST, this);
						break;
					case 1:
						order = ListOrder.createTestOrderInsuranceHome(41, ORDER_STATE_PLACE.LIST, this);
						mOrderInfos.get(2).add(order);
						break;
					case 2:
						order = ListOrder.createTestOrderInsuranceHome(50, ORDER_STATE_PLACE.LIST, this);
						break;
					default:
						order = ListOrder.createTestOrderInsuranceHome(0, ORDER_STATE_PLACE.LIST, this);
						break;
				}
				mOrderInfos.get(0).add(order);
			}

			return;


		}


	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected List<Integer> getTitleResources() {
		// The titles line up with the tags in getFragmentTags: all, to pay, to rate.
		List<Integer> titleResources = new ArrayList<Integer>();
		titleResources.add(R.string.tab_all);
    	titleResources.add(R.string.tab_to_pay);
    	titleResources.add(R.string.tab_to_rate);
    	return titleResources;
	}
	
	@Override
	protected List<String> getFragmentTags() {
		List<String> tags = new ArrayList<String>();
		tags.add("all");
		tags.add("to_pay");
		tags.add("to_rate");
		return tags;
	}

	@Override
	protected int getTab2Status() {
		// Matches the status-10 orders that the test data in onCreate places in entry 1.
		return 10;
	}

	@Override
	protected List<Integer> getTab3Status() {
		// The single status 41 is the one whose test orders go to entry 2.
		List<Integer> status = new ArrayList<Integer>();
		status.add(41);
		return status;
	}
}
