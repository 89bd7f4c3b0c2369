/*
 * Compound view for a home-visit order: it inflates item_visit_home_order_detail_view into this
 * layout and keeps the target-car and visit-time label/content views and a contact-address view.
 * The setters only forward strings to those children; setAddressInfo also passes the phone number
 * through DESedeCoder.decrypt before showing it, so callers pass the encrypted value.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;

public class VisitHomeDetailView extends LinearLayout {
	private LabelContentPairView mTargetCarInfoView;
	
	private LabelContentPairView mVisitTimeView;
	
	private ContactAddressView mContactAddressView;
	
	public VisitHomeDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VisitHomeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public VisitHomeDetailView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater layoutInflator = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) layoutInflator.inflate(
				R.layout.item_visit_home_order_detail_view, this, true);
		
		mTargetCarInfoView = (LabelContentPairView) layout.findViewById(R.id.visit_home_view_targetCar);
		mVisitTimeView = (LabelContentPairView) layout.findViewById(R.id.visit_home_view_time);
		mContactAddressView = (ContactAddressView) layout.findViewById(R.id.visit_home_view_contact);
	}
	
	public void setCarInfo(String carInfo) {
		mTargetCarInfoView.setContent(carInfo);
	}
	
	/**
	 * Changes the label of the car row, while setCarInfo changes its content.
	 */
	public void setCarLabel(String carLabel){
		mTargetCarInfoView.setLabel(carLabel);
	}
	
	public void setAddressInfo(String address,String contact,String phoneNumber) {
		// Only the phone number is decrypted; address and contact are shown as given.
		mContactAddressView.setPhoneNumberContent(DESedeCoder.decrypt(phoneNumber));
		mContactAddressView.setAddressContent(address);
		mContactAddressView.setContactContent(contact);
	}
	
	public void setVisitTime(String visitTime){
		mVisitTimeView.setContent(visitTime);
	}
	
}
