/*
 * Screen for composing a notice with an optional voice clip and up to nine pictures. Holding the
 * record button drives AudioRecoderUtils: its onUpdate feeds level and elapsed time to a dialog,
 * and its onStop shows the clip row and uploads the file through mPresenter. The clip can then be
 * played or deleted. Pictures go through BottomDialog to SelectPhoto, whose getResult replaces the
 * shared image list, refreshes the grid and uploads the images. photo and selectPhoto are built in
 * onCreate and receive the saved-state, activity-result and permission callbacks.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ReleaseImageAdapter;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.SendNoticePresenter;
import com.dordetra.xinxiaoyuan.presenter.UploadFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.SendNoticeContract;
import com.dordetra.xinxiaoyuan.presenter.contract.UploadFileContrat;
import com.dordetra.xinxiaoyuan.takephoto.app.TakePhoto;
import com.dordetra.xinxiaoyuan.takephoto.app.TakePhotoConfig;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;
import com.dordetra.xinxiaoyuan.ui.view.BottomDialog;
import com.dordetra.xinxiaoyuan.ui.view.CustomGridView;
import com.dordetra.xinxiaoyuan.ui.view.SelectPhoto;
import com.dordetra.xinxiaoyuan.ui.view.recoder.AudioRecoderDialog;
import com.dordetra.xinxiaoyuan.ui.view.recoder.AudioRecoderUtils;
import com.dordetra.xinxiaoyuan.ui.view.recoder.VoicePlayingBgUtil;
import com.dordetra.xinxiaoyuan.utils.LogUtil;
import com.dordetra.xinxiaoyuan.utils.MediaManager;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  发布通知
 */
