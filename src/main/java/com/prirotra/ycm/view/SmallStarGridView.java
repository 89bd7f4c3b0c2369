/*
 * Row of star images shown in a GridView: init inflates small_star_gridview into this layout and
 * binds a SimpleAdapter to imagelist, whose maps carry the "image" key that fills R.id.image.
 * setStarNnm refills that same list in place and notifies the adapter, so the adapter keeps
 * reading the list object it was built with.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**星级评论显示 
 */
public class SmallStarGridView extends LinearLayout {

	private GridView gridView;
	private LinearLayout linearLayout;
	private SimpleAdapter simpleAdapter;
    private ArrayList<HashMap<String, Object>> imagelist;

	 public SmallStarGridView(Context context) {
		 
	        super(context);
	        
	        
	        init(context);
	        
	    }
	 
	 public SmallStarGridView(Context context, AttributeSet attrs,int defStyle) {
	        super(context, attrs,defStyle);
	        init(context);
	    }
	 
	 
	 public SmallStarGridView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init(context);
	    }
	
	private void init(Context context) {
	        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.small_star_gridview, this);
	        gridView = (GridView) linearLayout.findViewById(R.id.small_star_grid);
	        imagelist = Utils.getStarLevel(0);//默认用0表示未选中
	        simpleAdapter = new SimpleAdapter(context, imagelist, R.layout.small_level_click_item, new String[]{"image"}, new int[]{R.id.image});
	        gridView.setAdapter(simpleAdapter);
	}
	
//设置其默认显示模式，已选中或者未选中
	public void setStarNnm(int num){
		// Clamps to 0..5 before building the list, e.g. 7 becomes 5 and -2 becomes 0.
		num = num > 5 ? 5:num;
		num = num < 0 ? 0 : num; 
		// Cleared and refilled rather than reassigned, because the adapter holds a reference to
		// this list.
		imagelist.clear();
		imagelist.addAll(Utils.getStarLevel(num));
		simpleAdapter.notifyDataSetChanged();
	}
	
	public void setDisabled(){
		gridView.setEnabled(false);
	}

}
