/*
 * Shows a payment agreement page and lets the user go on to violation payment only after ticking
 * the agreement box. onCreate takes the violation list and car from the Intent, loads the
 * agreement URL from LoadData into a WebView, and wires the buttons. The next step forwards the
 * same two extras to IllegalPayActivity.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.ViolationsSearch.ViolationsListResult.ViolationsDetailInfo;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class PayAgreementActivity extends Activity implements View.OnClickListener {
    private NavigationBarView navigationBarView;
    private CheckBox paycheckBox;
    private Button nextbutton;

    /**
     * Replaced in onCreate by the "IllegalList" extra, which may be null if the caller did not set
     * it.
     */
    private List<ViolationsDetailInfo> list=new ArrayList<ViolationsDetailInfo>();
    private CarList.CarInfoResult.CarInfo carinfo;
    private WebView webview;
    private TextView surf_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_agreement);
        Intent intent=getIntent();
        list=(List<ViolationsDetailInfo>)intent.getSerializableExtra("IllegalList");
        carinfo=(CarList.CarInfoResult.CarInfo)intent.getSerializableExtra("CarInfo");
        initView();
        setListener();
    }
    private void initView(){
        navigationBarView = (NavigationBarView) findViewById(R.id.pay_agreement_NavigationBarView);
        paycheckBox=(CheckBox)findViewById(R.id.pay_agreement_checkbox);
        nextbutton=(Button)findViewById(R.id.pay_agreement_next_step);
        surf_tv=(TextView)findViewById(R.id.pay_agreement_surf_tv);
        navigationBarView.getLeftBtn().setOnClickListener(this);
        nextbutton.setOnClickListener(this);
        webview=(WebView)findViewById(R.id.pay_agreement_webView);
        webview.loadUrl(LoadData.getParams().pay_protocol);
        // On a load error the WebView is hidden and surf_tv is shown in its place; links are
        // loaded in the same WebView instead of another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                surf_tv.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    private void setListener(){
        paycheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showNextButton();
            }
        });
        // Called once at setup so the button's enabled state matches the checkbox before any
        // change.
        showNextButton();
    }
    private void showNextButton(){
        if(paycheckBox.isChecked()){
            nextbutton.setEnabled(true);
        }else{
            nextbutton.setEnabled(false);
        }
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // Only views with these ids are handled; the back button reaches the left_layout case.
            case R.id.left_layout:
            	finish();
                break;
            case R.id.pay_agreement_next_step:
                // The list is cast to ArrayList so putExtra accepts it as Serializable; this
                // screen stays open, so back from the payment returns here.
                Intent intent=new Intent(this, IllegalPayActivity.class);
                intent.putExtra("IllegalList",(ArrayList) list);
                intent.putExtra("CarInfo",carinfo);
                startActivity(intent);
                break;
        }
    }
}
