/*
 * Shows the parent's insurance order detail screen, but sends back navigation to an activity the
 * caller chose. That class arrives as a serializable intent extra under RETURNCLASS, and both the
 * left bar button and the back key reopen it.
 */
package com.prirotra.ycm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirotra.ycm.R;

public class ServiceHomeInsuranceOrderCreatedActivity extends ServiceHomeInsuranceOrderDetailActivity{

    public static final String RETURNCLASS = "com.prirotra.ycm.activities.ServiceHomeInsuranceOrderCreatedActivity";
    private Class<?> classToReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classToReturn = (Class<?>) getIntent().getSerializableExtra(RETURNCLASS);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                this.onBackPressed();
                break;
        }


    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target and finishes the
        // activities above it, this one included.
        Intent intent= new Intent(this, classToReturn);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
