/*
 * Shows a confirmation screen for an insurance quote passed in the launching Intent under
 * "insurance". The user picks an invoice title and a mailing address through two child activities,
 * postage is fetched for the chosen address, and the order is then submitted. onCreate runs
 * findView, setListener and initData in that order, because initData writes into views and an
 * adapter that findView creates. The fields invoiceInfo, invoice_address and mail_offer are filled
 * by onActivityResult and the postage callback, then checked and copied onto the insurance object
 * when submit is pressed. A successful order sends a broadcast, opens
 * InsuranceOrderGenerateActivity with the server result and closes this screen.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.InsuranceAdapter;
import com.prirotra.ycm.common.SerializableMap;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AddressList.AddressListInfoResult.AddressInfo;
import com.prirotra.ycm.common.webapi.AddressPostage;
import com.prirotra.ycm.common.webapi.AddressPostage.AddressPostageResult;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo;
import com.prirotra.ycm.common.webapi.InvoiceList.InvoiceListInfoResult.InvoiceInfo;
import com.prirotra.ycm.common.webapi.OrderInsurance;
import com.prirotra.ycm.common.webapi.OrderInsurance.Request;
import com.prirotra.ycm.common.webapi.OrderInsurance.Response;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail.OrderInsuranceDetailResult;
import com.prirotra.ycm.data.InsuranceInfo;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.view.MixPaymentInfoView;
import com.prirotra.ycm.view.MyListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class InsuranceOrderConfirmActivity extends Activity implements
        View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: 100 is
     * the address picker and 200 is the invoice title picker.
     */
    private static final int OPTION_INVOICE_ADDRESS = 100;
    private static final int OPTION_INVOICE_INFOR = 200;

    private NavigationBarView navigationBarView;
    private TextView insurance_business_number;
    private TextView insurance_traffic_number;
    private TextView insurance_actual_number;
    private TextView owner_name;
    private TextView owner_phone;
    private TextView owner_city;
    private TextView owner_ID_card;
    private TextView owner_brand;
    private TextView owner_license_plate;
    private TextView owner_engine;
    private TextView owner_chassis;
    private TextView owner_start_time;
    private TextView owner_register_time;
    private TextView confirm_mail_address;
    private TextView confirm_mail_offer;
    private TextView confirm_invoice_text;
    private TextView insurance_type;
    private RelativeLayout confirm_invoice_layout;
    private RelativeLayout generate_invoice_layout;
    private RelativeLayout confirm_invoice;
    private RelativeLayout confirm_address;
    private Button order_sumit;
    private MyListView myListView;
    private InsuranceAdapter insuranceAdapter;
    private CheckBox confirm_invoice_checkbox;
    private LinearLayout insurance_title_layout;
    private View insurance_title_line;
    private LinearLayout order_generate_layout;
    /**
     * Quote and owner data read from the launching Intent in onCreate; onClick later writes the
     * invoice fields into it, and orderInsurance then reads them.
     */
    private InsuranceInfo insurance;
    /**
     * The list is shared by reference with insuranceAdapter, so initData refills this same
     * instance with clear and addAll and then notifies the adapter, rather than assigning a new
     * list.
     */
    private List<QuotationListInfo> list=new ArrayList<QuotationListInfo>();
    /**
     * Mailing address chosen in AddAddressInfoActivity; it stays null until a pick returns
     * RESULT_OK, and its id drives the postage request.
     */
    private AddressInfo invoice_address;
    /**
     * Postage for invoice_address; it is set only by a successful AddressPostage response.
     */
    private AddressPostageResult mail_offer;
    /**
     * Invoice title chosen in AddInvoiceInfoActivity; at submit, an id of -1 gives invoice type 0
     * and any other id gives 1.
     */
    private InvoiceInfo invoiceInfo;
    private MixPaymentInfoView mixPayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_order_generate);
        // Every method below dereferences insurance, so the screen depends on this extra being
        // present.
        insurance=(InsuranceInfo) getIntent().getSerializableExtra("insurance");
        findView();
        setListener();
        // initData must come after findView, since it writes to the text views, insuranceAdapter
        // and mixPayView that findView sets up.
        initData();
    }
    private void initData(){

        // Only the two known package ids set a label; any other id leaves insurance_type with
        // whatever text the layout gives it.
        if(insurance.insuranceOffer.curPackageId.equals("auto_insurance_recommend")){
            insurance_type.setText("推荐型");
        }else if(insurance.insuranceOffer.curPackageId.equals("auto_insurance_freestyle")){
            insurance_type.setText("自由型");
        }
        list.clear();
        list.addAll(insurance.insuranceOffer.quotationList);
        insuranceAdapter.notifyDataSetChanged();
        // Each amount is formatted by Utils.getStringByDouble and prefixed with a yuan sign; the
        // rows show sySumPremium, jqTaxPremium and sumPremium.
        insurance_business_number.setText("￥"+Utils.getStringByDouble(insurance.insuranceOffer.sySumPremium));
        insurance_traffic_number.setText("￥"+Utils.getStringByDouble(insurance.insuranceOffer.jqTaxPremium));
        insurance_actual_number.setText("￥"+Utils.getStringByDouble(insurance.insuranceOffer.sumPremium));
        owner_name.setText(getResources().getString(R.string.insurance_owner_name,insurance.owner_name));
        owner_phone.setText(getResources().getString(R.string.insurance_owner_phone,insurance.phone));
        owner_city.setText(getResources().getString(R.string.insurance_owner_city,insurance.drive_city));
        owner_ID_card.setText(getResources().getString(R.string.insurance_owner_ID_card,insurance.ID_card));
        owner_brand.setText(getResources().getString(R.string.insurance_owner_brand,insurance.brand_model.brandName));
        // A null license_plate is shown as a fixed new-car text instead of a plate number.
        owner_license_plate.setText(getResources().getString(R.string.insurance_owner_license_plate,insurance.license_plate==null?"新车未上牌":insurance.license_plate));
        owner_engine.setText(getResources().getString(R.string.insurance_owner_engine,insurance.engine_number));
        owner_chassis.setText(getResources().getString(R.string.insurance_owner_chassis,insurance.chassis_number));
        owner_start_time.setText(getResources().getString(R.string.insurance_start_time,insurance.start_time));
        owner_register_time.setText(getResources().getString(R.string.insurance_register_time,insurance.register_time));
        // The mail address, postage and invoice rows start with an empty format argument;
        // onActivityResult and getMailOffer fill them in later.
        confirm_mail_address.setText(getResources().getString(R.string.insurance_mail_address,""));
        confirm_mail_offer.setText(getResources().getString(R.string.insurance_mail_offer,""));
        confirm_invoice_text.setText(getResources().getString(R.string.insurance_invoice,""));
       // The third argument is the amount left after car coins, sumPremium minus
       // car_coin_available: for example, a premium of 3000.0 with 200.0 coins available gives
       // 2800.0.
       mixPayView.setPaymentCount(insurance.insuranceOffer.car_coin_total,insurance.insuranceOffer.car_coin_available,insurance.insuranceOffer.sumPremium-insurance.insuranceOffer.car_coin_available);
    }
    private void findView(){
        insurance_title_layout=(LinearLayout) findViewById(R.id.insurance_title_layout);
        order_generate_layout=(LinearLayout) findViewById(R.id.order_generate_layout);
        generate_invoice_layout=(RelativeLayout) findViewById(R.id.generate_invoice_layout);
        confirm_invoice_layout=(RelativeLayout) findViewById(R.id.confirm_invoice_layout);
        confirm_invoice=(RelativeLayout) findViewById(R.id.confirm_invoice);
        confirm_address=(RelativeLayout) findViewById(R.id.confirm_address);
        navigationBarView=(NavigationBarView) findViewById(R.id.main_NavigationBarView);
        insurance_business_number=(TextView) findViewById(R.id.insurance_business_number);
        insurance_traffic_number=(TextView) findViewById(R.id.insurance_traffic_number);
        insurance_actual_number=(TextView) findViewById(R.id.insurance_actual_number);
        owner_name=(TextView) findViewById(R.id.owner_name);
        owner_phone=(TextView) findViewById(R.id.owner_phone);
        owner_city=(TextView) findViewById(R.id.owner_city);
        owner_ID_card=(TextView) findViewById(R.id.owner_ID_card);
        owner_brand=(TextView) findViewById(R.id.owner_brand);
        owner_license_plate=(TextView) findViewById(R.id.owner_license_plate);
        owner_engine=(TextView) findViewById(R.id.owner_engine);
        owner_chassis=(TextView) findViewById(R.id.owner_chassis);
        owner_start_time=(TextView) findViewById(R.id.owner_start_time);
        owner_register_time=(TextView) findViewById(R.id.owner_register_time);
        confirm_invoice_text=(TextView) findViewById(R.id.confirm_invoice_text);
        confirm_mail_address=(TextView) findViewById(R.id.confirm_mail_address);
        confirm_mail_offer=(TextView) findViewById(R.id.confirm_mail_offer);
        insurance_type=(TextView) findViewById(R.id.insurance_type);
        order_sumit=(Button) findViewById(R.id.order_sumit);
        myListView=(MyListView) findViewById(R.id.insurance_content_list);
        confirm_invoice_checkbox=(CheckBox) findViewById(R.id.confirm_invoice_checkbox);
        insurance_title_line=findViewById(R.id.insurance_title_line);
        navigationBarView.getLargeEditBtn().setVisibility(View.VISIBLE);
        navigationBarView.setLargeEditText("上门保险");
        // The adapter is bound to the same list instance that initData fills later, so the list
        // view starts empty.
        insuranceAdapter=new InsuranceAdapter(this, list,false);
        myListView.setAdapter(insuranceAdapter);
        // This screen reuses the order-generate layout. Here it hides the title bar, the title
        // line, both invoice layouts and the order summary, and shows the submit button.
        insurance_title_layout.setVisibility(View.GONE);
        insurance_title_line.setVisibility(View.GONE);
        confirm_invoice_layout.setVisibility(View.GONE);
        generate_invoice_layout.setVisibility(View.GONE);
        order_sumit.setVisibility(View.VISIBLE);
        order_generate_layout.setVisibility(View.GONE);
        navigationBarView.setTitle(R.string.insurance_order_confirm);
        // mixPayView is looked up last, but still before initData uses it.
        mixPayView = (MixPaymentInfoView) findViewById(R.id.view_mix_pay);
    
    }
    private void setListener(){
        // All five views send their clicks to onClick, which dispatches on the view id.
        navigationBarView.getLeftBtn().setOnClickListener(this);
        navigationBarView.getLargeEditBtn().setOnClickListener(this);
        order_sumit.setOnClickListener(this);
        confirm_invoice.setOnClickListener(this);
        confirm_address.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code tells which picker returned; any result other than RESULT_OK leaves the
        // earlier selection and its text unchanged.
        switch (requestCode) {
			case OPTION_INVOICE_ADDRESS:
                if (resultCode == RESULT_OK) {
                	// The address comes back under the AddressInfo class name as the extra key,
                	// whereas the invoice below comes back under "invoice".
                	invoice_address=(AddressInfo) data.getSerializableExtra(AddressInfo.class.getName());
                	confirm_mail_address.setText(getResources().getString(R.string.insurance_mail_address, invoice_address.area_name+invoice_address.area_info));
                	// Each new address triggers a postage request. mail_offer is cleared here,
                	// so it stays empty until that request succeeds.
                	mail_offer=null;
                	confirm_mail_offer.setText(getResources().getString(R.string.insurance_mail_offer,""));
                	getMailOffer();
                } 
           	 break;
			case OPTION_INVOICE_INFOR:
               if (resultCode == RESULT_OK) {
               	invoiceInfo=(InvoiceInfo) data.getSerializableExtra("invoice");
               	confirm_invoice_text.setText(getResources().getString(R.string.insurance_invoice, invoiceInfo.invoice_title));
               } 
                break;
           default:
                break;
        }
        // The superclass is called after both cases are handled, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
         // A click that comes too soon after the previous one is dropped, so a double tap cannot
         // open two pickers or submit the order twice.
         if(Utils.isFastDoubleClick()){
             return;
         }
         Intent intent;
         switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.confirm_invoice:
			intent=new Intent(this,AddInvoiceInfoActivity.class);
			// Both pickers get the same only_choose extra, and their replies return through
			// onActivityResult under OPTION_INVOICE_INFOR or OPTION_INVOICE_ADDRESS.
			intent.putExtra("only_choose", true);
			startActivityForResult(intent, OPTION_INVOICE_INFOR);
			break;
		case R.id.confirm_address:
			intent=new Intent(this,AddAddressInfoActivity.class);
			intent.putExtra("only_choose", true);
			startActivityForResult(intent, OPTION_INVOICE_ADDRESS);
			break;
		case R.id.order_sumit:
			// With the invoice box ticked, three checks run in order: address, then title, then
			// postage. The first missing value shows its toast and stops the submit. For example,
			// an address picked whose postage request failed passes the first two checks and fails
			// the third.
			if(confirm_invoice_checkbox.isChecked()&&invoice_address==null){
	        	 Utils.ShowToast(InsuranceOrderConfirmActivity.this, "邮寄地址不能为空", Toast.LENGTH_SHORT);
	        	 return;
	         }
	         if(confirm_invoice_checkbox.isChecked()&&invoiceInfo==null){
	        	 Utils.ShowToast(InsuranceOrderConfirmActivity.this, "发票抬头不能为空", Toast.LENGTH_SHORT);
	        	 return;
	         }
	         if(confirm_invoice_checkbox.isChecked()&&mail_offer==null){
	        	 Utils.ShowToast(InsuranceOrderConfirmActivity.this, "邮寄费不能为空", Toast.LENGTH_SHORT);
	        	 return;
	         }
	         // With the box unticked, the invoice type, title, address and postage on insurance
	         // are cleared, so orderInsurance sends 0, null or 0.0 for them.
	         if(confirm_invoice_checkbox.isChecked()){
	        	 // An id of -1 gives invoic_type 0 even with the box ticked; every other id gives
	        	 // 1.
	        	 if(invoiceInfo.id==-1){
	        		 insurance.invoic_type=0;
	        	 }else{
	        		 insurance.invoic_type=1;
	        	 }
	        	 insurance.invoice_tittle=this.invoiceInfo;
	        	 insurance.invoice_address=invoice_address;
	        	 insurance.mail_offer=mail_offer;
	         }else{
	        	 insurance.invoic_type=0;
	        	 insurance.invoice_tittle=null;
	        	 insurance.invoice_address=null;
	        	 insurance.mail_offer=null;
	         }
	         orderInsurance();
			break;
		case R.id.nav_edit_btn_large:
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
			// ServiceHomeInsuranceActvity instance in the task. The extras name MainActivity as
			// the screen to return to.
			startActivity(new Intent(this,ServiceHomeInsuranceActvity.class).putExtra(ServiceHomeInsuranceOrderCreatedActivity.class.getName(), MainActivity.class).putExtra("activity_name_to_return", MainActivity.class.getName()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		default:
			break;
		}
    }
    /**
     * Shows a progress dialog, then requests postage for invoice_address.id with the insurance
     * goods type. It must run only after invoice_address is set, as onActivityResult ensures.
     */
    private void getMailOffer(){
		Utils.showProgressDialog(this, "正在获取邮寄费");
		AddressPostage request = new AddressPostage(invoice_address.id, AddressPostage.GOODS_TYPE_INSURANCE_GOOD, null);
		request.asyncRequest(InsuranceOrderConfirmActivity.this,
				new IRestApiListener<AddressPostage.Response>() {

					@Override
					public void onSuccess(int statusCode,
							com.prirotra.ycm.common.webapi.AddressPostage.Response response) {
						// The dialog is closed on both the success and failure paths, so it never
						// stays on screen after a reply.
						Utils.cancelProgressDialog();
						if (response.isSuccess()) {
							// This is the only place mail_offer becomes non-null. After a rejected
							// or failed request it stays null, so a ticked-invoice submit stays
							// blocked until another address pick succeeds.
							mail_offer=response.getResult();
							confirm_mail_offer.setText(getResources().getString(R.string.insurance_mail_offer, Utils.getStringByDouble(mail_offer.postage)));
						} else {
							Utils.showWebApiMessage(InsuranceOrderConfirmActivity.this,
									response, "获取邮寄费失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							com.prirotra.ycm.common.webapi.AddressPostage.Response response) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(InsuranceOrderConfirmActivity.this,
								response, "获取邮寄费失败");
					}
				});

	}
    
    /**
     * Converts each quotation entry into the request form, then sends the order with the premiums,
     * owner data and invoice fields taken from insurance.
     */
    private void orderInsurance(){
		List<Request.QuotationListInfo> quotationList=new ArrayList<Request.QuotationListInfo>();
		if(insurance.insuranceOffer!=null&&insurance.insuranceOffer.quotationList!=null){
			for(int i=0;i<insurance.insuranceOffer.quotationList.size();i++){
				QuotationListInfo inQuotationInfo=insurance.insuranceOffer.quotationList.get(i);
				Request.QuotationListInfo quotationListInfo=new Request.QuotationListInfo();
				// The name is taken from the first option in data whose value equals the quote's
				// selected value. For example, options valued "5" and "10" with a selected value
				// of "10" give the second option's name. If no option matches, name stays unset.
				for(int j=0;j<inQuotationInfo.data.size();j++){
					if(inQuotationInfo.data.get(j).value.equals(inQuotationInfo.value)){
						quotationListInfo.name=inQuotationInfo.data.get(j).name;
						break;
					}
				}
				quotationListInfo.key=inQuotationInfo.key;
				quotationListInfo.label=inQuotationInfo.label;
				quotationListInfo.premium=inQuotationInfo.premium;
				quotationList.add(quotationListInfo);
				
			}
		}
		
		// When insuranceOffer is null, nothing is sent: the quotation list stays empty, no dialog
		// appears and the screen stays open.
		if(insurance.insuranceOffer!=null){
			// The last three invoice arguments become null or 0.0 when there is no address or
			// postage. The area id is boxed as a Long, and the address text joins area_name and
			// area_info.
			OrderInsurance request = new OrderInsurance(null, 
					insurance.insuranceOffer.curPackageId, 
					insurance.platformCode, 
					insurance.terminal_uuid,
					insurance.insuranceOffer.logid, 
					quotationList, 
					insurance.insuranceOffer.sySumPremium, 
					insurance.insuranceOffer.jqSumPremium, 
					insurance.insuranceOffer.sumTax, 
					insurance.insuranceOffer.jqTaxPremium, 
					insurance.insuranceOffer.sumPremium, 
					insurance.license_owner, 
					insurance.policy_owner, 
					insurance.insured_owner, 
					insurance.policy_address,
					insurance.brand_model.brandName,
					insurance.brand_model.vehicleSelectId, 
					insurance.invoic_type, 
					insurance.invoice_tittle==null?null:insurance.invoice_tittle.invoice_title, 
					insurance.invoice_address==null?null:Long.valueOf(insurance.invoice_address.area_id), 
					insurance.invoice_address==null?null:insurance.invoice_address.area_name+insurance.invoice_address.area_info,
					insurance.mail_offer==null?0.0:insurance.mail_offer.postage); 
			Utils.showProgressDialog(this, "正在提交订单");
			request.asyncRequest(this,
					new IRestApiListener<Response>() {
						@Override
						public void onSuccess(int statusCode, final Response response) {
							Utils.cancelProgressDialog();
							if (response.isSuccess()) {
								// This local insurance hides the field and holds the server's
								// order detail, which is passed on to the next screen.
								OrderInsuranceDetailResult insurance = response
										.getResult();
								// A successful reply with no result returns quietly; the dialog is
								// already closed and this screen stays open.
								if(insurance == null){
									return;
								}
								//下单成功发送广播
								Intent it = new Intent("com.prirotra.ycm.insurance.order.create");
								sendBroadcast(it);
								Intent intent=new Intent(InsuranceOrderConfirmActivity.this, InsuranceOrderGenerateActivity.class);
								intent.putExtra("insurance", insurance);
								intent.putExtra("refetch", true);
								intent.putExtra("titleRes", R.string.insurance_order_generate);
								// The same result is also passed as a map built by
								// Utils.objectToMap and wrapped in SerializableMap.
								intent.putExtra("order_info_map", new SerializableMap(Utils.objectToMap(response.getResult())));
								// The extra text resource is looked up by the result's order_type
								// in OrderFactory.ORDER_TYPE_EXTRA_INFO.
								intent.putExtra("extra_info", getString(OrderFactory.ORDER_TYPE_EXTRA_INFO.get(insurance.order_type)));
								startActivity(intent);
								// finish follows startActivity, so pressing back from the
								// generated order does not return to this confirmation screen.
								finish();
							} else {
								Utils.showWebApiMessage(InsuranceOrderConfirmActivity.this,
										response, "提交订单失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								final Response response) {
							Utils.cancelProgressDialog();
							// A transport failure shows the same fallback message as a rejected
							// response, through Utils.showWebApiMessage.
							Utils.showWebApiMessage(InsuranceOrderConfirmActivity.this, response, "提交订单失败");
						}
					
					});
		}
	}
}
