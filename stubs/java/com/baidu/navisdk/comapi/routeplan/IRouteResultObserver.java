// Stand-in for the navigation SDK's route-result callback, as MapActivity implements it.
package com.baidu.navisdk.comapi.routeplan;

public interface IRouteResultObserver {
	void onRoutePlanYawingSuccess();

	void onRoutePlanYawingFail();

	void onRoutePlanSuccess();

	void onRoutePlanFail();

	void onRoutePlanCanceled();

	void onRoutePlanStart();
}
