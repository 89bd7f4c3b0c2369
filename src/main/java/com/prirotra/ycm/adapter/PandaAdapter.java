/*
 * Pager adapter for the car strip on the home and violation screens. Each entry of the list given
 * to setCarList becomes one page. An entry with id -1 is an add-car page; any other entry is a car
 * page showing logo, name, plate and violation count from LoadData.illegal. Tapping a page starts
 * MyAddEditCarInfoActivity for a result through the host, so the context must be an Activity. The
 * adapter keeps the caller's list object, and every notifyDataSetChanged rebuilds all pages.
 */
package com.prirotra.ycm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.MyAddEditCarInfoActivity;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarList;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页和违章列表顶部的车辆翻页：列表来自LoadData.getEditCarList()，首尾各有一页用于循环。
 * id为-1的是“添加车辆”页，点击后添加车辆；其余每页一辆车，点击后编辑该车。
 * 添加/编辑页面以RequestCode.REQUEST_CODE_ADD_CAR/REQUEST_CODE_EDIT_CAR启动，结果回到宿主Activity。
 */
public class PandaAdapter extends PagerAdapter {

	public static final int TYPE_HOME = 0;		// 首页
	public static final int TYPE_ILLEGAL = 1;	// 违章列表

	private Context context;
	private int type;
	/**
	 * Starts empty, so getCount returns 0 before setCarList is called.
	 */
	private List<CarList.CarInfoResult.CarInfo> carList = new ArrayList<CarList.CarInfoResult.CarInfo>();

	public PandaAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * 直接使用传入的列表对象，列表内容变化后notifyDataSetChanged即可
	 */
	public void setCarList(List<CarList.CarInfoResult.CarInfo> carList) {
		this.carList = carList;
	}

	@Override
	public int getCount() {
		// A null list is allowed and shows no pages.
		return carList == null ? 0 : carList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 每次notifyDataSetChanged都重建页面，以显示最新的车辆和违章数
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final CarList.CarInfoResult.CarInfo info = carList.get(position);
		View page;
		// An id of -1 marks the add-car placeholder rather than a real car.
		if (info.id == -1) {
			page = inflatePage(R.layout.panda_add_car_page, container);
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						gotoAddCar();
					}
				}
			});
		} else {
			page = inflatePage(R.layout.panda_car_page, container);
			showCar(page, info);
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						// position is the list index at the time this page was built.
						gotoEditCar(info, position);
					}
				}
			});
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 页面的文字：首页白色，违章列表深灰
	private View inflatePage(int layout, ViewGroup container) {
		ViewGroup page = (ViewGroup) LayoutInflater.from(context).inflate(layout, container, false);
		// Only direct TextView children are recolored; text nested inside another layout keeps its
		// layout color. The violation list uses gray 0x333333.
		int textColor = type == TYPE_HOME ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof TextView) {
				((TextView) page.getChildAt(i)).setTextColor(textColor);
			}
		}
		return page;
	}

	// 车辆页：车标、车名、车牌号、违章数
	private void showCar(View page, CarList.CarInfoResult.CarInfo info) {
		// With no logo address, the logo view keeps whatever the layout sets.
		if (info.logo_url != null && info.logo_url.length() > 0) {
			if (!ImageLoader.getInstance().isInited()) {
				Utils.configImageLoader(context);
			}
			ImageLoader.getInstance().displayImage(info.logo_url, (ImageView) page.findViewById(R.id.panda_car_logo));
		}
		((TextView) page.findViewById(R.id.panda_car_name)).setText(info.car_name == null ? "" : info.car_name);
		((TextView) page.findViewById(R.id.panda_car_number)).setText(info.car_number == null ? "" : info.car_number);
		// Violations are looked up by the car id as a string, e.g. id 12 uses key "12". A missing
		// or empty entry shows no violations.
		List<?> illegal = LoadData.illegal.get(info.id + "");
		((TextView) page.findViewById(R.id.panda_car_illegal)).setText(
				illegal == null || illegal.size() == 0 ? "暂无违章" : "违章 " + illegal.size() + " 条");
	}

	// 添加车辆
	private void gotoAddCar() {
		Intent intent = new Intent(context, MyAddEditCarInfoActivity.class);
		intent.putExtra("sign", "add");
		startForResult(intent, RequestCode.REQUEST_CODE_ADD_CAR);
	}

	// 编辑车辆，带上页码，编辑完成后回到这一页
	private void gotoEditCar(CarList.CarInfoResult.CarInfo info, int position) {
		Intent intent = new Intent(context, MyAddEditCarInfoActivity.class);
		intent.putExtra("sign", "edit");
		intent.putExtra("editinfo", info);
		// The page index goes back with the edit request so the host can return to this page.
		intent.putExtra("carInfo_position", position);
		startForResult(intent, RequestCode.REQUEST_CODE_EDIT_CAR);
	}

	/**
	 * The cast means a context that is not an Activity throws ClassCastException on tap.
	 */
	private void startForResult(Intent intent, int requestCode) {
		// 宿主Activity（MainActivity、IllegalListActivity）在onActivityResult里按请求码刷新车辆
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
