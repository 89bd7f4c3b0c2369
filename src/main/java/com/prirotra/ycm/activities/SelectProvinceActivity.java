/*
 * Shows a fixed list of province entries and returns the first character of the tapped entry to
 * the caller as the "province" result extra. A "province" extra in the launching Intent marks as
 * selected the row whose first character matches it. initData wraps each string in a Bean, and the
 * adapter reads both that shared list and getIntent() while binding rows.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class SelectProvinceActivity extends Activity {
    private NavigationBarView navigationBarView;
    private ListView listView;
    /**
     * Temporary holder reused by initData for each new Bean before it is added to beans.
     */
    private Bean bean;
    private ListAdapter listAdapter;
    private List<Bean> beans = new ArrayList<SelectProvinceActivity.Bean>();

    /**
     * Each entry starts with a one-character code, and that code is the value returned; the rest
     * of the string, padding spaces included, is only displayed.
     */
    private static final String[] provice = { "京       北京市 ", "津       天津市 ", "冀       河北省 ", "晋       山西省 ",
            "蒙       内蒙古自治区  ", "辽       辽宁省 ", "吉       吉林省 ", "黑       黑龙江省    ", "沪       上海市 ",
            "苏       江苏省 ", "浙       浙江省 ", "皖       安徽省 ", "闽       福建省 ", "赣       江西省 ", "鲁       山东省 ",
            "豫       河南省 ", "鄂       湖北省 ", "湘       湖南省 ", "粤       广东省 ", "桂       广西壮族自治区 ",
            "琼       海南省 ", "渝       重庆市 ", "川       四川省 ", "贵       贵州省 ", "云       云南省 ", "藏       西藏自治区   ",
            "陕       陕西省 ", "甘       甘肃省 ", "青       青海省 ", "宁       宁夏回族自治区 ", "新       新疆维吾尔自治区    ",
            "港       香港特别行政区 ", "澳       澳门特别行政区 ", "台       台湾省 " };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_province);
        initView();
        initData();
    }

    private void initView() {
        navigationBarView = (NavigationBarView) findViewById(R.id.choose_province_NavigationBarView);
        listView = (ListView) findViewById(R.id.choose_province_list);

        navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only the first character of the entry is returned; for example, tapping the
                // entry that starts with 京 returns "京".
                intent.putExtra("province", beans.get(position).getCount_().subSequence(0, 1).toString());
                // The result is RESULT_OK with the extra; leaving through the back button finishes
                // without setting a result, so the caller receives RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        for (int i = 0; i < provice.length; i++) {
            bean = new Bean();
            bean.setCount_(provice[i]);
            beans.add(bean);
        }
        listAdapter = new ListAdapter(this, beans);
        listView.setAdapter(listAdapter);
    }

    private class ListAdapter extends BaseAdapter {
        private ViewHolder viewHolder;
        /**
         * The constructor replaces this with the argument, so the adapter shares the activity's
         * list instead of keeping its own.
         */
        private List<Bean> beans = new ArrayList<SelectProvinceActivity.Bean>();
        private LayoutInflater layoutInflater;

        public ListAdapter(Context context, List<Bean> beans) {
            this.beans = beans;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Bean getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used here, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView);
        }

        /**
         * Inflates and tags a ViewHolder only for new rows; recycled rows get theirs back from the
         * tag, and dealView then binds through the viewHolder field.
         */
        private View createView(int position, View convertView) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.choose_province_item, null);
                findView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            dealView(position);
            return convertView;
        }

        private void findView(View convertView) {
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_province_j);
            viewHolder.textViewSelect = (TextView) convertView.findViewById(R.id.rb_province_j);
        }

        private void dealView(int position) {
            viewHolder.textView.setText(getItem(position).getCount_());

            // subSequence on a String returns a String, so equals compares text; a null extra
            // never matches, which leaves every row unmarked.
            boolean c = getItem(position).getCount_().subSequence(0, 1)
                    .equals(getIntent().getStringExtra("province"));
            // Visibility is set in both branches because recycled rows keep the previous row's
            // state.
            if (c) {
                viewHolder.textViewSelect.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textViewSelect.setVisibility(View.GONE);
            }

        }

        private class ViewHolder {
            public TextView textView;
            public TextView textViewSelect;
        }
    }

    private class Bean {
        private String count_;

        public void setCount_(String count_) {
            this.count_ = count_;
        }

        public String getCount_() {
            return count_;
        }
    }
}
