/*
 * Fetches the car model list from CarModelsList and tags each entry with the first pinyin letter
 * of its model_name. It sorts the entries A to Z with "#" last and shows them in an AutoListView
 * with letter headers, plus a SideBar for jumping to a letter. Tapping a row opens
 * ChooseCarModelFirstActivity with request code 100. An OK reply is combined with the tapped row's
 * name into this activity's own result, and the activity then finishes. Pull-to-refresh reissues
 * the same request.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.CharacterParser;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarModelsList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

// 选择车系的Activity
public class ChooseCarModelActivity extends Activity implements AutoListView.OnRefreshListener
{
	private NavigationBarView navigationBarView;
	private AutoListView car_model_list; // listview
	private SideBar sideBar; // 侧边栏
	private TextView dialog;
	private PinyinComparator pinyinComparator; // 拼音排序
	private CharacterParser characterParser;
	/**
	 * Shared by reference with CarModelAdapter. A successful reply clears it, and initData then
	 * refills it in place.
	 */
	private List<CarModel> list = new ArrayList<CarModel>();
	private CarModelAdapter carModelAdapter;
	/**
	 * Holds the name of the last tapped row, which onActivityResult prefixes to the name returned
	 * by the child screen.
	 */
	private String carName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car_brand);

		getCarTypeList();
		findView();
	}

	private void findView()
	{
		navigationBarView = (NavigationBarView) findViewById(R.id.car_model_NavigationBarView);
		car_model_list = (AutoListView) findViewById(R.id.car_model_list);
		// Paging is off, so only pull-to-refresh triggers a reload.
		car_model_list.setLoadEnable(false);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		carModelAdapter = new CarModelAdapter(this, list);
		car_model_list.setAdapter(carModelAdapter);

		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		car_model_list.setOnRefreshListener(this);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
		{
			@Override
			public void onTouchingLetterChanged(String s)
			{
				// "↑" scrolls to the top. Any other letter scrolls to the first row tagged with
				// it, and the list stays put when getPositionForSection returns -1.
				if (s.equals("↑"))
				{
					car_model_list.setSelection(0);
				}
				else
				{
					int position = carModelAdapter.getPositionForSection(s.charAt(0));
					if (position != -1)
					{
						car_model_list.setSelection(position);
					}
				}
			}
		});
	}

	private void getCarTypeList()
	{
		// A new request object is created for each load, including every refresh.
		CarModelsList carModelsList = new CarModelsList();
		carModelsList.asyncRequest(this, new IRestApiListener<CarModelsList.Response>()
		{
			@Override
			public void onSuccess(int statusCode, CarModelsList.Response response)
			{
				// onRefreshComplete is called on every callback path so the refresh indicator
				// stops even when the load fails.
				car_model_list.onRefreshComplete();
				if (response.isSuccess())
				{
					// The list is cleared only on a success reply, so an error leaves the old rows
					// in place. initData appends the models to the list.
					list.clear();
					List<CarModelsList.CarModelsInfoResult.CarModelsInfo> models = response.getResult().list;
					if (models != null && models.size() > 0)
					{
						initData(models);
					}
				}
				else
				{
					Utils.ShowToast(ChooseCarModelActivity.this, "获取信息失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, com.prirotra.ycm.common.webapi.CarModelsList.Response response)
			{
				car_model_list.onRefreshComplete();
				Utils.ShowToast(ChooseCarModelActivity.this, "获取信息失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * For example, a name whose pinyin begins "aodi" is tagged "A", while a pinyin starting with a
	 * digit or symbol is tagged "#". Rows are appended and the list is sorted once after the loop.
	 */
	private void initData(List<CarModelsList.CarModelsInfoResult.CarModelsInfo> stringList)
	{
		String pinyin;
		String sortLetters;
		for (int i = 0; i < stringList.size(); i++)
		{
			// 汉字转换成拼音
			pinyin = characterParser.getSelling(stringList.get(i).model_name);
			sortLetters = pinyin.substring(0, 1).toUpperCase(Locale.US);
			// 正则表达式，判断首字母是否是英文字母
			if (sortLetters.matches("[A-Z]"))
			{
				sortLetters = sortLetters.toUpperCase(Locale.US);
			}
			else
			{
				sortLetters = "#";
			}
			list.add(new CarModel(sortLetters, stringList.get(i)));
		}
		Collections.sort(list, pinyinComparator); // 根据a-z进行排序源数据
		carModelAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh()
	{
		getCarTypeList();
	}

	private class CarModelAdapter extends BaseAdapter
	{
		private List<CarModel> list;
		private LayoutInflater inflater;

		public CarModelAdapter(Context context, List<CarModel> list)
		{
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public CarModel getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			if (convertView == null)
			{
				holder = new Holder();
				convertView = inflater.inflate(R.layout.choose_car_model_item, parent, false);
				holder.car_model_img = (ImageView) convertView.findViewById(R.id.car_model_img);
				holder.car_model_name = (TextView) convertView.findViewById(R.id.car_model_name);
				holder.choose_car_model_layout = (RelativeLayout) convertView.findViewById(R.id.choose_car_model_layout);
				holder.character_text = (TextView) convertView.findViewById(R.id.character_text);
				holder.diver_line = convertView.findViewById(R.id.diver_line);
				holder.car_model_arrow = (ImageView) convertView.findViewById(R.id.car_model_arrow);
				// The listener is created once per recycled view. setData below repoints it at
				// each newly bound position, so a tap always opens the row currently shown.
				holder.modelLayoutOnclick = new ModelLayoutOnclick(position);
				
				holder.choose_car_model_layout.setOnClickListener(holder.modelLayoutOnclick);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			
			holder.modelLayoutOnclick.setData(position);
			holder.car_model_arrow.setVisibility(View.GONE);
			// The logo is loaded through the shared ImageLoader instance into the recycled
			// ImageView.
			ImageLoader.getInstance().displayImage(getItem(position).getLogo_url(), holder.car_model_img);
			holder.car_model_name.setText(this.getItem(position).getModel_name());
			holder.character_text.setText(this.getItem(position).getSortLetters()); // 根据position获取首字母作为目录catalog
			// A letter header appears on the first row and wherever the letter changes from the
			// previous row; otherwise a divider is shown. For tags A, A, B this gives header A,
			// then a divider, then header B. This depends on the list being sorted by tag.
			int section = position;
			if (section == 0)
			{
				holder.character_text.setVisibility(View.VISIBLE);
				holder.diver_line.setVisibility(View.GONE);
			}
			else
			{
				String sortStr = list.get(position).getSortLetters();
				String lastCatalog = list.get(position - 1).getSortLetters();
				// 如果当前位置的首字母等于上一个item的首字母,那么不显示首字母
				if (!sortStr.equals(lastCatalog))
				{
					holder.character_text.setVisibility(View.VISIBLE);
					holder.diver_line.setVisibility(View.GONE);
				}
				else
				{
					holder.character_text.setVisibility(View.GONE);
					holder.diver_line.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		/**
		 * Scans linearly and compares the tag's first character, as an int, with the section. It
		 * returns the first matching index, or -1 when no row matches.
		 */
		public int getPositionForSection(int section)
		{
			for (int i = 0; i < getCount(); i++)
			{
				String sortStr = this.getItem(i).getSortLetters();
				char firstChar = sortStr.toUpperCase(Locale.US).charAt(0);
				if (firstChar == section)
				{
					return i;
				}
			}
			return -1;
		}

		class Holder
		{
			private ImageView car_model_img;
			private TextView car_model_name;
			private RelativeLayout choose_car_model_layout;
			private TextView character_text; // 显示拼音的首字母
			private View diver_line;
			private ImageView car_model_arrow;// 车系右管箭头不用显示
			private ModelLayoutOnclick modelLayoutOnclick;
		}
		
		private class ModelLayoutOnclick implements View.OnClickListener
		{
			private int position;
			
			public ModelLayoutOnclick(int position)
			{
				super();
				this.position = position;
			}

			public void setData(int position){
				this.position = position;
			}

			@Override
			public void onClick(View v)
			{
				// The name is saved so it can be joined with the child's reply in
				// onActivityResult.
				carName = CarModelAdapter.this.getItem(position).getModel_name();
				Log.i("ModelLayoutOnclick", "cae_model:" + list.get(position).getModel_name());
				Intent intet = new Intent(ChooseCarModelActivity.this, ChooseCarModelFirstActivity.class);
				intet.putExtra("type", CarModelAdapter.this.getItem(position).getModel_name());
				intet.putExtra("id", CarModelAdapter.this.getItem(position).getId());
				// Request code 100 is the only case that onActivityResult acts on.
				startActivityForResult(intet, 100);
			}
		}
	}

	/**
	 * Equal tags compare as 0, and Collections.sort is stable, so rows keep their server order
	 * within a letter. "#" sorts after every other tag; for example, "B" against "#" returns -1.
	 * Other tags use String.compareTo.
	 */
	private class PinyinComparator implements Comparator<CarModel>
	{
		@Override
		public int compare(CarModel o1, CarModel o2)
		{
			if (o1.getSortLetters().equals(o2.getSortLetters()))
			{
				return 0;
			}
			else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#"))
			{
				return -1;
			}
			else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@"))
			{
				return 1;
			}
			else
			{
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}

	/**
	 * Copies the fields the adapter needs from the server record and adds the computed sort tag.
	 */
	private class CarModel
	{
		private String sortLetters;
		private String logo_url;
		private String model_name;
		private long id;
		private int model_level;

		public CarModel(String sortLetters, CarModelsList.CarModelsInfoResult.CarModelsInfo carModelsInfo)
		{
			super();
			this.sortLetters = sortLetters;
			this.id = carModelsInfo.id;
			this.logo_url = carModelsInfo.logo_url;
			this.model_name = carModelsInfo.model_name;
			this.model_level = carModelsInfo.model_level;
		}

		public String getSortLetters()
		{
			return sortLetters;
		}

		public String getLogo_url()
		{
			return logo_url;
		}

		public String getModel_name()
		{
			return model_name;
		}

		public long getId()
		{
			return id;
		}

		public int getModel_level()
		{
			return model_level;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 100:
			if (resultCode == Activity.RESULT_OK)
			{
				// A missing id defaults to 0. The combined "type" is carName, a space, then the
				// child's name, so "X" and "Y" give "X Y".
				long id = data.getLongExtra("id", 0);
				String name = data.getStringExtra("type");
				Intent intent = new Intent();
				intent.putExtra("type", carName + " " + name);
				intent.putExtra("id", id);
				intent.putExtra("model_logo_url", data.getStringExtra("model_logo_url"));
				setResult(RESULT_OK, intent);
				// Finishing right after setResult hands the combined selection back to whichever
				// activity opened this one.
				finish();
			}

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
