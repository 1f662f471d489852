/*
 * Screen on the activity_customer layout that sets its title after views are bound and wires
 * clicks on tvQuestion1 and rlQuestion2.
 */
package com.mm.ict.activity;

import com.mm.ict.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_customer)
public class CustomerActivity extends BaseActivity {
    @Override
    protected void afterViews() {
        setTitle("我的客服");
    }

    @Click
    void tvQuestion1() {

    }
    @Click
    void rlQuestion2() {

    }
}
