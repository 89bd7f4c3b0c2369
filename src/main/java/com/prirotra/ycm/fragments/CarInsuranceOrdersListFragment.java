/*
 * Configures a three-tab order list for one order category, with the tab labels all, to pay and to
 * rate. newInstance stores the category and a status as arguments. The hooks return the tab
 * titles, the fragment tags in the same order, and the status values for the second and third
 * tabs.
 */
package com.prirotra.ycm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirotra.ycm.R;

import java.util.ArrayList;
import java.util.List;

public class CarInsuranceOrdersListFragment extends ThreeTabOrdersListFragment {
	
	public static CarInsuranceOrdersListFragment newInstance(String orderCategory, int status) {
		Bundle args = new Bundle();
		args.putString(BaseOrdersListFragment.ARGS_KEY_ORDER_CATEGORY, orderCategory);
		args.putInt(BaseOrdersListFragment.ARGS_KEY_ORDER_STATUS, status);
		CarInsuranceOrdersListFragment f = new CarInsuranceOrdersListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected List<Integer> getTitleResources() {
		// Positions line up entry for entry with getFragmentTags: all, to pay, to rate.
		List<Integer> titleResources = new ArrayList<Integer>();
		titleResources.add(R.string.tab_all);
		titleResources.add(R.string.tab_to_pay);
		titleResources.add(R.string.tab_to_rate);
		return titleResources;
	}

	@Override
	protected List<String> getFragmentTags() {
		List<String> tags = new ArrayList<String>();
		tags.add(BaseOrdersListFragment.FRAGMENT_TAG_ALL);
		tags.add(BaseOrdersListFragment.FRAGMENT_TAG_TO_PAY);
		tags.add(BaseOrdersListFragment.FRAGMENT_TAG_TO_RATE);
		return tags;
	}

	@Override
	protected int getTab2Status() {
		return 10;
	}

	@Override
	protected List<Integer> getTab3Status() {
		List<Integer> status = new ArrayList<Integer>();
		status.add(41);
		status.add(42);
		return status;
	}

}
