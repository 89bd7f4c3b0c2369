/*
 * Lists the child areas under one parent area and returns the picked child to the caller. The
 * launching intent supplies the parent area object, a text prefix and an insurance_area flag. That
 * flag decides at setup which of two web APIs is created, and only that one is queried afterwards.
 * Both branches refill the same adapter, stop the refresh indicator and report the result count;
 * on failure they keep the old rows and show an error message. Selecting a row sends back a
 * combined text label and the selected area object.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.ChooseAreaAdapter;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.Area;
import com.prirotra.ycm.common.webapi.AreaLayer;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceAreaList;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;

public class ChooseZoneActivity extends Activity implements AutoListView.OnRefreshListener {
    private NavigationBarView areaBar;
    private Area area;
    private InsuranceAreaList insuranceArea;
    private AutoListView listView;
    private ChooseAreaAdapter chooseAreaAdapter;
    private AreaLayer.AreaLayerResult.AreaInfo areaInfo;
    private String proInfo;
    /**
     * This flag is fixed for the activity's life. initView creates only the matching API object,
     * so obtainData must branch on the same flag or it would reach a null field.
     */
    private boolean insurance_area;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_area);
        initView();
        setListener();
        obtainData();
    }
    
    private void initView() {
    	insurance_area = getIntent().getBooleanExtra("insurance_area", false);
    	areaInfo = (AreaLayer.AreaLayerResult.AreaInfo) getIntent().getSerializableExtra("valueObject");
    	proInfo = getIntent().getStringExtra("valueArea");
    	areaBar = (NavigationBarView) findViewById(R.id.choose_area_NavigationBarView);
    	// The intent must carry valueObject: its name titles the bar, and its id is the parent for
    	// every fetch.
    	areaBar.setTitle(areaInfo.areaName);
        listView = (AutoListView) findViewById(R.id.choose_area_list);
        listView.setLoadEnable(false); 
        chooseAreaAdapter = new ChooseAreaAdapter(this,2);
        listView.setAdapter(chooseAreaAdapter);
        listView.setOnRefreshListener(this);
        if(insurance_area){
        	insuranceArea = new InsuranceAreaList("0000", null);
        }else{
        	area = new Area(null);
        }
    }
    
    private void setListener(){
    	areaBar.getLeftBtn().setOnClickListener(viewOnClickListener);
    	listView.setOnItemClickListener(viewOnItemClickListener);
    }
    
    private void obtainData(){
    	if(!insurance_area){
    		// cancelRequests runs before parent_id is rewritten, because one Area object serves
    		// every refresh.
    		area.cancelRequests();
    		area.getRequest().parent_id = areaInfo.id;
    		area.asyncRequest(this, new IRestApiListener<Area.Response>() {
    			@Override
    			public void onSuccess(int statusCode, Area.Response response) {
    				if (response.isSuccess()) {
    				    try {
    				        // Pauses 700 ms on the callback's thread before filling the list. The
    				        // insurance branch below has no such pause on success.
    				        try {
    				            Thread.sleep(700);
    				        } catch (InterruptedException e) {
    				            e.printStackTrace();
    				        }
    				        // Turning auto-notify off batches clear and addAll into the single
    				        // notifyDataSetChanged at the end.
    				        chooseAreaAdapter.setNotifyOnChange(false);
    				        chooseAreaAdapter.clear();
    				        chooseAreaAdapter.addAll(response.getResult().list);
    				        listView.onRefreshComplete();
    				        listView.setResultSize(response.getResult().list.size());
    				        chooseAreaAdapter.notifyDataSetChanged();
    				    } catch (Exception e) {
    				    }
                    } else {
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
						listView.onRefreshComplete();
                        // The adapter is not cleared, so earlier rows stay visible while the
                        // result size is set to zero.
                        listView.setResultSize(0);
    					chooseAreaAdapter.notifyDataSetChanged();
    					Utils.showWebApiMessage(ChooseZoneActivity.this, response, "数据获取出错，请重试");
    				}
    			}
    			
    			@Override
    			public void onFailure(int statusCode, Throwable throwable,Area.Response response) {
    				try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
    				listView.onRefreshComplete();
                    listView.setResultSize(0);
    				chooseAreaAdapter.notifyDataSetChanged();
    				Utils.showWebApiMessage(ChooseZoneActivity.this, response, "数据获取出错，请重试");
    			}
    		});
    	}else{
    		insuranceArea.cancelRequests();
    		// In this branch the parent id goes into areaId instead of parent_id.
    		insuranceArea.getRequest().areaId = areaInfo.id;
    		insuranceArea.asyncRequest(this, new IRestApiListener<InsuranceAreaList.Response>() {
    			@Override
    			public void onSuccess(int statusCode, InsuranceAreaList.Response response) {
    				if (response.isSuccess()) {
    				    try {
    				        chooseAreaAdapter.setNotifyOnChange(false);
                            chooseAreaAdapter.clear();
                            chooseAreaAdapter.addAll(response.getResult().list);
                            listView.onRefreshComplete();
                            listView.setResultSize(response.getResult().list.size());
                            chooseAreaAdapter.notifyDataSetChanged();
    				    } catch (Exception e) {
                        }
                    } else {
						listView.onRefreshComplete();
                        listView.setResultSize(0);
    					chooseAreaAdapter.notifyDataSetChanged();
    					Utils.showWebApiMessage(ChooseZoneActivity.this, response, "数据获取出错，请重试");
    				}
    			}
    			
    			@Override
    			public void onFailure(int statusCode, Throwable throwable,InsuranceAreaList.Response response) {
    				listView.onRefreshComplete();
                    listView.setResultSize(0);
    				chooseAreaAdapter.notifyDataSetChanged();
    				Utils.showWebApiMessage(ChooseZoneActivity.this, response, "数据获取出错，请重试");
    			}
    		});
    	}
    }
    
    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            int id = arg0.getId();
            // Only a view whose id is left_layout closes the screen. The listener is attached to
            // the bar's left button.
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
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
            Intent intent = new Intent();
            // Builds the label from prefix, parent and child joined by single spaces: prefix P,
            // parent Q and child R give "P Q R". Click positions run one ahead of adapter indexes,
            // so position 1 picks item 0.
            intent.putExtra("valueback", proInfo+" "+areaInfo.areaName+" "+chooseAreaAdapter.getItem(arg2-1).areaName);
            // The area object itself is returned alongside the label, so it must be Serializable.
            intent.putExtra("valueBackObject",(Serializable)chooseAreaAdapter.getItem(arg2-1));
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
