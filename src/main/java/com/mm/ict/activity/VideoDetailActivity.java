/*
 * Shows one record's video and two images and, in audit mode, lets the user pass or reject it. The
 * launch values are already in the fields when afterViews runs. afterViews then picks the title
 * and which panels and buttons show, loads the images, and prepares a looping player that waits
 * for the play button. The reject button opens a popup built in onWindowFocusChanged, whose radio
 * choice and reason text feed updateStatus; the pass button calls updateStatus directly.
 * updateStatus posts the audit result and closes the screen when the server answers with code 0.
 */
package com.mm.ict.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;

public class VideoDetailActivity extends BaseActivityFit {

    PlayerView preview;
    private SimpleExoPlayer player;
    String previewUrl = "";
    /**
     * Launch values: rlUrl is the video path, and zmUrl and sxq are image paths, each appended to
     * URLManager.picturePrefix. sfzjhm is sent as idCard, and status and sxState decide whether
     * the audit buttons show.
     */
    String rlUrl, zmUrl, sfzjhm, status, sxState, sxq;
    ImageView sfzj, sxqm, btnGo;
    /**
     * True selects the view-only mode, in which the audit panels and buttons are hidden.
     */
    boolean dis;
    TextView tit, titeng;
    LinearLayout btns, one, three, v_tip, backs;
    RelativeLayout two, four;
    /**
     * Set once the play button is pressed; onResume resumes playback only after that.
     */
    private boolean isPlaying = false;

