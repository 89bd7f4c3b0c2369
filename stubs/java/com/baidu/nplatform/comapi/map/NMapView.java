// Stand-in for the navigation SDK's map surface: a plain View drawing the planned straight route
// and its nodes with BNMapController's projection; a tap is passed to the map observers.
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.List;

public class NMapView extends android.view.View {

	private final Paint mRoutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final int mTouchSlop;

	private float mDownX;

	private float mDownY;

	public NMapView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mRoutePaint.setStyle(Paint.Style.STROKE);
		mRoutePaint.setStrokeWidth(6 * density);
		mRoutePaint.setColor(Color.rgb(0x3d, 0x8b, 0xf2));
		mNodePaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(14 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		BNMapController.getInstance().getMapController().setScreenSize(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		MapController controller = BNMapController.getInstance().getMapController();
		controller.setScreenSize(getWidth(), getHeight());
		RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		List<RoutePlanNode> nodes = model.getNodes();
		float density = getResources().getDisplayMetrics().density;
		if (nodes.size() >= 2) {
			Path path = new Path();
			for (int i = 0; i < nodes.size(); i++) {
				Point p = controller.getScreenPosByGeoPos(nodes.get(i).getGeoPoint());
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			canvas.drawPath(path, mRoutePaint);
			for (int i = 0; i < nodes.size(); i++) {
				Point p = controller.getScreenPosByGeoPos(nodes.get(i).getGeoPoint());
				if (i == 0) {
					mNodePaint.setColor(Color.rgb(0x2e, 0xb8, 0x5c));
				} else if (i == nodes.size() - 1) {
					mNodePaint.setColor(Color.rgb(0xe8, 0x3b, 0x3b));
				} else {
					mNodePaint.setColor(Color.rgb(0xf5, 0xa6, 0x23));
				}
				canvas.drawCircle(p.x, p.y, 8 * density, mNodePaint);
				String name = nodes.get(i).getName();
				if (name != null) {
					canvas.drawText(name, p.x + 10 * density, p.y - 10 * density, mTextPaint);
				}
			}
		}
		// 指南针
		if (controller.getCompassX() >= 0 && controller.getCompassY() >= 0) {
			mNodePaint.setColor(Color.WHITE);
			canvas.drawCircle(controller.getCompassX(), controller.getCompassY(), 14 * density, mNodePaint);
			float textWidth = mTextPaint.measureText("N");
			canvas.drawText("N", controller.getCompassX() - textWidth / 2,
					controller.getCompassY() + mTextPaint.getTextSize() / 3, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) <= mTouchSlop
					&& Math.abs(event.getY() - mDownY) <= mTouchSlop) {
				BNMapController.getInstance().notifyObservers(BNMapObserver.TYPE_GESTURE,
						BNMapObserver.EVENT_CLICKED_MAP, event);
			}
			return true;
		default:
			return true;
		}
	}
}
