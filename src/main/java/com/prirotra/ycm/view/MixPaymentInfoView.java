/*
 * Shows a mixed payment breakdown in view_mix_pay: total car coins, car coins that can be used,
 * and a cash amount. init looks up the three TextViews once, and setPaymentCount writes all three
 * values together.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;

public class MixPaymentInfoView extends RelativeLayout {

    private TextView textViewTotalCarCoins;
    private TextView textViewCarCoinsCanUse;
    private TextView textViewCash;

    public MixPaymentInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public MixPaymentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public MixPaymentInfoView(Context context) {
        super(context);

        init(context, null);
    }

    /**
     * attrs is not read here, so every constructor ends up with the same layout.
     */
    private void init(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context)
                .inflate(R.layout.view_mix_pay, this, true);

        textViewTotalCarCoins = (TextView) root.findViewById(R.id.text_view_car_coin_count);
        textViewCarCoinsCanUse = (TextView) root.findViewById(R.id.text_view_car_coin_can_use);
        textViewCash = (TextView) root.findViewById(R.id.textViewCash);
    }

    /**
     * Coin counts are printed as plain integers; the cash amount goes through
     * Utils.getFormatedDouble.
     */
    public void setPaymentCount(int carCoinsTotal, int carCoinsCanUse, double cash) {
        textViewTotalCarCoins.setText(String.valueOf(carCoinsTotal));
        textViewCarCoinsCanUse.setText(String.valueOf(carCoinsCanUse));
        textViewCash.setText(Utils.getFormatedDouble(cash));
    }
}
