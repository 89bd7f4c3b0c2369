/*
 * Shows a payment breakdown: the coupon used, the car coins used and the amount paid, each in a
 * view from an inflated layout. XML attributes from the pay_result_view styleable can set one text
 * size for all seven text views and the heights of five spacers. When the view is created from
 * code, the layout's own sizes stay. The setters write only textView2, textView4 and textView7,
 * and each one substitutes a default for null input.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;

public class PaymentResultView extends LinearLayout {

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	private TextView textView7;
	private Space space1;
	private Space space2;
	private Space space3;
	private Space space4;
	private Space space5;

	public PaymentResultView(Context context) {
		super(context);
		init(context, null);
	}

	public PaymentResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PaymentResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		LinearLayout v = (LinearLayout) layoutInflater.inflate(R.layout.view_coupon_car_coin_payment, this, true);

		textView1 = (TextView) v.findViewById(R.id.textView1);
		textView2 = (TextView) v.findViewById(R.id.textView2);
		textView3 = (TextView) v.findViewById(R.id.textView3);
		textView4 = (TextView) v.findViewById(R.id.textView4);
		textView5 = (TextView) v.findViewById(R.id.textView5);
		textView6 = (TextView) v.findViewById(R.id.textView6);
		textView7 = (TextView) v.findViewById(R.id.textView7);
		space1 = (Space) v.findViewById(R.id.space1);
		space2 = (Space) v.findViewById(R.id.space2);
		space3 = (Space) v.findViewById(R.id.space3);
		space4 = (Space) v.findViewById(R.id.space4);
		space5 = (Space) v.findViewById(R.id.space5);

		// A view built in code has null attrs, so the whole styling block is skipped and the
		// inflated sizes apply.
		if (attrs != null) {
			TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.pay_result_view);
			// styleable indices: 0-4 space heights, 5 label text size
			float labelTextSize = a.getDimension(5, 0);
			if (labelTextSize != 0) {
				textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
				textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
				textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
				textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
				textView5.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
				textView6.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
				textView7.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			}
			
			// When a height attribute is absent it falls back to a dimen: button_to_bottom for
			// spaces 1 and 3, content_space for 2, and space_90 for 4 and 5. The cast to int
			// truncates, so 15.7 px becomes 15.
			float value1 = a.getDimension(0, getResources()
					.getDimension(R.dimen.button_to_bottom));
			ViewGroup.LayoutParams space1LayoutParams = space1.getLayoutParams();
			space1LayoutParams.height = (int)value1;
			space1.setLayoutParams(space1LayoutParams);

			float value2 = a.getDimension(1, getResources()
					.getDimension(R.dimen.content_space));
			ViewGroup.LayoutParams space2LayoutParams = space2.getLayoutParams();
			space2LayoutParams.height = (int)value2;
			space2.setLayoutParams(space2LayoutParams);

			float value3 = a.getDimension(2, getResources()
					.getDimension(R.dimen.button_to_bottom));
			ViewGroup.LayoutParams space3LayoutParams = space3.getLayoutParams();
			space3LayoutParams.height = (int)value3;
			space3.setLayoutParams(space3LayoutParams);

			float value4 = a.getDimension(3, getResources()
					.getDimension(R.dimen.space_90));
			ViewGroup.LayoutParams space4LayoutParams = space4.getLayoutParams();
			space4LayoutParams.height = (int)value4;
			space4.setLayoutParams(space4LayoutParams);

			float value5 = a.getDimension(4, getResources()
					.getDimension(R.dimen.space_90));
			ViewGroup.LayoutParams space5LayoutParams = space5.getLayoutParams();
			space5LayoutParams.height = (int)value5;
			space5.setLayoutParams(space5LayoutParams);

			// Recycled only after every index has been read; the TypedArray must not be used after
			// this call.
			a.recycle();
		}
	}

	/**
	 * Sets all three values at once, with the same null handling as the individual setters.
	 */
	public void setPayInfo(String couponName, Integer usedCarCoins, Double paidAmount) {
		setCouponName(couponName);
		setUsedCarCoins(usedCarCoins);
		setPaidAmount(paidAmount);
	}

	public void setCouponName(String couponName) {
		// A null or empty name shows the not_used string instead of a blank.
		if (couponName == null || couponName.isEmpty()) {
			textView2.setText(getContext().getString(R.string.not_used));
		} else {
			textView2.setText(couponName);
		}
	}

	public void setUsedCarCoins(Integer usedCarCoins) {
		// Null shows as 0.
		int dUsedCarCoins = 0;
		if (usedCarCoins != null) {
			dUsedCarCoins = usedCarCoins;
		}
		textView4.setText(String.valueOf(dUsedCarCoins));
	}

	public void setPaidAmount(Double paidAmount) {
		// Null is shown as a formatted 0 through the same formatter as real amounts.
		double dPaidAmount = 0;
		if (paidAmount != null) {
			dPaidAmount = paidAmount;
		}
		textView7.setText(Utils.getFormatedDouble(dPaidAmount));
	}

}
