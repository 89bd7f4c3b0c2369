/*
 * Shows a map point-picking screen during route guidance, made of a title bar with back and
 * confirm buttons and a popup widget that marks a tapped map point. A tap turns screen coordinates
 * into a GeoPoint, shows a popup whose text depends on RGCacheStatus.sPickPointType, and sets
 * pointPicked. Confirming hands the widget's point to RGPickPointController, as a via point for
 * type 1 or as the end point for type 2. onShow registers a map observer that only destroy
 * removes; destroy also detaches the inflated views and clears rootView, after which show and hide
 * skip the visibility change.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.control.RGPickPointController;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.control.RGViewStateController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.PickPointWidget;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class PickPointSubView extends BaseSubView implements View.OnClickListener {
    private Activity activity;

    private ViewGroup container;

    private View rootView;

    private ImageButton backButton;

    private ImageButton confirmButton;

    private TextView titleText;

    private RelativeLayout titleLayout;

    private PickPointWidget pickPointWidget;

    /**
     * 使用一个标量记录是否已经选择点，点击确认时是否确认
     */
    private boolean pointPicked = false;

    /**
     * Created once per instance, so the same object is passed to addObserver in onShow and to
     * deleteObserver in destroy.
     */
    private BNMapObserver mapObserver = new PickPointMapObserver(this);

    public PickPointSubView(Activity activity, ViewGroup container, SubViewListener listener) {
        this.activity = activity;
        subViewListener = listener;
        this.container = container;
        // 加载根View
        rootView = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_selectpt_view, null);

        // The root layout is added before the widget's view, so the widget's view is the later
        // child of container and is drawn over the title bar.
        container.addView(rootView);

        // 初始化地图选点widget
        pickPointWidget = new PickPointWidget(activity);
        pickPointWidget.setEnabled(false);
        pickPointWidget.setMapController(BNMapController.getInstance().getMapController());
        container.addView(pickPointWidget.getView());

        // These lookups search the whole container, which now holds the inflated root layout, so
        // the ids must be unique among all of container's children.
        titleLayout = (RelativeLayout) container.findViewById(R.id.pickpoint_title_layout);
        titleText = (TextView) container.findViewById(R.id.pickpoint_title_tv);

        backButton = (ImageButton) container.findViewById(R.id.btn_pickpoint_back);
        backButton.setOnClickListener(new PickPointBackClickListener(this));
        confirmButton = (ImageButton) container.findViewById(R.id.btn_confirm_pickpoint);
        confirmButton.setOnClickListener(new PickPointConfirmClickListener(this));
    }

    @Override
    protected void onShow() {
        super.onShow();
        // 添加地图监听
        BNMapController.getInstance().addObserver(mapObserver);
        // rootView is null after destroy, so showing a destroyed view only registers the observer
        // and sets the view state.
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        
        RGViewStateController.getInstance().setViewState(4);
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
        RGViewStateController.getInstance().setViewState(3);
    }

    public void destroy() {
        // Views are removed only once: destroy clears rootView, so a second call skips the removal
        // but still deletes the observer.
        if (container != null && rootView != null) {
            container.removeView(rootView);
            if (pickPointWidget != null) {
                container.removeView(pickPointWidget.getView());
            }
            rootView = null;
        }

        // 移除地图监听
        BNMapController.getInstance().deleteObserver(mapObserver);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 切换页面日夜模式
     * 
     * @param isDay 是否显示为白天模式
     */
    public void applyDayNightStyle(boolean isDay) {
        if (backButton == null || confirmButton == null || titleLayout == null || titleText == null) {
            return;
        }

        // Two fixed ARGB color ints, one used for day mode and one for night mode.
        titleText.setTextColor(isDay ? -13421773 : -5063231);

        backButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
                        : R.drawable.nsdk_drawable_common_bg_prj_card_night));
        backButton.setImageDrawable(JarUtils.getResources().getDrawable(
                isDay ? R.drawable.nsdk_drawable_common_ic_map_back
                        : R.drawable.nsdk_drawable_common_ic_map_back_night));

        confirmButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
                        : R.drawable.nsdk_drawable_common_bg_prj_card_night));

        titleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
                        : R.drawable.nsdk_drawable_common_bg_prj_card_night));

    }

    /**
     * 处理页面上的单击事件
     * 
     * @param event touch事件
     */
    private void handleSingleClick(MotionEvent event) {
        LogUtil.e("RouteGuide", "handleSingleClick START");

        // The tap's pixel coordinates are truncated to int before being mapped to a map
        // coordinate.
        GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(),
                (int) event.getY());
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                "RoutePlanModel");
        routePlanModel.getPointSelectNode().setFrom(4);
        // This is the default popup text; sPickPointType 1 switches it to the via-point text and 2
        // to the end-point text, while any other value keeps the default.
        String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
        if (RGCacheStatus.sPickPointType == 1) {
            strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
        } else if (RGCacheStatus.sPickPointType == 2) {
            strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
        }

        if (pickPointWidget != null) {
            pickPointWidget.showPopup(geoPt, strPopupText, null, 0, true, null);
        }

        // Set only here and never cleared, so after the first tap confirmIfPicked always forwards
        // to confirmPickPoint.
        pointPicked = true;
    }

    /**
     * 点击确认之后需要进行的图面操作
     */
    final void confirmPickPoint() {
        LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
        // Acts only while the popup is showing: it hides the popup, reads the widget's GeoPoint
        // and routes it by sPickPointType, so types other than 1 and 2 just close the popup.
        if (pickPointWidget != null && pickPointWidget.isShowing()) {
            pickPointWidget.hide();
            GeoPoint geoPt = pickPointWidget.getGeoPoint();
            switch (RGCacheStatus.sPickPointType) {
                case 1:

                    RGPickPointController.getInstance().addViaPoint(geoPt);

                    LogUtil.e("RouteGuide", "PICK_VIA_POINT");
                    break;
                case 2:
                    RGPickPointController.getInstance().setEndPoint(geoPt);

                    LogUtil.e("RouteGuide", "PICK_END_POINT ");
                    break;
                default:
                    break;
            }
        }
    }

    final void confirmIfPicked() {
        // Skips confirmation until handleSingleClick has recorded a tap, even if the popup is
        // open.
        if (pointPicked) {
            confirmPickPoint();
        }
    }

    /**
     * 处理返回按钮事件
     */
    public void onBackClicked() {
        // 发送返回事件给FSM
        RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");

        // 返回操作
        RGViewController.getInstance().hidePickPointView();
        // The pick-point view is hidden before the main view is shown, and any open popup is
        // closed afterwards so it is not left visible.
        RGViewController.getInstance().showMainView();

        if (pickPointWidget != null && pickPointWidget.isShowing()) {
            pickPointWidget.hide();
        }
    }
}
