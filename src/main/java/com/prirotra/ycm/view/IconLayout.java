/*
 * Icon-with-caption layout set up from XML attributes, with two extra badge images, red point and
 * red bag, whose visibility callers toggle at runtime.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;

public class IconLayout extends LinearLayout
{
	private ImageView imageView;
	private ImageView view_red;
	private ImageView view_redbag;

	public void setRedPointVisible(boolean visible){
		view_red.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRedBagPointVisible(boolean visible){
		view_redbag.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private TextView textview;

	public IconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	public IconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		View layout = LayoutInflater.from(context)
				.inflate(R.layout.icon_layout, this, true);
		imageView=(ImageView) layout.findViewById(R.id.icon_image);
		view_red=(ImageView) layout.findViewById(R.id.view_red);
		view_redbag = (ImageView)layout.findViewById(R.id.view_redbag);
		textview=(TextView) layout.findViewById(R.id.icon_text);
		// Attributes are read by position in the icon_layout styleable: 0 is the caption text, 1
		// the caption colour (white by default), 2 the icon resource, 3 icon visibility and 4
		// clickability, with the last two defaulting to true.
		TypedArray t = getContext().obtainStyledAttributes(attrs,
				R.styleable.icon_layout);
		int iconValue = t.getResourceId(2,0);
		// A missing icon resource reads as 0, and in that case the layout's own image is kept.
		if (iconValue != 0)
		{
			imageView.setImageResource(iconValue);
		}
		boolean visable = t.getBoolean(3, true);
		if (!visable)
		{
			// INVISIBLE rather than GONE keeps the icon's space, so the caption stays in place.
			imageView.setVisibility(View.INVISIBLE);
		}
		boolean clickable=t.getBoolean(4, true);
		this.setClickable(clickable);
		String textValue=t.getString(0);
		textview.setText(textValue);
		int textColor = t.getColor(1, Color.WHITE);
		textview.setTextColor(textColor);
		t.recycle();
	}
}
