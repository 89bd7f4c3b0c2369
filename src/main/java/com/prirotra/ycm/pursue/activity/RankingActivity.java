/*
 * Shows the ranking for one activity, whose id arrives as the "activity_id" extra. onCreate wires
 * the header, a summary row for the current user and a RecyclerView, then POSTs the activity id
 * and the user's id to the ranking endpoint. On success performData swaps in the returned items,
 * flags the current user's entry, fills the summary row and refreshes the list; every path ends
 * the loader. The adapter chooses each row's layout from the item's ranking string: "1" to "3" get
 * medal icons, the RANKING_TIP value a tip header, digit-only strings a plain numbered row, and
 * anything else a tip row that shows the string itself.
 */
package com.prirotra.ycm.pursue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prirotra.ycm.pursue.BaseActivity;
import com.prirotra.ycm.pursue.R;
import com.prirotra.ycm.pursue.entity.User;
import com.prirotra.ycm.pursue.model.RankingInfoItemModel;
import com.prirotra.ycm.pursue.model.RankingInfoModel;
import com.prirotra.ycm.pursue.utils.Constants;
import com.prirotra.ycm.pursue.utils.NetworkUtils;
import com.prirotra.ycm.pursue.utils.Slog;
import com.prirotra.ycm.pursue.volley.GsonRequest;
import com.prirotra.ycm.pursue.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 排名
 * 
 */
public class RankingActivity extends BaseActivity {
    /**
     * Sentinel ranking value that marks the tip header row; getItemViewType matches it with
     * equals.
     */
    private static final String RANKING_TIP = "排名提示";

    private RecyclerView mRecyclerView;

    private MyAdapter mAdapter;

    private TextView mRankingNum;

    private TextView mName;

    private TextView mTime;

    private User mUser;

    /**
     * Starts empty so the adapter reports zero rows before the response; performData replaces it
     * with the response list.
     */
    private List<RankingInfoItemModel> mDatas = new ArrayList<RankingInfoItemModel>();

