/*
 * Activity that shows either a coin purchase form or a coin withdrawal form, chosen once from the
 * "state" intent extra, and hides the other. In each form a text watcher limits the amount to two
 * decimal places, parses it into a field, and lets checkBtnEnable enable the submit button. Buying
 * posts a CarCoinBuy order and opens PayActivity for request 200; any return from it sets
 * RESULT_OK and closes this screen. Withdrawing loads the withdrawable amount through ResourceInfo
 * and takes a card from MyCardBindingActivity (request 100). It then checks the amount against two
 * limits before calling CarCoinWithDrawal, and on success writes the new balance into the LoadData
 * cache.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BankcardList;
import com.prirotra.ycm.common.webapi.CarCoinBuy;
import com.prirotra.ycm.common.webapi.CarCoinWithDrawal;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.ResourceInfo;
import com.prirotra.ycm.view.NavigationBarView;

public class MyCarCoinsActionActivity extends Activity{
	
	/**
	 * Stays null until a card comes back from the picker with RESULT_OK in onActivityResult.
	 */
	private BankcardList.BankcardInfoResult.BankcardInfo card = null;
	private STATE state;
	private NavigationBarView navigationBarView;
	private LinearLayout coins_buy, coins_withdraw;
	
	private EditText coins_buy_edit;
	private Button coins_buy_btn;
	/**
	 * Parsed buy amount; set to 0 when the field is empty.
	 */
	private double coins_buy_number;
	private TextView coins_buy_notify;
	
	private RelativeLayout coins_withdraw_choose_card;
	private TextView coins_card, car_coins_withcandraw;
	private EditText coins_withdraw_edit;
	private Button coins_withdraw_btn;
	private double coins_withdraw_number;
	/**
	 * Decrypted card number; checkBtnEnable requires it to be non-empty before withdrawal is
	 * enabled.
	 */
	private String cardNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_coins_action);
		String stateString = getIntent().getStringExtra("state");
		// Any value other than "buy", including a missing extra, selects withdraw mode.
		if(!TextUtils.isEmpty(stateString) && stateString.equals("buy")){
			state = STATE.BUY;
		}else{
			state = STATE.WITHDRAW;
		}
		findView();
	}
	
	private void findView() {
		
		coins_buy = (LinearLayout)findViewById(R.id.coins_buy);
		coins_withdraw = (LinearLayout)findViewById(R.id.coins_withdraw);
		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		
		// Only the views of the active mode are looked up and wired, so the other mode's view
		// fields stay null; checkBtnEnable branches on the same state for that reason.
		if(state == STATE.BUY){
			coins_buy.setVisibility(View.VISIBLE);
			coins_withdraw.setVisibility(View.GONE);
			navigationBarView.setTitle(getResources().getString(R.string.car_coins_buy));
			findBuyView();
		}else{ 
			coins_buy.setVisibility(View.GONE);
			coins_withdraw.setVisibility(View.VISIBLE);
			navigationBarView.setTitle(getResources().getString(R.string.car_coins_withdraw));
			findWithDrawView();
		}
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					finish();
				}
			}
		});
		
	}
	
	private void findBuyView(){
		coins_buy_edit = (EditText)findViewById(R.id.coins_buy_edit);
		coins_buy_btn = (Button)findViewById(R.id.coins_buy_btn);
		coins_buy_notify = (TextView)findViewById(R.id.coins_buy_notify);
		
		
		coins_buy_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				// Example: "12.345" has the dot at 2, and 6 - 2 - 1 = 3 digits after it, so the
				// character at 5 is removed, giving "12.34". Editing the Editable here fires
				// afterTextChanged again, which then finds at most two decimals.
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}else if(posDot == 0){
					s.delete(0, 1);
				}
				// Reads the field again so the parsed value reflects any deletion made just above.
				String string = coins_buy_edit.getText().toString().trim();
				if(StringUtils.isNotEmpty(string)){
	        		coins_buy_number = Double.parseDouble(string);
	        	}else{
	        		coins_buy_number = 0;
	        	}
				checkBtnEnable();
			}
		});
		
		coins_buy_notify.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(MyCarCoinsActionActivity.this, SurfInternetActivity.class);
					intent.putExtra("title", getResources().getString(R.string.car_coins_notify));
					// Both the title and the URL come from app resources and the LoadData params,
					// and the page is shown by SurfInternetActivity.
					intent.putExtra("url", LoadData.getParams().belovedCarCoin_usage);
					startActivity(intent);
				}
			}
		});
		
		
		coins_buy_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					Log.i("coins_buy_btn", "coins_buy_number:"+ coins_buy_number);
	    			buyCarCoins(coins_buy_number);
				}
				
			}
		});
		
	}
	
	private void findWithDrawView(){
		coins_withdraw_edit = (EditText)findViewById(R.id.coins_withdraw_edit);
		coins_withdraw_btn = (Button)findViewById(R.id.coins_withdraw_btn);
		coins_withdraw_choose_card = (RelativeLayout) findViewById(R.id.coins_withdraw_choose_card);
		coins_card = (TextView)findViewById(R.id.coins_card);
		car_coins_withcandraw = (TextView)findViewById(R.id.car_coins_withcandraw);
		// Shows the cached withdrawable amount at once; getCarCoins replaces it when the server
		// answers.
		car_coins_withcandraw.setText(LoadData.getResources().car_coin_cash_available + "");
		
		getCarCoins();
		
		coins_withdraw_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot > 0) {
					// Same two-decimal limit as the buy field, e.g. "7.891" becomes "7.89".
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}else if(posDot == 0){
					s.delete(0, 1);
				}
				// Unlike the buy field, this text is parsed without trimming.
				String string = coins_withdraw_edit.getText().toString();
				if(StringUtils.isNotEmpty(string)){
	        		coins_withdraw_number = Double.parseDouble(string);
	        	}else{
	        		coins_withdraw_number = 0;
	        	}
				checkBtnEnable();
			}
		});
		
		coins_withdraw_choose_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
	    			Intent intent = new Intent(MyCarCoinsActionActivity.this, MyCardBindingActivity.class);
	    			intent.putExtra("get_card", true);
	    			// Request code 100 is handled in onActivityResult, which stores the chosen
	    			// card.
	    			startActivityForResult(intent, 100);
				}
			}
		});
		
		coins_withdraw_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( !Utils.isFastDoubleClick()){
					Log.i("coins_withdraw_btn", "coins_withdraw_number:"+ coins_withdraw_number + " card.id:" + card.id);
					// The first check compares the cached LoadData balance with the entered
					// amount. The second compares the field text with the withdrawable figure
					// currently shown, which getCarCoins may have refreshed.
					if(Utils.compareDoubleByBouble(LoadData.getResources().available, coins_withdraw_number) < 0){
						Utils.ShowToast(MyCarCoinsActionActivity.this, "提现金额大于帐户余额!", Toast.LENGTH_SHORT);
				    }else if((Double.parseDouble(coins_withdraw_edit.getText().toString().trim() +"")-Double.parseDouble("" + car_coins_withcandraw.getText())>0)){
				    	 Utils.ShowToast(MyCarCoinsActionActivity.this, "提现金额大于可提现爱车币!", Toast.LENGTH_SHORT);
				    }else{
				    	 withDrawCarCoins(coins_withdraw_number, card.id);
				    }
				}
			}
		});
	}
	
	/**
	 * Refreshes the withdrawable figure on screen; both callbacks close the progress dialog before
	 * doing anything else.
	 */
	private void getCarCoins(){
		Utils.showProgressDialog(MyCarCoinsActionActivity.this, "正在获取可提现数额");
		ResourceInfo resource = new ResourceInfo();
		resource.asyncRequest(MyCarCoinsActionActivity.this, new IRestApiListener<ResourceInfo.Response>() {

			@Override
			public void onSuccess(int code, ResourceInfo.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()) {
					car_coins_withcandraw.setText(response.getResult().car_coin_cash_available + "");
				} else {
					Utils.showWebApiMessage(MyCarCoinsActionActivity.this, response, "获取可提现数额失败");
				}
			}

			@Override
			public void onFailure(int code, Throwable e, ResourceInfo.Response errorResponse) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(MyCarCoinsActionActivity.this, errorResponse, "获取可提现数额失败");
			}
		});
	}
	
	/**
	 * Called from both text watchers and after a card is chosen, so the button follows both the
	 * amount and the card.
	 */
	private void checkBtnEnable() {
		if (state == STATE.BUY) {
			boolean enable = coins_buy_number > 0;
			coins_buy_btn.setEnabled(enable);
		} else {
			// Withdrawal needs a positive amount and a decrypted card number.
			boolean enable = coins_withdraw_number > 0 && !TextUtils.isEmpty(cardNum);
			coins_withdraw_btn.setEnabled(enable);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the card picker and request 200 is PayActivity.
		switch (requestCode) {
		
		case 100:
			if(state == STATE.WITHDRAW){
				if (resultCode == RESULT_OK) {
					// The card is read only when the picker returned RESULT_OK.
					card = (BankcardList.BankcardInfoResult.BankcardInfo) data.getSerializableExtra("bankcardInfo");
		    		if (card != null) {
		    			cardNum = DESedeCoder.decrypt(card.card_number);
		    			if (StringUtils.isNotEmpty(cardNum)) {
		    				// Shows only the last four characters of the decrypted number behind a
		    				// prefix.
		    				coins_card.setText("尾号 " + cardNum.substring(cardNum.length() - 4));
		    			}
		    		}
		    		checkBtnEnable();
				}
			}
			break;
			
		case 200:
			// This runs whatever PayActivity returned. Setting RESULT_OK and closing brings
			// MyCarCoinsActivity back into its request-100 path, which reloads the balance.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*购买爱车币*/
	private void buyCarCoins(final double coins_number){
		// The order is created on the server first, and payment happens afterwards in PayActivity.
		CarCoinBuy buy = new CarCoinBuy(coins_number);
		Utils.showProgressDialog(MyCarCoinsActionActivity.this, "订单提交中，请稍等");
		buy.asyncRequest(MyCarCoinsActionActivity.this, new IRestApiListener<CarCoinBuy.Response>() {

			@Override
			public void onSuccess(int code, CarCoinBuy.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()) {
					CarCoinBuy.CarCoinBuyInfo info = response.getResult();
    				Intent intent = new Intent(MyCarCoinsActionActivity.this, PayActivity.class);
    				// The order id and total price returned by the server are passed on to the
    				// payment screen unchanged.
    				intent.putExtra("order_no", info.order_id);
					intent.putExtra("totalPrice", info.totalPrice);
					intent.putExtra("buy_car_coins", true);
					intent.putExtra("goods_name", "购买爱车币");
					startActivityForResult(intent, 200);
				} else {
					Utils.showWebApiMessage(MyCarCoinsActionActivity.this, response, "订单提交失败");
				}
			}

			@Override
			public void onFailure(int code, Throwable e, CarCoinBuy.Response errorResponse) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(MyCarCoinsActionActivity.this, errorResponse, "订单提交失败");
			}
		});
	}
	
	/*提现爱车币*/
	private void withDrawCarCoins(double coins_number, long id){
		Utils.showProgressDialog(MyCarCoinsActionActivity.this, "提现中，请稍侯");
		CarCoinWithDrawal withDrawal = new CarCoinWithDrawal(coins_number, id);
		withDrawal.asyncRequest(MyCarCoinsActionActivity.this, new IRestApiListener<CarCoinWithDrawal.Response>() {

    		@Override
			public void onSuccess(int code,
					com.prirotra.ycm.common.webapi.CarCoinWithDrawal.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()) {
    				if(response.getResult() != null){
    					// Writes the new coin balance into the shared cache, where
    					// MyCarCoinsActivity.onResume reads it.
    					LoadData.getResources().available = response.getResult().coin;
    				}
    				// Closes without setting a result; MyCarCoinsActivity starts withdrawal
    				// without expecting one.
    				finish();
    			}else {
    				Utils.showWebApiMessage(MyCarCoinsActionActivity.this, response, "提现失败");
    			}
			}

			@Override
			public void onFailure(
					int code,
					Throwable e,
					com.prirotra.ycm.common.webapi.CarCoinWithDrawal.Response errorResponse) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(MyCarCoinsActionActivity.this, errorResponse, "提现失败");
			}
        	});
	}

	/**
	 * The two modes; set once in onCreate.
	 */
	enum STATE {
		BUY, WITHDRAW
	}

}
