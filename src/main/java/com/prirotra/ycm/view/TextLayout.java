/*
 * Clickable row with a left title and an optional right text, inflated from text_layout into this
 * view. init reads the text_layout styleable by index (0..2 left text, size, colour; 3 right text,
 * 4 right colour, 5 right size; 6 whether the right text shows) and then recycles it. The setters
 * replace either text at runtime from a string or a string resource id.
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

import com.prirotra.ycm.R;

public class TextLayout extends LinearLayout {
	private TextView textleft;
	private TextView textright = null;

	/**
	 * Both constructors take attrs; init passes them straight to obtainStyledAttributes.
	 */
	public TextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public TextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// 该layout可点击
		setClickable(true);
		LayoutInflater layoutInflator = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) layoutInflator.inflate(
				R.layout.text_layout, this, true);
		textleft = (TextView) layout.findViewById(R.id.text_title);
		textright = (TextView) layout.findViewById(R.id.text_right);

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.text_layout);

		// 左边的文字，及其相关属性
		String leftText = typedArray.getString(0);
		this.textleft.setText(leftText);

		// 左边文字的大小
		float leftTextSize = typedArray.getDimension(1, 0);
		// A size of 0 means unset, so the layout's own size stays.
		if (leftTextSize != 0) {
			textleft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
		}

		// 左边文字的颜色
		int leftTextColor = typedArray.getColor(2,
				getResources().getColor(R.color.gray_text_medium));
		textleft.setTextColor(leftTextColor);

		// 判断该布局中是否具有右边的文字,默认不显示右边的文字
		boolean isRightText = typedArray.getBoolean(6, false);
		// The right text is hidden by default; its content, size and colour are still applied
		// below, so it is already styled if it is made visible later.
		if (isRightText) {
			// 存在右边文字显示
			textright.setVisibility(View.VISIBLE);
		} else {
			textright.setVisibility(View.GONE);
		}

		// 右边文字的内容
		String rightText = typedArray.getString(3);
		textright.setText(rightText);

		// 右边文字的大小
		float rightTextSize = typedArray.getDimension(5, 0);
		if (rightTextSize != 0) {
			textright.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
		}

		// 右边文字的颜色
		int rightTextColor = typedArray.getColor(4,
				getResources().getColor(R.color.gray_text_medium));
		textright.setTextColor(rightTextColor);

		typedArray.recycle();

	}

	// 提供设置右边文字内容的方法
	public void setRightText(String rightStr) {
		textright.setText(rightStr);
	}
	
	public void setRightText(int resouceId) {
		textright.setText(resouceId);
	}
	
	public void setLeftText(String rightStr) {
		textleft.setText(rightStr);
	}
	
	public void setLeftText(int resouceId) {
		textleft.setText(resouceId);
	}
}
