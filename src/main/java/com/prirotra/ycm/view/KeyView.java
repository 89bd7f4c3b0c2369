/*
 * Shows a grid of one-character province abbreviations plus a separate button, and passes taps on
 * either to a listener. init inflates the key_board layout into this view and fills a
 * KeyBoardAdaper with the strings from getProvince. It then wires both the grid and the button to
 * the OnKeyBoardItemClickListener held in clickListener. The adapter reuses item views through a
 * ViewHolder_ stored in each view's tag. Set a listener with setOnKeyBoardItemClickListener before
 * the user can tap, because both click handlers call it directly.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;

import java.util.ArrayList;
import java.util.List;

public class KeyView extends LinearLayout {

	private GridView gridView;
	private Button button;
	/**
	 * Backing list that getProvince appends to and returns; the adapter gets its entries through
	 * addAll.
	 */
	private List<String> list = new ArrayList<String>();
	private KeyBoardAdaper keyBoardAdaper;
	private OnKeyBoardItemClickListener clickListener;
	//省份简拼
	private List<String> getProvince() {
		
		list.add("京");
		list.add("沪");
		list.add("浙");
		list.add("苏");
		list.add("粤");
		list.add("鲁");
		list.add("晋");
		list.add("冀");
		list.add("豫");
		list.add("川");
		list.add("渝");
		list.add("辽");
		list.add("吉");
		list.add("黑");
		list.add("皖");
		list.add("鄂");
		list.add("湘");
		list.add("赣");
		list.add("闽");
		list.add("陕");
		list.add("甘");
		list.add("宁");
		list.add("蒙");
		list.add("津");
		list.add("贵");
		list.add("云");
		list.add("桂");
		list.add("琼");
		list.add("青");
		list.add("新");
		list.add("藏");
		
		return list;
	}

	public KeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public KeyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public KeyView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * Every constructor calls this, so the view is built the same way whether it comes from XML or
	 * from code.
	 */
	private void init(Context context, AttributeSet attrs) {

		View view = LayoutInflater.from(context).inflate(R.layout.key_board, this);

		gridView = (GridView) view.findViewById(R.id.key_board_gv);
		button = (Button) view.findViewById(R.id.key_board_btn);
		keyBoardAdaper = new KeyBoardAdaper(context);

		gridView.setAdapter(keyBoardAdaper);
		
		// Change notification is switched off so that clear and addAll do not each refresh the
		// grid; the single notifyDataSetChanged afterwards redraws it once with the full set.
		keyBoardAdaper.setNotifyOnChange(false);
		keyBoardAdaper.clear();
		keyBoardAdaper.addAll(getProvince());
		keyBoardAdaper.notifyDataSetChanged();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position indexes the list from getProvince, which keeps the same
				// order the adapter was filled in, so the position maps to the abbreviation shown
				// in that cell.
				clickListener.OnKeyBoardItemClick(getProvince().get(position));

				Log.e("province", getProvince().get(position));

			}

		});
		
		/**
		 * 去除GridView点击的背景色
		 */
		gridView.setSelector(new ColorDrawable(0));
		// The separate button reports through OnButtonClick and does not pass a value.
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.OnButtonClick();
			}
		});
	}

	/**
	 * Built with resource id 0 because getView is overridden and inflates key_board_item itself.
	 */
	class KeyBoardAdaper extends ArrayAdapter<String> {

		private LayoutInflater layoutInflater;
		/**
		 * Holds the item being bound; createView assigns it first, and findView and dealView then
		 * read it, so they must run after that assignment.
		 */
		private ViewHolder_ viewHolder_;

		public KeyBoardAdaper(Context context) {
			super(context, 0);

			layoutInflater = LayoutInflater.from(context);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		/**
		 * A new item is inflated only when no recycled convertView is given; otherwise the holder
		 * saved in its tag is reused. Either way the text for position is bound afterwards.
		 */
		private View createView(int position, View convertView) {
			if (convertView == null) {

				viewHolder_ = new ViewHolder_();
				convertView = layoutInflater.inflate(R.layout.key_board_item,
						null);
				findView(convertView);
				convertView.setTag(viewHolder_);
			} else {
				viewHolder_ = (ViewHolder_) convertView.getTag();
			}
			dealView(position);
			return convertView;

		}

		private void findView(View convertView) {
			viewHolder_.button_ = (TextView) convertView
					.findViewById(R.id.key_board_item_btn);

		}

		private void dealView(int position) {
			String s = getItem(position);
			viewHolder_.button_.setText(s);
		}

		class ViewHolder_ {
			TextView button_;
		}

	}

	public void setOnKeyBoardItemClickListener(
			OnKeyBoardItemClickListener clickListener) {

		this.clickListener = clickListener;
	}

	/**
	 * OnKeyBoardItemClick receives the tapped abbreviation; OnButtonClick is called for the
	 * separate button.
	 */
	public static interface OnKeyBoardItemClickListener {
		public void OnKeyBoardItemClick(String province);

		public void OnButtonClick();

	}

}
