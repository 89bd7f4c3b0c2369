/*
 * Shows the first step of a two-step car model picker. It loads the models under the "id" extra,
 * lists them, and on a row tap opens ChooseCarModelSecondActivity for that row's sub-models. The
 * list field is shared with the adapter, so each successful load replaces its contents in place
 * and then notifies the adapter. When the second step returns RESULT_OK, this screen joins the row
 * name chosen here with the name chosen there, passes on the id and logo URL it received, and
 * finishes with RESULT_OK.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarModelsList;
import com.prirotra.ycm.common.webapi.CarModelsList.CarModelsInfoResult.CarModelsInfo;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarModelFirstActivity extends Activity implements AutoListView.OnRefreshListener{
	private NavigationBarView navigationBarView ;
	private AutoListView car_model_list ;
	/**
	 * The same instance is handed to CarModelAdapter. Load results are copied into it rather than
	 * assigned over it, otherwise the adapter would keep showing the old list.
	 */
	private List<CarModelsInfo> list = new ArrayList<CarModelsInfo>();
	private CarModelAdapter carModelAdapter ;
	private long id ;//上一个页面传过来的id 
	/**
	 * This starts as the title suffix, but a row tap overwrites it with that row's name, which
	 * onActivityResult later puts in front of the second step's name.
	 */
	private String model_name ;//上一个页面传过来的model_name
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car_model);
		// Without an "id" extra the request is made for 0.
		id = getIntent().getLongExtra("id", 0);
		model_name = getIntent().getStringExtra("type");
		findView();
		// The list loads once on creation; any later load comes only from pull-to-refresh through
		// onRefresh.
		getCarTypeList();
	}

	private void findView(){
		navigationBarView = (NavigationBarView)findViewById(R.id.car_model_NavigationBarView);
		car_model_list = (AutoListView)findViewById(R.id.car_model_list);
		car_model_list.setLoadEnable(false);//设置是否允许上拉加载更多
		carModelAdapter =new CarModelAdapter(this, list);
		car_model_list.setAdapter(carModelAdapter);
		navigationBarView.setTitle("选择车型-" + model_name);
		navigationBarView.getLeftBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		car_model_list.setOnRefreshListener(this);
	}
	
	/**
	 * 获取车型
	 */
	private void getCarTypeList(){
		CarModelsList carModelsList = new CarModelsList(id);
		carModelsList.asyncRequest(this, new IRestApiListener<CarModelsList.Response>() {

			@Override
			public void onSuccess(int statusCode,CarModelsList.Response response) {
				// This runs before the success check, so the refresh indicator stops whether or
				// not the server reports success.
				car_model_list.onRefreshComplete();//更新界面
				// When the server reports failure, the previous rows stay on screen unchanged.
				if(response.isSuccess()){
					list.clear();//清空原始数据
					List<CarModelsInfo> mList = response.getResult().list;
					// A null or empty result still leaves the list cleared, so the screen then
					// shows no rows.
					if(mList != null && mList.size()>0){
						list.addAll(mList);
					}
					carModelAdapter.notifyDataSetChanged();//更新适配器数据
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable,
					CarModelsList.Response response) {
				car_model_list.onRefreshComplete();//更新界面
				Utils.ShowToast(ChooseCarModelFirstActivity.this,"获取信息失败",Toast.LENGTH_SHORT);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		getCarTypeList();
	}
	
	private class CarModelAdapter extends BaseAdapter{
		private List<CarModelsInfo> list ;
		private LayoutInflater inflater ;
		public CarModelAdapter(Context context , List<CarModelsInfo> list) {
			this.list = list ;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CarModelsInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not model ids; the model id is read from the item only when a
			// row is tapped.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null ;
			if(convertView==null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.choose_car_model_item, parent, false);
				holder.car_model_img = (ImageView)convertView.findViewById(R.id.car_model_img);
				holder.car_model_name = (TextView)convertView.findViewById(R.id.car_model_name);
				holder.choose_car_model_layout = (RelativeLayout)convertView.findViewById(R.id.choose_car_model_layout);
				holder.character_text = (TextView)convertView.findViewById(R.id.character_text);
				holder.diver_line = convertView.findViewById(R.id.diver_line);
				// Each listener belongs to the holder of one inflated row, so recycled rows reuse
				// it instead of creating a new one.
				holder.modelLayoutOnclick = new ModelLayoutOnclick(position);
				holder.choose_car_model_layout.setOnClickListener(holder.modelLayoutOnclick);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// This must run on every bind, including recycled rows. Without it, a tap would open
			// the model at the position the row was first inflated for.
			holder.modelLayoutOnclick.setData(position);
			holder.character_text.setVisibility(View.GONE);//隐藏首字母标签
			// Only the first row has its divider hidden.
			if(position == 0){
				holder.diver_line.setVisibility(View.GONE);
			}else{
				holder.diver_line.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(getItem(position).logo_url, holder.car_model_img);
			holder.car_model_name.setText(getItem(position).model_name);
			return convertView;
		}
		
		class Holder{
			private ImageView car_model_img ;
			private TextView car_model_name ,character_text ;
			private RelativeLayout choose_car_model_layout ;
			private View diver_line;
			private ModelLayoutOnclick modelLayoutOnclick ;
		}
		
		private class ModelLayoutOnclick implements OnClickListener{

			private int position ;
			
			public ModelLayoutOnclick(int position){
				this.position = position ;
			}
			
			public void setData(int position){
				this.position = position ;
			}
			
			@Override
			public void onClick(View v) {
				// The name is kept so onActivityResult can build the combined name. For example,
				// "A" chosen here and "B" from the second step give "A B".
				model_name = getItem(position).model_name ;
				Log.i("ModelLayoutOnclick", "cae_model:"+list.get(position).model_name);
            	Intent intent = new Intent(ChooseCarModelFirstActivity.this , ChooseCarModelSecondActivity.class);
            	intent.putExtra("type", getItem(position).model_name);
            	intent.putExtra("id",getItem(position).id);
            	// Request code 100 is the only code onActivityResult acts on.
            	startActivityForResult(intent,100);
            	 
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// A cancelled second step leaves this screen open.
			if(resultCode== RESULT_OK){
				// The id and logo URL from the second step are forwarded unchanged; only "type" is
				// combined with this step's name.
				long id = data.getLongExtra("id", 0);
				String type = data.getStringExtra("type");
				Intent intent = new Intent();
				intent.putExtra("type", model_name+" "+type);
				intent.putExtra("id", id);
				intent.putExtra("model_logo_url", data.getStringExtra("model_logo_url"));
				setResult(RESULT_OK,intent);
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
