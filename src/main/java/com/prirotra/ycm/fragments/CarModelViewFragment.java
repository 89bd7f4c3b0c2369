/*
 * Shows the selected car's logo, plate number and model name in a SelectCarView and opens
 * MyCarInfoActivity when the view is tapped. newInstance stores the values as arguments, and
 * onCreateView reads them back each time the view is built.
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
import com.prirotra.ycm.activities.MyCarInfoActivity;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.view.SelectCarView;

/**
 * With no explicit constructor, the class gets the implicit public no-argument one that fragment
 * re-creation needs.
 */
public class CarModelViewFragment extends Fragment implements View.OnClickListener {
	
	private static final String FRG_KEY_MODEL_ID = "model_id";
	
	private static final String FRAG_KEY_MODEL_NAME = "model_name";
	
	private static final String FRG_KEY_PLATE_NUMBER = "plate_number";
	
	private static final String FRG_KEY_LOGO_URL = "logo_url";

	public static CarModelViewFragment newInstance(int modelID, String modelName, String plateNumber, String logoUrl) {
		Bundle args = new Bundle();
		args.putInt(FRG_KEY_MODEL_ID, modelID);
		args.putString(FRAG_KEY_MODEL_NAME, modelName);
		args.putString(FRG_KEY_PLATE_NUMBER, plateNumber);
		args.putString(FRG_KEY_LOGO_URL, logoUrl);
		CarModelViewFragment f = new CarModelViewFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		SelectCarView view = (SelectCarView) inflater.inflate(R.layout.fragment_car_model, container, false);
		// Each call reads the arguments again; they exist only when the fragment was created
		// through newInstance.
		view.setCarLogo(getArguments().getString(FRG_KEY_LOGO_URL));
		view.setPlateNumber(getArguments().getString(FRG_KEY_PLATE_NUMBER));
		view.setCarName(getArguments().getString(FRAG_KEY_MODEL_NAME));
		// The listener is on the inflated root view, so onClick acts only if that root's id in the
		// layout is selectCarView1; any other id falls to the empty default.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectCarView1:
			Activity act = getActivity();
			// This is started through the Activity, so the result goes to the Activity's
			// onActivityResult.
			act.startActivityForResult(new Intent(act, MyCarInfoActivity.class), RequestCode.REQUEST_CODE_SELECT_CAR);
			break;
		default:

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RequestCode.REQUEST_CODE_SELECT_CAR:
			
			break;
		default:
		}
	}
}
