/*
 * Shows one school notice in full: title, sender, send time, text, a grid of pictures and a voice
 * clip with a progress bar. On opening it sends a read request when the notice's du flag is "0"
 * and, on success, stores "1" on the notice. A DownFilePresenter is asked for the voice file by
 * URL; the returned local path and the read flag are both written back through NotifacationHelper
 * on the same static notice object. The play button starts MediaManager, and a Handler polls its
 * position every 500 ms to move the seek bar until the clip ends.
 */
package com.dordetra.xinxiaoyuan.ui.activity.notice;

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
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.NotifacationHelper;
import com.dordetra.xinxiaoyuan.modle.Notification;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.DownFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.ReadSchollmsgPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.DownFileContract;
import com.dordetra.xinxiaoyuan.presenter.contract.ReadSchollmsgContract;
import com.dordetra.xinxiaoyuan.utils.MediaManager;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationDetailActivity extends BaseActivity<ReadSchollmsgPresenter>
        implements ReadSchollmsgContract.View, DownFileContract.View, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView tvTile, tvName, tvTime, content, begintime, endTime;
    private GridView gridImage;
    private NoticeDetailPicAdapter adapter;
    private SeekBar lineBar;
    private ImageView play;
    private LinearLayout voiceLayout;
    /**
     * Starts as a mutable list; setData replaces it with a fixed-size Arrays.asList view when
     * there are several pictures.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * The notice arrives through this static field, and through the Intent, from which initDate
     * takes it when the system starts the screen anew after the process was ended. Every view
     * method reads it.
     */
    private static Notification not;
    private DownFilePresenter downFilePresenter;
    /**
     * MUSICDURATION and UPDATE serve only as distinct Message.what codes for handler.
     */
    private static final int MUSICDURATION = 10000;
    private static final int UPDATE = 20000;

    public static void jumpTo(Context context, Notification notification) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        // NEW_TASK lets the screen be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("not", notification);
        context.startActivity(intent);
        not = notification;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_notfacation_detail;
    }

    @Override
    protected void initDate() {
        // A notice already in the static field takes precedence; the Intent extra is read only
        // when the field is null.
        if (not == null) {
            not = (Notification) getIntent().getSerializableExtra("not");
        }
        initTilte();
        initView();
        setData();
    }

    @Override
    protected ReadSchollmsgPresenter onInitLogicImpl() {
        return new ReadSchollmsgPresenter(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("通知详情");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    private void initView() {
        if (TextUtils.equals("0", not.getDu())) {
            // Only unread notices (du "0") trigger the read request; readSchollmsgSucess then sets
            // the flag to "1".
            mPresenter.readSchollmsg(not.getDu_id());
        }
        tvTile = (TextView) findViewById(R.id.text_notice_detail_title);
        tvName = (TextView) findViewById(R.id.text_notice_detail_uname);
        tvTime = (TextView) findViewById(R.id.text_notice_detail_time);
        play = (ImageView) findViewById(R.id.img_notice_detail_play);
        lineBar = (SeekBar) findViewById(R.id.line_notice_detail_progress);
        begintime = (TextView) findViewById(R.id.text_notice_detail_begin);
        endTime = (TextView) findViewById(R.id.text_notice_detail_end);

        content = (TextView) findViewById(R.id.text_notice_detail_content);
        gridImage = (GridView) findViewById(R.id.grid_notice_detail_images);
        voiceLayout = (LinearLayout) findViewById(R.id.layout_notice_detail_voice);
        play.setOnClickListener(this);
        lineBar.setProgress(0);
        lineBar.setOnSeekBarChangeListener(this);
    }

    private void setData() {
        // Every step shares one try block, so an exception such as a non-numeric regdate skips all
        // later steps, including the pictures and the voice download.
        try {
            tvTile.setText(not.getTitle());
            tvName.setText(not.getUname());
            // regdate holds seconds and is scaled to milliseconds: "1500000000" becomes
            // 1500000000000.
            String date = TimeUtils.getDateYYMMDDHHMMSS(Long.parseLong(not.getRegdate()) * 1000);
            tvTime.setText(date);
            content.setText(not.getContent());

            String pics = not.getPic_str();
            String sound = not.getSound();
            // Only the row is hidden; the download below is still requested, and showErrorMessage
            // hides the row for the voicenull message.
            if (TextUtils.isEmpty(sound)) {
                voiceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pics)) {
                // A comma-separated value becomes one grid cell per path; a single path is
                // appended to the initial list.
                if (pics.contains(",")) {
                    String[] arr = pics.split(",");
                    imgs = Arrays.asList(arr);
                } else {
                    imgs.add(pics);
                }
                adapter = new NoticeDetailPicAdapter(this, R.layout.base_imageview, imgs);
                int num = imgs.size();
                // Column count: 1 picture gives 1 column, any even count gives 2 (6 gives 2, as
                // the even test comes first), an odd multiple of 3 such as 3 or 9 gives 3, and
                // other odd counts such as 5 or 7 keep the grid's layout setting.
                if (num == 1) {
                    gridImage.setNumColumns(1);
                } else {
                    if (num % 2 == 0) {
                        gridImage.setNumColumns(2);
                    } else if (num % 3 == 0) {
                        gridImage.setNumColumns(3);
                    }
                }
                gridImage.setAdapter(adapter);
            }
            downFilePresenter = new DownFilePresenter(this);
            downFilePresenter.downLoadVoiceByUrl(this, not.getSound());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // Only the voicenull message changes the screen; every other error is dropped without a
        // toast.
        if (TextUtils.equals(message, ResUtils.getString(R.string.voicenull))) {
            voiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void getVoiceSencond(int sen) {
        // The length is shown with a trailing double quote, so 12 appears as 12".
        endTime.setText(sen + "\"");
    }

    @Override
    public void getVoicePath(String localPath) {
        // The downloaded path is kept on the notice and stored; onClick plays from getLocalsound.
        not.setLocalsound(localPath);
        NotifacationHelper.update(not);
    }

    @Override
    public void downLoadImageSucess(String imgPath) {

    }

    @Override
    public void readSchollmsgSucess(Sucess result) {
        showToast("已读");
        not.setDu("1");
        // Stored so that a later opening of this notice from stored data finds du "1" and sends no
        // read request.
        NotifacationHelper.update(not);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_notice_detail_play:
                // Both messages are handled on the main thread after this click handler returns,
                // so the duration is read after playSound has been called, and the first progress
                // update follows 500 ms later.
                handler.sendEmptyMessage(MUSICDURATION);
                handler.sendEmptyMessageDelayed(UPDATE, 500);
                MediaManager.playSound(not.getLocalsound(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });
                break;
        }

    }

    /**
     * Created on the main thread, so handleMessage runs there and may update the seek bar.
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
                        int postion = MediaManager.getCurrentPosition();
                        lineBar.setProgress(postion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // UPDATE is posted again before the end check, and the check below removes it
                    // once playback ends; onDestroy removes it when the screen goes first.
                    handler.sendEmptyMessageDelayed(UPDATE, 500);

                    // Compares whole seconds: at position 12400 ms with a duration of 12900 ms
                    // both give 12, so the bar is filled to the end and the polling stops.
                    if (MediaManager.getCurrentPosition() / 1000 == MediaManager.getDuration() / 1000) {
                        lineBar.setProgress(MediaManager.getDuration());
                        handler.removeMessages(UPDATE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Playback is paused whenever the screen leaves the foreground.
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending message of this handler, including a re-posted
        // UPDATE, so no update reaches the seek bar after the screen is gone.
        handler.removeCallbacksAndMessages(null);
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
