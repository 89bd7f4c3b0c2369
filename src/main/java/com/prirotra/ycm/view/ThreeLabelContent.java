/*
 * Clickable block of three label/content rows plus a right arrow, inflated from
 * three_labels_content_layout. Each row layout, label1 to label3, holds its own textViewLabel and
 * textViewContent, so those children are looked up inside each row. init then applies the
 * three_label_content styleable: arrow visibility, one label size and colour and one content size
 * and colour shared by all rows, the initial texts, and the height of the two spacer views between
 * rows. The six setters change texts afterwards; the fields are protected, so subclasses can reach
 * them too.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.prirotra.ycm.R;

public class ThreeLabelContent extends RelativeLayout {
	/**
	 * The two spacers sit between the rows; their heights come from styleable index 8.
	 */
	protected Space spaceView,spaceView2;
	protected LinearLayout label1Layout,label2Layout,label3Layout;
	protected TextView label1,label2,label3;
	protected TextView label1Content,label2Content,label3Content;
	public ThreeLabelContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ThreeLabelContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context,AttributeSet attrs) {
		// 该layout可点击
		setClickable(true);

		LayoutInflater layoutInflator = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) layoutInflator.inflate(
				R.layout.three_labels_content_layout, this, true);
		label1Layout = (LinearLayout)layout.findViewById(R.id.label1);
		// All rows reuse the same child ids, so the search is scoped to label1Layout; a lookup on
		// the whole view would return the first match for every row.
		label1 = (TextView)label1Layout.findViewById(R.id.textViewLabel);
		label1Content = (TextView)label1Layout.findViewById(R.id.textViewContent);
		
		label2Layout = (LinearLayout)layout.findViewById(R.id.label2);
		label2 = (TextView)label2Layout.findViewById(R.id.textViewLabel);
		label2Content = (TextView)label2Layout.findViewById(R.id.textViewContent);
		
		label3Layout = (LinearLayout)layout.findViewById(R.id.label3);
		label3 = (TextView)label3Layout.findViewById(R.id.textViewLabel);
		label3Content = (TextView)label3Layout.findViewById(R.id.textViewContent);
		
		spaceView = (Space)findViewById(R.id.line_space_1);
		spaceView2 = (Space)findViewById(R.id.line_space_2);
		
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.three_label_content);
		if(null!=typedArray){
			//最右边的箭头是否显示，true显示（默认）
			View rightArrow = findViewById(R.id.imageViewRightArrow); 
			// Index 11 controls the arrow; it defaults to true, so the arrow shows unless set
			// false.
			boolean showRight = typedArray.getBoolean(11, true);
			rightArrow.setVisibility(showRight?View.VISIBLE:View.GONE);
			
			//标签字体大小
			float labelTextSize = typedArray.getDimension(6,0);
			// 0 means unset and keeps the layout size; one size is applied to all three labels.
			if(labelTextSize!=0){
				label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
				label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
				label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			}
			
			//内容字体大小
			float contentTextSize = typedArray.getDimension(7,0);
			if(contentTextSize!=0){
				label1Content.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentTextSize);
				label2Content.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentTextSize);
				label3Content.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentTextSize);
			}
			
			//标签字体颜色
			int labelTextColor = typedArray.getColor(9,getResources().getColor(R.color.gray_text_medium));
			label1.setTextColor(labelTextColor);
			label2.setTextColor(labelTextColor);
			label3.setTextColor(labelTextColor);
			
			//内容字体颜色
			int labelContentColor = typedArray.getColor(10,getResources().getColor(R.color.gray_text_medium));
			label1Content.setTextColor(labelContentColor);
			label2Content.setTextColor(labelContentColor);
			label3Content.setTextColor(labelContentColor);
			
			// Indices 0..2 are the labels and 3..5 the contents of rows 1..3; an absent attribute
			// yields null, which shows as empty text.
			label1.setText(typedArray.getString(0));//label的默认内容
			label1Content.setText(typedArray.getString(3)); 
			
			label2.setText(typedArray.getString(1));
			label2Content.setText(typedArray.getString(4));
			
			label3.setText(typedArray.getString(2));
			label3Content.setText(typedArray.getString(5));
			
			//每行之间的间距
			int lineSpace = typedArray.getDimensionPixelSize(8,0);
			ViewGroup.LayoutParams lineParams = spaceView.getLayoutParams();
			lineParams.height = lineSpace;
			spaceView.setLayoutParams(lineParams);
			ViewGroup.LayoutParams lineParams2 = spaceView2.getLayoutParams();
			lineParams2.height = lineSpace;
			spaceView2.setLayoutParams(lineParams2);
			
			typedArray.recycle();
		}
	}
	
	public void setLabel1Text(String label){
		label1.setText(label);
	}
	
	public void setLabel2Text(String label){
		label2.setText(label);
	}
	
	public void setLabel3Text(String label){
		label3.setText(label);
	}
	public void setLabel1Content(String content){
		label1Content.setText(content);
	}
	
	public void setLabel2Content(String content){
		label2Content.setText(content);
	}
	
	public void setLabel3Content(String content){
		label3Content.setText(content);
	}
}
