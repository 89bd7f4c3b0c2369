/*
 * Shows traffic violations in a list, grouped under year headers computed from each record's
 * hao_date string. Each row shows the date, time, description, points, fine and place. Tapping a
 * row's content opens the detail screen with that record and the car set through setCarInfo. The
 * adapter keeps its own copy of the records; setList adds to or replaces that copy, and the caller
 * must refresh the list afterwards.
 */
package com.prirotra.ycm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.ViolationDetailsActivity;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.ViolationsSearch;

import java.util.ArrayList;
import java.util.List;

public class IllegalAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds copies of the references in the caller's list, so later changes to the caller's list
     * do not alter this one; only setList changes it.
     */
    private List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> list = new ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>();

    /**
     * Read once at construction; getView compares the first record's year with this value to
     * decide whether that record needs a header.
     */
    private int currentyere;// 当前年份

    /**
     * Scratch values reused across getView calls; each call overwrites both before use.
     */
    private String score;
    private String money;
    
    private CarList.CarInfoResult.CarInfo carinfo;
    
    public IllegalAdapter(Context context, List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> violationsDetailInfos) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        currentyere = Utils.getCurrentYear();
        list.addAll(violationsDetailInfos);
    }

    @Override
    public int getCount() {

        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    private class ViewHolder {
        TextView year;// 年份
        TextView date;// 日期
        TextView time;// 时间
        TextView msg;// 违章消息
        TextView score;// 扣分分数
        TextView money;// 罚款价格
        TextView address;// 违章地址
        RelativeLayout year_layout;// 年份
        RelativeLayout content_layout;// 内容部分
        View content_line;// 每条item的顶部横线
        View year_line;// 每个年份item的顶部横线
        ContentOnClickListener contentOnClickListener;
    }
    
    /**
     * Created once per inflated row and reused when the row is recycled, so the position it opens
     * must be updated on every bind.
     */
    private class ContentOnClickListener implements android.view.View.OnClickListener {

        private int position;
        
        public ContentOnClickListener(int position){
            this.position = position;
        }
        
        /**
         * Called from getView on each bind; without it, a recycled row would open the record it
         * showed when it was first inflated.
         */
        public void setData(int position){
            this.position = position;
        }
        
        @Override
        public void onClick(View v) {
            // Passes the record at the stored position together with the last value given to
            // setCarInfo, which is null if setCarInfo was never called.
            ViolationDetailsActivity.startActivity(mContext, list.get(position),carinfo);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.illegal_item, parent, false);
            holder.year = (TextView) convertView.findViewById(R.id.illegal_item_year);
            holder.date = (TextView) convertView.findViewById(R.id.illegal_item_date);
            holder.time = (TextView) convertView.findViewById(R.id.illegal_item_time);
            holder.msg = (TextView) convertView.findViewById(R.id.illegal_item_msg);
            holder.score = (TextView) convertView.findViewById(R.id.illegal_item_score);
            holder.money = (TextView) convertView.findViewById(R.id.illegal_item_money);
            holder.address = (TextView) convertView.findViewById(R.id.illegal_item_addr);
            holder.year_layout = (RelativeLayout) convertView.findViewById(R.id.illegal_item_year_layout);
            holder.content_line = convertView.findViewById(R.id.illegal_item_content_line);
            holder.year_line = convertView.findViewById(R.id.illegal_item_year_line);
            holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.illegal_item_content_layout);
            // The constructor's position only covers the first bind; getView replaces it through
            // setData on every bind.
            holder.contentOnClickListener = new ContentOnClickListener(position);
            holder.content_layout.setOnClickListener(holder.contentOnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing points or fine value shows as "?"; a present fine gets a "￥" prefix before it
        // is formatted in bold.
        if (list.get(position).hao_fen == null) {
            score = "?";
        } else {
            score = list.get(position).hao_fen;
        }

        if (list.get(position).hao_money == null) {
            money = "?";
        } else {
            money = "￥" + list.get(position).hao_money;
        }
        
        holder.contentOnClickListener.setData(position);
        // hao_date must follow a "YYYY-MM-DD hh:mm…" layout: characters 0–3 give the year, 5–9
        // give the month and day, with the dash replaced by "月", and 11–15 give the hour and
        // minute.
        holder.year.setText(list.get(position).hao_date.substring(0, 4) + "年");
        holder.date.setText(list.get(position).hao_date.substring(5, 10).replace("-", "月") + "日");
        holder.time.setText(list.get(position).hao_date.subSequence(11, 16));
        holder.msg.setText(list.get(position).hao_act);
        holder.score.setText(Utils.getBoldText(mContext, R.string.illegal_score, score, 1));
        holder.money.setText(Utils.getBoldText(mContext, R.string.illegal_money, money, 1));
        holder.address.setText(list.get(position).hao_area);

        // The first row shows a year header only when its year differs from the current year; a
        // first record from the current year shows only the top year line.
        if (position == 0) {
            // 如果第一个就是今年当前年份,则不显示年份布局
            if (currentyere == Integer.parseInt(list.get(position).hao_date.substring(0, 4))) {
                holder.year_layout.setVisibility(View.GONE);
                holder.content_line.setVisibility(View.GONE);
                holder.year_line.setVisibility(View.VISIBLE);
            } else {
                holder.year_layout.setVisibility(View.VISIBLE);
                holder.content_line.setVisibility(View.VISIBLE);
                holder.year_line.setVisibility(View.GONE);
            }
        } else {

            // Later rows get a header only when their year is lower than the previous row's, so
            // the list must be sorted newest first. For example, years 2 then 1 start a new
            // header, while two records from the same year share one header.
            if (Integer.parseInt(list.get(position).hao_date.substring(0, 4)) < Integer
                    .parseInt(list.get(position - 1).hao_date.substring(0, 4))) {
                // 如果前一个item年份比当前item年份大,则显示年份布局
                holder.year_layout.setVisibility(View.VISIBLE);
                holder.year_line.setVisibility(View.VISIBLE);
            } else {
                holder.year_layout.setVisibility(View.GONE);
                holder.year_line.setVisibility(View.GONE);
            }
            holder.content_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 添加违章列表数据.
     * 
     * @param list
     * 
     * @param isClear
     *            是否需要清除 true 清除 false 不清除
     */
    public void setList(List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> list, boolean isClear) {
        // When isClear is true, the old records are dropped first so the new ones replace them;
        // otherwise the new records are appended.
        if (isClear) {
            this.list.clear();
        }
        this.list.addAll(list);
    }
    
    /**
     * 设置车辆信息.
     * 
     * @param carinfo
     */
    public void setCarInfo(CarList.CarInfoResult.CarInfo carinfo) {
        // Stored for later clicks only; it does not rebind any row.
        this.carinfo = carinfo;
    }

}
