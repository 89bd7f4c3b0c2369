/*
 * Shows a scrollable list of area groups and returns the areas the user picks to the calling
 * activity as a result. The first row of that list shows the city reported by the Baidu location
 * client and one removable chip per selected area. Every other row holds a nested list of one
 * group's areas. Tapping an area whose level is "1" records it and finishes at once. Tapping any
 * other entry loads its sub-areas into a side panel that slides in from the right. The intent
 * extra "sign" decides which area list is loaded and whether picks accumulate or replace each
 * other; every exit path hands back the same list through intentResult.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult.AreaInfo;
import com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult.OrderByInfo;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.ScrollDisabledListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SideChooseCityActivity extends Activity {

    /**
     * Top-level list; its adapter adds one extra location row ahead of the groups.
     */
    private ListView                                     listViewProvince;
    /**
     * Two side-panel lists that share cityInfoAdapter; the frames holding them are used
     * alternately so one can slide out while the other slides in when the user switches to a
     * different area.
     */
    private ListView                                     listViewCity;
    private ListView                                     listViewCity2;
    /**
     * The adapter is needed by the location listener, so it must exist before initLocation starts
     * the client.
     */
    private ProvinceInfoAdapter                          provinceInfoAdapter;
    private CityInfoAdapter                              cityInfoAdapter;

    // 默认不显示右侧城市列表
    private boolean                                      isVisiable          = false;
    /**
     * Id of the entry whose sub-areas were last opened in the side panel; starts at -1, a value no
     * real id matches in chooseCity's comparison.
     */
    private long                                         clickPositon        = -1;
    /**
     * Container of listViewCity; frameLayout2 holds listViewCity2, and at most one of them is
     * visible after each toggle or swap.
     */
    private FrameLayout                                  frameLayout;
    private FrameLayout                                  frameLayout2;
    /**
     * Built in setAnimation and reused for every panel transition.
     */
    private TranslateAnimation                           mShowAction;
    private TranslateAnimation                           mHiddenAction;

    /**
     * City name from the last location fix, or empty when no fix has been received or the name
     * could not be read.
     */
    private String                                       locationCity        = "";
    /**
     * Replaced in initView by the "city_list" extra; this same list object is what intentResult
     * sends back.
     */
    private List<AreaInfo>                               choosedAreaInfoList = new ArrayList<AreaInfo>();
    /**
     * Entry whose sub-areas currently fill the side panel; the panel click handlers index its
     * areaList by the clicked row position, so it must match cityInfoAdapter's contents.
     */
    private AreaInfo                                     choosedAreaInfo     = new AreaInfo();
    private List<OrderByInfo>                            orderByInfoList     = new ArrayList<OrderByInfo>();
    public LocationClient                                mLocationClient     = null;
    public MyLocationListenner                           myListener          = new MyLocationListenner();

    // NavigationBarView
    private com.prirotra.ycm.view.NavigationBarView      areaBar;

    /**
     * Intent extra; 2 selects the "area" list and multi-select, any other value the
     * "insurance_area" list and single-select.
     */
    private int                                          sign;

    /**
     * View-type codes returned by ProvinceInfoAdapter.getItemViewType: the location row is
     * TYPE_SPECIAL, every group row TYPE_PROVINCE.
     */
    private final int                                    TYPE_PROVINCE       = 0;
    private final int                                    TYPE_SPECIAL        = 2;


	// Location
    private void setLocationOption() {
        // Requests GPS and full address data; the listener reads the city name from each fix, so
        // the address type is needed.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.side_choose_city);
        // initView must run first: it creates the adapter that the location callback notifies, and
        // the animations are only used after a user tap.
        initView();
        initLocation();
        setAnimation();
    }

    // 获取数据
    private void getNetData() {
        try {
            // On failure the toast is shown and orderByInfoList keeps its previous value,
            // initially an empty list, so the adapter below is still filled without error.
            if (2 == sign) {
                orderByInfoList = LoadData.getParams().area.list;
            } else {
                orderByInfoList = LoadData.getParams().insurance_area.list;
            }
        } catch (Exception e) {
            Utils.ShowToast(this, "未取得地区列表", Toast.LENGTH_SHORT);
        }

        // Turning off automatic notification lets clear and addAll run without redrawing twice;
        // the single notify afterwards refreshes the list once.
        provinceInfoAdapter.setNotifyOnChange(false);
        provinceInfoAdapter.clear();
        provinceInfoAdapter.addAll(orderByInfoList);
        provinceInfoAdapter.notifyDataSetChanged();
    }

    private void initLocation() {
        // Registered before start so the first fix already reaches myListener; stopped again in
        // onDestroy.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        this.setLocationOption();
        mLocationClient.start();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        sign = getIntent().getIntExtra("sign", 0);
        listViewProvince = (ListView) findViewById(R.id.lv);
        listViewCity = (ListView) findViewById(R.id.lv_);
        listViewCity2 = (ListView) findViewById(R.id.lv_2);
        frameLayout = (FrameLayout) findViewById(R.id.side_choosecity);
        frameLayout2 = (FrameLayout) findViewById(R.id.side_choosecity2);
        areaBar = (NavigationBarView) findViewById(R.id.side_choosecity_NavigationBarView);
        areaBar.setTitle("选择城市");
        areaBar.getLeftBtn().setOnClickListener(viewOnClickListener);
        // This replaces the empty list created at field initialisation, so later selections edit
        // the caller's list object.
        choosedAreaInfoList = (List<AreaInfo>) getIntent().getSerializableExtra("city_list");
        provinceInfoAdapter = new ProvinceInfoAdapter(this);
        cityInfoAdapter = new CityInfoAdapter(this, 1);
        listViewProvince.setAdapter(provinceInfoAdapter);
        listViewCity.setAdapter(cityInfoAdapter);
        // Both panel lists show the same data; only their frames alternate.
        listViewCity2.setAdapter(cityInfoAdapter);
        getNetData();

        // Taps on a group row do nothing here; each row's nested list handles its own taps in
        // ProvinceInfoAdapter.dealView.
        listViewProvince.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

            }

        });

        listViewCity.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Only level "1" entries are selectable; taps on other panel rows are ignored. The
                // entry is added only if its id is not yet in the list, then the result is
                // returned immediately.
                if ("1".equals(choosedAreaInfo.areaList.get(position).level)) {
                    if (!isSelectAreaInfo(choosedAreaInfo.areaList.get(position))) {
                        addSelectAreaInfo(choosedAreaInfo.areaList.get(position));
                    }
                    intentResult();
                }
            }
        });

        // Same handling as listViewCity, for the alternate panel frame.
        listViewCity2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if ("1".equals(choosedAreaInfo.areaList.get(position).level)) {
                    if (!isSelectAreaInfo(choosedAreaInfo.areaList.get(position))) {
                        addSelectAreaInfo(choosedAreaInfo.areaList.get(position));
                    }
                    intentResult();
                }
            }
        });
    }

    /**
     * Stops the location client so no further fixes reach the listener once the activity is gone.
     */
    @Override
    public void onDestroy() {
        // Stop Location
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * 处理选择城市列表
     */
    private void chooseCity(long position) {
        // 点击不同省份
        if (clickPositon != position && isVisiable) {
            // A different entry while a panel is showing: swap frames so the new content slides
            // in.
            clickPositon = position;
            specialHandle();
        } else {
            // Same entry again, or no panel showing: toggle the panel open or closed.
            clickPositon = position;
            normalHandle();
        }
    }

    /**
     * 特别处理
     */
    private void specialHandle() {
        // Whichever frame is showing slides out to the right while the other slides in, giving the
        // effect of a fresh panel even though both show the same adapter.
        isVisiable = true;
        if (frameLayout.isShown()) {
            frameLayout.startAnimation(mHiddenAction);
            frameLayout.setVisibility(View.GONE);
            frameLayout2.startAnimation(mShowAction);
            frameLayout2.setVisibility(View.VISIBLE);
        } else {
            frameLayout2.startAnimation(mHiddenAction);
            frameLayout2.setVisibility(View.GONE);
            frameLayout.startAnimation(mShowAction);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 正常处理
     */
    private void normalHandle() {
        // Opening always uses frameLayout; closing hides whichever frame is currently shown, since
        // a previous swap may have left frameLayout2 visible.
        if (!isVisiable) {
            isVisiable = true;
            frameLayout.startAnimation(mShowAction);
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            isVisiable = false;
            if (frameLayout.isShown()) {
                frameLayout.startAnimation(mHiddenAction);
                frameLayout.setVisibility(View.GONE);
            } else {
                frameLayout2.startAnimation(mHiddenAction);
                frameLayout2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置动画
     */
    private void setAnimation() {
        // X moves from one own-width to the right to 0, so the panel slides in from the right edge
        // over 300 ms; Y stays fixed.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        // Mirror of the show animation: the panel slides from its place out to the right.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(300);
    }

    /**
     * Single exit path for every selection, back press, and navigation-bar tap: returns the full
     * selection list under "valueBackObject" with RESULT_OK and closes the screen.
     */
    private void intentResult() {
        Intent intent = new Intent();
        intent.putExtra("valueBackObject", (Serializable) choosedAreaInfoList);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Matches by area name, because the location row only knows the city name and has no id.
     */
    private boolean isSelectLocationAreaInfo(AreaInfo areaInfo) {
        for (AreaInfo item : choosedAreaInfoList) {
            if (item.areaName.equals(areaInfo.areaName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by id; used to avoid adding duplicates and to decide which check marks to show.
     */
    private boolean isSelectAreaInfo(AreaInfo areaInfo) {
        for (AreaInfo item : choosedAreaInfoList) {
            if (item.id == areaInfo.id) {
                return true;
            }
        }
        return false;
    }

    public void addSelectAreaInfo(AreaInfo areaInfo) {

        // With sign 2 picks accumulate; otherwise the list always ends up holding exactly one
        // area, the latest pick.
        if (2 == sign) {
            choosedAreaInfoList.add(areaInfo);
        } else {
            choosedAreaInfoList.clear();
            choosedAreaInfoList.add(areaInfo);
        }
    }

    /**
     * Removes only the first entry with a matching id; the break right after remove ends the
     * for-each loop before the iterator could notice the list was modified.
     */
    public void removeSelectAreaInfo(AreaInfo areaInfo) {
        for (AreaInfo item : choosedAreaInfoList) {
            if (item.id == areaInfo.id) {
                choosedAreaInfoList.remove(item);
                break;
            }
        }
    }

    /**
     * 获得地区信息
     */
    private AreaInfo getArea() {
        // Finds the area named like the located city. Groups whose level is not "1" are searched
        // two levels deep, group entries then their sub-areas; level "1" groups are searched one
        // level deep. The first match wins.
        for (OrderByInfo orderByInfo : orderByInfoList) {
            if (!"1".equals(orderByInfo.level)) {
                for (AreaInfo item : orderByInfo.areaList) {
                    for (AreaInfo city : item.areaList) {
                        if (locationCity.equals(city.areaName)) {
                            return city;
                        }
                    }
                }
            } else {
                for (AreaInfo item : orderByInfo.areaList) {
                    if (locationCity.equals(item.areaName)) {
                        return item;
                    }
                }
            }
        }
        // No area has that name; the location-row click then does nothing.
        return null;
    }

    @Override
    public void onBackPressed() {
        // intentResult sets the result and finishes; the base call then finishes again.
        this.intentResult();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the picks and returns false; every other key goes to the default handling.
        boolean bool = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键,返回选择结果
            intentResult();

            bool = false;
        }
        return bool && super.onKeyDown(keyCode, event);
    }

    /**
     * 地区省级使用的adapter
     */
    private class ProvinceInfoAdapter extends ArrayAdapter<OrderByInfo> {

        /**
         * Holder of the row being built; createView assigns it right before findView and dealView
         * read it, so the three calls must stay in that order.
         */
        private ViewHolder                viewHolder;
        private Context                   context;
        private ViewHolderSpecial         viewHolderSpecial;
        private LayoutInflater            layoutInflater;

		public ProvinceInfoAdapter(Context context){
			super(context, 0);
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

        
        @Override
        public int getCount() {
            // One extra row for location; for example 5 groups give 6 rows, with row 0 being the
            // location row.
            return super.getCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
        	// Row 0 is the location row, all later rows are groups.
        	if (position == 0) {
        		return TYPE_SPECIAL;
        	} else {
        		return TYPE_PROVINCE;
        	}
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return this.createView(position, convertView, parent);
        }

        private View createView(int position, View convertView, ViewGroup parent) {

        	// convertView is never reused; each call inflates a fresh row. Reusing a location row
        	// would keep appending chips to its LinearLayout on every redraw.
        	final int type = this.getItemViewType(position);
        	if (type == TYPE_PROVINCE) {

        		viewHolder = new ViewHolder();
        		convertView = layoutInflater.inflate(R.layout.side_chooseprovince_item, null);

        		this.findView(convertView, type);
        	} else if (type == TYPE_SPECIAL) {
        		viewHolderSpecial = new ViewHolderSpecial(); 
        		convertView = layoutInflater.inflate(R.layout.side_choosecity_special_item, null);

        		this.findView(convertView, type);
        	}
        	// parent is passed but not read by dealView.
        	this.dealView(position, type, parent);

            return convertView;
        }

        private void findView(View convertView, int type) {

            if (type == TYPE_PROVINCE) {
                viewHolder.list_province = (ScrollDisabledListView) convertView
                        .findViewById(R.id.side_chooseprovince_name_listitem);

                viewHolder.text_abc = (TextView) convertView.findViewById(R.id.side_chooseprovince_name_listitem_abc);
            } else if (type == TYPE_SPECIAL) {
            	viewHolderSpecial.linearLayout = (LinearLayout) convertView.findViewById(R.id.side_location_city_ll);
                viewHolderSpecial.location_city = (TextView) convertView.findViewById(R.id.side_location_city);
                viewHolderSpecial.img_location = (ImageView) convertView.findViewById(R.id.side_location_sign);
                viewHolderSpecial.side_location_city_rl = (RelativeLayout) convertView
                        .findViewById(R.id.side_location_city_rl);
            }
        }

		/**
		 * Binds the holder filled by the preceding findView call for the same type.
		 */
		private void dealView(int position, int viewType, ViewGroup parent) {

			if (viewType == TYPE_PROVINCE) {
				// 第0行为定位行，省份条目从position - 1开始
				final OrderByInfo orderByInfo = getItem(position - 1);

				viewHolder.text_abc.setText(orderByInfo.orderBy);

				// A new nested adapter (type 0, no header) is built on every bind, listing the
				// group's entries in the non-scrolling inner list.
				final CityInfoAdapter provinceInfoAdapter = new CityInfoAdapter(SideChooseCityActivity.this, 0);
				viewHolder.list_province.setAdapter(provinceInfoAdapter);

				provinceInfoAdapter.setNotifyOnChange(false);
				provinceInfoAdapter.clear();
				provinceInfoAdapter.addAll(orderByInfo.areaList);
				provinceInfoAdapter.notifyDataSetChanged();

				viewHolder.list_province.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int pos,
							long position) {
						// For a non-city entry, the side panel is filled with that entry's
						// sub-areas and headed with its name.
						if ("1".equals(orderByInfo.areaList.get(pos).level)) {// 为城市时，设置选择成功并退出选择界面
							if (!isSelectAreaInfo(orderByInfo.areaList.get(pos))) {
								addSelectAreaInfo(orderByInfo.areaList.get(pos));
							}
							intentResult();
						} else {
							cityInfoAdapter.setNotifyOnChange(false);
							cityInfoAdapter.clear();
							cityInfoAdapter.setProvince(orderByInfo.areaList.get(pos).areaName);
							cityInfoAdapter.addAll(orderByInfo.areaList.get(pos).areaList);
							cityInfoAdapter.notifyDataSetChanged();
							// Set together with the adapter contents so that the panel click
							// handlers index the same list that is displayed.
							choosedAreaInfo = orderByInfo.areaList.get(pos);
							// The entry's id serves as the "position" that chooseCity compares, so
							// re-tapping the same entry closes the panel and tapping another swaps
							// it.
							SideChooseCityActivity.this.chooseCity(choosedAreaInfo.id);
						}
					}
				});
			} else if (viewType == TYPE_SPECIAL) {

				// An empty name means no fix yet or an unreadable city, so the placeholder text is
				// shown instead.
				if (locationCity.length() != 0) {
					viewHolderSpecial.location_city.setText(locationCity);
				} else {
					viewHolderSpecial.location_city.setText("无法定位当前所在城市");
				}

				// Throwaway entry carrying only the name, since isSelectLocationAreaInfo compares
				// by name.
				AreaInfo rowInfo = new AreaInfo();
				rowInfo.areaName = locationCity;

				// The location mark shows only when a selected area has exactly the located city's
				// name.
				if (isSelectLocationAreaInfo(rowInfo)) {
					viewHolderSpecial.img_location.setVisibility(View.VISIBLE);
				} else {
					viewHolderSpecial.img_location.setVisibility(View.GONE);
				}

				// One chip per current selection; because the row is freshly inflated, chips are
				// not duplicated across redraws.
				final int listSize = choosedAreaInfoList.size();

				for (int i = 0; i < listSize; i++) {
					View selectedCityView = LayoutInflater.from(context).inflate(R.layout.side_choosedcity_item, null);

					TextView text_city = (TextView) selectedCityView.findViewById(R.id.side_deletecity);
					LinearLayout ll_根选项 = (LinearLayout) selectedCityView
							.findViewById(R.id.side_deletecity_ll_in);

					text_city.setText(choosedAreaInfoList.get(i).areaName);

					viewHolderSpecial.linearLayout.addView(selectedCityView);

					// The tag carries the chip's area to the shared click handler.
					ll_根选项.setTag(choosedAreaInfoList.get(i));
					ll_根选项.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							AreaInfo areaInfo = (AreaInfo) view.getTag();
							removeSelectAreaInfo(areaInfo);
							// Redrawing this adapter rebuilds the location row without the removed
							// chip; the panel adapter is refreshed so its check mark disappears
							// too.
							notifyDataSetChanged();
							cityInfoAdapter.notifyDataSetChanged();
						}
					});

					ll_根选项.setBackgroundResource(R.drawable.round_backgroud_gray);
					ll_根选项.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
							} else if (event.getAction() == MotionEvent.ACTION_UP) {

							}
							// Returning false leaves the event unconsumed, so the click listener
							// above still fires.
							return false;
						}
					});

				}

				// Tapping the location row selects the located city only if a matching area with a
				// nonzero id exists; otherwise nothing happens and the screen stays open.
				viewHolderSpecial.side_location_city_rl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AreaInfo areaInfo = getArea();
						if (areaInfo != null && areaInfo.id != 0) {
							if (!isSelectAreaInfo(areaInfo)) {
								addSelectAreaInfo(areaInfo);
							}
							intentResult();
						}
					}
				});
				
			}
		}

        /**
         * References into one group row.
         */
        class ViewHolder {
            private ScrollDisabledListView list_province;
            private TextView               text_abc;
        }
        
        /**
         * References into the location row.
         */
        class ViewHolderSpecial {
            private TextView        location_city;
            private ImageView       img_location;
            private LinearLayout    linearLayout;
            private RelativeLayout  side_location_city_rl;

        }
    }

    /**
     * 市级适配器
     */
    private class CityInfoAdapter extends ArrayAdapter<AreaInfo> {

        private LayoutInflater  layoutInflater;
        /**
         * Header text shown on the first row when type is 1.
         */
        private String          stringProvince;
        /**
         * 0 for the nested lists inside group rows, which have no header; 1 for the side panel,
         * which shows the header on its first row.
         */
        private int             type;
        /**
         * Holder of the row currently being bound; set in createView before dealView reads it.
         */
        private ViewHolderCity  viewHolder;

        public CityInfoAdapter(Context context, int type) {
            super(context, 0);
            this.type = type;
            layoutInflater = LayoutInflater.from(context);
        }

        public void setProvince(String province) {
            this.stringProvince = province;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return this.createView(position, convertView);
        }

        private View createView(int position, View convertView) {
            // Unlike ProvinceInfoAdapter, rows here are recycled; the holder is stored in the tag
            // and fetched back.
            if (convertView == null) {
                viewHolder = new ViewHolderCity();

                convertView = layoutInflater.inflate(R.layout.side_choosecity_item, null);
                this.findView(convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderCity) convertView.getTag();
            }
            this.dealView(position);

            return convertView;
        }

        private void findView(View convertView) {
            viewHolder.text_province = (TextView) convertView.findViewById(R.id.side_choosecity_name_listitem);

            viewHolder.text_abc = (TextView) convertView.findViewById(R.id.side_choosecity_name_listitem_abc);
            viewHolder.diver_line = convertView.findViewById(R.id.side_choosecity_diver_line);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.side_choosecity_sign);
        }

        private void dealView(int position) {
            if (type == 0) {
                viewHolder.text_abc.setVisibility(View.GONE);
                this.dealCityAndProvince(position);

            } else if (type == 1) {

                // Only row 0 shows the header, so the name of the opened entry appears once above
                // its sub-areas.
                if (position == 0) {
                    viewHolder.text_abc.setVisibility(View.VISIBLE);
                    viewHolder.text_abc.setText(stringProvince);
                } else {
                    viewHolder.text_abc.setVisibility(View.GONE);
                }
                this.dealCityAndProvince(position);
            }

            // The divider is hidden under the last row only: with 4 items, rows 0 to 2 show it and
            // row 3 does not.
            viewHolder.diver_line.setVisibility((position < this.getCount() - 1) ? View.VISIBLE : View.GONE);

        }

        private void dealCityAndProvince(int position) {
            final AreaInfo areaInfo = getItem(position);
            viewHolder.text_province.setText(areaInfo.areaName);
            // The check mark appears only on selectable level "1" entries that are in the
            // selection list.
            if (isSelectAreaInfo(areaInfo) && "1".equals(areaInfo.level)) {
                viewHolder.img.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether
                // or not they are checked.
                viewHolder.img.setVisibility(View.INVISIBLE);
            }
        }

        class ViewHolderCity {
            private TextView        text_province;
            private TextView        text_abc;
            private View            diver_line;
            private ImageView       img;
        }
    }

    // Location
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Runs on each fix from the location client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                // If getCity returns null, toString throws and the catch falls back to an empty
                // name.
                locationCity = location.getCity().toString().trim();
            } catch (Exception e) {
                locationCity = "";
            }

            // Redraws the top list so the location row picks up the new name and mark.
            provinceInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A field initializer, so it already exists when initView attaches it during onCreate.
     */
    private OnClickListener viewOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the navigation bar's left button returns the current picks.
            if (v.getId() == R.id.left_layout) {
                intentResult();
            }
        }
    };
}
