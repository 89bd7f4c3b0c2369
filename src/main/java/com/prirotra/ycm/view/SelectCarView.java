/*
 * A clickable card that shows a car's logo, model name and plate number. getDefaultCar requests
 * the user's car list asynchronously and has WebAccess.getDefaultCar choose one from a non-empty
 * list. It then shows that car, or prompt texts when there is none, and reports the result to an
 * optional listener. mSelectedCar holds the last car passed to setCar and is what
 * getCurrentCarInfo returns.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.RoundBitmapDisplayer;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.WebAccess;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.CarList.CarInfoResult.CarInfo;
import com.prirotra.ycm.common.webapi.CarList.Response;
import com.prirotra.ycm.common.webapi.IRestApiListener;

public class SelectCarView extends RelativeLayout {

	private ImageView mCarLogoImageView;

	private TextView mCarModelTextView;

	private TextView mCarPlateNumberTextView;

	protected CarInfo mSelectedCar;

	public SelectCarView(Context context) {
		super(context);
		init(context);
	}

	public SelectCarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectCarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Makes the whole card receive click events.
		setClickable(true);
		RelativeLayout v = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.car_model_view, this, true);
		mCarLogoImageView = (ImageView) v.findViewById(R.id.car_model_logo);
		mCarModelTextView = (TextView) v.findViewById(R.id.car_model_name);
		mCarModelTextView.getPaint().setFakeBoldText(true);
		mCarPlateNumberTextView = (TextView) v.findViewById(R.id.car_model_plate_number);

		setCarLogo("drawable://" + R.drawable.default_car_logo);
	}

	public void setCarLogo(String imgUrl) {
		// Each logo is drawn through RoundBitmapDisplayer. The shared ImageLoader is configured on
		// first use if nothing configured it earlier.
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundBitmapDisplayer()).build();

		if (!ImageLoader.getInstance().isInited()) {
			Utils.configImageLoader(getContext());
		}
		ImageLoader.getInstance().displayImage(imgUrl, mCarLogoImageView, options);
	}

	public void setCarName(String name) {
		mCarModelTextView.setText(name);
	}

	public void setPlateNumber(String plateNumber) {
		mCarPlateNumberTextView.setText(plateNumber);
	}

	public void getDefaultCar(final IDefaultCarListener listener) {
		CarList carListRequest = new CarList();
		carListRequest.asyncRequest(getContext(), new IRestApiListener<CarList.Response>() {

			@Override
			public void onSuccess(int statusCode, Response response) {
				// carinfo stays null when the response is unsuccessful or the list is null or
				// empty. Both cases lead to the prompt texts and a null result for the listener.
				CarInfo carinfo = null;
				if (response.isSuccess()) {
					if (response.getResult() != null && response.getResult().list != null
							&& response.getResult().list.size() > 0) {
						carinfo = WebAccess.getDefaultCar(response.getResult().list);
						setCar(carinfo);
					}
				} else {
					Utils.showWebApiMessage(getContext(), response, "获取车辆信息失败");
				}

				if (carinfo == null) {
					setDefaultInfo();
				}

				// The listener is optional and is told only after the view has been updated, on
				// success and failure alike.
				if (listener != null) {
					listener.onGotDefaultCarFinished(carinfo);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, Response content) {
				Utils.showWebApiMessage(getContext(), content, "获取车辆信息失败");
				setDefaultInfo();
				if (listener != null) {
					listener.onGotDefaultCarFinished(null);
				}
			}
		});
	}

	/**
	 * Replaces the selected car and refreshes the logo, name and plate from it.
	 */
	public void setCar(CarInfo carInfo) {
		mSelectedCar = carInfo;
		setCarLogo(mSelectedCar.logo_url);
		setCarName(mSelectedCar.car_name);
		setPlateNumber(mSelectedCar.car_number);
	}

	/**
	 * Only the two texts change here; the logo and mSelectedCar keep whatever they held before.
	 */
	public void setDefaultInfo() {
		setCarName(getContext().getString(R.string.text_click_here));
		setPlateNumber(getContext().getString(R.string.text_complete_car_info));
	}

	public interface IDefaultCarListener {
		void onGotDefaultCarFinished(CarInfo selectedCar);
	}

	public CarInfo getCurrentCarInfo() {
		return mSelectedCar;
	}
}
