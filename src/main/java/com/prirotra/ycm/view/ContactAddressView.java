/*
 * Three-row view built on ThreeLabelContent that labels its rows as address, contact and phone
 * number, with XML flags to show only the address row or only the contact rows.
 * getDefaultAddressInfo fetches the address list asynchronously, picks the default entry and fills
 * the address row. Errors are reported through a message, and a found entry is handed to an
 * optional listener.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.WebAccess;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.AddressList.AddressListInfoResult.AddressInfo;
import com.prirotra.ycm.common.webapi.IRestApiListener;

public class ContactAddressView extends ThreeLabelContent
{
	public ContactAddressView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	public ContactAddressView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		setLabel1Text(getContext().getString(R.string.label_address_info));
		setLabel2Text(getContext().getString(R.string.label_contact));
		setLabel3Text(getContext().getString(R.string.label_phone_number));
		if (attrs != null)
		{
			TypedArray t = getContext().obtainStyledAttributes(attrs,
					R.styleable.contact_address_view);
			// Index 0 of contact_address_view hides the contact rows and index 1 hides the address
			// row. Both default to false, and setting both hides all three label rows.
			boolean showAddressInfoOnly  = t.getBoolean(0,false);
			if(showAddressInfoOnly){
				hideContactInfo();
			}
			boolean showContactInfoOnly = t.getBoolean(1,false);
			if(showContactInfoOnly){
				hideAddress();
			}
			// make sure recycled
			t.recycle();
		}
	}
	
	private void hideAddress(){
		super.label1Layout.setVisibility(GONE);
		super.spaceView.setVisibility(GONE);
	}
	
	public void hideContactInfo(){
		super.label2Layout.setVisibility(GONE);
		super.label3Layout.setVisibility(GONE);
		super.spaceView.setVisibility(GONE);
		super.spaceView2.setVisibility(GONE);
	}
	
	public void setAddressContent(String content){
		setLabel1Content(content);
	}
	
	public void setContactContent(String content){
		setLabel2Content(content);
	}
	
	public void setPhoneNumberContent(String content){
		setLabel3Content(content);
	}
	
	public void getDefaultAddressInfo(final IDefaultAddressListener defaultAddressGot){
		AddressList addressListRequest = new AddressList();
    	// A transport failure and a response whose isSuccess is false both show the same error
    	// message through Utils.showWebApiMessage.
    	addressListRequest.asyncRequest(getContext(),new IRestApiListener<AddressList.Response>() {
			@Override
			public void onFailure(int arg0, Throwable arg1,
					com.prirotra.ycm.common.webapi.AddressList.Response response) {
                Utils.showWebApiMessage(getContext(),response,"获取地址信息失败");
			}

			@Override
			public void onSuccess(
					int arg0,
					com.prirotra.ycm.common.webapi.AddressList.Response response) {
				if (response.isSuccess()){
					AddressInfo addressInfo = WebAccess.findDefaultAddressInfo(response.getResult().list);
					if (addressInfo != null){
						// The address is written only while the address row is still empty, so
						// content set earlier is not overwritten. The listener is notified only in
						// that case, not when no default entry exists or the request fails.
						if (ContactAddressView.this.label1Content.getText() != null && !StringUtils.isNotEmpty(ContactAddressView.this.label1Content.getText().toString())){
							ContactAddressView.this.setAddressContent(addressInfo.area_name + " " + addressInfo.area_info);
							if (defaultAddressGot != null)
								defaultAddressGot.onDefaultAddressGot(addressInfo);
						}
					}
				}else
	                Utils.showWebApiMessage(getContext(),response,"获取地址信息失败");
			}
        });
	}
	
	/**
	 * Callback fired with the default address entry after it has been shown in the address row.
	 */
	public interface IDefaultAddressListener{
		public void onDefaultAddressGot(AddressInfo defaultAddressInfo);
	}
}
