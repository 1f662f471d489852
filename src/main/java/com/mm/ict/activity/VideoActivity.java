/*
 * Records a short front-camera video of the user while a prompt text is shown (and, in auto mode,
 * spoken), plays it back, and uploads it. afterViews sets up the speech synthesizer, the surface
 * and, once permissions are held, the camera and recorder; in auto mode a message to myHandler
 * starts recording 1.5 s later. start() toggles between recording and playback, and a Timer posts
 * one tick per second to myHandler, which counts seconds and calls stopLimit at the limit. The
 * camera, recorder and player are shared fields that are released and reopened between recording
 * and playback, and released again on exit.
 */
package com.mm.ict.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.mm.ict.R;
import com.mm.ict.data.Constant;
import com.mm.ict.db.dbUtils;
import com.mm.ict.manager.AppManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.FileSizeUtil;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;
import com.mm.ict.widgets.ResizeAbleSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;


public class VideoActivity extends BaseActivityFit implements EasyPermissions.PermissionCallbacks ,View.OnClickListener {
    ResizeAbleSurfaceView mSurfaceView;
    Button mButton;
    ImageView headImg;
    TextView time;
    TextView tip;
    Button upload;
    TextView texts;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder.Callback callback;
    private Camera camera;
    private MediaPlayer mediaPlayer;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Limit in seconds, used twice: as the recorder's max duration (50 × 1000 = 50000 ms) and as
     * the tick count at which myHandler calls stopLimit.
     */
    private int Max_time = 50;
    /**
     * Shortest clip in seconds that upload() accepts, compared against count.
     */
    private int MIN_TIME=5;
    /**
     * Set only once all permissions in perms are held; start() refuses to record and asks again
     * while it is false.
     */
    private boolean hasP = false;
    private boolean recording = false;
    private boolean playing = false;
    /**
     * Seconds elapsed in the current recording, reset by start() and startRecord() and raised by
     * each handler tick.
     */
    private int count = 0;
    private boolean first = true; //第一次进入
    int width = 0;
    int height = 0;
    /**
     * Output file for the recording, read back by play() and upload() and deleted after a
     * successful upload.
     */
    private String path;
    /**
     * Video size chosen in surfaceCreated and passed to setVideoSize in startRecord, so the
     * surface must have been created before recording.
     */
    Camera.Size size;
    WindowManager windowManager ;
    private SpeechSynthesizer mTts;
    private String speakString = "";
    /**
     * 全局权限以及相关国际化字符串定义
     */
    String PERMISSION_STORAGE_MSG = "请同意权限，没有相关权限，无法录制视频";
    private boolean autoStarted = false;
    @Override
    protected void afterViews() {
        setTitle("意愿认证");
        // Screen size in pixels, used to size the surface and to pick a matching video size.
        windowManager = (WindowManager) context.getSystemService(this.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        height = point.y;
        width = point.x;
        // Prompt text shown (and spoken in auto mode); it falls back to a single space when the
        // preference is absent.
        speakString = PreferencesUtils.getString(context,"yyspLanguage"," ");
        texts.setText(speakString);
        // In auto mode (vMode "1") the prompt is spoken instead of showing the tip view.
        if(Constant.vMode.equals("1")){
            tip.setVisibility(View.INVISIBLE);
        }
        //1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
        mTts= SpeechSynthesizer.createSynthesizer(this, null);
//2.合成参数设置，详见《科大讯飞MSC API手册(Android)》SpeechSynthesizer 类
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");//设置发音人
        mTts.setParameter(SpeechConstant.SPEED, "80");//设置语速
        mTts.setParameter(SpeechConstant.VOLUME, "80");//设置音量，范围0~100
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD); //设置云端

        // Each recording overwrites the same file.
        path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/hello.mp4";
        mButton.setOnClickListener(this);
        upload.setOnClickListener(this);

        // The surface starts hidden and is made visible only once permissions are held, so
        // surfaceCreated does not open the camera earlier.
        initSurfaceView();
        mSurfaceView.setVisibility(View.GONE);
        //动态权限申请
        if (EasyPermissions.hasPermissions(context, perms)) {
            //已经申请过权限，做想做的事
            hasP = true;
            // Camera id 1 is opened here; with camera already set, surfaceCreated does not open it
            // a second time.
            camera = Camera.open(1);
            mediaRecorder = new  MediaRecorder();
            doChange(mSurfaceView.getHolder());
            mSurfaceView.setVisibility(View.VISIBLE);
            // Auto mode starts recording on its own after 1500 ms via message 3, and the button
            // stays disabled until the spoken prompt completes.
            if(Constant.vMode.equals("1")){
                autoStarted = true;
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        myHandler.sendEmptyMessage(3);

                    }
                };
                timer.schedule(timerTask,1500);
                mButton.setClickable(false);
            }
        } else {
            //没有申请过权限，现在去申请
            EasyPermissions.requestPermissions(context, PERMISSION_STORAGE_MSG,
                    1, perms);

        }
    }
    /**
     * Speaks the prompt; MySynthesizerListener re-enables the record button when speaking ends.
     */
    private void speakText(String s){
        mTts.startSpeaking(s, new MySynthesizerListener());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start:
                start();
                break;
            case R.id.upload:
                upload();
                break;
        }
    }
    class MySynthesizerListener implements SynthesizerListener {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            Log.i("AAAAA","1111-----"+info);

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            Log.i("AAAAA","------"+percent);
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // Called when speaking ends, with or without an error, so the user can stop recording
            // only after the prompt has been read out.
            mButton.setClickable(true);
        }


        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 权限申请回调方法
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Proceeds only when all three requested permissions come back granted in this one
        // callback; a partial grant leaves hasP false.
        if (perms.size() == 3) {
            //已经申请过权限，做想做的事
            hasP = true;
            // Making the surface visible fires surfaceCreated, which opens the camera and recorder
            // here, since afterViews skipped that step without permissions.
            mSurfaceView.setVisibility(View.VISIBLE);
            if(Constant.vMode.equals("1")){
                autoStarted = true;
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        myHandler.sendEmptyMessage(3);

                    }
                };
                timer.schedule(timerTask,1500);
                mButton.setClickable(false);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog is shown only for permissions denied with "don't ask again"; other
        // denials just leave hasP false.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog
                    .Builder(this)
                    .setTitle("请同意该权限")
                    .setRationale("录制视频需要该权限，否则无法录制视频")
                    .build()
                    .show();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



    }


    private void initSurfaceView(){
        // Sized to the full screen so the preview fills it.
        mSurfaceView.resize(width, height);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.setKeepScreenOn(true);
        // surfaceCreated opens camera 1 unless afterViews or a recording still holds it, and picks
        // the recording size. surfaceChanged binds the preview on every size or format change.
        // surfaceDestroyed lets the camera go unless it is recording.
        callback = new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                if (camera == null) {
                    camera = Camera.open(1);
                }
                Camera.Parameters mPara = camera.getParameters();//获取camera 的parameter实例
                List<Camera.Size> list = mPara.getSupportedVideoSizes();
                // The target ratio is height/width, e.g. 1920/1080 ≈ 1.78 on a portrait screen,
                // matching landscape camera sizes such as 1280x720.
                size = getProperSize(list, (float) (height) / width);
                mPara.setPreviewSize(width, height);
                if (mediaRecorder == null) {
                    mediaRecorder = new  MediaRecorder();//重新创建
                }


            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


                doChange(holder);
            }
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null && !recording) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        };
        mSurfaceView.getHolder().addCallback(callback);
    }

    /**
     * Binds the preview to the surface and starts it; used both on surface changes and after the
     * camera is reopened.
     */
    private void doChange(SurfaceHolder holder){

        try {
            camera.setPreviewDisplay(holder);

            // Rotates the preview by 90 degrees so the camera image shows upright in portrait.
            camera.setDisplayOrientation(90);
            first = false;
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the button: when idle it (re)opens the camera and starts a recording with a
     * one-second tick timer; when recording it stops, releases the camera and plays the clip back.
     */
    void start(){
        if(hasP) {
            if (!recording) {
                count = 0;

                // Coming from playback, the player must be released before the camera can show a
                // preview on the same surface again.
                if (playing) {
                    playing = false;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    if (mediaRecorder != null) {
                        mediaRecorder.release();
                        camera.release();
                        mediaRecorder = null;
                        camera = null;
                    }
                }
                // stop and stopLimit set camera to null, so a second recording reopens the camera
                // and builds a new recorder here.
                if(camera == null){
                    camera = Camera.open(1);
                    mediaRecorder = new  MediaRecorder();//重新创建
                    doChange(mSurfaceView.getHolder());
                }
                if(Constant.vMode.equals("1")){
                    speakText(speakString);
                    mButton.setClickable(false);
                }else {
                    tip.setVisibility(View.VISIBLE);
                }
                Drawable topDrawable = getResources().getDrawable(R.mipmap.recorder_press);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                mButton.setCompoundDrawables(null, topDrawable, null, null);


                headImg.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);
                // On failure recording and the timer stay off, so the next tap takes this branch
                // again.
                if (!startRecord()) {
                    return;
                }

                texts.setVisibility(View.VISIBLE);
                playing = false;

                time.setBackgroundColor(getResources().getColor(R.color.text_red));
                time.setTextColor(getResources().getColor(R.color.white));


                // recording is set before the timer starts, so the first tick, due at once, finds
                // a recording in progress.
                recording = true;
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        myHandler.sendMessage(message);
                    }
                };
                // The first tick fires with no delay, so count is 1 at once and reaches 5 about
                // four seconds in.
                timer.schedule(timerTask, 0, 1000);

            } else {
                Drawable topDrawable = getResources().getDrawable(R.mipmap.recorder);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                mButton.setCompoundDrawables(null, topDrawable, null, null);
                // Stops the ticks first so no tick updates the time or calls stopLimit during the
                // stop.
                timer.cancel();
                timer.purge();

                time.setBackgroundColor(getResources().getColor(R.color.bg_transparent));
                time.setTextColor(getResources().getColor(R.color.white));
                headImg.setVisibility(View.GONE);
                time.setVisibility(View.INVISIBLE);
                tip.setVisibility(View.INVISIBLE);
                texts.setVisibility(View.INVISIBLE);
                // playing marks that the player owns the surface, so the next start() releases it
                // before recording.
                playing = true;
                if (mediaRecorder != null && recording) {
                    try {
                        mediaRecorder.stop();
                    } catch (RuntimeException e) {
                        // Stopped before any data arrived: the clip is unusable, play() says so.
                        e.printStackTrace();
                    }
                    mediaRecorder.reset();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    recording = false;
                }
                // The camera is released so the player can draw on the same surface.
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                play();


            }
        }else {
            ToastUtils.showLongToast(context, "请同意权限，没有相关权限，无法录制视频");
            EasyPermissions.requestPermissions(context, PERMISSION_STORAGE_MSG, 1, perms);
        }

    }

    /**
     * Plays the recorded file on the preview surface; a null from MediaPlayer.create means the
     * file could not be opened, so the user is told to record again.
     */
    void play(){
        mediaPlayer=new MediaPlayer();
        mediaPlayer = MediaPlayer.create(this, Uri.parse(path));
        if (mediaPlayer == null) {
            playing = false;
            ToastUtils.showLongToast(context, "视频录制失败，请重新录制");
            return;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(mSurfaceView.getHolder());
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
    }
    /**
     * Same stop-and-playback steps as start()'s stop branch, run by the tick that reaches
     * Max_time.
     */
    void stopLimit(){
        headImg.setVisibility(View.GONE);
        Drawable topDrawable = getResources().getDrawable(R.mipmap.recorder);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        mButton.setCompoundDrawables(null, topDrawable, null, null);
        timer.cancel();
        timer.purge();
        playing = true;
        recording = false;
        headImg.setVisibility(View.GONE);
        time.setVisibility(View.INVISIBLE);
        tip.setVisibility(View.INVISIBLE);
        texts.setVisibility(View.INVISIBLE);
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

        }
        if (camera != null) {

            camera.release();
            camera = null;
        }
        play();
    }

    /**
     * Sets up the recorder in the order MediaRecorder requires: camera, then sources, then output
     * format, then size, encoders and file, then prepare and start.
     */
    boolean startRecord() {
        count = 0;
        // The camera must be unlocked before the recorder can take it over.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setMaxDuration(Max_time * 1000);
        mediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
        //音频通过麦克风

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // Sources must be set before the output format, and the format before encoders and video
        // size, or MediaRecorder throws IllegalStateException.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        //设置视频输出格式和编码
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        mediaRecorder.setVideoSize(size.width, size.height);
        // 3 × 1024 × 1024 = 3145728 bits per second.
        mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
        // Tags the file to be rotated 270 degrees on playback so the front-camera clip shows
        // upright.
        mediaRecorder.setOrientationHint(270);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setOutputFile(path);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing records: the recorder is set up afresh on the next tap.
            mediaRecorder.reset();
            ToastUtils.showLongToast(context, "视频录制失败，请重新录制");
            return false;
        }
        return true;
    }
    /**
     * 视频上传
     */
    public void upload() {
        // Upload is refused while recording, and unless at least MIN_TIME ticks were counted and
        // the file is not empty.
        if (recording) {
            ToastUtils.showLongToast(context, "请先暂停录像再提交");
        } else {
            if(count < MIN_TIME){
                ToastUtils.showLongToast(context, "录制视频长度小于5s，请重新录制视频");
                return;
            }
            // The file size is read with unit argument 2; any size other than zero passes.
            double fileSize = FileSizeUtil.getFileOrFilesSize(path, 2);
            if(fileSize == 0){
                ToastUtils.showLongToast(context, "文件大小为0，无法提交，请重新录制");
                return;
            }

            showLoading(false);
            // Sends the file to the upload endpoint under the form field "upload"; the loading
            // view stays up until one of the callbacks runs.
            RequestManager.uploadFile("/app/video/upload",path,"upload",new CallBack<Map>(){
                @Override
                public void onSuccess(Map result)
                {
                    cancelLoading();
                    // Marks the video status "1" in the local database for the current user's
                    // mobile number.
                    dbUtils.updateVideo(AppUtils.getUser(context).getMobile(),"1");
                    ToastMessage(R.mipmap.intention_video_success,"上传成功,等待审核");
                    // The local file is deleted once the server has accepted it.
                    File uploadedFile = new File(path);
                    if (uploadedFile.exists()) {
                        uploadedFile.delete();
                    }
                    // May open the handwritten-signature screen before this screen finishes.
                    goToHand();
                    finish();
                }
                @Override
                public void onFailure(String message) {
                    cancelLoading();
                    ToastMessage(R.mipmap.intention_video_fail,message);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer and pending handler messages are cleared first so no tick or delayed
        // auto-start runs start() or stopLimit after destroy.
        if (timer != null) {
            timer.cancel();
        }
        myHandler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer=null;
        }

        // Stops any speech in progress and frees the synthesizer.
        mTts.stopSpeaking();
        mTts.destroy();
    }

    @Override
    public void llBack(){
        // Releases the media resources before AppManager finishes every activity, not just this
        // one.
        if(mTts != null && mTts.isSpeaking()){
            mTts.stopSpeaking();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer=null;
        }
        AppManager.getAppManager().finishAllActivity();
        super.llBack();
    }
    /**
     * Timer tasks run on a background thread, so they post here to touch views: what 0 is a
     * one-second tick, what 3 is the delayed auto-start.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    count++;
                    if (count >= Max_time ){
                        Toast.makeText(VideoActivity.this, "达到最大录制时间", Toast.LENGTH_LONG).show();
                        stopLimit();
                    }
                    // Pads to two digits: count 7 shows "00:07", count 12 shows "00:12".
                    if(count < 10){
                        time.setText("00:0"+count);
                    }else{
                        time.setText("00:"+count);
                    }

                    break;
                // Auto-start, posted 1500 ms after permissions are known.
                case 3:
                    start();

                    break;

            }
        }
    };

    /**
     * Opens the signature screen only when the signature status is "0" or "3", passing the card
     * id, its DES-encoded form and its last four characters as key.
     */
    private void goToHand() {
        String sxqmZt = AppUtils.getUser(context).getSxqmZt();
        String cardId = AppUtils.getUser(context)!= null?AppUtils.getUser(context).getCardId():"";
        //跳转到手写签名页面之前需要先判断手写签名状态
        if("0".equals(sxqmZt)||"3".equals(sxqmZt)){
            // Takes the last four characters, e.g. a card id ending in "1234" gives key "1234".
            String key = cardId.substring(cardId.length()-4,cardId.length());
            HandActivity_
                    .intent(context)
                    .sfzjhm(cardId)
                    .sign1(DesUtil.encodeDes(cardId))
                    .key(key)
                    .start();
        }
    }


    /**
     * Picks the supported size whose width/height ratio is closest to pectRatio; returns null if
     * the list is empty or every size is skipped.
     */
    private Camera.Size getProperSize(List<Camera.Size> pectSizes, float pectRatio) {

        float currentDiffRatio = Float.MAX_VALUE;
        Camera.Size optimalSize = null;
        for (int s = 0; s < pectSizes.size(); s++) {
            Camera.Size pectSize = pectSizes.get(s);
            // Sizes wider than the screen height are skipped, e.g. on a 1080x1920 screen 3840x2160
            // is skipped while 1920x1080 is kept.
            if(pectSize.width > height){
                continue;
            }
            float curRatio = (float) pectSize.width / pectSize.height;
            float newDiff = Math.abs(pectRatio - curRatio);
            // A strict less-than keeps the first of several equally close sizes in list order.
            if (newDiff < currentDiffRatio) {

                currentDiffRatio = newDiff;
                optimalSize = pectSize;
            }
        }
        return optimalSize;
    }
    /**
     * 提醒
     * @param imageId 图标资源
     * @param tipString 提示文字
     */
    private void ToastMessage(int imageId, String tipString) {
        // Builds a custom long toast from toast_layout with an icon and a message, its text row
        // set to 300 × 40 dp, shown centred with a small offset.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.toast_layout, null);
        LinearLayout linearLayout_text = (LinearLayout) linearLayout
                .findViewById(R.id.ll_root);
        LinearLayout.LayoutParams para2 = new
                LinearLayout.LayoutParams((int) AppUtils.dpToPx(context, 300),
                (int) AppUtils.dpToPx(context, 40));
        linearLayout_text.setLayoutParams(para2);
        ImageView logo = (ImageView) linearLayout.findViewById(R.id.logo_s);
        logo.setBackgroundResource(imageId);
        TextView textView = (TextView) linearLayout.findViewById(R.id.logo_msg);
        textView.setText(tipString);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 12, 20);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(linearLayout);
        toast.show();
    }
}
