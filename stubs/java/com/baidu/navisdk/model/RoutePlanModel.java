// Stand-in for the navigation SDK's route model: the nodes of the planned (straight) route, its
// length by the haversine formula, and the node a pick-point panel fills in.
package com.baidu.navisdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanModel {

	private static final double EARTH_RADIUS = 6378137.0;

	private final List<RoutePlanNode> mNodes = new ArrayList<RoutePlanNode>();

	private final RoutePlanNode mPointSelectNode = new RoutePlanNode();

	public synchronized void setNodes(List<RoutePlanNode> nodes) {
		mNodes.clear();
		mNodes.addAll(nodes);
	}

	/**
	 * @return a copy of the nodes: start, via points, end
	 */
	public synchronized ArrayList<RoutePlanNode> getNodes() {
		return new ArrayList<RoutePlanNode>(mNodes);
	}

	public synchronized RoutePlanNode getStartNode() {
		return mNodes.size() >= 2 ? mNodes.get(0) : null;
	}

	public synchronized RoutePlanNode getEndNode() {
		return mNodes.size() >= 2 ? mNodes.get(mNodes.size() - 1) : null;
	}

	/**
	 * @return the via points between start and end
	 */
	public synchronized List<RoutePlanNode> getViaNodes() {
		if (mNodes.size() <= 2) {
			return new ArrayList<RoutePlanNode>();
		}
		return new ArrayList<RoutePlanNode>(mNodes.subList(1, mNodes.size() - 1));
	}

	public RoutePlanNode getPointSelectNode() {
		return mPointSelectNode;
	}

	/**
	 * @param withDescription true appends the node's description (address) to its name
	 */
	public String getStartName(Context context, boolean withDescription) {
		return nodeName(getStartNode(), "起点", withDescription);
	}

	public String getEndName(Context context, boolean withDescription) {
		return nodeName(getEndNode(), "终点", withDescription);
	}

	private static String nodeName(RoutePlanNode node, String fallback, boolean withDescription) {
		if (node == null) {
			return fallback;
		}
		String name = node.getName();
		String description = node.getDescription();
		if (TextUtils.isEmpty(name)) {
			return TextUtils.isEmpty(description) ? fallback : description;
		}
		if (withDescription && !TextUtils.isEmpty(description)) {
			return name + " " + description;
		}
		return name;
	}

	/**
	 * @return the route length in metres: the sum of the great-circle distances between
	 *         consecutive nodes
	 */
	public synchronized int getTotalDistance() {
		double total = 0;
		for (int i = 1; i < mNodes.size(); i++) {
			total += distance(mNodes.get(i - 1), mNodes.get(i));
		}
		return (int) Math.round(total);
	}

	/**
	 * Haversine distance in metres.
	 */
	public static double distance(RoutePlanNode a, RoutePlanNode b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}
}
