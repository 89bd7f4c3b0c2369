/*
 * Fetches the share of each insurance package from InsurancePercent and draws it as a pie chart.
 * The progress dialog opened in onCreate is dismissed by either callback or by onDestroy. The
 * recommended package type is drawn in orange and all other types in blue. The search button
 * finishes with RESULT_OK, while the back button finishes without setting a result.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsurancePercent;
import com.prirotra.ycm.view.NavigationBarView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class InsuranceCompareActivity extends Activity{

	private NavigationBarView navigationBarView;
	private GraphicalView graphicalView;
	private LinearLayout layout,legenlayout;
	private Button search;
	private InsurancePercent request;
	private CategorySeries series;
	/**
	 * Slice colors, kept in the same order as the series entries because the renderer matches them
	 * by position.
	 */
	private List<Integer> colors = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_insurance_compare);
		
		navigationBarView = (NavigationBarView) findViewById(R.id.insurance_compare_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(viewOnClickListener);
		
		search = (Button) findViewById(R.id.insurance_compare_search);
		search.setOnClickListener(viewOnClickListener);
		
		legenlayout = (LinearLayout) findViewById(R.id.insurance_compare_Legen_layout);
		// The legend stays hidden until a chart is actually drawn, and is hidden again on any
		// failed or empty result.
		legenlayout.setVisibility(View.INVISIBLE);
		request = new InsurancePercent();
		
		Utils.showProgressDialog(this, "获取保险套餐百分比");
		getPercent();
	}
	
	@Override
	protected void onDestroy() {
		request.cancelRequests();
		Utils.cancelProgressDialog();
		super.onDestroy();
	}
	
	private void getPercent() {
		// Cancels any pending request first so two replies can't both draw a chart.
		request.cancelRequests();
		request.asyncRequest(this, new IRestApiListener<InsurancePercent.Response>() {
			@Override
			public void onSuccess(int statusCode, InsurancePercent.Response response) {

				if (response == null || !response.isSuccess()) {
					legenlayout.setVisibility(View.INVISIBLE);
					Utils.showWebApiMessage(InsuranceCompareActivity.this, response, "获取保险套餐百分比失败");
				} else
					showPercentView(response.getResult());

				Utils.cancelProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, InsurancePercent.Response response) {

				Utils.showWebApiMessage(InsuranceCompareActivity.this, response, "获取保险套餐百分比失败");
				Utils.cancelProgressDialog();
				legenlayout.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void showPercentView(InsurancePercent.InsurancePercentResult result) {
		
		// A null result or an empty list shows a toast and leaves the previous chart in place.
		if (result == null || result.list == null || result.list.size() <= 0) {
			legenlayout.setVisibility(View.INVISIBLE);
			Utils.ShowToast(InsuranceCompareActivity.this, "没有获取到保险套餐百分比", Toast.LENGTH_LONG);
			return;
		}

		series = new CategorySeries("");
		colors.clear();
		for (InsurancePercent.InsurancePercentResult.InsurancePercentInfo info : result.list) {
			// The type string is compared from the literal side, so a null quotation_type gets
			// blue instead of throwing.
			if ("auto_insurance_recommend".equals(info.quotation_type)) {
				this.colors.add(getResources().getColor(R.color.orange));
			} else {
				this.colors.add(getResources().getColor(R.color.blue));
			}
			series.add(info.quotation_name, info.percent);
		}
		
		DefaultRenderer renderer = buildCategoryRenderer(colors);
		// The chart's own legend and labels are turned off after building the renderer, leaving
		// legenlayout as the only legend.
		renderer.setShowLegend(false);
		renderer.setShowLabels(false);
		
		graphicalView = ChartFactory.getPieChartView(getBaseContext(), series, renderer);

		legenlayout.setVisibility(View.VISIBLE);
		layout = (LinearLayout) findViewById(R.id.insurance_compare_layout);
		// Old chart views are removed so a reload replaces the chart rather than adding a second
		// one.
		layout.removeAllViews();
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(graphicalView);
	}
	
	/**
	 * Builds a series with one unnamed entry per value, in list order.
	 */
	protected CategorySeries buildCategoryDataset(String title,List<Double> values) {
	    CategorySeries series = new CategorySeries(title);
	    for (Double v : values) {
	      series.add("", v.doubleValue());
	    }
	    return series;
	  }
	
	/**
	 * Adds one series renderer per color, in order, and each formats its slice value as a US-style
	 * percent, so 0.25 shows as 25%.
	 */
	protected DefaultRenderer buildCategoryRenderer(List<Integer> colors) {
		DefaultRenderer renderer = new DefaultRenderer();
	    renderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.textsize_80));
	    renderer.setZoomEnabled(false);
		renderer.setLabelsTextSize(getResources().getDimension(R.dimen.textsize_80));
		renderer.setLabelsColor(Color.WHITE);
		renderer.setLegendHeight(getResources().getDimensionPixelSize(R.dimen.textsize_50));
		renderer.setFitLegend(true);

		renderer.setTextTypeface(Typeface.DEFAULT_BOLD);
		renderer.setPanEnabled(false);
		renderer.setDisplayValues(true);
		renderer.setClickEnabled(true);
		
		 for (int color : colors) {
		      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		      r.setColor(color);
		      r.setChartValuesFormat(NumberFormat.getPercentInstance(Locale.US));
		      renderer.addSeriesRenderer(r);
		    }
		    return renderer;
	  }
	 
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
	
			
			switch (v.getId()) {
				
			case R.id.left_layout:
				InsuranceCompareActivity.this.finish();
				break;

			case R.id.insurance_compare_search:
				
				InsuranceCompareActivity.this.setResult(RESULT_OK);
				InsuranceCompareActivity.this.finish();
				break;
			}
		}
	};
}
