/*
 * Draws one dot per page in a grid: the dot at currentSelected is white and the others are
 * translucent white. setPointCount and setCurrentSelected only store values; the grid shows them
 * after the caller refreshes the adapter.
 */
package com.prirotra.ycm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.prirotra.ycm.R;

/**
 * 翻页指示点：每页一个圆点，当前页的点为白色，其余为半透明。
 * 放在GridView里一行显示，每列宽两个点的大小，点的直径为R.dimen.panda_point_size。
 */
public class PointCountAdapter extends BaseAdapter {

	private Context context;
	private int pointCount;
	private int currentSelected = 0;
	private int pointSize;

	public PointCountAdapter(Context context, int pointCount) {
		this.context = context;
		this.pointCount = pointCount;
		this.pointSize = context.getResources().getDimensionPixelOffset(R.dimen.panda_point_size);
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	/**
	 * 设置当前页的下标（从0开始）
	 */
	public void setCurrentSelected(int currentSelected) {
		this.currentSelected = currentSelected;
	}

	@Override
	public int getCount() {
		// A negative count shows no dots.
		return pointCount < 0 ? 0 : pointCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout cell;
		View point;
		if (convertView == null) {
			cell = new FrameLayout(context);
			// Each cell is twice the dot size with the dot centered, e.g. 6 px dots sit in 12 px
			// cells with 3 px on each side.
			cell.setLayoutParams(new AbsListView.LayoutParams(pointSize * 2, pointSize * 2));
			point = new View(context);
			cell.addView(point, new FrameLayout.LayoutParams(pointSize, pointSize, Gravity.CENTER));
		} else {
			cell = (FrameLayout) convertView;
			point = cell.getChildAt(0);
		}
		// The drawable is rebuilt on every bind so a reused cell always takes the current
		// selection color.
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(position == currentSelected ? Color.WHITE : Color.parseColor("#66ffffff"));
		point.setBackgroundDrawable(dot);
		return cell;
	}
}
