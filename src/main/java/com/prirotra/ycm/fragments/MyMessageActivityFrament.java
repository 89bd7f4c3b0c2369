/*
 * Shows the messages fetched by a MessageList built with 2 in a pull-to-refresh list. The list is
 * reloaded in full on every resume and on each refresh gesture. onCreateView inflates the layout,
 * creates the handler and adapter, cancels the notification that LoadData maps to
 * "activity_message", and clears the matching new-message flag. Each load runs asynchronously: its
 * callback rewrites the shared list and total fields, then posts a Message to FragmentHandler
 * whose what is the load mode and whose arg1 is the outcome. The handler finishes the list view's
 * refresh or load state, passes it a result size derived from list and total, and notifies the
 * adapter.
 */
package com.prirotra.ycm.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.MyMessageAdapter;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MessageList;
import com.prirotra.ycm.common.webapi.MessageList.MyMessageListResult;
import com.prirotra.ycm.common.webapi.MessageList.MyMessageListResult.MessageInfo;
import com.prirotra.ycm.common.webapi.MessageList.Response;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.AutoListView.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyMessageActivityFrament extends Fragment implements OnRefreshListener{

    private AutoListView msg_activity_lv;
    private MyMessageAdapter megAdapter;
    /**
     * Handed to the adapter in initViews and afterwards only changed in place with clear and
     * addAll, never reassigned; the handler calls notifyDataSetChanged after each change.
     */
    private List<MyMessageListResult.MessageInfo> list = new ArrayList<MyMessageListResult.MessageInfo>();
    private View view = null;
    /**
     * Count reported by the last successful response that carried a result; the handler compares
     * it with list.size() to choose the result size.
     */
    private int total = 0;
	private FragmentHandler fragmentHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mymessage_orderframent_layout, container, false);
        // Created before initViews and before onResume's first load, so every request callback
        // finds it set.
        fragmentHandler = new FragmentHandler(this);
        initViews();
        NotificationManager  manger = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manger.cancel(LoadData.getNotifyId("activity_message"));
        LoadData.setNew_activity_message(false);
        return view;
	}
	
	private void initViews() {
        msg_activity_lv = (AutoListView) view.findViewById(R.id.msg_order_lv);
        megAdapter = new MyMessageAdapter(getActivity(), list);
        msg_activity_lv.setAdapter(megAdapter);
        msg_activity_lv.setOnRefreshListener(this);
        msg_activity_lv.setLoadEnable(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a refresh, so coming back to the screen replaces the rows with the
		// server's current list.
		loadData(0);
	}
	
    // what: 0 = refresh, 1 = load more; arg1: 1 = success, 2 = failure
    private void loadData(final int what) {
    	// A new request object is made for each load; this fragment passes 2, where the
    	// order-message fragment passes 1.
    	MessageList messageList = new MessageList(2);
    	messageList.asyncRequest(getActivity(), new IRestApiListener<Response>() {
            @Override
            public void onSuccess(int statusCode, Response response) {
                Message message =  new Message();
                message.what = what;
                if (response.isSuccess()) {
                    LoadData.setNew_activity_message(false);
                    // Only a refresh clears, and only after a successful response, so a failed
                    // refresh keeps the old rows on screen.
                    if(what == 0){
                        list.clear();
                    }
                    MyMessageListResult result = response.getResult();
                    // With a null result the list stays cleared and total keeps its previous
                    // value.
                    if (result != null) {
                        total = result.total;
                        List<MessageInfo> mlist = result.list;
                        if (mlist != null && mlist.size() > 0) {
                               list.addAll(mlist);
                        }
                    }
                    message.arg1 = 1;
                } else {
                    // The failure text is shown here in the callback; for either outcome, the
                    // handler only updates the list view.
                    Utils.showWebApiMessage(getActivity(), response,"获取活动消息失败!");
                    message.arg1 = 2;
                }
                fragmentHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, Response errorResponse) {
                Utils.showWebApiMessage(getActivity(), errorResponse,"获取活动消息失败!");
                Message message =  new Message();
                message.what = what;
                message.arg1 = 2;
                fragmentHandler.sendMessage(message);
            }
        });
    }

	
	@Override
	public void onRefresh() {
        loadData(0);
	}
	
	private static class FragmentHandler extends Handler {
		private WeakReference<MyMessageActivityFrament> fragmentReference;

		public FragmentHandler(MyMessageActivityFrament fragment) {
			fragmentReference = new WeakReference<MyMessageActivityFrament>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// The fragment is held weakly, so it can be garbage collected while a request is
			// pending; in that case get() returns null and the message is dropped.
			MyMessageActivityFrament fragment = fragmentReference.get();
			if (fragment != null) {
				switch (msg.what) {
					case 0:
						fragment.msg_activity_lv.onRefreshComplete();
						// A fully loaded list reports 0, otherwise its size: total 8 with 8 rows
						// gives setResultSize(0), and total 20 with 10 rows gives
						// setResultSize(10).
						if(fragment.total == fragment.list.size()){
							fragment.msg_activity_lv.setResultSize(0);
						}else{
						    fragment.msg_activity_lv.setResultSize(fragment.list.size());
						}
						int arg1 = msg.arg1;
						fragment.megAdapter.notifyDataSetChanged();
						break;
					// Load-more takes the same steps as refresh but ends the view's state with
					// onLoadComplete instead of onRefreshComplete.
					case 1:
						fragment.msg_activity_lv.onLoadComplete();
						if(fragment.total == fragment.list.size()){
							fragment.msg_activity_lv.setResultSize(0);
						}else{
							fragment.msg_activity_lv.setResultSize(fragment.list.size());
						}
						int arg2 = msg.arg1;
						fragment.megAdapter.notifyDataSetChanged();
						break;
				}
			}
		}
	}
}
