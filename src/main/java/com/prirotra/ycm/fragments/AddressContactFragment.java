/*
 * Shows an address, contact name and phone number in a ContactAddressView and opens
 * AddAddressInfoActivity when the contents area is tapped. newInstance stores the values as
 * fragment arguments, and onCreateView reads them back each time the view is built. The fragment
 * must therefore be created through newInstance, or getArguments is null.
 */
package com.prirotra.ycm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.AddAddressInfoActivity;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.view.ContactAddressView;

public class AddressContactFragment extends Fragment implements View.OnClickListener {

	public static final String FRG_KEY_ADD_ID = "add_id";

	private static final String FRAG_KEY_ADDRESS = "address";

	private static final String FRAG_KEY_CONTACT = "contact";

	private static final String FRAG_KEY_PHONE = "phone";

	/**
	 * Android re-creates fragments through this public no-argument constructor and restores the
	 * arguments Bundle, which is why the data travels through newInstance rather than through
	 * constructor parameters.
	 */
	public AddressContactFragment() {

	}

	public static AddressContactFragment newInstance(int addressID, String address,
			String contactName, String phoneNumber) {
		Bundle args = new Bundle();
		args.putInt(FRG_KEY_ADD_ID, addressID);
		args.putString(FRAG_KEY_ADDRESS, address);
		args.putString(FRAG_KEY_CONTACT, contactName);
		args.putString(FRAG_KEY_PHONE, phoneNumber);
		AddressContactFragment f = new AddressContactFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ContactAddressView view = (ContactAddressView) inflater.inflate(
				R.layout.fragment_address_contact, container, false);
		Bundle args = getArguments();

		view.setAddressContent(args.getString(FRAG_KEY_ADDRESS));
		view.setContactContent(args.getString(FRAG_KEY_CONTACT));
		view.setPhoneNumberContent(args.getString(FRAG_KEY_PHONE));
		// Only this inner contents layout gets the listener, so taps elsewhere in the view do
		// nothing, and onClick matches on this id.
		View v = view.findViewById(R.id.three_label_contents_layout);
		v.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.three_label_contents_layout:
			Activity act = getActivity();
			// This is launched through the host Activity, so the result goes to that Activity's
			// onActivityResult.
			act.startActivityForResult(new Intent(act, AddAddressInfoActivity.class), RequestCode.REQUEST_CODE_SELECT_ADDRESS);
			break;
		default:

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RequestCode.REQUEST_CODE_SELECT_ADDRESS:
			
			break;
		default:
		}
	}
}
