// Stand-in for the navigation SDK's pick-point controller: a picked point becomes a via point or
// the new end point of the route, which is then planned again; the guide view comes back.
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RGPickPointController {

	private static RGPickPointController sInstance;

	public static synchronized RGPickPointController getInstance() {
		if (sInstance == null) {
			sInstance = new RGPickPointController();
		}
		return sInstance;
	}

	/**
	 * Inserts the point as the last via point before the end.
	 */
	public void addViaPoint(GeoPoint point) {
		RoutePlanModel model = getModel();
		ArrayList<RoutePlanNode> nodes = model.getNodes();
		if (point == null || nodes.size() < 2) {
			return;
		}
		nodes.add(nodes.size() - 1, pickedNode(model, point, "途经点"));
		replan(nodes);
	}

	/**
	 * Replaces the end of the route with the point.
	 */
	public void setEndPoint(GeoPoint point) {
		RoutePlanModel model = getModel();
		ArrayList<RoutePlanNode> nodes = model.getNodes();
		if (point == null || nodes.size() < 2) {
			return;
		}
		nodes.set(nodes.size() - 1, pickedNode(model, point, "地图选点"));
		replan(nodes);
	}

	private static RoutePlanModel getModel() {
		return (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
	}

	private static RoutePlanNode pickedNode(RoutePlanModel model, GeoPoint point, String name) {
		RoutePlanNode select = model.getPointSelectNode();
		select.setGeoPoint(point);
		return new RoutePlanNode(point, select.getFrom(), name, null);
	}

	private static void replan(ArrayList<RoutePlanNode> nodes) {
		RouteGuideFSM.getInstance().run(RouteGuideFSM.EVENT_POINT_CONFIRMED);
		RGViewController.getInstance().hidePickPointView();
		RGViewController.getInstance().showMainView();
		BNRoutePlaner planer = BNRoutePlaner.getInstance();
		planer.setPointsToCalcRoute(nodes, planer.getEntry());
	}
}
