// Stand-in for the navigation SDK's route planner: a route is the straight line through the given
// nodes, put in NaviDataEngine's "RoutePlanModel" and reported on the main looper.
package com.baidu.navisdk.comapi.routeplan;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;
import java.util.List;

public class BNRoutePlaner {

	private static BNRoutePlaner sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private RoutePlanObserver mObserver;

	private IRouteResultObserver mRouteResultObserver;

	private int mCalcMode = 0;

	private int mEntry = 0;

	/** 每次算路的序号，取消或新的算路使之前未回调的结果失效 */
	private int mRequestSeq = 0;

	public static synchronized BNRoutePlaner getInstance() {
		if (sInstance == null) {
			sInstance = new BNRoutePlaner();
		}
		return sInstance;
	}

	public void setObserver(RoutePlanObserver observer) {
		mObserver = observer;
	}

	public void setRouteResultObserver(IRouteResultObserver observer) {
		mRouteResultObserver = observer;
	}

	public IRouteResultObserver getRouteResultObserver() {
		return mRouteResultObserver;
	}

	public void setCalcMode(int mode) {
		mCalcMode = mode;
	}

	public int getCalcMode() {
		return mCalcMode;
	}

	public int getEntry() {
		return mEntry;
	}

	/**
	 * Accepts at least two nodes (start, via points..., end). The observers set at the time of the
	 * call hear onRoutePlanStart now and onRoutePlanSuccess on a later turn of the main looper,
	 * after the model holds the new route.
	 *
	 * @return false when the request is not accepted
	 */
	public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodeList, int entry) {
		if (nodeList == null || nodeList.size() < 2) {
			return false;
		}
		for (RoutePlanNode node : nodeList) {
			if (node == null) {
				return false;
			}
		}
		mEntry = entry;
		final List<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(nodeList);
		final IRouteResultObserver resultObserver = mRouteResultObserver;
		final RoutePlanObserver observer = mObserver;
		final int seq = ++mRequestSeq;
		if (observer != null) {
			observer.onCalcStart();
		}
		if (resultObserver != null) {
			resultObserver.onRoutePlanStart();
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (observer != null) {
					observer.onCalcFinish();
				}
				if (seq != mRequestSeq) {
					if (resultObserver != null) {
						resultObserver.onRoutePlanCanceled();
					}
					return;
				}
				RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
						"RoutePlanModel");
				model.setNodes(nodes);
				if (resultObserver != null) {
					resultObserver.onRoutePlanSuccess();
				}
			}
		});
		return true;
	}

	/**
	 * A route still being planned is answered with onRoutePlanCanceled.
	 */
	public void cancleCalcRouteRequest() {
		mRequestSeq++;
	}
}
