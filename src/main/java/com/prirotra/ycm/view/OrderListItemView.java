/*
 * Builds one row of an order list by inflating a fixed layout into itself and keeping references
 * to its text, icon, content and button areas. Callers fill the row through the setters, then
 * append label/content rows with addOrderContent and action buttons with addButton. Each button
 * passes this view and its order position to an IOrderAction. After a click the button is disabled
 * for 2000 ms, and an EnableClick task turns it back on. Subclasses call addOrderContent to add
 * their own fixed rows.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class OrderListItemView extends LinearLayout {

	protected static final String TAG = "OrderListItemView";

	protected LinearLayout mServiceContentArea;

	protected LinearLayout mServiceButtonsArea;

	protected TextView mSumArea;

	protected TextView mDateArea;

	protected TextView mStateTextView;

	protected TextView mOrderTypeTextView;

	protected ImageView mOrderTypeIconImageView;

	/**
	 * Maps order-type keys to drawable ids, and several keys share a drawable: all four insurance
	 * keys give the insurance icon, and four service keys give the service icon. It is filled by
	 * an instance initializer in an anonymous HashMap subclass; the serialVersionUID is there
	 * because HashMap is Serializable.
	 */
	public static final Map<String, Integer> ORDER_TYPE_ICON = new HashMap<String, Integer>() {

		private static final long serialVersionUID = -1667241528310727993L;

		{
			put("auto_insurance_old", R.drawable.ic_order_type_insurance);
			put("insurance_old", R.drawable.ic_order_type_insurance);
			put("auto_insurance_new", R.drawable.ic_order_type_insurance);
			put("insurance_new", R.drawable.ic_order_type_insurance);
			put("to_door_service", R.drawable.ic_order_type_service);
			put("to_door_append_service", R.drawable.ic_order_type_service);
			put("to_store_service", R.drawable.ic_order_type_service);
			put("to_door_insurance", R.drawable.ic_order_type_service);
			put("illegal_payment", R.drawable.ic_order_type_violation_payment);
			put("onekey_rescue", R.drawable.ic_order_type_one_key_rescue);
		}
	};

	public OrderListItemView(Context context) {
		super(context);
		init(context, null);
	}

	public OrderListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public OrderListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With attachToRoot set to true, inflate returns the root it was given, which is this
		// view, so the cast to LinearLayout holds and the lookups below search this view's own
		// children.
		LinearLayout v = (LinearLayout) layoutInflater.inflate(R.layout.list_item_order_info, this, true);

		mServiceContentArea = (LinearLayout) v.findViewById(R.id.service_content);
		mServiceButtonsArea = (LinearLayout) v.findViewById(R.id.buttons_area);
		mSumArea = (TextView) v.findViewById(R.id.textViewSum);
		mDateArea = (TextView) v.findViewById(R.id.textViewTime);
		mStateTextView = (TextView) v.findViewById(R.id.textViewServiceStatus);
		mOrderTypeTextView = (TextView) v.findViewById(R.id.textViewServiceType);
		mOrderTypeIconImageView = (ImageView) v.findViewById(R.id.imageViewServiceTypeIcon);
	}

	/**
	 * The text size comes from the passed context's resources and the color from this view's, and
	 * each pair is appended after the rows already in the content area. The top margin can only be
	 * set after addView, because the parent gives the child its default LinearLayout.LayoutParams
	 * when it is added. Before that, getLayoutParams would return null.
	 */
	public LabelContentPairView addOrderContent(Context context, String label, String content, boolean addTopMargin) {
		LabelContentPairView pairView = new LabelContentPairView(getContext());

		int textSizePx = context.getResources().getDimensionPixelSize(R.dimen.textsize_40);
		pairView.setTextSizePx(textSizePx);
		pairView.setTextColor(getResources().getColor(R.color.gray_text_dark));
		pairView.setLabel(label);
		pairView.setContent(content);
		mServiceContentArea.addView(pairView);
		if (addTopMargin) {
			LayoutParams layoutParams = (LayoutParams) pairView.getLayoutParams();
			layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.content_space);
			pairView.setLayoutParams(layoutParams);
		}

		return pairView;
	}

	/**
	 * Buttons are appended left to right in the buttons area. A highlighted button gets white text
	 * on the orange background; any other gets medium gray text on the gray background.
	 */
	public Button addButton(Context context, String buttonText, boolean isHighlight, final IOrderAction action, final int orderPosition) {
		Button button = new Button(context);
		button.setText(buttonText);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_44));
		if (isHighlight) {
			button.setTextColor(context.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.bg_orange_button);
		} else {
			button.setTextColor(context.getResources().getColor(R.color.gray_text_medium));
			button.setBackgroundResource(R.drawable.round_backgroud_gray);
		}

		mServiceButtonsArea.addView(button);

		// The layout params exist only once the button has been added. Every button gets
		// content_space as its left margin and as its horizontal padding, and its height is fixed
		// at small_button_heigh.
		LayoutParams layoutParams = (LayoutParams) button.getLayoutParams();
		int space = context.getResources().getDimensionPixelSize(R.dimen.content_space);
		layoutParams.leftMargin = space;
		layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.small_button_heigh);

		int pad = getContext().getResources().getDimensionPixelSize(R.dimen.content_space);
		button.setPadding(pad, 0, pad, 0);
		button.setLayoutParams(layoutParams);

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				Log.d(TAG, "onClick");
				// This guard debounces the button. The first tap clears clickable and runs the
				// action, and any tap within the next 2000 ms fails the check and does nothing.
				if (v.isClickable()) {
					Log.d(TAG, "v.isClickable()");
					v.setClickable(false);
					// The re-enable task runs on the view's message queue 2000 ms later, and it
					// reaches the button only through a WeakReference.
					v.postDelayed(new EnableClick(new WeakReference<View>(v)), 2000);
					action.execute(OrderListItemView.this, orderPosition);
				}
			}
		});

		// Keeping the button out of focus stops it from taking focus away from the list row that
		// contains it.
		button.setFocusable(false);
		button.setFocusableInTouchMode(false);

		return button;
	}

	public void setOrderTime(String dateTime) {
		mDateArea.setText(dateTime);
	}

	/**
	 * A null or negative sum hides the sum view, and zero or more is shown formatted. For example,
	 * 12.5 is formatted and made visible, while -1 gives GONE.
	 */
	public void setOrderSum(Double sum) {
		if (sum == null) {
			mSumArea.setVisibility(GONE);
		} else if (sum >= 0) {
			mSumArea.setText(Utils.getFormatedDouble(sum));
			mSumArea.setVisibility(VISIBLE);
		} else {
			mSumArea.setVisibility(GONE);
		}
	}

	/**
	 * The raw order-type key is looked up directly in ORDER_TYPE_ICON.
	 */
	public void setOrderIcon(String orderType) {
		mOrderTypeIconImageView.setImageResource(ORDER_TYPE_ICON.get(orderType));
	}

	public void setOrderType(String orderType) {
		mOrderTypeTextView.setText(orderType);
	}

	public void setOrderState(String orderState) {
		mStateTextView.setText(orderState);
	}

	public LinearLayout getmServiceContentArea() {
		return mServiceContentArea;
	}

	public LinearLayout getmServiceButtonsArea() {
		return mServiceButtonsArea;
	}

	public TextView getmSumArea() {
		return mSumArea;
	}

	public TextView getmDateArea() {
		return mDateArea;
	}

	public TextView getmStateTextView() {
		return mStateTextView;
	}

	public TextView getmOrderTypeTextView() {
		return mOrderTypeTextView;
	}

	public ImageView getmOrderTypeIconImageView() {
		return mOrderTypeIconImageView;
	}

	public static Map<String, Integer> getOrderTypeIcon() {
		return ORDER_TYPE_ICON;
	}

	/**
	 * Restores clickability on the button that addButton disabled. If the reference or its
	 * referent is null, it does nothing.
	 */
	public class EnableClick implements Runnable {
		WeakReference<View> viewRef;

		public EnableClick(WeakReference<View> viewRef) {
			this.viewRef = viewRef;
		}

		@Override
		public void run() {
			if (viewRef != null) {
				View v = viewRef.get();
				if (v != null) {
					Log.d(TAG, "v.setClickable(true);");
					v.setClickable(true);
				}
			}
		}
	}

}
