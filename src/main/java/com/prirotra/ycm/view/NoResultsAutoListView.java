/*
 * AutoListView variant that uses the listview_footer_noresults footer and keeps the footer and the
 * empty indicator visible when a result set is empty.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prirotra.ycm.R;

public class NoResultsAutoListView extends AutoListView {

    public NoResultsAutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public NoResultsAutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoResultsAutoListView(Context context) {
        super(context);
    }

    @Override
    public void setLoadEnable(boolean loadEnable) {
        // Only stores the flag; it does not call the inherited setLoadEnable.
        this.loadEnable = loadEnable;
    }

    @Override
    public void setResultSize(int resultSize) {

        super.setResultSize(resultSize);

        // After the parent has handled the size, a size of 0 forces both noData and footer
        // visible.
        if (resultSize == 0) {
            noData.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getFooterLayoutRes() {
        return R.layout.listview_footer_noresults;
    }


}
