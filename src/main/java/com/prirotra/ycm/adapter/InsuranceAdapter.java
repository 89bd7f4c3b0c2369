/*
 * Binds insurance quotation rows to list items showing each row's label, premium and coverage
 * name. When canChange is true, tapping a row's check area changes that row's value in the shared
 * list and sends the "com.prirotra.ycm.insurance.offer.update" broadcast. A row with more than two
 * options opens a chooser dialog; otherwise the tap toggles between "0" (not selected) and a real
 * option. initData recomputes the disable flags of dependent coverage keys from the values of
 * their parent keys, and clears dependents whose parent is "0". getList hands back the same list
 * the adapter edits in place.
 */
package com.prirotra.ycm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo;
import com.prirotra.ycm.data.ChooseCardTypeDialogEntitiy;
import com.prirotra.ycm.view.ChooseCardTypeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:保险单设置
 */
public class InsuranceAdapter extends BaseAdapter {

	private Context context;
	private List<InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo> list;
	/**
	 * Fixed at construction. It decides both whether the click listener is attached and whether
	 * the checkbox area or the plain coverage text is visible.
	 */
	private boolean canChange ;//是否显示可以选择的保险
	private LayoutInflater inflater;
	public InsuranceAdapter(Context context, List<InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo> list, boolean canChange) {
		this.context=context;
		this.list=list;
		this.canChange=canChange;
		inflater=LayoutInflater.from(context);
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
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.insurance_list_item, parent,false);
			holder.insurance_name = (TextView) convertView.findViewById(R.id.insurance_name);
			holder.insurance_coverage = (TextView) convertView.findViewById(R.id.insurance_coverage);
			holder.insurance_premiums = (TextView) convertView.findViewById(R.id.insurance_premiums);
			holder.check_layout = (LinearLayout) convertView.findViewById(R.id.check_layout);
			holder.insurance_coverage_name = (TextView) convertView.findViewById(R.id.insurance_coverage_name);
			holder.insurance_check= (CheckBox) convertView.findViewById(R.id.insurance_check);
			holder.myCheckOnClick = new MyCheckOnClick(position);
			if (canChange) {
				holder.check_layout.setOnClickListener(holder.myCheckOnClick);
			}
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.myCheckOnClick.setData(position);
		holder.check_layout.setVisibility(canChange?View.VISIBLE:View.GONE);
		holder.insurance_coverage.setVisibility(canChange?View.GONE:View.VISIBLE);
		// This is true exactly when canChange is true, because the visibility was just set from
		// it.
		if (holder.check_layout.getVisibility()==View.VISIBLE) {
			holder.insurance_check.setChecked(getInsuranceItemSelect(position));
			// A disable value of "1" enables the row and shows the checkbox. Any other value
			// blocks clicks and hides the checkbox with INVISIBLE, so the row keeps its space.
			holder.check_layout.setEnabled(list.get(position).disable.equals("1"));
			holder.insurance_check.setVisibility(list.get(position).disable.equals("1")?View.VISIBLE:View.INVISIBLE);
			holder.insurance_coverage_name.setText(getInsuranceCoverage(position));
		}else{
			holder.insurance_coverage.setText(getInsuranceCoverage(position));
		}
		holder.insurance_name.setText(list.get(position).label);
		holder.insurance_premiums.setText(context.getResources().getString(R.string.insurance_item_premiums, Utils.getStringByDouble(list.get(position).premium)));
		return convertView;
	}
	
	private class MyCheckOnClick implements View.OnClickListener {
		private int position;
		public MyCheckOnClick(int position) {
			this.position=position;
		}
		public void setData(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			if (canChange) {}else{return;}
			// Rows with three or more options open a dialog. Rows with one or two options use the
			// toggle in the else branch.
			if (list.get(position).data.size()>2) {//选择多个
				List<InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo.DataListInfo> items = list.get(position).data;
				List<ChooseCardTypeDialogEntitiy> chooseItems=new ArrayList<ChooseCardTypeDialogEntitiy>();
				ChooseCardTypeDialogEntitiy chooseItem=null;
				for (int i = 0; i < items.size(); i++) {
					chooseItems.add(new ChooseCardTypeDialogEntitiy(items.get(i), i));
					// Preselects the option whose value matches the row's current value. If
					// several match, the last one wins. If none match, chooseItem stays null.
					if (list.get(position).value.equals(items.get(i).value)) {
						chooseItem=new ChooseCardTypeDialogEntitiy(items.get(i), i);
					}
				}
				ChooseCardTypeDialog chooseDialog = new ChooseCardTypeDialog(context, chooseItems, 3, chooseItem);
				chooseDialog.setOnChooseCardTypeListener(new ChooseCardTypeDialog.OnChooseCardTypeListener() {
					@Override
					public void onChoose(ChooseCardTypeDialogEntitiy chooseCardTypeDialogEntitiy) {
						InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo.DataListInfo info = (InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo.DataListInfo) chooseCardTypeDialogEntitiy.getObject();
						// Writes the picked option's value back into the shared row, redraws the
						// list, then announces the change.
						list.get(position).value=info.value;
						notifyDataSetChanged();
						Intent intent=new Intent("com.prirotra.ycm.insurance.offer.update");
						context.sendBroadcast(intent);
					}
				});
				chooseDialog.show();
			}else{
				// Toggle example: with data [{"0"},{"5"}] and value "5", a tap sets "0". The next
				// tap finds data[0] is "0" and restores "5" from data[1]. If data[0] is "0", data
				// must hold a second entry.
				boolean isselect= list.get(position).value.equals("0");
				if (!isselect) {
					list.get(position).value="0";
				}else{
					if (list.get(position).data.get(0).value.equals("0")) {
						list.get(position).value=list.get(position).data.get(1).value;
					}else{
						list.get(position).value=list.get(position).data.get(0).value;
					}
				}
				
				Intent intent=new Intent("com.prirotra.ycm.insurance.offer.update");
				context.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * A row counts as selected unless its value is exactly "0".
	 */
	private boolean getInsuranceItemSelect(int position){
		boolean isselect=true;
		if (list.get(position).value.equals("0")) {
			isselect=false;
		}
		return isselect;
	}
	
	/**
	 * Returns the name of the last option whose value equals the row's value. With no match,
	 * string stays null and string+"" yields the text "null".
	 */
	private String getInsuranceCoverage(int position){
		String string = null;
		for (int i = 0; i < list.get(position).data.size(); i++) {
			boolean isselect=list.get(position).value.equals(list.get(position).data.get(i).value)?true:false;
			if (isselect) {
				string=list.get(position).data.get(i).name;
			}
		}
		return string+"";
	}
	
	class Holder {
		private TextView insurance_name;
		private TextView insurance_coverage;
		private TextView insurance_premiums;
		private LinearLayout check_layout;
		private TextView insurance_coverage_name;
		private CheckBox insurance_check;
		private MyCheckOnClick myCheckOnClick;
	}
	
	/**
	 * 根据已选险种更新依赖险种的可选状态，未选时清空依赖险种
	 */
	public void initData(){
		
		
		// These flags are collected during the main pass and applied to cov_930 only after it, so
		// cov_930's position in the list does not matter.
		boolean hascov_701 = false;//是否选择了cov_701
		boolean hascov_702 = false;//是否选择了cov_702
		
		// Each parent key that is found drives its dependents. Each dependent gets disable "1" if
		// the parent is selected, otherwise "0" plus value "0". For example, cov_500 at "0" leaves
		// cov_921 disabled and at "0".
		for (int i = 0; i < list.size(); i++) {
			
			//1.cov_200
			if(list.get(i).key.equals("cov_200")){
				for (int j = 0; j < list.size(); j++) {
					if(list.get(j).key.equals("cov_231")||
							list.get(j).key.equals("cov_310")||
							list.get(j).key.equals("cov_923")||
							list.get(j).key.equals("cov_210")||
							list.get(j).key.equals("cov_922")||
							list.get(j).key.equals("cov_911")){
						// When cov_200 is not selected, it clears all six of these keys directly,
						// including cov_923 and cov_922, whatever cov_310 and cov_210 hold.
						list.get(j).disable = getInsuranceItemSelect(i)?"1":"0";
						if (!getInsuranceItemSelect(i)) list.get(j).value="0";
					}else if(list.get(j).key.equals("cov_600")){
						// cov_200 and cov_600 only switch each other's enabled state and never
						// clear each other's value.
						list.get(j).disable = getInsuranceItemSelect(i)?"1":"0";
					}
				}
			}
			//2.cov_600
			else if(list.get(i).key.equals("cov_600")){
				for (int j = 0; j < list.size(); j++) {
					if(list.get(j).key.equals("cov_912")){
						list.get(j).disable = getInsuranceItemSelect(i)?"1":"0";
						if (!getInsuranceItemSelect(i)) list.get(j).value="0";
					}else if(list.get(j).key.equals("cov_200")){
						 list.get(j).disable=getInsuranceItemSelect(i)?"1":"0";
					}
				}
			}
			//3.cov_500 控制 cov_921
			else if(list.get(i).key.equals("cov_500")){
				for (int j = 0; j < list.size(); j++) {
					if(list.get(j).key.equals("cov_921")){
						list.get(j).disable = getInsuranceItemSelect(i)?"1":"0";
						if (!getInsuranceItemSelect(i)) list.get(j).value="0";
						// Only the first cov_921 in the list is updated. The same holds for the
						// breaks below.
						break;
					}
				}
			}
			//4.cov_310 控制 cov_923
			else if(list.get(i).key.equals("cov_310")){
				for (int j = 0; j < list.size(); j++) {
					if(list.get(j).key.equals("cov_923")){
						list.get(j).disable = getInsuranceItemSelect(i)?"1":"0";
						if (!getInsuranceItemSelect(i)) list.get(j).value="0";
						break;
					}
				}
			}
			//5.cov_210 控制 cov_922
			else if(list.get(i).key.equals("cov_210")){
				for (int j = 0; j < list.size(); j++) {
					if(list.get(j).key.equals("cov_922")){
						list.get(j).disable = getInsuranceItemSelect(i)?"1":"0";
						if (!getInsuranceItemSelect(i)) list.get(j).value="0";
						break;
					}
				}
			}
			else if(list.get(i).key.equals("cov_701")){
				if (getInsuranceItemSelect(i)) {
					hascov_701=true;
				}
			}
			else if(list.get(i).key.equals("cov_702")){
				if (getInsuranceItemSelect(i)) {
					hascov_702=true;
				}
			}
		}
		//cov_930 依赖 cov_701 或 cov_702
		for (int j = 0; j < list.size(); j++) {
			if(list.get(j).key.equals("cov_930")){
				// cov_930 stays enabled if either cov_701 or cov_702 is selected, and is disabled
				// and cleared only when neither is.
				if (hascov_701||hascov_702) {
					list.get(j).disable = "1";
				}else{
					list.get(j).disable = "0";
					list.get(j).value="0";
				}
				break;
			}
		}
		// A single refresh after every flag and value is settled.
		notifyDataSetChanged();
	}
	/**
	 * Returns the live list, so the caller sees every value and disable change made here.
	 */
	public List<InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo> getList() {
		return list;
	}
}
