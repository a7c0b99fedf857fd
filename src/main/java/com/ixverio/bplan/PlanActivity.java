/*
 * Shows the plan screen, which AddPlan's confirm button opens; its content comes from the
 * activity_plan layout.
 */
package com.ixverio.bplan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixverio.R;

public class PlanActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
    }
}
