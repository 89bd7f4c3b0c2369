/*
 * Second step of booking a maintenance visit at a store: the user picks a car, arrival time,
 * contact and service type, then moves on to the confirmation screen. The store object comes from
 * the "store_id" intent extra and sets the selectable hour range. Default data loads as a chain
 * started in onCreate: the default car, then onGotDefaultCarFinished loads the default address,
 * then onDefaultAddressGot loads the default service type, whose callbacks close the progress
 * dialog. Choosing another car restarts the service type lookup, and checkInput must pass before
 * every collected value is forwarded, with the phone number encrypted.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.WebAccess;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceNearby4SList;
import com.prirotra.ycm.common.webapi.MaintenanceShopAppointParams;
import com.prirotra.ycm.view.ContactAddressView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.SelectCarView;
import com.prirotra.ycm.view.TextLayout;

import java.util.regex.Pattern;

public class ServiceMaintenenceAtStoreStep2Activity extends Activity implements View.OnClickListener, SelectCarView.IDefaultCarListener, ContactAddressView.IDefaultAddressListener {

    private static final String TAG = "ServiceMaintenenceAtStoreStep2Activity";
    private NavigationBarView navigationBarView;
    private TextView mDateTimeTextView;
    private EditText mContactNameTextView;
    private EditText mPhoneNumberTextView;
    private SelectCarView mSelectCarView;
    private TextLayout mServiceTypeView;
    /**
     * Stays null until the default lookup or the type picker sets it, and is cleared whenever the
     * type is reloaded. checkInput refuses to continue while it is null.
     */
    private MaintenanceShopAppointParams.MaintenanceShopAppointParamsResult.MaintenanceShopAppointParamsDetail mSelectedServiceType;

    public static final String INTENT_KEY_CONTACT2 = "contact";
    public static final String INTENT_KEY_CAR_INFO = "car_info";
    public static final String INTENT_KEY_PHONE_NUMBER = "phone_number";
    public static final String INTENT_KEY_ARRIVAL_TIME = "arrival_time";
    public static final String INTENT_SERVICE_TYPE = "service_type";


    /**
     * May be null when the extra is missing. Requests then send -1L as the store ID.
     */
    private MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail mStoreInfo;
    private static final int  DEFAULT_MIN_HOUR = 8;
    private static final int  DEFUALT_MAX_HOUR = 16;
    /**
     * Hour bounds for the time dialog. They keep 8 and 16 unless setWorkHours finds a store begin
     * time.
     */
    private int min_hour = DEFAULT_MIN_HOUR;
    private int max_hour = DEFUALT_MAX_HOUR;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.service_maintenance_at_store_step2);
        navigationBarView = (NavigationBarView) findViewById(R.id.service_maitainance_select_store_navi_bar);
        navigationBarView.getLeftBtn().setOnClickListener(this);

        mDateTimeTextView = (TextView)findViewById(R.id.text_right); // 到店时间
        mContactNameTextView = (EditText)findViewById(R.id.info_name_tv); // 联系人
        mPhoneNumberTextView = (EditText)findViewById(R.id.info_phone_number); // 联系电话
        mServiceTypeView = (TextLayout) findViewById(R.id.service_type);
        mSelectCarView = (SelectCarView)findViewById(R.id.service_maintenence_at_store_selectCarView);


        mDateTimeTextView.setText(Utils.getToStoreCurrentTimeDuration());// 默认到店时间为当前时间
        // The "store_id" extra carries the whole store object, not just its ID.
        mStoreInfo = (MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail) getIntent().getSerializableExtra("store_id");

        // Must run after mStoreInfo is assigned, because it reads the store's hours.
        setWorkHours();
        // This dialog is closed only in getDefaultShopServiceType's callbacks, at the end of the
        // chain started on the next line.
        Utils.showProgressDialog(this,"正在获取默认信息");
        mSelectCarView.getDefaultCar(this);

    }

    /**
     * Rounds the opening time up and the closing time down to whole hours inside the opening
     * hours. For example, 8:30 to 17:30 gives hours 9 to 16, and 9:00 to 18:00 gives 9 to 18.
     */
    private void setWorkHours() {
        //校正：非整点的营业时间取到营业时段内的整点
        if(mStoreInfo==null || mStoreInfo.work_begin_time == null) {
            return;
        }

        min_hour = mStoreInfo.work_begin_time.getMinutes()==0?mStoreInfo.work_begin_time.getHours():mStoreInfo.work_begin_time.getHours() + 1;
        max_hour = mStoreInfo.work_end_time.getMinutes()==0?mStoreInfo.work_end_time.getHours():mStoreInfo.work_end_time.getHours() - 1;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()){
            case R.id.left_layout:
                this.finish();
                break;
            case R.id.visit_time: {
                Log.d(TAG,String.format("min hour:%d max hour:%d",min_hour, max_hour));

                // Opens a date and hour picker limited to min_hour..max_hour that writes its
                // choice into mDateTimeTextView.
                Utils._showDataAndHourDialog(this, mDateTimeTextView,min_hour,max_hour);
            }
            break;
            case R.id.service_maintenence_at_store_selectCarView:
                // The chosen car returns through onActivityResult under REQUEST_CODE_SELECT_CAR.
                Intent selectCarIntent = new Intent(this, MyCarInfoActivity.class);
                selectCarIntent.putExtra("get_carinfo", true);
                startActivityForResult(selectCarIntent, RequestCode.REQUEST_CODE_SELECT_CAR);
                break;
            case R.id.service_type:
                // A car is required first because its ID goes to the service type picker.
                if(mSelectCarView.getCurrentCarInfo() != null) {
                    intent = new Intent(this, ChooseTypeShopActivity.class);
                    intent.putExtra("store_id",mStoreInfo == null ? -1L:mStoreInfo.id);
                    intent.putExtra("car_id",mSelectCarView.getCurrentCarInfo().id);
                    startActivityForResult(intent,RequestCode.SELECT_SERVICE_TYPE);
                } else {
                    Utils.ShowToast(this,"请先选择车辆",Toast.LENGTH_SHORT);
                }
                break;
            case R.id.service_maintainance_store_button_next_step:
                if(checkInput()){
                    intent = new Intent(this,ServiceMaintenenceStoreOrderConfirmActivity.class);
                    // Copies every extra this screen received, the store object included, so the
                    // confirmation screen gets them too.
                    intent.putExtras(getIntent());
                    intent.putExtra(INTENT_KEY_CAR_INFO,mSelectCarView.getCurrentCarInfo());
                    intent.putExtra(INTENT_KEY_CONTACT2,mContactNameTextView.getText().toString());
                    intent.putExtra(INTENT_SERVICE_TYPE,mSelectedServiceType);
                    // The phone number travels encrypted with DESedeCoder, the same coder that
                    // decrypts the stored address phone in getDefaultAddressInfo.
                    intent.putExtra(INTENT_KEY_PHONE_NUMBER,DESedeCoder.encrypt(mPhoneNumberTextView.getText().toString()));
                    intent.putExtra(INTENT_KEY_ARRIVAL_TIME,mDateTimeTextView.getText().toString());
                    startActivity(intent);
                }

                break;
            default:
                break;
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A new car makes the old service type invalid, so a fresh default is requested for
            // it.
            case RequestCode.REQUEST_CODE_SELECT_CAR:
                if (resultCode == RESULT_OK) {
                    CarList.CarInfoResult.CarInfo carInfo = (CarList.CarInfoResult.CarInfo) data.getSerializableExtra("carInfo");
                    mSelectCarView.setCar(carInfo);
                    getDefaultShopServiceType();
                }
                break;
            case RequestCode.SELECT_SERVICE_TYPE:
                if (resultCode == RESULT_OK) {
                    mSelectedServiceType = (MaintenanceShopAppointParams.MaintenanceShopAppointParamsResult.MaintenanceShopAppointParamsDetail) data.getSerializableExtra("object");
                    // This case falls through into default, which only breaks.
                    mServiceTypeView.setRightText(mSelectedServiceType.goods_name);

                }
            default:
                break;
        }
    }

    /**
     * Clears the current type before the request so that a type chosen for a previous car cannot
     * be submitted. On success it selects the first entry of the returned list.
     */
    private void getDefaultShopServiceType() {
        mSelectedServiceType = null;
        mServiceTypeView.setRightText("");
        MaintenanceShopAppointParams maintenanceShopAppointParams = new MaintenanceShopAppointParams();
        maintenanceShopAppointParams.getRequest().store_id = mStoreInfo == null?-1L:mStoreInfo.id;
        // -1L stands for no store or no selected car.
        maintenanceShopAppointParams.getRequest().car_id = mSelectCarView.getCurrentCarInfo() != null?mSelectCarView.getCurrentCarInfo().id:-1L;


        maintenanceShopAppointParams.asyncRequest(this, new IRestApiListener<MaintenanceShopAppointParams.Response>() {
            @Override
            public void onSuccess(int statusCode, MaintenanceShopAppointParams.Response response) {
                // Ends the progress dialog opened in onCreate, whatever the response.
                Utils.cancelProgressDialog();

                if(response.isSuccess()) {
                    mSelectedServiceType = response.getResult().list.get(0);
                    mServiceTypeView.setRightText(mSelectedServiceType.goods_name);//默认选择最上面一个
                } else {
                    Utils.showWebApiMessage(ServiceMaintenenceAtStoreStep2Activity.this,response,"获取服务类型信息失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, MaintenanceShopAppointParams.Response response) {
                Utils.cancelProgressDialog();
                Utils.showWebApiMessage(ServiceMaintenenceAtStoreStep2Activity.this,response,"获取服务类型信息失败");

            }
        });
    }

    /**
     * Checks the inputs in a fixed order. The first failed check shows its own toast and returns
     * false: car, contact name, phone, time, service type, a time that Utils.isPrecededCurrent
     * flags, and finally the phone format.
     */
    protected boolean checkInput(){
        boolean isValid = false;

        if(mSelectCarView.getCurrentCarInfo()==null){
            Utils.ShowToast(this,"请选择车辆",Toast.LENGTH_SHORT);
        } else if(mContactNameTextView.getText().toString().isEmpty()) {
            Utils.ShowToast(this,"请填写联系人信息",Toast.LENGTH_SHORT);
        } else if(mPhoneNumberTextView.getText().toString().isEmpty()){
            Utils.ShowToast(this,"请填写联系人电话",Toast.LENGTH_SHORT);
        } else if(mDateTimeTextView.getText()==null||mDateTimeTextView.getText().length()==0){
            Utils.ShowToast(this,"请选择上门时间",Toast.LENGTH_SHORT);
        } else if(mSelectedServiceType == null) {
            Utils.ShowToast(this,"请选择服务类型",Toast.LENGTH_SHORT);
        } else if(Utils.isPrecededCurrent(mDateTimeTextView.getText())){
            Utils.ShowToast(this, R.string.msg_time_preceded_current, Toast.LENGTH_SHORT);
        } else {
            String textContact = mContactNameTextView.getText().toString();
            String textTelephone = mPhoneNumberTextView.getText().toString();
            if(textContact==null||textContact.isEmpty()||textTelephone==null||textTelephone.isEmpty()){
                if(textContact==null||textContact.isEmpty()){
                    Utils.ShowToast(this,"请输入联系人信息",Toast.LENGTH_SHORT);
                    return isValid;
                } else if (textTelephone==null||textTelephone.isEmpty()){
                    Utils.ShowToast(this,"请输入联系人手机号码",Toast.LENGTH_SHORT);
                    return isValid;
                }
            }
            //校验手机号位数
            if (textTelephone != null
                    && !Pattern.matches("^\\d{11}$", textTelephone)) {
                Utils.ShowToast(this, "手机号位数错误", Toast.LENGTH_SHORT);
            } else {
                isValid = true;
            }


        }
        return isValid;
    }

    @Override
    public void onGotDefaultCarFinished(CarList.CarInfoResult.CarInfo car) {
        // The car argument is unused. This step only moves the chain on to the default address,
        // with this activity as listener.
        getDefaultAddressInfo(this);

    }

    /**
     * Fills contact name and decrypted phone from the account's default address when one exists.
     * The listener is called in every case, with null on failure or when no default address is
     * found, so the chain always continues.
     */
    public void getDefaultAddressInfo(final ContactAddressView.IDefaultAddressListener defaultAddressGot){
        AddressList addressListRequest  = new AddressList();
        addressListRequest.asyncRequest(this, new IRestApiListener<AddressList.Response>() {
            @Override
            public void onFailure(int statusCode, Throwable throwable, AddressList.Response response) {
                Utils.showWebApiMessage(ServiceMaintenenceAtStoreStep2Activity.this,response,"获取地址信息失败");
                if(defaultAddressGot != null){
                    defaultAddressGot.onDefaultAddressGot(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, AddressList.Response response) {
                AddressList.AddressListInfoResult.AddressInfo defaultAddressInfo = null;

                if(response.isSuccess()){
                    defaultAddressInfo = WebAccess.findDefaultAddressInfo(response.getResult().list);
                    if(defaultAddressInfo!=null){
                        mContactNameTextView.setText(defaultAddressInfo.trueName);
                        mPhoneNumberTextView.setText(DESedeCoder.decrypt(defaultAddressInfo.telephone));
                    }
                }
                if(defaultAddressGot != null){
                    defaultAddressGot.onDefaultAddressGot(defaultAddressInfo);
                }
            }
        });
    }



    @Override
    public void onDefaultAddressGot(AddressList.AddressListInfoResult.AddressInfo addressInfo) {
        // The address argument is unused. This last link of the chain loads the default service
        // type for the current car.
        getDefaultShopServiceType();
    }


}
