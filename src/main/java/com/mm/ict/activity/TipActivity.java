/*
 * Tip page before the video step: btnGo starts the recording screen, then finishes this page.
 */
package com.mm.ict.activity;

/**
 * 意愿视频前的提示页，点“开始”进入录制页 VideoActivity_
 */
public class TipActivity extends BaseActivityFit {

    @Override
    protected void afterViews() {
        setTitle("意愿认证");
    }

    void btnGo() {
        VideoActivity_.intent(context).start();
        finish();
    }
}
