/*
 * Shows the user's saved invoice titles in a refreshable list; once loaded, the list is always
 * headed by a locally built entry that does not come from the server. Data is fetched through
 * InvoiceList in onCreate, again in every onResume and on pull-to-refresh. Each fetch rebuilds
 * resultList and the adapter together, so positions match in both. In choose mode, set by the
 * only_choose intent extra, tapping any row returns that entry as the "invoice" result and closes
 * the screen. Otherwise the add button and any server row open AddEditInvoiceActivity in add or
 * edit mode, and the list reloads when the user comes back.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InvoiceList;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddInvoiceInfoActivity extends Activity implements
        AutoListView.OnRefreshListener {
    /**
     * Boolean extra; when true the screen only picks a title and returns it, and the row icons are
     * hidden.
     */
    public static final String INTENT_KEY_ONLY_CHOOSE = "only_choose";
    private AutoListView invoice_list;
    private LinearLayout linearLayout;
    private NavigationBarView navigationBarView;
    private boolean get_invoice;
    private InvoiceAdapter invoiceAdapter;
    private InvoiceList invoiceList;
    /**
     * Fixed first entry with id -1 and the default flag off; the same object is put back at index
     * 0 on every load, success or failure.
     */
    private InvoiceList.InvoiceListInfoResult.InvoiceInfo invoiceInfo;
    /**
     * Mirrors the adapter's contents in the same order, so an index valid for one is valid for the
     * other.
     */
    private List<InvoiceList.InvoiceListInfoResult.InvoiceInfo> resultList = new ArrayList<InvoiceList.InvoiceListInfoResult.InvoiceInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_administration);
        initView();
        setListener();
    }

    private void initView() {
        invoiceInfo = new InvoiceList.InvoiceListInfoResult.InvoiceInfo();
        invoiceInfo.id = -1;
        invoiceInfo.invoice_title = "个人";
        invoiceInfo.invoice_default = false;
        // Read before the adapter is built, because the adapter keeps its own copy of this flag to
        // hide row icons.
        get_invoice = getIntent().getBooleanExtra(INTENT_KEY_ONLY_CHOOSE, false);
        navigationBarView = (NavigationBarView) findViewById(R.id.invoice_admin_NavigationBarView);
        linearLayout = (LinearLayout) findViewById(R.id.add_invoice);
        invoice_list = (AutoListView) findViewById(R.id.invoice_list);
        invoiceAdapter = new InvoiceAdapter(this, get_invoice);
        // Turns off the adapter's automatic refresh so the clear() and addAll() in each callback
        // don't redraw separately; notifyDataSetChanged is called once after the list is refilled.
        invoiceAdapter.setNotifyOnChange(false);
        invoice_list.setAdapter(invoiceAdapter);
        invoice_list.setOnRefreshListener(this);
        if (get_invoice) {
            navigationBarView.setTitle("选择发票抬头");
        } else {
            navigationBarView.setTitle("常用发票抬头");
        }
        invoiceList = new InvoiceList();
        obtainData();
    }

    private void setListener() {
        navigationBarView.getLeftBtn().setOnClickListener(viewOnClickListener);
        linearLayout.setOnClickListener(viewOnClickListener);
        invoice_list.setOnItemClickListener(viewOnItemClickListener);
    }

    private void obtainData() {
        // Called before each new request, so when onCreate and onResume both fetch, or the user
        // refreshes mid-load, an earlier request is cancelled rather than racing the latest one.
        invoiceList.cancelRequests();
        invoiceList.asyncRequest(this, new IRestApiListener<InvoiceList.Response>() {

            @Override
            public void onSuccess(int statusCode, InvoiceList.Response response) {
                resultList.clear();
                invoiceAdapter.clear();
                // Counts only server entries; for example a reply with three titles gives four
                // rows but a result size of three.
                int resultSize = 0;
                resultList.add(invoiceInfo);
                // A null, unsuccessful or result-less reply still leaves the fixed entry as the
                // only row, plus a message.
                if (response == null || !response.isSuccess()
                        || response.getResult() == null) {
                    Utils.showWebApiMessage(AddInvoiceInfoActivity.this,
                            response, "获取发票抬头信息失败");
                } else {
                    // A present result with a null list counts as zero titles and shows no
                    // message.
                    if (response.getResult().list != null) {
                        resultList.addAll(response.getResult().list);
                        resultSize = response.getResult().list.size();
                    }
                }
                invoiceAdapter.addAll(resultList);
                invoice_list.onRefreshComplete();
                invoice_list.setResultSize(resultSize);
                invoiceAdapter.notifyDataSetChanged();
                // Load-more is switched off after every load; only pull-to-refresh or onResume
                // fetch again.
                invoice_list.setLoadEnable(false);
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  InvoiceList.Response response) {
                // Same reset as a failed reply in onSuccess: only the fixed entry remains and the
                // result size is zero.
                resultList.clear();
                invoiceAdapter.clear();
                resultList.add(invoiceInfo);
                invoiceAdapter.addAll(resultList);
                Utils.showWebApiMessage(AddInvoiceInfoActivity.this, response,
                        "获取发票抬头信息失败");
                invoice_list.onRefreshComplete();
                invoice_list.setResultSize(0);
                invoiceAdapter.notifyDataSetChanged();
                invoice_list.setLoadEnable(false);
            }
        });
    }

    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.left_layout) {
                finish();
            } else if (v.getId() == R.id.add_invoice) {
                Intent intent = new Intent(AddInvoiceInfoActivity.this,
                        AddEditInvoiceActivity.class);
                intent.putExtra("sign", "add");
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemClickListener viewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (get_invoice) {
                Intent data = new Intent();
                // Click positions run one ahead of list indices, so position 1 selects the fixed
                // entry at index 0; in choose mode the fixed entry can be returned too.
                data.putExtra("invoice", (Serializable) resultList.get(position - 1));
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Position 1 is the fixed entry, which has no server record to edit, so outside
                // choose mode taps on it do nothing.
                if (position == 1) {// 点击第一个item时返回
                } else {
                    Intent intent = new Intent(AddInvoiceInfoActivity.this,
                            AddEditInvoiceActivity.class);
                    intent.putExtra("sign", "edit");
                    intent.putExtra("invoice",
                            (Serializable) invoiceAdapter.getItem(position - 1));
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        obtainData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from AddEditInvoiceActivity, so adds and edits made there appear
        // without a manual refresh.
        obtainData();
    }

    /**
     * Renders each InvoiceInfo as one row with its title, a divider and an icon, recycling rows
     * through a view holder.
     */
    private class InvoiceAdapter extends
            ArrayAdapter<InvoiceList.InvoiceListInfoResult.InvoiceInfo> {

        private boolean get_invoice;
        private LayoutInflater inflater;

        public InvoiceAdapter(Context context, boolean get_invoice) {
            // Resource id 0 is passed because getView inflates its own layout and never uses
            // ArrayAdapter's default view.
            super(context, 0);
            this.get_invoice = get_invoice;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.invoice_administration_item,
                        parent, false);
                holder.invoice_name = (TextView) view
                        .findViewById(R.id.invoice_admin_head_tv);
                holder.image = (ImageView) view
                        .findViewById(R.id.invoice_admin_iv);
                holder.diver_line = view.findViewById(R.id.diver_line);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Hides the divider under the last row only; with four rows, positions 0 to 2 show it
            // and position 3 does not.
            holder.diver_line
                    .setVisibility(position < getCount() - 1 ? View.VISIBLE
                            : View.GONE);
            holder.invoice_name.setText(getItem(position).invoice_title);
            // The icon is hidden on every row in choose mode, and on row 0, the fixed entry, in
            // all modes.
            if (get_invoice || position == 0) {
                holder.image.setVisibility(View.GONE);
            } else {

                holder.image.setVisibility(View.VISIBLE);
            }
            return view;
        }

        private class Holder {
            private TextView invoice_name;
            private ImageView image;

            private View diver_line;
        }
    }

}
