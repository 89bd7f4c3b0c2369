/*
 * Shows a list of coupons, each row holding a name, a validity range, a usage condition and a
 * background image picked from the coupon's service type. The caller owns the list; getCount and
 * getItem read it directly, so it must not be null. getView fills recycled rows through a Holder
 * tag and picks the background through getDrawableId's static type-to-drawable table.
 */
package com.prirotra.ycm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CouponList;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 优惠券列表适配器
 */
public class CouponAdapter extends BaseAdapter {
    private List<CouponList.CouponListInfoResult.CouponListInfo> list;
    private Context context;
    private LayoutInflater inflater;
    private SimpleDateFormat format;
    
    /**
     * Maps a coupon service type string to its background drawable; filled once in the static
     * block and shared by every instance.
     */
    private static HashMap<String, Integer> couponServiceTypeMap = new HashMap<String, Integer>();

    static {
        couponServiceTypeMap.put("illegal_payment", R.drawable.bg_coupon1);
        couponServiceTypeMap.put("onekey_rescue", R.drawable.bg_coupon2);
        couponServiceTypeMap.put("car_insurance", R.drawable.bg_coupon3);
        couponServiceTypeMap.put("appoint_service", R.drawable.bg_coupon4);
    }

    /**
     * 创建一个新的实例 CouponAdapter.
     */
    public CouponAdapter(Context context, List<CouponList.CouponListInfoResult.CouponListInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // Renders the begin and end times in the yyyy-MM-dd pattern; Locale.US keeps the digits as
        // ASCII whatever the device locale.
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    @Override
    public int getCount() {
    
        return list.size();
    }

    @Override
    public Object getItem(int position) {
    
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
    
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Holder holder = null;
        // A null convertView means a new row: it is inflated and its views are cached in a Holder,
        // so recycled rows reuse the lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.my_coupon_item, parent, false);
            holder.coupon_name = (TextView) convertView.findViewById(R.id.coupon_name);
            holder.coupon_validity = (TextView) convertView.findViewById(R.id.coupon_validity);
            holder.coupon_conditions = (TextView) convertView.findViewById(R.id.coupon_conditions);
            holder.bg_coupon_img = (ImageView) convertView.findViewById(R.id.bg_coupon_img);
            holder.bg_coupon_bottom = convertView.findViewById(R.id.bg_coupon_bottom);
            convertView.setTag(holder);
        }else{
        	holder = (Holder) convertView.getTag();
        }
        CouponList.CouponListInfoResult.CouponListInfo couponListInfo = list.get(position);
        // A null entry skips all binding, so the view is returned with whatever text and images it
        // already held.
        if(couponListInfo != null){
        	// The bottom piece appears only under the final coupon: with four coupons, only
        	// position 3 shows it.
        	holder.bg_coupon_bottom.setVisibility((position == getCount() - 1)?View.VISIBLE:View.GONE);
        	// The background is rebuilt from the drawable id on every bind, so a recycled row
        	// never keeps the previous coupon's image.
        	holder.bg_coupon_img.setBackgroundDrawable(Utils.getBitmapDrawable(context, getDrawableId(couponListInfo.coupon_service_type)));
        	holder.coupon_name.setText(list.get(position).coupon_name + "");
            // Builds the range as the begin time, the literal "至", then the end time, each run
            // through the shared date format.
            holder.coupon_validity.setText("有效期:" + format.format(list.get(position).coupon_begin_time) + "至"
                    + format.format(list.get(position).coupon_end_time));
            holder.coupon_conditions.setText("使用条件:" + list.get(position).coupon_content);
        }
        return convertView;
    }
    
    /**
     * Falls back to bg_coupon1 for a null or unknown type; for example "car_insurance" yields
     * bg_coupon3, and any unmapped string yields bg_coupon1.
     */
    private int getDrawableId(String couponType){
        int mType = R.drawable.bg_coupon1;
        if(couponType != null && couponServiceTypeMap.containsKey(couponType)){
        	mType = couponServiceTypeMap.get(couponType);
        }
        return mType;
        
    }
    
    private class Holder{
    	private TextView coupon_name;
    	private TextView coupon_validity;
    	private TextView coupon_conditions;
    	private ImageView bg_coupon_img;
    	private View bg_coupon_bottom;
    }

}
