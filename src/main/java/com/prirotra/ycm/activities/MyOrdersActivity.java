/*
 * Shows the user's orders filtered by category. The title text carries a scaled down arrow, and
 * onClick toggles a full-screen popup list of order types below the title bar. Picking an entry
 * dismisses the popup, sets the title to that type's name and swaps the content fragment through
 * showFragment. The list position is the shared key among mOrderTypes, listIcons and the fragment
 * switch. The first type is shown on creation.
 */
package com.prirotra.ycm.activities;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.fragments.AllOrdersListFragment;
import com.prirotra.ycm.fragments.CarInsuranceOrdersListFragment;
import com.prirotra.ycm.fragments.OneKeyRescureOrdersListFragment;
import com.prirotra.ycm.fragments.ServiceOrdersListFragment;
import com.prirotra.ycm.fragments.ViolationPayOrdersListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener {

    public static final String KEY_PLATFORM = "platform";
    //全部
    public static String ORDER_CATEGORY_ALL = "all";
    //车险
    public static String ORDER_CATEGORY_CAR_INSURANCE = "car_insurance";
    //违章缴费
    public static String ORDER_CATEGORY_ILLEGAL_PAYMENT = "illegal_payment";
    //上门服务
    public static String ORDER_CATEGORY_APPOINT_SERVICE = "appoint_service";
    //一键救援
    public static String ORDER_CATEGORY_ONEKEY_RESCUE = "onekey_rescue";

    private ListView mPopUpListVew;
    private PopupWindow mPopupWindow;
    private View mTitleBar;
    private TextView mTitle;
    /**
     * Display names from R.array.order_types. Index i names the type that showFragment(i) loads
     * and that listIcons.get(i) draws, so the array order must match both.
     */
    private String[] mOrderTypes;

    /**
     * Icon per order type, indexed like mOrderTypes; entry 0 is resource id 0, so the first row
     * shows no icon. getView indexes this list by row position, so mOrderTypes must not have more
     * than these five entries.
     */
    private static final List<Integer> listIcons = new ArrayList<Integer>() {

        // The double-brace initialiser creates an anonymous ArrayList subclass, which is
        // Serializable and so gets its own serialVersionUID.
        private static final long serialVersionUID = 1L;

        {
            add(0);
            add(R.drawable.ic_order_type_insurance);
            add(R.drawable.ic_order_type_violation_payment);
            add(R.drawable.ic_order_type_service);
            add(R.drawable.ic_order_type_one_key_rescue);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        mTitle = (TextView) findViewById(R.id.textViewMyOrdersTitle);
        mTitleBar = findViewById(R.id.my_orders_navi_bar);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_down_arrow_my_orders);
        //计算右边图片的缩放比例
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeResource only fills outWidth and outHeight and allocates
        // no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_down_arrow_my_orders, options);
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.content_space);
        // Keeps the arrow's aspect ratio at the target width; for example, a 40x20 pixel image
        // with content_space of 30px gives 20 / 40 * 30 = 15px high.
        int iconHeight = (int) ((float) options.outHeight / (float) options.outWidth * (float) iconWidth);
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // first or the arrow would have no size.
        rightDrawable.setBounds(0, 0, iconWidth, iconHeight);
        mTitle.setCompoundDrawables(null, null, rightDrawable, null);

        mOrderTypes = getResources().getStringArray(R.array.order_types);
        mTitle.setText(mOrderTypes[0]);

        View view = LayoutInflater.from(this).inflate(R.layout.popup_my_orders, null);

        // The popup covers the area below its anchor. The background drawable is set because
        // PopupWindow needs one to close on outside touches and the back key on older Android
        // versions.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.update();

        // A tap on the popup's root area outside the list rows closes it.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
            }
        });

        mPopUpListVew = (ListView) view
                .findViewById(R.id.my_orders_pop_up_list);
        mPopUpListVew.setOnItemClickListener(this);

        OrderTypeListAdapter mOrderTypeListAdapter = new OrderTypeListAdapter();
        mPopUpListVew.setAdapter(mOrderTypeListAdapter);

        mTitle.setText(mOrderTypes[0]);
        showFragment(0);
    }

    /**
     * Handles the left_layout view, which finishes the activity, and the title view, which toggles
     * the popup under the title bar; other view ids are ignored.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.textViewMyOrdersTitle:
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAsDropDown(mTitleBar);
                }
                break;
        }
    }

    /**
     * The same position indexes both mOrderTypes and showFragment, so the title and the loaded
     * list stay in step.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mPopupWindow.dismiss();
        mTitle.setText(mOrderTypes[position]);
        showFragment(position);
    }

    /**
     * Creates a new fragment on every call, so reselecting a type reloads it rather than reusing
     * the earlier instance. Positions 0 to 4 map in the same order as listIcons.
     */
    public void showFragment(int position) {
        Fragment f = null;
        switch (position) {
            case 0:
                f = AllOrdersListFragment.newInstance(ORDER_CATEGORY_ALL);
                break;
            case 1:
                f = CarInsuranceOrdersListFragment.newInstance(ORDER_CATEGORY_CAR_INSURANCE, 0);
                break;
            case 2:
                f = ViolationPayOrdersListFragment.newInstance(ORDER_CATEGORY_ILLEGAL_PAYMENT);
                break;
            case 3:
                f = ServiceOrdersListFragment.newInstance(ORDER_CATEGORY_APPOINT_SERVICE);
                break;
            case 4:
                f = OneKeyRescureOrdersListFragment.newInstance(ORDER_CATEGORY_ONEKEY_RESCUE);
                break;
            default:
                break;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.orders_content, f);
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.commit();
    }

    /**
     * Supplies one popup row per mOrderTypes entry. getItem returns the position rather than data,
     * because rows are addressed only by index.
     */
    private class OrderTypeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOrderTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            OrderItemViewHolder viewHolder;

            // A row is inflated and its two views cached in a holder only when there is no
            // recycled view; recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                v = LayoutInflater.from(MyOrdersActivity.this).inflate(R.layout.my_orders_pop_up_item, parent, false);
                viewHolder = new OrderItemViewHolder();
                viewHolder.icon = (ImageView) v.findViewById(R.id.image_view_order_type_icon);
                viewHolder.title = (TextView) v.findViewById(R.id.text_view_order_type);
                v.setTag(viewHolder);
            } else {
                v = convertView;
                viewHolder = (OrderItemViewHolder) v.getTag();
            }

            viewHolder.icon.setImageResource(listIcons.get(position));
            viewHolder.title.setText(mOrderTypes[position]);
            return v;
        }
    }

    /**
     * Keeps a row's views so that recycled rows skip findViewById.
     */
    static class OrderItemViewHolder {
        public ImageView icon;
        public TextView title;
    }
}
