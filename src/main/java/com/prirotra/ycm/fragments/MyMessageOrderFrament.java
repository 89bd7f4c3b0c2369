/*
 * Lists the messages fetched by a MessageList built with 1, following the same flow as the
 * activity-message fragment. The list is fully reloaded on resume and on pull-to-refresh, results
 * are merged into the shared list and total fields in the request callback, and a Message is
 * posted to FragmentHandler to update the list view. onCreateView clears LoadData's new-message
 * flag and cancels the notification that LoadData maps to "order_msg". Here the callback shows no
 * error text; instead, the handler shows a short toast for any failure, marked by arg1 being 2.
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
import android.widget.Toast;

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

public class MyMessageOrderFrament extends Fragment implements OnRefreshListener{

    private AutoListView msg_order_lv;
    private MyMessageAdapter megAdapter;
    /**
     * Given to the adapter in initViews and only changed in place afterwards; the handler notifies
     * the adapter after each load.
     */
    private List<MyMessageListResult.MessageInfo> list = new ArrayList<MyMessageListResult.MessageInfo>();
    private View view = null;
    /**
     * Total reported by the server on the last successful load with a result, compared with
     * list.size() in the handler.
     */
    private int total = 0;
	private FragmentHandler fragmentHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mymessage_orderframent_layout, container, false);
        // Set up before the first load, which starts in onResume, so callbacks always have a
        // handler to post to.
        fragmentHandler = new FragmentHandler(this);
        initViews();
        LoadData.setNew_message(false);
        
        NotificationManager  manger = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The new-message flag is cleared first, and then the order notification is removed from
        // the status bar.
        manger.cancel(LoadData.getNotifyId("order_msg"));
        return view;
	}
	
	private void initViews() {
        msg_order_lv = (AutoListView) view.findViewById(R.id.msg_order_lv);
        megAdapter = new MyMessageAdapter(getActivity(), list);
        msg_order_lv.setAdapter(megAdapter);
        msg_order_lv.setOnRefreshListener(this);
        // Load-more is switched off, and this class calls loadData only with 0.
        msg_order_lv.setLoadEnable(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadData(0);
	}
	
    // what: 0 = refresh, 1 = load more; arg1: 1 = success, 2 = failure
    private void loadData(final int what) {
    	// A fresh request object is made per load with argument 1.
    	MessageList messageList = new MessageList(1);
    	messageList.asyncRequest(getActivity(), new IRestApiListener<Response>() {
            @Override
            public void onSuccess(int statusCode, Response response) {
                Message message =  new Message();
                message.what = what;
                if (response.isSuccess()) {
                	// The flag is reset on each successful response as well, not only when the
                	// view is created.
                	LoadData.setNew_message(false);
                    // Clearing happens only on success, so old rows remain if a refresh fails.
                    if(what == 0){
                        list.clear();
                    }
                    MyMessageListResult result = response.getResult();
                    // A null result leaves the list cleared and total unchanged.
                    if (result != null) {
                        total = result.total;
                        List<MessageInfo> mlist = result.list;
                        if (mlist != null && mlist.size() > 0) {
                               list.addAll(mlist);
                    	}
                    }
                    message.arg1 = 1;
                } else {
                    // Nothing is shown here; arg1 set to 2 makes the handler show the failure
                    // toast.
                    message.arg1 = 2;
                }
                fragmentHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, Response errorResponse) {
                // A network or request failure takes the same path: arg1 is 2, and the toast comes
                // from the handler.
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
		private WeakReference<MyMessageOrderFrament> fragmentReference;

		public FragmentHandler(MyMessageOrderFrament fragment) {
			fragmentReference = new WeakReference<MyMessageOrderFrament>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Weak reference: if the fragment has been garbage collected, the message is ignored.
			MyMessageOrderFrament fragment = fragmentReference.get();
			if (fragment != null) {
				switch (msg.what) {
					case 0:
						fragment.msg_order_lv.onRefreshComplete();
						// With total 15 and 15 rows the view gets 0; with total 15 and 6 rows it
						// gets 6.
						if(fragment.total == fragment.list.size()){
							fragment.msg_order_lv.setResultSize(0);
						}else{
						    fragment.msg_order_lv.setResultSize(fragment.list.size());
						}
						// The toast comes after the list state is updated, and the adapter is
						// still notified, so any rows already held stay visible.
						if(msg.arg1==2){
							Utils.ShowToast(fragment.getActivity(), "获取订单消息失败", Toast.LENGTH_SHORT);
						}
						fragment.megAdapter.notifyDataSetChanged();
						break;
					case 1:
						// Load-more mirrors the refresh branch but closes with onLoadComplete.
						fragment.msg_order_lv.onLoadComplete();
						if(fragment.total == fragment.list.size()){
							fragment.msg_order_lv.setResultSize(0);
						}else{
							fragment.msg_order_lv.setResultSize(fragment.list.size());
						}
						if(msg.arg1==2){
							Utils.ShowToast(fragment.getActivity(), "获取订单消息失败", Toast.LENGTH_SHORT);
						}
						fragment.megAdapter.notifyDataSetChanged();
						break;
				}
			}
		}
	}
}
