/*
 * Date-only counterpart of DateAndHourDialog: it reuses the date_setting_dialog layout, hides the
 * hour row, and keeps the picked day in a Calendar that starts at the current moment. onCreate
 * runs findViews and then initDates, which seeds the date picker and the summary text from that
 * Calendar. Each date change updates both, and the complete button passes the Calendar to the
 * optional listener before dismissing.
 */
package com.prirotra.ycm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog implements View.OnClickListener{
	public static int FROM_DATE_SET =1;
	public static int FROM_SEARCH =2;
	LinearLayout button;
	DatePicker datePicker;
	TextView text;
	RelativeLayout relativeLayout;
	View mView;
	NumberPicker timePicker;
	Calendar mCalendar;
	Context mContext;
	public int getYear(){
    	return mCalendar.get(Calendar.YEAR);
    }
    public void setYear(int year) {
    	mCalendar.set(Calendar.YEAR, year);
    }
    
    public int getMonth() {
    	return mCalendar.get(Calendar.MONTH);
    }
    public void setMonth(int month) {
    	mCalendar.set(Calendar.MONTH, month);
    }
    
    public int getDay() {
    	return mCalendar.get(Calendar.DAY_OF_MONTH);
    }
    public void setDay(int day) {
    	mCalendar.set(Calendar.DAY_OF_MONTH, day);
    }
    
    public OnDateSetListener getCallBackListener() {
		return callBackListener;
	}
	public void setCallBackListener(OnDateSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	OnDateSetListener callBackListener;

	public DatePickerDialog(Context context) {
		super(context,AlertDialog.THEME_HOLO_LIGHT);
		// The Calendar keeps the hour and minute from the moment of creation, and only year, month
		// and day change afterwards, so callers should read just the date fields.
		mCalendar = Calendar.getInstance(context.getResources().getConfiguration().locale);
		mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_setting_dialog);
		findViews();
		initDates();
	}
	// 初始化日期 年月日选择器
	private void initDates() {
        text.setText(getCurrentDate());
		datePicker.setVisibility(View.VISIBLE);
		datePicker.setCalendarViewShown(false);
		datePicker.init(getYear(), getMonth(), getDay(),new dateChangeListener(text));
	}
	private void findViews() {
		this.relativeLayout=(RelativeLayout) this.findViewById(R.id.rl_timePicker);
		datePicker = (DatePicker) this.findViewById(R.id.datePicker);
		text=(TextView) this.findViewById(R.id.setting_date);
		this.button=(LinearLayout) this.findViewById(R.id.complete_btn);
		
		timePicker =   (NumberPicker) this.findViewById(R.id.timePicker);
		// Hiding rl_timePicker removes the hour picker from view. Unlike the hour dialog, no
		// minimum date is set, so past days are selectable.
		relativeLayout.setVisibility(android.view.View.GONE);
		button.setOnClickListener(this);
	}
	
	/**
	 * The summary leaves out the time and shows the abbreviated weekday and month with the year.
	 */
	private String getCurrentDate() {
		String title = DateUtils.formatDateTime(mContext,
				mCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY
						| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
		return title;
	}
	
	private class dateChangeListener
    implements DatePicker.OnDateChangedListener
	{
		TextView view;
		public dateChangeListener(TextView v){
			this.view=v;
		}
		@Override
		public void onDateChanged(DatePicker datePicker, int year,
				int monthOfYear, int dayOfMonth) {
		    // The shared Calendar is updated first so that getCurrentDate formats the newly picked
		    // day.
		    mCalendar.set(Calendar.YEAR, year);
		    mCalendar.set(Calendar.MONTH, monthOfYear);
		    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String title = getCurrentDate();
			this.view.setText(title);
		}
		
	}
	public interface OnDateSetListener{
		public void setDate(Calendar c);
	}
	@Override
	public void onClick(View v) {
		// The listener gets the dialog's own Calendar, not a copy, and the dialog is dismissed
		// whether or not a listener is set.
		if (callBackListener != null)
			callBackListener.setDate(mCalendar);
		this.dismiss();
	}
}
