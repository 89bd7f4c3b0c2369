/*
 * Text view drawn fake-bold: each constructor sets the fake-bold flag on its paint after the
 * superclass has applied the attributes.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldTextView extends TextView {

	public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		makeBold();
	}

	public BoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		makeBold();
	}

	public BoldTextView(Context context) {
		super(context);
		makeBold();
	}

	private void makeBold() {
		TextPaint tp = this.getPaint();
		tp.setFakeBoldText(true);
	}
}
