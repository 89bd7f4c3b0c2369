/*
 * Shows the result of a mixed payment, with car coins, cash and coupon, using
 * view_mix_payment_result. setPaymentCount fills all three lines and hands the coupon to
 * setCouponName. setCouponName can also be called alone to change only the coupon line.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;

/**
 * 混合支付结果界面view
 */
public class MixPaymentResultView extends LinearLayout {

    private TextView textViewCarCoins;
    private TextView textViewCash;
    private TextView textViewCoupon;

    public MixPaymentResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public MixPaymentResultView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public MixPaymentResultView(Context context) {
        super(context);

        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LinearLayout root = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_mix_payment_result, this, true);

        textViewCarCoins = (TextView) root.findViewById(R.id.text_view_car_coin_count);
        textViewCash = (TextView) root.findViewById(R.id.text_view_cash);
        // The coupon text sits in the view with id textView2.
        textViewCoupon = (TextView) root.findViewById(R.id.textView2);
    }

    public void setPaymentCount(int carCoins, double cash, String couponName) {
        textViewCarCoins.setText(String.valueOf(carCoins));
        // Cash is formatted by Utils.getFormatedDouble; the coin count is printed as a plain
        // integer.
        textViewCash.setText(Utils.getFormatedDouble(cash));

        setCouponName(couponName);
    }

    public void setCouponName(String couponName) {

        // Null or empty names both show the not_used string; for example, "" shows that string,
        // while any other name is shown as given.
        if (couponName == null || couponName.isEmpty()) {
            textViewCoupon.setText(getContext().getString(R.string.not_used));
        } else {
            textViewCoupon.setText(couponName);
        }
    }
}
