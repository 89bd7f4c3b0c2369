/*
 * Editable contact-and-address form: it inflates edit_contact_address_layout, shows the address as
 * text and lets the user edit the contact name and phone number. getDefaultAddressInfo loads the
 * address list asynchronously and, when a default entry is found, fills the form through
 * setAddressContent. The stored entry and the current text of the two fields are then read back
 * through the getters.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.WebAccess;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.AddressList.AddressListInfoResult.AddressInfo;
import com.prirotra.ycm.common.webapi.IRestApiListener;

public class EditContactAddressView extends RelativeLayout
{
	protected TextView label1;
	protected TextView label1Content;
	protected LinearLayout label1Layout;
	protected TextView label2;
	protected TextView label2Content;
	protected LinearLayout label2Layout;
	protected TextView label3;
	protected TextView label3Content;
	protected LinearLayout label3Layout;
	protected Space spaceView;
	protected Space spaceView2;
	
	private EditText mEditTextContactPhoneNumber;
	private EditText mEditTextContactName;
	private TextView mAddressTextView;
	private AddressList.AddressListInfoResult.AddressInfo mDefaultAddressInfo;

	public EditContactAddressView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	public EditContactAddressView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		// Being clickable, this view takes touches itself instead of letting them reach views
		// behind it.
		this.setClickable(true);
		RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(
                R.layout.edit_contact_address_layout, this, true);
		mAddressTextView = (TextView)layout.findViewById(R.id.textViewAddress);
		mEditTextContactName = (EditText)layout.findViewById(R.id.info_name_tv);
		mEditTextContactPhoneNumber = (EditText)layout.findViewById(R.id.info_phone_tv);
	}
	
	public interface IGetDefaultAddressListener{
		public void onGetDefaultAddress(AddressInfo defaultAddressInfo);
	}
	
	/**
	 * Unlike the read-only view's version, the listener is called from both callbacks. It gets
	 * null after a transport failure, an unsuccessful response or a list with no default entry,
	 * and otherwise the entry already shown in the form.
	 */
	public void getDefaultAddressInfo(final IGetDefaultAddressListener listener){
		AddressList addressListRequest = new AddressList();
		addressListRequest.asyncRequest(getContext(),new IRestApiListener<AddressList.Response>() {
			@Override
			public void onFailure(int arg0, Throwable arg1,
					com.prirotra.ycm.common.webapi.AddressList.Response response) {
                Utils.showWebApiMessage(getContext(),response,"获取地址信息失败");
                if (listener != null)
                	listener.onGetDefaultAddress(null);
			}

			@Override
			public void onSuccess(
					int arg0,
					com.prirotra.ycm.common.webapi.AddressList.Response response) {
				AddressInfo result = null;
				if (response.isSuccess()){
					result = WebAccess.findDefaultAddressInfo(response.getResult().list);
					if (result != null){
						setAddressContent(result);
					}
				}else
	                Utils.showWebApiMessage(getContext(),response,"获取地址信息失败");
				if (listener != null)
					listener.onGetDefaultAddress(result);
			}
        });
	}
	
	/**
	 * Expects a non-null entry. It remembers the entry for getCurrentAddressInfo, shows the area
	 * name and area detail separated by a space, and puts trueName and the telephone value passed
	 * through DESedeCoder.decrypt into the editable fields.
	 */
	public void setAddressContent(AddressInfo defaultAddressInfo){
		mDefaultAddressInfo = defaultAddressInfo;
		mAddressTextView.setText(defaultAddressInfo.area_name + " " + defaultAddressInfo.area_info);
		mEditTextContactName.setText(defaultAddressInfo.trueName);
		mEditTextContactPhoneNumber.setText(DESedeCoder.decrypt(defaultAddressInfo.telephone));
	}
	
	/**
	 * Returns the entry last passed to setAddressContent, or null before any was set; later edits
	 * to the name or phone fields are not reflected in it.
	 */
	public AddressInfo getCurrentAddressInfo(){
		return mDefaultAddressInfo;
	}
	
	/**
	 * Returns the name field as currently typed, which may differ from the loaded entry.
	 */
	public String getContact(){
		return mEditTextContactName.getText().toString();
	}
	
	public String getContactMobile(){
		return mEditTextContactPhoneNumber.getText().toString();
	}
}
