/*
 * Compound view that shows a store's name, address and phone number from the item_4s_store_info
 * layout. init inflates it into this view, caches the three text views and, when XML attributes
 * are present, applies the store_info_view styleable: index 0 hides radioButton1, index 1 sets one
 * pixel text size for all three texts. setStoreInfo fills the texts at runtime and asks the shared
 * ImageLoader to load the logo URL with no listener.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;

public class StoreInfoView extends LinearLayout {
	private TextView textViewAddress;
	private TextView textViewName;
	private TextView textViewPhoneNum;

	public StoreInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public StoreInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public StoreInfoView(Context context) {
		super(context);
		// No attribute set in code construction, so the styled options are skipped and the
		// layout's defaults stay.
		init(context,null);
	}
	
	private void init(Context context,AttributeSet attrs) {
		LayoutInflater layoutInflator = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) layoutInflator.inflate(
				R.layout.item_4s_store_info, this, true);
		textViewAddress = (TextView) layout
				.findViewById(R.id.textViewStoreAddress);
		textViewName = (TextView) layout.findViewById(R.id.textViewStoreName);
		textViewPhoneNum = (TextView) layout
				.findViewById(R.id.textViewStorePhoneNumber);
		
		if(null!=attrs){
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.store_info_view);
			
			//是否隐藏前面的radio button
			boolean hideRadioButton = typedArray.getBoolean(0, false);
			if(hideRadioButton){
				hideRadioButton();
			}
			
			//标签的字体大小
			float textSize = typedArray.getDimension(1, 0);
			// 0 is the default when the attribute is absent, so the layout's own text sizes are
			// kept.
			if(textSize!=0){
				textViewAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				textViewPhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			
			// Recycled once all values are read, as the TypedArray contract requires.
			typedArray.recycle();
		}
	}
	
	private void hideRadioButton(){		
		View radioButton = findViewById(R.id.radioButton1);
		radioButton.setVisibility(View.GONE);
	}
	
	public void setStoreInfo(String storeName, String address, String phoneNum,
			String storeLogoUrl) {
		textViewAddress.setText(address);
		textViewName.setText(storeName);
		textViewPhoneNum.setText(phoneNum);
		ImageLoader.getInstance().loadImage(storeLogoUrl, null);
	}
}
