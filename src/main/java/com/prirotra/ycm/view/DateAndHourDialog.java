/*
 * Dialog for picking a date plus a whole hour within a caller-given range, keeping the choice in
 * one Calendar that the date picker, the hour picker and the summary text all read and write.
 * onCreate inflates the layout, then findViews wires the pickers and sets the starting value, then
 * initDates seeds the date picker from that value, so the order of these calls matters. Tapping
 * the complete button hands the Calendar to the optional listener and dismisses the dialog.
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
import android.widget.TextView;

import com.prirotra.ycm.R;

import java.util.Calendar;
import java.util.Locale;

public class DateAndHourDialog extends AlertDialog implements View.OnClickListener{
	public static int FROM_DATE_SET =1;
	public static int FROM_SEARCH =2;
	LinearLayout button;
	DatePicker datePicker;
	NumberPicker timePicker;
	TextView text;
	View mView;
	/**
	 * Bounds given to the hour picker, also used to move the default hour into range.
	 */
	int min = 0;
	int max = 0;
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
    
    public int getHour(){
    	return mCalendar.get(Calendar.HOUR_OF_DAY);
    }
    public void setHour(int hour){
    	mCalendar.set(Calendar.HOUR_OF_DAY, hour);
    }
    public OnDateAndHourSetListener getCallBackListener() {
		return callBackListener;
	}
	public void setCallBackListener(OnDateAndHourSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	OnDateAndHourSetListener callBackListener;
	/**
	 * 
	 * @param context
	 * @param min 最小时
	 * @param max 最大时
	 */
	public DateAndHourDialog(Context context,int min,int max) {
		// mCalendar starts at the current time in the configuration locale; findViews later
		// replaces its date, hour and minute.
		super(context,AlertDialog.THEME_HOLO_LIGHT);
		mCalendar = Calendar.getInstance(context.getResources().getConfiguration().locale);
		mContext = context;
		this.min = min;
		this.max = max;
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
		datePicker = (DatePicker) this.findViewById(R.id.datePicker);
		// The earliest selectable date is today at 00:00:00.000, so past days cannot be picked.
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
		datePicker.setMinDate(cal.getTimeInMillis());
		
		text=(TextView) this.findViewById(R.id.setting_date);
		
		this.button=(LinearLayout) this.findViewById(R.id.complete_btn);
		
		timePicker =   (NumberPicker) this.findViewById(R.id.timePicker);
		timePicker.setMinValue(min);
		timePicker.setMaxValue(max);
		timePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Changing the hour also resets the minutes to 0, so the time shown is on the
				// hour.
				DateAndHourDialog.this.setHour(newVal);
				mCalendar.set(Calendar.HOUR_OF_DAY, getHour());
			    mCalendar.set(Calendar.MINUTE, 0);
			    String title = getCurrentDate();
				text.setText(title);
			}
		});
		// 默认选中一小时后，超出可选时段则顺延到可选的最早时刻
		Calendar calendarNow = Calendar.getInstance(Locale.US);
		calendarNow.add(Calendar.HOUR_OF_DAY, 1);
		int hour = calendarNow.get(Calendar.HOUR_OF_DAY);
		if (hour > max){
			calendarNow.add(Calendar.DAY_OF_MONTH, 1);
			calendarNow.set(Calendar.HOUR_OF_DAY, min);
		}else if (hour < min){
			calendarNow.set(Calendar.HOUR_OF_DAY, min);
		}
		timePicker.setValue(calendarNow.get(Calendar.HOUR_OF_DAY));
		// Copying the date, the hour and minute 0 into mCalendar before initDates runs makes the
		// date picker and the summary start at the same value as the hour picker.
		mCalendar.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DAY_OF_MONTH));
		mCalendar.set(Calendar.HOUR_OF_DAY, calendarNow.get(Calendar.HOUR_OF_DAY));
		mCalendar.set(Calendar.MINUTE, 0);
		
		button.setOnClickListener(this);
	}
	
	/**
	 * Formats mCalendar with weekday, date, year and time, using abbreviated weekday and month
	 * names.
	 */
	private String getCurrentDate() {
		String title = DateUtils.formatDateTime(mContext,
				mCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY
						| DateUtils.FORMAT_ABBREV_MONTH);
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
		    // Only the date fields change here; the chosen hour and minute in mCalendar are kept.
		    mCalendar.set(Calendar.YEAR, year);
		    mCalendar.set(Calendar.MONTH, monthOfYear);
		    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String title = getCurrentDate();
			this.view.setText(title);
		}
		
	}
	public interface OnDateAndHourSetListener{
		public void setDate(Calendar c);
	}
	@Override
	public void onClick(View v) {
		// The listener receives the dialog's own Calendar instance rather than a copy, and the
		// dialog closes even if no listener is set.
		if (callBackListener != null)
			callBackListener.setDate(mCalendar);
		this.dismiss();
	}
}
