/*
 * Checkbox list dialog over a copy of the given list that reports the whole list when OK is
 * tapped. Each row's layout carries a LayoutClick that flips isChoose on the entity itself. Type 0
 * toggles rows independently, while types 1 and 2 keep at most one row chosen. Cancel closes
 * without calling the listener.
 */
package com.prirotra.ycm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.data.ChooseDialogEntitiy;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialog extends AlertDialog {

	private Context context;
	
	private MyAdapter mAdapter;
	
	private List<ChooseDialogEntitiy> choosedialogEntity =new ArrayList<ChooseDialogEntitiy>();
	
	private Button btn_cancle;
	private Button btn_ok;
	private ListView listView;
	private int type=0;
	private TextView dialog_title;
	
	
	public ChooseDialog(Context context,List<ChooseDialogEntitiy> list,int type) {
		super(context);
		this.context=context;
		this.type=type;//0是多选，1和2是单选
		// Only the list is copied, so later changes to the caller's list do not affect the rows.
		// The entity objects are shared, so setChoose calls reach the caller's entities even when
		// Cancel is used.
		choosedialogEntity.clear();
		choosedialogEntity.addAll(list);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_dialog);
		findView();
		
		
		setListener();
	}

	private void findView() {
		
		btn_cancle =(Button)findViewById(R.id.choose_dialog_cancle);
		btn_ok =(Button)findViewById(R.id.choose_dialog_ok);
		dialog_title =(TextView)findViewById(R.id.dialog_title);
		listView =(ListView)findViewById(R.id.choose_dialog_list);
		mAdapter =new MyAdapter(context, choosedialogEntity);
		listView.setAdapter(mAdapter);
	
		// Any type other than 0, 1 or 2 keeps the layout's default title, and row taps then change
		// nothing.
		if (type==0) {
			dialog_title.setText(R.string.choose_dialog);
		}else if(type==1){
			dialog_title.setText(R.string.completion_cardtepe_et);
		}else if(type==2){
			dialog_title.setText("选择优惠券");
		}
	}

	

	private void setListener() {
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChooseDialog.this.dismiss();
			}
		});
		
		// Dismisses and passes the whole list; the listener reads isChoose on each entity to find
		// the picks.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChooseDialog.this.dismiss();
				if (onChooseListener != null) {
					onChooseListener.onChoose(choosedialogEntity);
				}
			}
		});
	}

	private OnChooseListener onChooseListener;

	/**
	 * Gets the full list, chosen and unchosen entities alike.
	 */
	public interface OnChooseListener {
		public abstract void onChoose(List<ChooseDialogEntitiy> list);
	}

	public void setOnChooseListener(OnChooseListener listener) {
		this.onChooseListener = listener;
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ChooseDialogEntitiy> list;
		public MyAdapter(Context context, List<ChooseDialogEntitiy> list) {

			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				
				convertView = inflater.inflate(R.layout.choose_dialog_item,
						parent, false);

				holder.choose_dialog_item_tv = (TextView) convertView
						.findViewById(R.id.choose_dialog_item_tv);
				holder.choose_layout =(LinearLayout)convertView.findViewById(R.id.choose_layout);
				holder.choose_dialog_checkbox = (CheckBox) convertView
						.findViewById(R.id.choose_dialog_checkbox);
				// One LayoutClick per inflated row. Since rows are recycled, setData below
				// repoints it to the position being bound; without that, a tap would act on the
				// row's first position.
				holder.layoutClick =new LayoutClick(position);
				holder.choose_layout.setOnClickListener(holder.layoutClick);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}

			holder.layoutClick.setData(position);
			holder.choose_dialog_checkbox.setChecked(list.get(position).isChoose());
			holder.choose_dialog_item_tv.setText(list.get(position)
					.getChoose_dialog_tv());
			return convertView;
		}

		private class Holder {
			private TextView choose_dialog_item_tv;
			private LinearLayout choose_layout;
			private CheckBox choose_dialog_checkbox;
			private LayoutClick layoutClick;
		}
		
		private class LayoutClick implements android.view.View.OnClickListener{

			private int position;
			
			public LayoutClick(int position){
				this.position=position;
			}
			
			public void setData(int position){
				this.position=position;
			}
			@Override
			public void onClick(View v) {
				
				// Type 0 flips just this row. Example: with rows false,true, tapping row 0 gives
				// true,true.
				if (type==0) {
					boolean temp =false;
					temp =list.get(position).isChoose();
					list.get(position).setChoose(!temp);
					// Rebinds the visible rows so the checkboxes show the new isChoose values.
					notifyDataSetChanged();
				}else if(type==1||type==2){
					boolean temp =false;
					temp =list.get(position).isChoose();
					for (int i = 0; i < list.size(); i++) {
						if (i!=position) {
							list.get(i).setChoose(false);
						}else{							
							list.get(position).setChoose(!temp);
						}
					}
					notifyDataSetChanged();
				}
			}
			
		}
	}


}
