/*
 * Read-only display of one evaluation: a star grid showing a score next to the evaluation text,
 * both inflated from evaluation_detail.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;

public class EvaluationDetailView extends LinearLayout
{
	TextView evaluationTextView;
	SmallStarGridView starView;
	public EvaluationDetailView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public EvaluationDetailView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public EvaluationDetailView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.evaluation_detail, this, true);
		starView = (SmallStarGridView)view.findViewById(R.id.stargridview_grid);
		// The star grid is switched to disabled once at creation; setScore later only passes the
		// count to it.
		starView.setDisabled();
		evaluationTextView = (TextView)view.findViewById(R.id.et_score_content);
	}
	
	public void setScore(int number)
	{
		// The number is passed straight to the star grid with no range check here.
		starView.setStarNnm(number);
	}
	
	public void setEvaluationText(String evaluationText){
		evaluationTextView.setText(evaluationText);
	}
}
