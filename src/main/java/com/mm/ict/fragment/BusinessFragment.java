/*
 * Business-handling screen fragment whose afterViews hook does nothing once views exist.
 */
package com.mm.ict.fragment;

import com.mm.ict.base.BaseFragment;

/**
 * 业务办理
 */
public class BusinessFragment extends BaseFragment {

    @Override
    protected void afterViews() {
    }

}
