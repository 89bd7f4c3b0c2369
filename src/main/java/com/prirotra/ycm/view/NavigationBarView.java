/*
 * Title bar inflated from view_navibar and configured by the navi attribute set. The constructor
 * inflates the layout, findViews looks up the child views, and initViews then applies the
 * attributes; that order is needed because initViews writes into the views found. Getters expose
 * the buttons so a screen can attach click handlers, and setters change the title and button text.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;

public class NavigationBarView extends LinearLayout {

	private ImageView leftBtn;
	private TextView titleView;
	private ImageView rightBtn;
	
	private RelativeLayout leftLayout;

	private Button editBtn;
	private Button large_editBtn;

	/**
	 * The only constructor, used for XML inflation; attrs goes straight to obtainStyledAttributes
	 * in initViews.
	 */
	public NavigationBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_navibar, this, true);
		findViews();
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		TypedArray t = getContext().obtainStyledAttributes(attrs,
				R.styleable.navi);
		String textValue = t.getString(2);
		titleView.setText(textValue);

		// Attributes 0 and 1 hide the left and right image buttons when true; by default both are
		// shown.
		boolean leftInvisible = t.getBoolean(0,
				false);
		if (leftInvisible) {
			leftBtn.setVisibility(View.GONE);
		} else {
			leftBtn.setVisibility(View.VISIBLE);
		}

		boolean rightInvisible = t.getBoolean(
				1, false);
		if (rightInvisible) {
			rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
		}
		
		// The edit buttons default to hidden, so a layout must set attribute 5 or 6 to false to
		// show one.
		boolean editInvisible = t.getBoolean(
				5, true);
		if (editInvisible) {
			editBtn.setVisibility(View.GONE);
		} else {
			editBtn.setVisibility(View.VISIBLE);
			// Both edit buttons read their text from index 7, so when both are shown they carry
			// the same text.
			String editValue = t.getString(7);
			editBtn.setText(editValue);
		}

        boolean large_edit_Invisible = t.getBoolean(
                6, true);
        if (large_edit_Invisible) {
            large_editBtn.setVisibility(View.GONE);
        } else {
            large_editBtn.setVisibility(View.VISIBLE);
            String editValue = t.getString(7);
            large_editBtn.setText(editValue);
        }

		// Attributes 3 and 4 give image resources, falling back to title_left_back and
		// title_right_normal.
		int leftBg = t.getResourceId(3,
				R.drawable.title_left_back);
		leftBtn.setImageResource(leftBg);

		int rightBg = t.getResourceId(4,
				R.drawable.title_right_normal);
		rightBtn.setImageResource(rightBg);

		t.recycle();
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.nav_left);
		titleView = (TextView) findViewById(R.id.nav_title);
		rightBtn = (ImageView) findViewById(R.id.nav_right);
		editBtn = (Button) findViewById(R.id.nav_edit_btn);
        large_editBtn = (Button) findViewById(R.id.nav_edit_btn_large);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	// 设置按钮文字
	public void setEditText(String text) {
		editBtn.setText(text);
	}

    public void setLargeEditText(String text){
        large_editBtn.setText(text);
    }

	public Button getEditBtn() {
		return editBtn;
	}

    public Button getLargeEditBtn(){
        return large_editBtn;
    }

	/**
	 * Returns the left_layout container, not the leftBtn ImageView, so handlers attach to that
	 * container rather than to the image.
	 */
	public RelativeLayout getLeftBtn() {
		return leftLayout;
	}

	public ImageView getRightBtn() {
		return rightBtn;
	}
}
