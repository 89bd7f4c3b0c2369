/*
 * Shows a paged news list from InfomationList, loading 10 items per request, with both
 * pull-to-refresh and load-more. Each request takes a starting id and a length: refresh passes 0,
 * and load-more passes the id of the adapter's last item. Both paths end in updateMessage, which
 * the request callback calls directly. It either replaces or extends the shared list, tells the
 * list view how many items the request produced, and notifies the adapter. The first load starts
 * when the view is created, not on resume.
 */
package com.prirotra.ycm.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.NewsAdapter;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InfomationList;
import com.prirotra.ycm.common.webapi.InfomationList.InfomationListResult;
import com.prirotra.ycm.common.webapi.InfomationList.Response;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.AutoListView.OnLoadListener;
import com.prirotra.ycm.view.AutoListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements OnRefreshListener,OnLoadListener{

    private AutoListView msg_order_lv;
    private NewsAdapter megAdapter;
    private List<InfomationListResult.Infomation> list = new ArrayList<InfomationListResult.Infomation>();
    private View view = null;
    /**
     * Page length sent with every request, both refresh and load-more.
     */
    private final Long PageLeng = 10L;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.newframent_layout, container, false);
        initViews();
        return view;
	}
	
	private void initViews() {
        msg_order_lv = (AutoListView) view.findViewById(R.id.news_lv);
        megAdapter = new NewsAdapter(getActivity(), list);
        msg_order_lv.setAdapter(megAdapter);
        msg_order_lv.setOnRefreshListener(this);
        msg_order_lv.setOnLoadListener(this);
        // The initial load runs from onCreateView, so recreating the view reloads the first page.
        loadData(0, 0L, PageLeng);
	}

    // what: 0 = refresh, 1 = load more
    private void loadData(final int what, Long id, Long len) {
        InfomationList infomationList = new InfomationList(id, len);
        infomationList.asyncRequest(getActivity(), new IRestApiListener<Response>() {
            @Override
            public void onSuccess(int statusCode, Response response) {
                Message message = new Message();
                message.what = what;
                // A successful response without a result is treated like a failure: updateMessage
                // gets null, and the error text is shown.
                if (response.isSuccess() && response.getResult() != null) {
                    List<InfomationListResult.Infomation> result = response.getResult().list;
                    updateMessage(what, result);
                } else {
                    updateMessage(what, null);
                    Utils.showWebApiMessage(getActivity(), response,"获取数据失败!");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, Response errorResponse) {
                Utils.showWebApiMessage(getActivity(), errorResponse,"获取数据失败!");
                updateMessage(what, null);
            }
        });
    }

    private void updateMessage(int type, List<InfomationListResult.Infomation> result) {
        switch (type) {
            case 0:
                msg_order_lv.onRefreshComplete();
                // A refresh clears the list even when result is null, so a failed refresh leaves
                // the list empty.
                list.clear();
                if (result != null) {
                    list.addAll(result);
                }
                // After a refresh the result size is the whole list, for example 10 for a full
                // first page.
                msg_order_lv.setResultSize(list.size());
                megAdapter.notifyDataSetChanged();
                break;
            case 1:
                msg_order_lv.onLoadComplete();
                if (result != null) {
                    list.addAll(result);
                    // After a load-more, the size passed is that of the new page alone, for
                    // example 4 when only 4 items came back, or 0 on failure, while the list grows
                    // by that many.
                    msg_order_lv.setResultSize(result.size());
                } else {
                    msg_order_lv.setResultSize(0);
                }
                megAdapter.notifyDataSetChanged();
                break;
        }
        Log.d(getTag(), "jdoe:list.size = " + list.size());
    }

    @Override
    public void onRefresh() {
        loadData(0, 0L, PageLeng);
    }

    @Override
    public void onLoad() {
        Long id = Long.valueOf(0);
        // The id of the last shown item becomes the starting id of the next page; if getItem
        // returns null, the request starts from 0, the same as a refresh.
        InfomationList.InfomationListResult.Infomation info = megAdapter.getItem(megAdapter.getCount() - 1);
        if (info != null) {
            id = info.id;
        }
        Log.d(getTag(), "jdoe:onLoad id = " + id);
        loadData(1, id, PageLeng);
    }
}
