/*
 * Lists violations for payment, each wrapped in a ViolationsDetail that carries its own isSelected
 * flag. In type 0, tapping a row toggles that flag and the row's checkbox; in any other type the
 * checkbox column is hidden and rows do not respond to taps. The context is held weakly, and text
 * falls back to plain strings if the context has been collected. Rows are added through the
 * inherited ArrayAdapter methods.
 */
package com.prirotra.ycm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.ViolationsSearch;

import java.lang.ref.WeakReference;

public class IllegalPayAdapter extends ArrayAdapter<IllegalPayAdapter.ViolationsDetail> {
    /**
     * One holder field is shared by every getView call and is reset at the start of each call
     * before it is read.
     */
    ViewHolder holder = null;

    /**
     * A weak reference, so the adapter does not keep the context alive; getView checks it for null
     * before building styled text.
     */
    private WeakReference<Context> mContext;
    private LayoutInflater inflater;

    /**
     * 0 turns on selection mode; any other value shows the list read-only.
     */
    private int type = 0;

    private String score;
    private String money;

    /**
     * 创建一个新的实例 IllegalPayAdapter.
     */
    public IllegalPayAdapter(Context context, int type) {
        super(context, 0);
        this.mContext = new WeakReference<Context>(context);
        inflater = LayoutInflater.from(mContext.get());
        this.type = type;
    }

    private class ViewHolder {
        TextView date;
        TextView msg;
        TextView score;
        TextView money;
        TextView address;
        CheckBox check;
        LinearLayout check_layout;
        View dash1;
        View dash2;
        View dash3;
        RelativeLayout item_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViolationsDetail illegal = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.illegal_pay_item, parent, false);

            holder.date = (TextView) convertView.findViewById(R.id.pay_item_date);
            holder.msg = (TextView) convertView.findViewById(R.id.pay_item_msg);
            holder.score = (TextView) convertView.findViewById(R.id.pay_item_score);
            holder.money = (TextView) convertView.findViewById(R.id.pay_item_money);
            holder.address = (TextView) convertView.findViewById(R.id.pay_item_addr);
            holder.check = (CheckBox) convertView.findViewById(R.id.pay_item_checkbox);
            // The checkbox ignores its own taps; only the row listener changes it, so the box and
            // isSelected stay in step.
            holder.check.setClickable(false);
            holder.check_layout = (LinearLayout) convertView.findViewById(R.id.pay_item_check_layout);
            holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.pay_item_layout);

            holder.dash1 = convertView.findViewById(R.id.pay_item_dashline1);
            holder.dash2 = convertView.findViewById(R.id.pay_item_dashline2);
            holder.dash3 = convertView.findViewById(R.id.pay_item_dashline3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_layout.setTag(illegal);
        if (type == 0) {
            // A new listener is bound on every call, tying the row to the item it shows now, so
            // recycled rows never toggle a stale item.
            holder.item_layout.setOnClickListener(new ItemClickListener((ViolationsDetail) holder.item_layout.getTag(),
                    holder.check));
            holder.check_layout.setVisibility(View.VISIBLE);
            holder.dash1.setVisibility(View.INVISIBLE);
        } else {
            holder.check_layout.setVisibility(View.GONE);
            holder.dash1.setVisibility(View.VISIBLE);
        }

        // Only the last row swaps the middle dash line for the end dash line: with five items,
        // position 4 shows dash3 and the others show dash2.
        if (getCount() == position + 1) {
            holder.dash2.setVisibility(View.GONE);
            holder.dash3.setVisibility(View.VISIBLE);
        } else {
            holder.dash2.setVisibility(View.VISIBLE);
            holder.dash3.setVisibility(View.GONE);
        }

        holder.date.setText(illegal.hao_date);
        holder.msg.setText(illegal.hao_act);

        // A missing value shows as "?"; a present fine is prefixed with "￥".
        if (illegal.hao_fen == null) {
            score = "?";
        } else {
            score = illegal.hao_fen;
        }
        if (illegal.hao_money == null) {
            money = "?";
        } else {
            money = "￥" + illegal.hao_money;
        }

        // If the context has been collected, score and money are set as plain text, because the
        // bold formatting needs a context.
        Context mContext = this.mContext.get();
        if (mContext == null) {
            holder.score.setText(score);
            holder.money.setText(money);
        } else {
            holder.score.setText(Utils.getBoldText(mContext, R.string.illegal_score, score, 1));
            holder.money.setText(Utils.getBoldText(mContext, R.string.illegal_money, money, 1));
        }
        holder.address.setText(illegal.hao_area);
        // The checkbox is refreshed from the item's flag on every bind, so a recycled row shows
        // its current item's selection.
        holder.check.setChecked(illegal.isSelected);

        return convertView;
    }

    public class ItemClickListener implements View.OnClickListener {
        private ViolationsDetail illegal;
        private CheckBox check;

        public ItemClickListener(ViolationsDetail illegalDetail, CheckBox check) {
            illegal = illegalDetail;
            this.check = check;
        }

        @Override
        public void onClick(View v) {
            // Flips the item's flag and then mirrors it on the checkbox passed in; the flag on the
            // item is what persists through scrolling.
            illegal.isSelected = !illegal.isSelected;
            check.setChecked(illegal.isSelected);
        }

    }

    /**
     * 用来包含当条违章是否被选中状态
     */
    public static class ViolationsDetail extends ViolationsSearch.ViolationsListResult.ViolationsDetailInfo {

        private static final long serialVersionUID = 1L;

        public boolean isSelected;

        public ViolationsDetail() {
        }

        /**
         * Copies every listed field from the plain record and starts unselected, so a search
         * result can be shown here without altering the original.
         */
        public ViolationsDetail(ViolationsSearch.ViolationsListResult.ViolationsDetailInfo violationsDetailInfo) {
            height = violationsDetailInfo.height;
            isSelected = false;
            hao_latitude = violationsDetailInfo.hao_latitude;
            hao_longitude = violationsDetailInfo.hao_longitude;
            hao_act = violationsDetailInfo.hao_act;
            hao_money = violationsDetailInfo.hao_money;
            hao_area = violationsDetailInfo.hao_area;
            hao_fen = violationsDetailInfo.hao_fen;
            status = violationsDetailInfo.status;
            can_pay = violationsDetailInfo.can_pay;
            hao_date = violationsDetailInfo.hao_date;
        }
    }
}
