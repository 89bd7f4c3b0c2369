// Stand-in for the navigation SDK's map observer: hears gestures on the navigation map.
package com.baidu.navisdk.comapi.mapcontrol;

public interface BNMapObserver {

	/** 手势事件类型 */
	int TYPE_GESTURE = 2;

	/** 单击地图，arg 为 MotionEvent */
	int EVENT_CLICKED_MAP = 1;

	void update(int type, int event, Object arg);
}
