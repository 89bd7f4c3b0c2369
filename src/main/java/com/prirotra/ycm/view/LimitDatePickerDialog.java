/*
 * Dialog for picking a date that is limited on one side by a boundary from DateUtil; the chosen
 * date is returned through OnLimitDateSetListener. The constructor picks the starting day and the
 * direction of the limit from isRegister. onCreate inflates date_setting_dialog, then findViews
 * applies the max or min limit, and initDates fills the picker and the header from mCalendar. Each
 * change in the picker writes back into mCalendar and refreshes the header. The complete button
 * hands that same Calendar to the listener and closes the dialog.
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
import com.prirotra.ycm.common.DateUtil;

import java.util.Calendar;

public class LimitDatePickerDialog extends AlertDialog implements View.OnClickListener{
	public static int FROM_DATE_SET = 1;
	public static int FROM_SEARCH = 2;
	/**
	 * True caps selectable dates with a maximum, false sets a minimum; set in the constructor and
	 * read again in findViews.
	 */
	private boolean isRegister = true;
	
	
	Context mContext;
	View mView;
	RelativeLayout relativeLayout;
    DatePicker datePicker;
    TextView text;
    LinearLayout button;
    NumberPicker timePicker;
    /**
     * Single holder of the selected date, shared by the getters and setters, the header text and
     * the callback.
     */
    Calendar mCalendar;

    OnLimitDateSetListener callBackListener;
	

    public int getYear(){
    	return mCalendar.get(Calendar.YEAR);
    }
    public void setYear(int year){
    	mCalendar.set(Calendar.YEAR, year);
    }
    
    /**
     * Zero-based, as Calendar.MONTH is; DatePicker.init and onDateChanged use the same numbering,
     * so values pass through unchanged.
     */
    public int getMonth(){
    	return mCalendar.get(Calendar.MONTH);
    }
    public void setMonth(int month){
    	mCalendar.set(Calendar.MONTH, month);
    }
    
    public int getDay(){
    	return mCalendar.get(Calendar.DATE);
    }
    public void setDay(int day){
    	mCalendar.set(Calendar.DATE, day);
    }
    
    public OnLimitDateSetListener getCallBackListener() {
		return callBackListener;
	}
	public void setCallBackListener(OnLimitDateSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}
	
	public LimitDatePickerDialog(Context context,boolean isRegister) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        
        this.isRegister = isRegister;
        
        // Register mode starts from getSpecifiedDayBefore, otherwise from getSpecifiedDayAfter;
        // findViews later sets the matching max or min date on the picker.
        if(isRegister){
        	mCalendar = DateUtil.getSpecifiedDayBefore();
        }else{
        	mCalendar = DateUtil.getSpecifiedDayAfter();
        }
        
        
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.date_setting_dialog);
        
        // Must run before initDates, which uses the text and datePicker fields this assigns.
        findViews();
        
        initDates();
    }
    
    private void initDates(){
	
    	text.setText(getCurrentDate());

    	datePicker.setVisibility(View.VISIBLE);
    	// The calendar view is hidden, leaving only the picker's own fields.
    	datePicker.setCalendarViewShown(false);

    	datePicker.init(getYear(), getMonth(), getDay(),new dateChangeListener(text));
    
	}

    
    
    private void findViews() {
		
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_timePicker);
    	datePicker = (DatePicker) findViewById(R.id.datePicker);
        text = (TextView) findViewById(R.id.setting_date);
        button = (LinearLayout) findViewById(R.id.complete_btn);
        timePicker = (NumberPicker)findViewById(R.id.timePicker);
        
        // The time picker's container is hidden, so only the date part is offered.
        relativeLayout.setVisibility(View.GONE);
        
        button.setOnClickListener(this);
        
        
        if(isRegister){
        	
        	datePicker.setMaxDate(DateUtil.getLongDayBefore());
            
        }else{
        	
        	datePicker.setMinDate(DateUtil.getLongDayAfter());
        }
	}
    
    private String getCurrentDate() {

        // The header shows the date with year and weekday, with both weekday and month
        // abbreviated.
        String title = DateUtils.formatDateTime(mContext,
        		mCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);

        return title;
    }
    
    private class dateChangeListener  implements DatePicker.OnDateChangedListener{

		TextView view;
    	
    	
    	public dateChangeListener(TextView v) {
    		
    		view = v;
    		
		}
    	
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			setYear(year);
        	setMonth(monthOfYear);
        	setDay(dayOfMonth);
        	
        	String title = getCurrentDate();
            
            // this.view is the header TextView field, not the DatePicker parameter of the same
            // name.
            this.view.setText(title);
					
		}
    	
    }
	
	@Override
	public void onClick(View v) {
		if (callBackListener != null){
    		// Passes the dialog's own Calendar instance; the listener is called only if one is
    		// set, but the dialog closes either way.
    		callBackListener.setDate(mCalendar);
    	}
    	this.dismiss();
	}


	public interface OnLimitDateSetListener{
		
		void setDate(Calendar mCalendar);
	}

}
