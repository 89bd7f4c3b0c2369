/*
 * An order row for service orders. It adds two label/content rows, service personnel and service
 * type, to the base content area, and the second row gets a top margin. The base constructor runs
 * first, so the content area exists before init adds the rows. This public init is separate from
 * the base class's private one. The setters change only the content text of the stored pairs.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prirotra.ycm.R;

public class ServiceOrderListItemView extends OrderListItemView {

	private LabelContentPairView mServicePerson;

	private LabelContentPairView mServiceType;

	public ServiceOrderListItemView(Context context) {
		super(context);
		init(context);
	}

	public ServiceOrderListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ServiceOrderListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		mServicePerson = addOrderContent(context, context.getResources().getString(R.string.label_service_personel), "服务兵姓名", false);
		mServiceType = addOrderContent(context, context.getResources().getString(R.string.label_service_type), "服务类型", true);
	}

	public void setServicePeople(String servicePeople) {
		mServicePerson.setContent(servicePeople);
	}

	public void setServiceType(String serviceType) {
		mServiceType.setContent(serviceType);
	}

}