    /**
     * Callers must pass the activity id; without the extra, onCreate ends the loader as failed and
     * sends no request.
     */
    public static Intent createIntent(Context context, String activityId) {
        Intent intent = new Intent(context, RankingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("activity_id", activityId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderView(R.layout.ycm_header_back_text);
        setContentView(R.layout.ycm_activity_ranking);

        ViewGroup meContainer = (ViewGroup) findViewById(R.id.me_container);
        mRankingNum = (TextView) meContainer.findViewById(R.id.rankingNum);
        mName = (TextView) meContainer.findViewById(R.id.name);
        mTime = (TextView) meContainer.findViewById(R.id.time);
        // The loader is turned on before any request; finishLoader is then called on each outcome:
        // missing extra, network error, bad code, empty data or success.
        setLoaderEnable(true);
        mUser = User.getInstance();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.ycm_activity_ranking);
        findViewById(R.id.back).setOnClickListener(mOnClickListener);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                1,
                getResources().getDrawable(R.drawable.ycm_divider_line)));
        mAdapter = new MyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        Intent intent = getIntent();
        // getExtras is checked for null before containsKey; a key present with a null value still
        // passes and sends a null activity id.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("activity_id")) {
            String activityId = intent.getStringExtra("activity_id");
            requestRankingInfo(activityId);
        } else {
            finishLoader(false);
        }

    }

    private void requestRankingInfo(String activityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        User user = User.getInstance();
        // Both values go through NetworkUtils.getParamsUrl into the URL, even though the request
        // method is POST.
        params.put("activitiesId", activityId);
        params.put("phone", user.getUserId());
        String url = NetworkUtils.getParamsUrl("activitiesinfo/userRankinglist.do", params);
        GsonRequest<RankingInfoModel> req = new GsonRequest<RankingInfoModel>(Request.Method.POST, url,
                RankingInfoModel.class, null, new Response.Listener<RankingInfoModel>() {

                    @Override
                    public void onResponse(RankingInfoModel response) {
                        performData(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure ends the loader the same way as a non-OK error code.
                        finishLoader(false);
                    }
                });
        addRequestToQueue(req);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                finish();
            }
        }
    };

    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type ids local to this adapter, produced by getItemViewType and consumed by
         * onCreateViewHolder and onBindViewHolder.
         */
        private static final int TYPE_TEXT = 0;

        private static final int TYPE_ICON = 1;

        private static final int TYPE_TIP_TITLE = 2;

        private static final int TYPE_TIP_TEXT = 3;

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The type is recomputed from the same item, so the holder cast below matches the
            // class made in onCreateViewHolder.
            int type = getItemViewType(position);

            RankingInfoItemModel item = mDatas.get(position);
            if (type == TYPE_ICON) {
                IconViewHolder holder = (IconViewHolder) viewHolder;
                if ("1".equals(item.getRanking())) {
                    holder.rankingIcon.setBackgroundResource(R.drawable.ycm_ranking_1);
                } else if ("2".equals(item.getRanking())) {
                    holder.rankingIcon.setBackgroundResource(R.drawable.ycm_ranking_2);
                } else if ("3".equals(item.getRanking())) {
                    holder.rankingIcon.setBackgroundResource(R.drawable.ycm_ranking_3);
                } else {
                    Slog.i("This may be a error");
                }
                holder.name.setText(item.getUserName());
                // Worked example: snatchDate 12 gives "12" plus the seconds string, and the span
                // [2,3) shrinks only the first character of that unit to 60%. The resource string
                // must be at least one character long for the span range to be valid.
                String snatchDate = String.valueOf(item.getSnatchDate());
                SpannableString str = new SpannableString(snatchDate
                        + getResources().getString(R.string.ycm_second));
                str.setSpan(new RelativeSizeSpan(0.6f), snatchDate.length(), snatchDate.length() + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.time.setText(str);

            } else if (type == TYPE_TEXT) {
                TextViewHolder holder = (TextViewHolder) viewHolder;
                holder.name.setText(mDatas.get(position).getUserName());
                // The numbered row shows the raw ranking string, which getItemViewType has already
                // checked to be digits only.
                holder.rankingNum.setText(item.getRanking());
                String snatchDate = String.valueOf(mDatas.get(position).getSnatchDate());
                SpannableString str = new SpannableString(snatchDate
                        + getResources().getString(R.string.ycm_second));
                str.setSpan(new RelativeSizeSpan(0.6f), snatchDate.length(), snatchDate.length() + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.time.setText(str);
            } else if (type == TYPE_TIP_TITLE) {
                // nothing to bind

            } else if (type == TYPE_TIP_TEXT) {
                TipTextViewHolder holder = (TipTextViewHolder) viewHolder;
                // Tip text rows reuse the ranking field as the tip itself, since any non-numeric,
                // non-sentinel ranking lands here.
                holder.tip.setText(item.getRanking());
            } else {
                Slog.i("ERROR TYPE!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // Stays null only for an unknown viewType; getItemViewType returns just these four
            // values.
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == TYPE_ICON) {
                viewHolder = new IconViewHolder(mInflater.inflate(
                        R.layout.ycm_item_ranking_icon, parent, false));
            } else if (viewType == TYPE_TEXT) {
                viewHolder = new TextViewHolder(mInflater.inflate(
                        R.layout.ycm_item_ranking_text, parent, false));
            } else if (viewType == TYPE_TIP_TITLE) {
                viewHolder = new TipTitleViewHolder(mInflater.inflate(
                        R.layout.ycm_item_ranking_tip_title, parent, false));
            } else if (viewType == TYPE_TIP_TEXT) {
                viewHolder = new TipTextViewHolder(mInflater.inflate(
                        R.layout.ycm_item_ranking_tip_text, parent, false));
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            RankingInfoItemModel item = mDatas.get(position);
            String ranking = item.getRanking();
            if ("1".equals(item.getRanking()) || "2".equals(item.getRanking())
                    || "3".equals(item.getRanking())) {
                return TYPE_ICON;
            } else if (RANKING_TIP.equals(ranking)) {
                return TYPE_TIP_TITLE;
            } else if (isNumeric(ranking)) {
                return TYPE_TEXT;
            } else {
                return TYPE_TIP_TEXT;
            }
        }
    }

    private void performData(RankingInfoModel response) {
        // Only the OK error code proceeds; a null or empty list shows the no-ranking message and
        // leaves the old rows in place.
        if (Constants.Network.OK.equals(response.getErrorCode())) {
            if (response.getData() == null || response.getData().size() == 0) {
                finishLoader(R.string.ycm_no_ranking);
                return;
            }
            mDatas = response.getData();
            String ranking = response.getRanking();
            for(RankingInfoItemModel item : response.getData()) {
                // Rows are flagged by comparing the singleton's user id with each item's id;
                // equals is called on the singleton's id.
                if(mUser.getUserId().equals(item.getUserId())) {
                    item.setSelected(true);
                }
            }

            mRankingNum.setText(ranking);
            // Only 11-character phones are masked: "13812345678" keeps chars 0-2 and 7-10, giving
            // "138****5678". Any other length is shown unmasked.
            if (mUser.getUserPhone() != null && mUser.getUserPhone().length() == 11) {
                String userName = mUser.getUserPhone();
                userName = userName.substring(0, 3) + "****"
                        + userName.substring(7, userName.length());
                mName.setText(userName);
            } else {
                mName.setText(mUser.getUserPhone());
            }
            
            // Same layout rule as the rows: the number followed by the seconds unit, whose first
            // character is shrunk to 60%.
            String snatchDate = String.valueOf(response.getSnatchDate());
            SpannableString str = new SpannableString(snatchDate
                    + getResources().getString(R.string.ycm_second));
            str.setSpan(new RelativeSizeSpan(0.6f), snatchDate.length(), snatchDate.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTime.setText(str);
            // Needed because mDatas was reassigned and the adapter reads the field directly, so it
            // would otherwise keep the old row count.
            mAdapter.notifyDataSetChanged();
            finishLoader();
        } else {
            finishLoader(false);
        }
    }

    /**
     * matches() requires the whole string to be digits, so "15" is numeric and "-1", "1.5" or "15
     * " are not, while "" counts as numeric. The pattern is compiled on every call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Holder for medal rows: the icon view gets a rank-specific background, plus name and time
     * text.
     */
    static class IconViewHolder extends RecyclerView.ViewHolder {
        public IconViewHolder(View itemView) {
            super(itemView);
            rankingIcon = itemView.findViewById(R.id.rankingIcon);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
        }

        View rankingIcon;

        TextView name;

        TextView time;
    }

    /**
     * Tip header rows have no fields to bind; their content is fully static in the layout.
     */
    static class TipTitleViewHolder extends RecyclerView.ViewHolder {
        public TipTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class TipTextViewHolder extends RecyclerView.ViewHolder {
        public TipTextViewHolder(View itemView) {
            super(itemView);
            tip = (TextView) itemView.findViewById(R.id.tip);
        }

        TextView tip;
    }

    /**
     * Holder for plain numbered rows: rank text, name and time.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextViewHolder(View itemView) {
            super(itemView);
            rankingNum = (TextView) itemView.findViewById(R.id.rankingNum);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);

        }

        TextView rankingNum;

        TextView name;

        TextView time;

    }
}
