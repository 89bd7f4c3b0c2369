/*
 * Single-pick list dialog. It shows the given entities with a checkbox each and takes its title
 * from type. The OK button is hidden, and the first tapped row closes the dialog and goes to the
 * listener. The entity passed as oldtype shows checked, because getView marks in isSelected any
 * row whose id equals oldtype's. Cancel only dismisses.
 */
package com.prirotra.ycm.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.data.ChooseCardTypeDialogEntitiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseCardTypeDialog extends AlertDialog {

	private Context context;
	
	private MyAdapter mAdapter;
	
	private List<ChooseCardTypeDialogEntitiy> choosedialogEntity =new ArrayList<ChooseCardTypeDialogEntitiy>();
	
	private Button btn_cancle;
	private Button btn_ok;
	private ListView listView;
	private int type=0;
	private TextView dialog_title;
	
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer,Boolean> isSelected =new HashMap<Integer,Boolean>();
		
	private ChooseCardTypeDialogEntitiy oldtype=null ;
	public ChooseCardTypeDialog(Context context,List<ChooseCardTypeDialogEntitiy> list,int type,ChooseCardTypeDialogEntitiy oldtype) {
		super(context);
		this.context=context;
		this.type=type;//0是请选择申诉类型，1选择卡类型，2选择优惠券，3选择车险保额，4选择证件类型
		this.oldtype=oldtype;
		
		// The list is stored as given, not copied, and the adapter reads the same list.
		this.choosedialogEntity=list;
		
		initIsSelect();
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

		
		// OK stays hidden because a row tap both picks and closes.
		btn_ok.setVisibility(View.GONE);
		if (type==0) {
			dialog_title.setText("请选择申诉类型");
		}else if(type==1){
			dialog_title.setText("请选择卡类型");
		}else if(type==2){
			dialog_title.setText("请选择优惠券");
		}else if(type==3){
			dialog_title.setText("请选择车险保额");
		}else if(type==4){
			dialog_title.setText("请选择证件类型");
		}
	}
	
	
	/**
	 * Adds one false entry per list index, built before onCreate so getView finds an entry for
	 * each row it binds.
	 */
	private void initIsSelect(){
		
		for (int i = 0; i < choosedialogEntity.size(); i++) {
			isSelected.put(i,false);
		}
	}

	

	private void setListener() {
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The tapped row's entity is reported as is; isSelected and the checkboxes play no
				// part. With no listener, the tap only closes the dialog.
				ChooseCardTypeDialogEntitiy chooseCardTypeDialogEntitiy =choosedialogEntity.get(position);
				
					ChooseCardTypeDialog.this.dismiss();
					if (onChooseListener != null) {
						onChooseListener.onChoose(chooseCardTypeDialogEntitiy);
					}

			}
		});
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChooseCardTypeDialog.this.dismiss();
				}
			});
		
		
	}

	private OnChooseCardTypeListener onChooseListener;

	/**
	 * Receives the single tapped entity after the dialog has been dismissed.
	 */
	public interface OnChooseCardTypeListener {
		public abstract void onChoose(ChooseCardTypeDialogEntitiy entity);
	}

	public void setOnChooseCardTypeListener(OnChooseCardTypeListener listener) {
		this.onChooseListener = listener;
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ChooseCardTypeDialogEntitiy> list;
		public MyAdapter(Context context, List<ChooseCardTypeDialogEntitiy> list) {

			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ChooseCardTypeDialogEntitiy getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through Holder, so the checkbox is set on every call from isSelected
		 * rather than left over from the row's previous position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				
				convertView = inflater.inflate(R.layout.choosecard_dialog_item,
						parent, false);

				holder.choose_dialog_item_tv = (TextView) convertView
						.findViewById(R.id.choose_dialog_item_tv_);
				holder.choose_dialog_checkbox = (CheckBox) convertView
						.findViewById(R.id.choose_dialog_checkbox_);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}

			holder.choose_dialog_item_tv.setText(list.get(position)
					.getChoose_dialog_tv());
			
			// A match sticks: the entry is set to true whenever that row is bound and is never
			// reset. With no oldtype, every row stays unchecked.
			if (oldtype!=null) {
				if (getItem(position).getId()==oldtype.getId()) {
					isSelected.put(position,true);
				}
			}
			
			try {
				if (isSelected.get(position)) {
					holder.choose_dialog_checkbox.setChecked(true);
					
					
				}else{
					
					holder.choose_dialog_checkbox.setChecked(false);
					
				}
			} catch (Exception e) {
			}
			Log.d("", "jdoe:positon = " + position
					+ " getId = " + (getItem(position).getId()));
	
				
			return convertView;
		}

		/**
		 * Views looked up once per inflated row and kept in the row's tag.
		 */
		private class Holder {
			private TextView choose_dialog_item_tv;
			private CheckBox choose_dialog_checkbox;
		}
	}


}
