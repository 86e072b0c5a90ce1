/*
 * Shows one homework item: its text, pictures in a grid and an optional voice recording with a
 * play button and progress bar. initDate fills the title bar, binds the views and then fills them
 * from the static work and status fields set by jumpTo. setData asks DownFilePresenter for the
 * voice file, and the callbacks getVoicePath and getVoiceSencond keep the local path and show the
 * length. A click on play starts MediaManager and a Handler loop that moves the SeekBar every 500
 * ms until the position reaches the duration. In the "doing" state the title bar's right button
 * asks ChildWorkPresenter to mark the work done, and success closes the screen.
 */
package com.dordetra.xinxiaoyuan.ui.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.NoticeDetailPicAdapter;
import com.dordetra.xinxiaoyuan.jsondata.ChildWorking;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ChildWorkPresenter;
import com.dordetra.xinxiaoyuan.presenter.DownFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ChildWorkContract;
import com.dordetra.xinxiaoyuan.presenter.contract.DownFileContract;
import com.dordetra.xinxiaoyuan.utils.MediaManager;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc:学生作业详情
 */

public class ChildWorkDetailActivity extends BaseActivity<ChildWorkPresenter> implements ChildWorkContract.View, DownFileContract.View,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView tvTile, tvName, tvTime, begintime, endTime, content;
    private GridView gridImage;
    private SeekBar lineBar;
    private ImageView play;
    private static ChildWorking.DataBean work;
    private static String status;
    private NoticeDetailPicAdapter adapter;
    private List<String> imgs = new ArrayList<>();
    /**
     * Message codes for the handler, not times: MUSICDURATION sets the bar's maximum, UPDATE moves
     * its progress.
     */
    private static final int MUSICDURATION = 10000;
    private static final int UPDATE = 20000;
    private LinearLayout voiceLayout;
    /**
     * Local path of the downloaded voice file; while it is null a click on play starts no sound.
     */
    private String localSound;
    private DownFilePresenter downFilePresenter;

    /**
     * The work item and status go into static fields after startActivity is called. initTilte and
     * setData read these fields when the screen builds, so the last call here decides what any
     * open detail screen shows. They go into the Intent too, from which initDate takes them when
     * the system starts the screen anew after the process was ended.
     */
    public static void jumpTo(Context context, ChildWorking.DataBean working, String status) {
        Intent intent = new Intent(context, ChildWorkDetailActivity.class);
        intent.putExtra("work", working);
        intent.putExtra("status", status);
        context.startActivity(intent);
        ChildWorkDetailActivity.work = working;
        ChildWorkDetailActivity.status = status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_child_work_detail;
    }

    @Override
    protected void initDate() {
        if (work == null) {
            work = (ChildWorking.DataBean) getIntent().getSerializableExtra("work");
            status = getIntent().getStringExtra("status");
        }
        // The title comes first, and initView must run before setData, which writes into the views
        // it binds.
        initTilte();
        initView();
        setData();
    }

    private void initView() {
        tvTile = (TextView) findViewById(R.id.text_child_worked_title);
        tvName = (TextView) findViewById(R.id.text_child_worked_uname);
        tvTime = (TextView) findViewById(R.id.text_child_worked_time);
        play = (ImageView) findViewById(R.id.img_child_worked_play);
        lineBar = (SeekBar) findViewById(R.id.line_child_worked_progress);
        begintime = (TextView) findViewById(R.id.text_child_worked_begin);
        endTime = (TextView) findViewById(R.id.text_child_worked_end);
        content = (TextView) findViewById(R.id.text_child_worked_content);
        gridImage = (GridView) findViewById(R.id.grid_child_worked_images);
        voiceLayout = (LinearLayout) findViewById(R.id.layout_child_worked_voice);
        play.setOnClickListener(this);
        lineBar.setProgress(0);
        lineBar.setOnSeekBarChangeListener(this);
    }

    private void setData() {
        // Any exception, such as work being null, is printed and skips every later step, including
        // the voice download.
        try {
            tvTile.setText(work.getTitle());
            tvName.setText(work.getStudentname());
            tvTime.setText(work.getRegdate_day());
            content.setText(work.getContent());
            String pics = work.getPic_str();
            String sound = work.getSound();

            // An empty sound hides the player here; a download that reports the voicenull message
            // hides it too, in showErrorMessage.
            if (TextUtils.isEmpty(sound)) {
                voiceLayout.setVisibility(View.GONE);
            }

            // A comma-separated string becomes one entry per picture, for example "a.jpg,b.jpg"
            // gives two; a string without commas is added as one entry.
            if (!TextUtils.isEmpty(pics)) {
                if (pics.contains(",")) {
                    String[] arr = pics.split(",");
                    imgs = Arrays.asList(arr);
                } else {
                    imgs.add(pics);
                }
            }
            adapter = new NoticeDetailPicAdapter(this, R.layout.base_imageview, imgs);
            // Column rule, traced: 1 picture gives 1 column, any even count (0, 2, 6) gives 2, an
            // odd multiple of 3 (3, 9) gives 3, and other counts such as 5 or 7 keep the layout's
            // own setting.
            int num = imgs.size();
            if (num == 1) {
                gridImage.setNumColumns(1);
            } else if ((num % 2) == 0) {
                gridImage.setNumColumns(2);
            } else if ((num % 3) == 0) {
                gridImage.setNumColumns(3);
            }
            gridImage.setAdapter(adapter);

            downFilePresenter = new DownFilePresenter(this);
            downFilePresenter.downLoadVoiceByUrl(this, work.getSound());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("作业详情");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A status other than "doing" or "did" leaves the right side of the title bar as the base
        // class set it.
        if (TextUtils.equals(status, "doing")) {
            setTitleRightText("完成作业");
            setTitleRightLister(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.childFinishedWorkById(work);
                }
            });
        } else if (TextUtils.equals(status, "did")) {
            setTitleRightDrawableGone();
        }
    }

    @Override
    protected ChildWorkPresenter onInitLogicImpl() {
        return new ChildWorkPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Playback is paused whenever this screen leaves the foreground.
        MediaManager.pause();
    }

    @Override
    public void showErrorMessage(String message) {
        // This message is matched by its text, so a download with no voice hides the player
        // instead of showing a toast.
        if (TextUtils.equals(message, ResUtils.getString(R.string.voicenull))) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            showToast(message);
        }
    }

    @Override
    public void getChildWorkSucess(List<ChildWorking.DataBean> working) {

    }

    @Override
    public void childFinishedWorkSucess() {
        finish();
    }

    @Override
    public void getVoiceSencond(int sen) {
        // The length arrives in whole seconds and is shown with a quote mark, for example 15
        // becomes 15".
        endTime.setText(sen + "\"");
    }

    @Override
    public void getVoicePath(String localPath) {
        this.localSound = localPath;
    }

    @Override
    public void downLoadImageSucess(String imgPath) {

    }

    /**
     * Runs on the thread that built the activity, so messages sent from onClick are handled only
     * after onClick returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MUSICDURATION:
                    lineBar.setMax(MediaManager.getDuration());
                    break;
                case UPDATE:
                    try {
                        int nowPos = MediaManager.getCurrentPosition();
                        lineBar.setProgress(nowPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The next update is queued before the end check so that removeMessages below
                    // can take it back off the queue; reversing the two would keep the loop
                    // running after the end.
                    handler.sendEmptyMessageDelayed(UPDATE, 500);

                    // The end is found by comparing whole seconds, for example a position of 12010
                    // ms against a duration of 12345 ms gives 12 == 12, so the bar jumps to full
                    // and polling stops.
                    if (MediaManager.getCurrentPosition() / 1000 == MediaManager.getDuration() / 1000) {
                        lineBar.setProgress(MediaManager.getDuration());
                        handler.removeMessages(UPDATE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_child_worked_play:
                // Because the message waits in the queue, getDuration is read after playSound
                // below has been called.
                handler.sendEmptyMessage(MUSICDURATION);
                handler.sendEmptyMessageDelayed(UPDATE, 500);
                if (!TextUtils.isEmpty(localSound)) {
                    MediaManager.playSound(localSound, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
