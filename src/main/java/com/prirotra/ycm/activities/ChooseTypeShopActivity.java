/*
 * Shows the maintenance items offered for one store and car, and hands the chosen item back to the
 * caller. onCreate reads the store and car ids from the launching intent, wires up the list and
 * the back button, then starts the first fetch. Each pull-to-refresh runs the same fetch again
 * through onRefresh. A successful fetch refills the shared adapter, while either error path keeps
 * the current rows and reports zero results. Tapping a row returns that item as the activity
 * result and closes; tapping a row's button instead opens a web page for that item.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceShopAppointParams;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;

//指定保养项目
public class ChooseTypeShopActivity extends Activity implements AutoListView.OnRefreshListener {
    private NavigationBarView navigationBarView;
    private AutoListView listView;
    private ChooseTypeAdapter chooseTypeAdapter;
    /**
     * Both ids default to 0 when the launching intent omits them, and they are sent unchanged with
     * every request.
     */
    private long store_id;
    private long car_id;
	/**
	 * One params object serves every fetch: its request fields are overwritten each time rather
	 * than a new object being built.
	 */
	private MaintenanceShopAppointParams maintenanceShopAppointParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_type);
        initView();
        setListener();
        obtainData();
    }

    private void initView() {
        store_id = getIntent().getLongExtra("store_id", 0);
        car_id = getIntent().getLongExtra("car_id", 0);
        navigationBarView = (NavigationBarView) findViewById(R.id.choose_type_NavigationBarView);
        listView = (AutoListView) findViewById(R.id.choose_type_list);
        chooseTypeAdapter = new ChooseTypeAdapter(this);
        listView.setAdapter(chooseTypeAdapter);
        listView.setOnRefreshListener(this);
        maintenanceShopAppointParams = new MaintenanceShopAppointParams();
    }

    private void setListener() {
        navigationBarView.getLeftBtn().setOnClickListener(viewOnClickListener);
        listView.setOnItemClickListener(viewOnItemClickListener);
    }

    private void obtainData() {
    	// cancelRequests runs first because this same params object handles every refresh, and its
    	// request fields are about to be rewritten.
    	maintenanceShopAppointParams.cancelRequests();
        maintenanceShopAppointParams.getRequest().store_id = store_id;
        maintenanceShopAppointParams.getRequest().car_id = car_id;
        maintenanceShopAppointParams.asyncRequest(this, new IRestApiListener<MaintenanceShopAppointParams.Response>() {
            @Override
			public void onSuccess(int statusCode, MaintenanceShopAppointParams.Response response) {
				// The refresh indicator is stopped before the result is checked, so it ends on
				// both success and error.
				listView.onRefreshComplete();
				if (response.isSuccess()) {
					try {
                        // With auto-notify off, clear and addAll do not each redraw the list. The
                        // single notifyDataSetChanged below redraws once, and in ArrayAdapter it
                        // also turns auto-notify back on.
                        chooseTypeAdapter.setNotifyOnChange(false);
                        chooseTypeAdapter.clear();
                        chooseTypeAdapter.addAll(response.getResult().list);
                        listView.setResultSize(response.getResult().list.size());
                        chooseTypeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
				} else {
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
					// The old rows are not cleared here, so a failed refresh keeps showing the
					// previous list while the result size reads zero.
					listView.setResultSize(0);
					chooseTypeAdapter.notifyDataSetChanged();
					Utils.showWebApiMessage(ChooseTypeShopActivity.this, response, "数据获取出错，请重试");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable throwable,MaintenanceShopAppointParams.Response response) {
				listView.onRefreshComplete();
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
				listView.setResultSize(0);
				chooseTypeAdapter.notifyDataSetChanged();
				Utils.showWebApiMessage(ChooseTypeShopActivity.this, response, "数据获取出错，请重试");
			}
		});
    }

    /**
     * Only a view whose id is left_layout closes the screen. The listener is attached to the
     * navigation bar's left button.
     */
    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            int id = arg0.getId();
            if (id == R.id.left_layout) {
                finish();
            }
        }
    };

    @Override
    public void onRefresh() {
        obtainData();
    }

    private AdapterView.OnItemClickListener viewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            Intent intent = new Intent();
            // Click positions run one ahead of adapter indexes, so tapping position 3 returns item
            // 2. The item must be Serializable to travel in the intent.
            intent.putExtra("object", (Serializable)chooseTypeAdapter.getItem(arg2-1));
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Each row shows an item's goods_name plus a button that opens the item's url.
     */
    private class ChooseTypeAdapter extends
            ArrayAdapter<MaintenanceShopAppointParams.MaintenanceShopAppointParamsResult.MaintenanceShopAppointParamsDetail> {
        private Context context;
        private LayoutInflater inflater;

        public ChooseTypeAdapter(Context context) {
            super(context, 0);
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View view = convertView;
            final Holder holder;
            if (view != null) {
                holder = (Holder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.choose_type_adapter_layout,
                        parent, false);
                holder = new Holder();
                holder.text = (TextView) view.findViewById(R.id.typeText);
                holder.detail = (Button)view.findViewById(R.id.typeBtn);
                // The listener is created once per inflated row and kept in the holder. Recycled
                // rows reuse it with an updated position instead of attaching a new one.
                holder.detailListener = new DetailListener(position);
                holder.detail.setOnClickListener(holder.detailListener);
                holder.type_line = view.findViewById(R.id.type_line);
                view.setTag(holder);
            }
            // recycled rows must point the detail button at the current item
            holder.detailListener.position = position;
            // Hides the divider only on the last row: with 4 items, positions 0 to 2 show it and
            // position 3 does not.
            holder.type_line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
            holder.text.setText(getItem(position).goods_name);
            return view;
        }

        private class Holder {
            public TextView text;
            public Button detail;
            public DetailListener detailListener;
            public View type_line;
        }
        
        private class DetailListener implements View.OnClickListener {
            private int position;//只是个标记，我们在哪个位置点击的了

            public DetailListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View arg0) {
           	 // The item is looked up at click time, so it matches whatever row the recycled view
           	 // currently shows.
           	 Intent intent = new Intent(context,SurfInternetActivity.class);
           	 intent.putExtra("title", getItem(position).goods_name);
           	 intent.putExtra("url", getItem(position).url);
           	 context.startActivity(intent);
            }
        }
    }
  
}
