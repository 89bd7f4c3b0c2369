/*
 * Configures the three-tab order list of ThreeTabOrdersListFragment for one category: tab titles,
 * fragment tags, and the status values the second and third tabs use, 41 and 50. newInstance
 * stores the category string under "order_category". When the superclass TEST flag is set,
 * onCreate fills the three mOrderInfos lists with 20 generated orders.
 */
package com.prirotra.ycm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirotra.ycm.R;
import com.prirotra.ycm.data.order.ListOrder;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OneKeyRescureOrdersListFragment extends ThreeTabOrdersListFragment {

	/**
	 * Passing the category through the arguments bundle lets Android restore it when it re-creates
	 * the fragment.
	 */
	public static OneKeyRescureOrdersListFragment newInstance(String orderCategory) {
	    Bundle args = new Bundle();
	    args.putString("order_category", orderCategory);
	    
	    OneKeyRescureOrdersListFragment f = new OneKeyRescureOrdersListFragment();
	    f.setArguments(args);

	    return f;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
    	getArguments().getInt("order_category");

		if(TEST) {
			IOrderInfo order;
			for (int i = 0; i < 20; i++) {

		        
		        // Over i from 0 to 19, i % 3 yields 7 orders with status 41 (also added to entry
		        // 1), 7 with status 50 (entry 2) and 6 with status 0. All 20 go into entry 0,
		        // matching the statuses returned for tabs 2 and 3.
		        switch(i % 3)
		        {
		        case 0 :
		        	order = ListOrder.createTestOrderOneKeyResque(41, OrderFactory.ORDER_STATE_PLACE.DETAIL, this);
		        	mOrderInfos.get(1).add(order);
		        	break;
				case 1:
					order = ListOrder.createTestOrderOneKeyResque(50, OrderFactory.ORDER_STATE_PLACE.DETAIL, this);
					mOrderInfos.get(2).add(order);
					break;
				default:
		        	order = ListOrder.createTestOrderOneKeyResque(0, OrderFactory.ORDER_STATE_PLACE.DETAIL, this);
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
		// The titles are in the same order as the tags in getFragmentTags: all, to rate, rated.
		List<Integer> titleResources = new ArrayList<Integer>();
		titleResources.add(R.string.tab_all);
    	titleResources.add(R.string.tab_to_rate);
    	titleResources.add(R.string.tab_rated);
    	return titleResources;
	}
	
	@Override
	protected List<String> getFragmentTags() {
		List<String> tags = new ArrayList<String>();
		tags.add("all");
		tags.add("to_rate");
		tags.add("rated");
		return tags;
	}

	@Override
	protected int getTab2Status() {
		return 41;
	}

	
	@Override
	protected List<Integer> getTab3Status() {
		List<Integer> status = new ArrayList<Integer>();
		status.add(50);
		return status;
	}
}
