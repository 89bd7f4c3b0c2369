/*
 * Builds a services screen with an auto-advancing advertisement banner, a row of page dots and
 * five service buttons. onCreateView inflates the layout, wires the buttons in findView, fills the
 * banner from LoadData's advertisements (or one bundled fallback image) in addBanner, and starts a
 * FragmentHandler that advances the banner every delaytime milliseconds. Each scroll-state change
 * moves the highlighted dot through PointCountAdapter. All button clicks go through one shared
 * listener, which sends users who are not logged in to the login screen, except for the map and
 * help buttons.
 */
package com.prirotra.ycm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.CarInsuranceDirectSellingFirstActivity;
import com.prirotra.ycm.activities.IllegalListActivity;
import com.prirotra.ycm.activities.LoginActivity;
import com.prirotra.ycm.activities.MapActivity;
import com.prirotra.ycm.activities.ServicesOrderActivity;
import com.prirotra.ycm.activities.SurfInternetActivity;
import com.prirotra.ycm.adapter.PointCountAdapter;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.Paramters;
import com.prirotra.ycm.view.ServiceHelpDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SpecialServicesFragment extends Fragment {
    private static final String Tag = SpecialServicesFragment.class.getSimpleName();
    /**
     * Interval in milliseconds between automatic banner advances, used for the first message and
     * for every rescheduled one.
     */
    private final long delaytime = 5000;
    private ViewPager viewPager;
    private GridView gridView;
    private Handler mhandler;
    private PointCountAdapter pointAdapter;
    private ImageView order, map, help, query, insurance;
    /**
     * Banner entries shown by BannerAdapter; the handler also reads its size to know when to wrap
     * back to the first page.
     */
    private List<Paramters.ParamtersInfo.AdvertiseInfo> list = new ArrayList<Paramters.ParamtersInfo.AdvertiseInfo>();
    private BannerAdapter bannerAdapter;
    private DisplayImageOptions options;
    private ImageLoader loader = ImageLoader.getInstance();
    private View rootView;
    private ServiceHelpDialog serviceHelpDialog;

    // Map and help are available without login; other services require it.
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (Utils.isLogin()
                    || v.getId() == R.id.service_map
                    || v.getId() == R.id.service_help) {
                switch (v.getId()) {
                    case R.id.service_map:
                        gotoMap();
                        break;
                    case R.id.service_order:
                        Intent intent = new Intent(getActivity(), ServicesOrderActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case R.id.service_query:
                        gotoIllegal();
                        break;
                    case R.id.service_help:
                        // Any help dialog still showing is dismissed before a new one is created,
                        // so repeated taps do not stack dialogs.
                        if (serviceHelpDialog != null && serviceHelpDialog.isShowing()) {
                            serviceHelpDialog.dismiss();
                        }
                        serviceHelpDialog = new ServiceHelpDialog(getActivity());
                        serviceHelpDialog.show();
                        break;
                    case R.id.service_insurance:
                        CarInsuranceDirectSellingFirstActivity.startActivity(getActivity());
                        break;
                }
            } else {
                gotoLogin();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_special_services, container, false);
        // Decoded banner images are kept in memory, so pages that the ViewPager destroys and
        // recreates can be redrawn from the cache.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();
        findView();
        // findView must run first because addBanner uses viewPager and gridView.
        addBanner();
        mhandler = new FragmentHandler(this);
        // Message 1 is the only message the handler uses; the first advance comes delaytime (5000
        // ms) after the view is created.
        mhandler.sendEmptyMessageDelayed(1, delaytime);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending message stops the banner loop once the view is gone, because
        // handleMessage only reschedules itself when it runs.
        mhandler.removeMessages(1);
        mhandler = null;
    }

    private void addBanner() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The dot highlight is refreshed on every scroll-state change rather than in
                // onPageSelected, so it always reads the pager's current item.
                updateState();

            }
        });

        // Clearing first keeps entries from doubling when the view is created again for the same
        // fragment instance.
        list.clear();
        // With no advertisements, one placeholder entry uses the bundled banner drawable and an
        // empty url, so the pager and the dots always have at least one item.
        if (LoadData.getParams().advertisements == null || LoadData.getParams().advertisements.size() == 0) {
            Paramters.ParamtersInfo.AdvertiseInfo advertiseInfo = new Paramters.ParamtersInfo.AdvertiseInfo();
            advertiseInfo.pic = "drawable://" + R.drawable.service_banner;
            advertiseInfo.url = "";
            list.add(advertiseInfo);
        } else {
            list.addAll(LoadData.getParams().advertisements);
        }
        bannerAdapter = new BannerAdapter();
        viewPager.setAdapter(bannerAdapter);
        // cont sizes the dot grid: with three banners and a 10 px dot dimension, the grid gets 3 *
        // 2 * 10 = 60 px of width and three columns.
        int cont = list.size();
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        // Point num * ( moving distance and dot distance = 1) * dot width.
        lp.width = cont * 2 * getResources().getDimensionPixelOffset(
                R.dimen.panda_point_size);
        gridView.setLayoutParams(lp);
        pointAdapter = new PointCountAdapter(getActivity(), cont);
        gridView.setNumColumns(cont);
        gridView.setAdapter(pointAdapter);
    }

    private void updateState() {
        // The selected dot index equals the pager's current item, so dot order has to match the
        // order of list.
        int cc = viewPager.getCurrentItem();
        pointAdapter.setCurrentSelected(cc);
        pointAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the fragment only through a WeakReference, so queued banner messages do not keep a
     * finished fragment alive; once the reference is cleared, no further message is scheduled.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<SpecialServicesFragment> fragmentReference;

        public FragmentHandler(SpecialServicesFragment fragment) {
            fragmentReference = new WeakReference<SpecialServicesFragment>(
                    fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            SpecialServicesFragment fragment = fragmentReference.get();

            // Dropping any other pending message 1 keeps at most one advance queued, so the
            // interval stays at delaytime.
            removeMessages(1);
            if (fragment != null) {
                // Wraps around: with three banners, when item 2 is showing the pager jumps back to
                // item 0; otherwise it calls arrowScroll.
                if (fragment.viewPager.getCurrentItem() == fragment.list.size() - 1) {
                    fragment.viewPager.setCurrentItem(0);
                } else {
                    fragment.viewPager.arrowScroll(2);
                }
                sendEmptyMessageDelayed(1, fragment.delaytime);
            }
        }
    }

    private void findView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.service_viewpager);
        gridView = (GridView) rootView.findViewById(R.id.service_grid);
        // All five buttons share btnOnClickListener, which branches on the view id.
        order = (ImageView) rootView.findViewById(R.id.service_order);
        map = (ImageView) rootView.findViewById(R.id.service_map);
        help = (ImageView) rootView.findViewById(R.id.service_help);
        query = (ImageView) rootView.findViewById(R.id.service_query);
        insurance = (ImageView) rootView.findViewById(R.id.service_insurance);
        order.setOnClickListener(btnOnClickListener);
        map.setOnClickListener(btnOnClickListener);
        help.setOnClickListener(btnOnClickListener);
        query.setOnClickListener(btnOnClickListener);
        insurance.setOnClickListener(btnOnClickListener);

    }

    /**
     * Pages are plain ImageViews created on demand and removed again in destroyItem;
     * isViewFromObject can compare by identity because instantiateItem returns the view itself as
     * the page key.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageview = new ImageView(getActivity());
            android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageview.setLayoutParams(params);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            // The bundled banner is set first, so the page shows it until the loader displays the
            // entry's picture.
            imageview.setImageResource(R.drawable.service_banner);
            loader.displayImage(list.get(position).pic, imageview, options);
            container.addView(imageview);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SurfInternetActivity.class);
                    intent.putExtra("title", "活动详情");
                    // position is captured as final, so each page opens the url of its own list
                    // entry; for the placeholder that url is empty.
                    intent.putExtra("url", list.get(position).url);
                    startActivity(intent);
                }
            });
            return imageview;
        }
    }

    private void gotoMap() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        startActivity(intent);
    }

    private void gotoIllegal() {
        Intent intent = new Intent(getActivity(), IllegalListActivity.class);
        intent.putExtra("Type", 1);
        startActivity(intent);
    }

    private void gotoLogin() {
        // Reached from any guarded button while logged out: it shows a long toast and then opens
        // LoginActivity.
        Utils.ShowToast(getActivity(), "使用此功能请先登录", Toast.LENGTH_LONG);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

}