public class SendNoticeActivity extends BaseActivity<UploadFilePresenter> implements UploadFileContrat.View,
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener,
        View.OnClickListener, AudioRecoderUtils.OnAudioStatusUpdateListener
        , BottomDialog.DialogItemClickListener, SelectPhoto.GetTResultLister, SendNoticeContract.View {

    private Switch mSwitch;
    private AudioRecoderUtils recoderUtils;
    private AudioRecoderDialog recoderDialog;
    private Button btnRecoder;
    private BottomDialog dialog;
    private CustomGridView gridView;
    private ReleaseImageAdapter gridAdapter;
    /**
     * Static, so every instance of this activity shares one list; initPicture clears it so each
     * new screen starts with no images.
     */
    private static List<TImage> images = new ArrayList<>();
    private ImageView imageViewAnim;
    private TakePhoto photo;
    private SelectPhoto selectPhoto;
    private VoicePlayingBgUtil playingBgUtil;
    private LinearLayout recodeContent;
    private ImageView imgRecodeDelet;
    private TextView recedeTime;
    /**
     * Path of the last finished recording, or null when there is none or it was deleted; the play
     * and delete branches of onClick check it first.
     */
    private String voicePath;
    /**
     * Wall-clock time in ms of the ACTION_DOWN that started recording; onUpdate subtracts it from
     * the current time to show the elapsed time.
     */
    private long downT;
    private SendNoticePresenter sendNoticePresenter;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, SendNoticeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sendnotice;
    }

    @Override
    protected void initDate() {
        initTilte();
        initView();
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.sendnotice));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightText("历史记录");
        setTitleRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void initView() {
        /*发布签名时的开关*/
        initSwitch();
        /*录音签名*/
        initRecoder();
        /*照片签名*/
        initPicture();
    }

    private void initSwitch() {
        mSwitch = (Switch) findViewById(R.id.switch_activity_sendnotice);
        mSwitch.setChecked(true);
        mSwitch.setOnCheckedChangeListener(this);
    }

    private void initRecoder() {
        btnRecoder = (Button) findViewById(R.id.btn_activity_recoder);
        btnRecoder.setOnTouchListener(this);
        recoderUtils = new AudioRecoderUtils();
        recoderUtils.setOnAudioStatusUpdateListener(this);
        recoderDialog = new AudioRecoderDialog(this);
        recoderDialog.setShowAlpha(0.98f);
        imageViewAnim = (ImageView) findViewById(R.id.image_recoder_lever);
        imageViewAnim.setOnClickListener(this);
        playingBgUtil = new VoicePlayingBgUtil();
        recodeContent = (LinearLayout) findViewById(R.id.layout_recoder_content);
        imgRecodeDelet = (ImageView) findViewById(R.id.image_recoder_delete);
        recedeTime = (TextView) findViewById(R.id.image_recoder_time);
        imgRecodeDelet.setOnClickListener(this);
    }

    private void initPicture() {
        dialog = new BottomDialog(this);
        dialog.setClickListener(this);
        gridView = (CustomGridView) findViewById(R.id.grid_activity_send_notice_images);
        // selectPhoto must already exist here; it is created by initTakePhoto, which onCreate
        // calls before super.onCreate.
        selectPhoto.setLister(this);
        images.clear();
        gridAdapter = new ReleaseImageAdapter(this, images);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last visible grid cell opens the picker, and only while fewer
                // than 9 images are held. With 3 images, a tap on the last child opens the dialog;
                // with 9, taps do nothing.
                if (images.size() < 9) {
                    if (position == parent.getChildCount() - 1) {
                        dialog.showDialog();
                    }
                }
            }
        });
    }

    @Override
    protected UploadFilePresenter onInitLogicImpl() {
        return new UploadFilePresenter(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN starts recording and ACTION_UP stops it, so the button works as
        // press-and-hold.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recoderUtils.startRecord();
                downT = System.currentTimeMillis();
                btnRecoder.setText("松开结束");
                recoderDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                btnRecoder.setText("开始录音");
                recoderUtils.stopRecord();
                recoderDialog.dismiss();
                break;
        }
        // Returning true consumes ACTION_DOWN so that the matching ACTION_UP is delivered to this
        // listener and can stop the recording.
        return true;
    }

    @Override
    public void onUpdate(double db, long time) {
        if (recoderDialog != null) {
            // The decibel value is truncated to an int level, so 42.7 becomes 42. The time shown
            // comes from downT rather than the callback's time argument.
            int level = (int) db;
            recoderDialog.setLevel(level);
            recoderDialog.setTime(System.currentTimeMillis() - downT);
        }
    }

    @Override
    public void onStop(String filePath) {
        // The path is stored before the null check, so a null result also clears voicePath and
        // hides the clip row.
        this.voicePath = filePath;
        if (voicePath != null) {
            // Wraps the single path in a list because uploadVoiceFile takes a list; this local
            // list shadows the voicePath field only inside this block.
            List<String> voicePath = new ArrayList<>();
            voicePath.add(filePath);
            recodeContent.setVisibility(View.VISIBLE);
            recedeTime.setText(MediaManager.getVoiceTime(this, filePath));
            mPresenter.uploadVoiceFile("签名文件", voicePath, "voice");
        } else {
            recodeContent.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_recoder_lever:
                if (!TextUtils.isEmpty(voicePath)) {
                    File file = new File(voicePath);
                    if (file.exists()) {
                        // hasPlayed stays true for the length of playback; the completion callback
                        // resets it when MediaManager finishes the sound.
                        playingBgUtil.setHasPlayed(true);
                        playingBgUtil.playVoice(imageViewAnim);
                        MediaManager.playSound(voicePath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playingBgUtil.setHasPlayed(false);
                            }
                        });
                    }
                }
                break;
            case R.id.image_recoder_delete:
                if (!TextUtils.isEmpty(voicePath)) {
                    File file = new File(voicePath);
                    // The path is cleared and the row hidden only when the file existed; if the
                    // file is already gone, voicePath keeps its old value.
                    if (file.exists()) {
                        file.delete();
                        voicePath = null;
                        recodeContent.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void picture() {
        // Sets the global picture limit to 9 before the gallery opens, matching the grid's 9-image
        // cap.
        TakePhotoConfig.MAXPICTURES = 9;
        selectPhoto.selectPicture();

    }

    @Override
    public void shoot() {
        selectPhoto.shoot();
    }

    @Override
    public void cancle() {

    }

    @Override
    public void getResult(List<TImage> list) {
        // Replaces, rather than appends, the held images with the new selection, then uploads the
        // same list and redraws the grid.
        images.clear();
        images.addAll(list);
        mPresenter.uploadFile("签名文件",list, "img");
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorMessage(String message) {
        LogUtil.d(">>>>>>>>>>>>>", ">>>>>>>>>>>>>" + message);
    }

    @Override
    public void sendNoticeSucess() {

    }

    @Override
    public void uploadSucess(List<String> list, String type) {
        LogUtil.d(">>>>>>>>>>>>>", ">>>>>>>>>>>>>" + list.size());
    }

    /**
     * 拍照start
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initTakePhoto runs before super.onCreate so photo and selectPhoto are already assigned
        // when the base class's onCreate starts. photo restores its own state from the bundle
        // first.
        initTakePhoto();
        photo.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // photo stores its state before the superclass saves, so onCreate can restore it on
        // recreation.
        photo.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results go to photo first; it passes the chosen images on to
        // selectPhoto's listener.
        photo.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求权限返回时调用此方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so that selectPhoto can continue a pick or shoot that
        // was waiting for a grant.
        selectPhoto.handlePermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 初始化拍照
     */
    private void initTakePhoto() {
        selectPhoto = new SelectPhoto();
        photo = selectPhoto.initTakePhoto(this);
    }
}