    TextView cancel, confirm;
    EditText rea;
    RadioGroup radioGroup;
    /**
     * The reject case in clickEvent shows this popup and relies on onWindowFocusChanged having
     * built it already.
     */
    PopupWindow popupWindow;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Each time the window gains focus, a new popup view, new listeners and a new PopupWindow
        // replace the previous ones.
        if (hasFocus) {
            View view = LayoutInflater.from(this).inflate(R.layout.reject_reason, null, false);
            cancel = view.findViewById(R.id.cancel);
            confirm = view.findViewById(R.id.confirm);

            rea = view.findViewById(R.id.reas);

            radioGroup = view.findViewById(R.id.bohui);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Stored on the activity so that the confirm handler and updateStatus can read
                    // which reject option is selected.
                    VideoDetailActivity.this.checkedId = checkedId;
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 0 is the field's start value, so it means no radio button has been chosen
                    // yet.
                    if (checkedId == 0) {
                        ToastUtils.showShortToast(context, "请输入驳回项目");
                        return;
                    }
                    if (TextUtils.isEmpty(rea.getText().toString())) {
                        ToastUtils.showShortToast(context, "请输入驳回原因");
                    } else {
                        // The rejection is sent as result "1" with the typed reason, and
                        // updateStatus maps checkedId to the two status values.
                        popupWindow.dismiss();
                        updateStatus("1", rea.getText().toString());
                    }
                }
            });
            //再设置popupWindow的宽高
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            // Focusable lets the reason field inside the popup take keyboard input.
            popupWindow.setFocusable(true);
            //再给他设置一个透明界面，不然默认是黑色的。
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }
    }

    @Override
    protected void afterViews() {
        // Example: with dis true the view-only title is used and the four panels are removed. The
        // tip is only made INVISIBLE, so it still keeps its space.
        if (dis) {
            tit.setText("意愿视频");
            titeng.setText("—INTENTION VIDEO—");
            one.setVisibility(View.GONE);
            two.setVisibility(View.GONE);
            three.setVisibility(View.GONE);
            four.setVisibility(View.GONE);
            v_tip.setVisibility(View.INVISIBLE);
        } else {
            tit.setText("信息审核");
            titeng.setText("—INFORMATION AUDIT—");
        }
        Glide.with(context).load(URLManager.picturePrefix + zmUrl).into(sfzj);
        Glide.with(context).load(URLManager.picturePrefix + sxq).into(sxqm);
        previewUrl = URLManager.picturePrefix + rlUrl;
        if (dis) {
            btns.setVisibility(View.GONE);
        } else {
            // The buttons hide when both states are "2" or when either is "3". Example: status "2"
            // with sxState "1" matches neither rule and keeps them visible, while status "1" with
            // sxState "3" hides them.
            if ("2".equals(status) && "2".equals(sxState)) {
                btns.setVisibility(View.GONE);
            } else if ("3".equals(status) || "3".equals(sxState)) {
                btns.setVisibility(View.GONE);
            } else {
                btns.setVisibility(View.VISIBLE);
            }
        }
        // Runs last so that previewUrl is already set when the media source is built.
        initializePlayer();
    }

    private void initializePlayer() {
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
        player.setRepeatMode(ExoPlayer.REPEAT_MODE_ALL);
        preview.setPlayer(player);
        MediaSource videoSource = buildMediaSource(Uri.parse(previewUrl));
        // The player is prepared, but playWhenReady stays at its default false, so nothing plays
        // until btnGo is pressed. resetPosition true starts from the beginning, and
        // REPEAT_MODE_ALL loops the clip.
        player.prepare(videoSource, true, false);
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Wraps the Uri in a progressive extractor source read through a default data source
        // factory, which handles both network and local Uris.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, "com.example.exoplayerdemo");
        return new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always pauses playback, but this resumes it only if the user had started it, so
        // a video that was never started stays paused.
        if (player != null && isPlaying) {
            player.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling the field makes the null checks in onResume and onPause skip a released
            // player.
            player = null;
        }
    }

    /**
     * Shared click handler for the views wired in the subclass; it switches on the clicked view's
     * id.
     */
    void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.backs:
                this.finish();
                break;
            case R.id.btnGo:
                // Guarded so the first tap starts playback and hides the button, while later taps
                // find isPlaying already set.
                if(!isPlaying){
                    isPlaying = true;
                    player.play();
                    btnGo.setVisibility(View.GONE);

                }
                break;
            case R.id.pass:
                updateStatus("0", "");
                break;
            case R.id.reject:
                // Shows the popup centered over the whole window.
                popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.sfzj:
                break;
        }
    }

    int checkedId = 0;

    /**
     * Result "0" means pass and sets both rlspZt and sxqmZt to "2"; any other result is a
     * rejection whose values come from checkedId. Example: a rejection with option two sends
     * rlspZt "2" and sxqmZt "3".
     */
    public void updateStatus(String result, String reason) {
        showLoading(false);
        Map<String, String> map = new HashMap<>();
        map.put("idCard", sfzjhm);
        // Sent on a pass as well, as an empty string.
        map.put("refuseReason", reason);
        if (result.equals("0")) {
            map.put("rlspZt", "2");
            map.put("sxqmZt", "2");
        } else {
            switch (checkedId) {
                case R.id.one:
                    map.put("rlspZt", "3");
                    map.put("sxqmZt", "2");
                    break;
                case R.id.two:
                    map.put("rlspZt", "2");
                    map.put("sxqmZt", "3");

                    break;
                case R.id.three:
                    map.put("rlspZt", "3");
                    map.put("sxqmZt", "3");
                    break;
            }
        }
        RequestManager.get2("VIDEO_UPDATE", "/app/video/auditWillingVideo", RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map result) throws JSONException {
                cancelLoading();
                // Concatenating with "" turns the values into strings, so a numeric 0 and a string
                // "0" both match. Double quotes are stripped from msg before it is shown.
                String code = "" + result.get("code");
                String msg = ("" + result.get("msg")).replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    // Success closes the screen; any other code keeps it open and shows the server
                    // message.
                    VideoDetailActivity.this.finish();
                } else {
                    ToastUtils.showShortToast(context, msg);
                }
            }

            @Override
            public void onFailure(String failure) {
                // The loading indicator is cancelled on both the success path and the failure
                // path.
                cancelLoading();
                ToastUtils.showShortToast(context, failure);
            }
        });

    }

}
