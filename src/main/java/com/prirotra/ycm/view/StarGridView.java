/*
 * Tappable star rating: a GridView of star images bound through a SimpleAdapter to imagelist, with
 * num holding the current rating clamped to 0..5. Tapping the item at position p refills the list
 * from Utils.getStarLevel(p + 1) and sets num to p + 1, unless clickable(false) has turned taps
 * off; setStarNnm sets the rating from code. Both paths update the list in place and notify the
 * adapter.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**星级评论显示 
 */
public class StarGridView extends LinearLayout implements AdapterView.OnItemClickListener{

	private GridView gridView;
	private LinearLayout linearLayout;
	private SimpleAdapter simpleAdapter;
	/**
	 * Starts at 1 to match the one-star list that init builds.
	 */
	private int num=1;//有一个默认选中的
	private boolean click=true;
    private ArrayList<HashMap<String, Object>> imagelist;

	 public StarGridView(Context context) {
	        super(context);
	        init(context);
	    }
	 
	 
	 public StarGridView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init(context);
	    }
	 
	 public StarGridView(Context context, AttributeSet attrs,int defStyle) {
	        super(context, attrs,defStyle);
	        init(context);
	    }
	 
	 /**
	  * Clamps to 0..5; e.g. 6 stores 5 and -1 stores 0.
	  */
	 private void setNum(int num){
		 num = num > 5 ? 5:num;
		 this.num = num < 0 ? 0 : num;
	 }
	
	private void init(Context context) {
	        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.star_gridview, this);
	        gridView = (GridView) linearLayout.findViewById(R.id.star_grid);
	        imagelist = Utils.getStarLevel(1);//默认有一个评论
	        simpleAdapter = new SimpleAdapter(context, imagelist, R.layout.level_click_item, new String[]{"image"}, new int[]{R.id.image});
	        gridView.setAdapter(simpleAdapter);
	        gridView.setOnItemClickListener(this);
	}
	

	/**
	 * position is zero-based, so tapping the third star gives a rating of 3.
	 */
	public void onItemClick(AdapterView<?> grid, View view, int position, long view_id) {
		if(click){
		imagelist.clear();
		imagelist.addAll(Utils.getStarLevel(position + 1));
        simpleAdapter.notifyDataSetChanged();
        setNum(position+1);
		}
        
	}
	
	/**
	 * When false, taps are ignored, but setStarNnm still updates the stars and num.
	 */
	public void clickable(boolean isClick){
		this.click = isClick;
	}
	
	public int getNum(){
		return this.num;
	}
	
	//设置其默认显示模式，已选中或者未选中
	public void setStarNnm(int num){
		setNum(num);
		imagelist.clear();
		// Reads the clamped field rather than the argument, so the images always match getNum.
		imagelist.addAll(Utils.getStarLevel(this.num));
		simpleAdapter.notifyDataSetChanged();
	}

}
