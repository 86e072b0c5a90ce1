/*
 * Shows one school notification and marks it read. jumpTo hands over the Notification through a
 * static field, and initView sends the read request when its du flag is "0". readSchollmsgSucess
 * then saves du "1" through the NotificationDao. setData fills the text, lays out the pictures and
 * asks DownFilePresenter to fetch the voice clip, whose local path getVoicePath stores on the same
 * entity. The play button starts that local file while a Handler loop moves the SeekBar until
 * onDestroy.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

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

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.NoticeDetailPicAdapter;
import com.dordetra.xinxiaoyuan.greendao.NotificationDao;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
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

/**
 * 通知详情
 */

public class NotificationDetailActivity extends BaseActivity<ReadSchollmsgPresenter> implements ReadSchollmsgContract.View, DownFileContract.View, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView tvTile, tvName, tvTime;
    private ImageView play;
    private SeekBar lineBar;
    private TextView begintime, endTime;
    private TextView content;
    private GridView gridImage;
    private LinearLayout voiceLayout;

    /**
     * The notification travels in the static not, not in the intent; startActivity returns before
     * the new screen is created, so it is set before initDate reads it. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it.
     */
    public static void jumpTo(Context context, Notification notification) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        not = notification;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_notfacation_detail;
    }

    @Override
    protected void initDate() {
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
                NotificationDetailActivity.this.finish();
            }
        });
        setTitleRightDrawableGone();
    }

    private void initView() {
        // dao must be set before any presenter callback writes the entity back.
        dao = GreenDaoManager.getInstance().getmDaoSession().getNotificationDao();
        // "0" marks an unread notice; readSchollmsgSucess sets it to "1", so a notice opened again
        // is not reported again.
        if (TextUtils.equals("0", not.getDu())) {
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

    private List<String> imgs = new ArrayList<>();
    private NoticeDetailPicAdapter adapter;

    private void setData() {
        try {
            tvTile.setText(not.getTitle());
            tvName.setText(not.getUname());

            // regdate holds seconds, scaled here to milliseconds: "60" becomes 60000. A
            // non-numeric value throws, and the catch below then skips the rest of setData,
            // including pictures and the voice download.
            String date = TimeUtils.getDateYYMMDDHHMMSS((Long.parseLong(not.getRegdate()) * 1000));
            tvTime.setText(date);
            content.setText(not.getContent());
            String pics = not.getPic_str();
            String sound = not.getSound();
            // The download below still runs; showErrorMessage also hides this layout when it gets
            // the voicenull message.
            if (TextUtils.isEmpty(sound)) {
                voiceLayout.setVisibility(View.GONE);
            }
            // "a,b,c" gives three pictures as a fixed-size list over the split array; a value with
            // no comma is added as the single picture; an empty value leaves no pictures.
            if (!TextUtils.isEmpty(pics)) {
                if (pics.contains(",")) {
                    String[] arr = pics.split(",");
                    imgs = Arrays.asList(arr);
                } else {
                    imgs.add(pics);
                }
            }
            adapter = new NoticeDetailPicAdapter(this, R.layout.base_imageview, imgs);
            int num = imgs.size();
            // One picture gives 1 column; any even count gives 2, including 0 and 6; an odd
            // multiple of three such as 9 gives 3; counts like 5 or 7 keep the layout's own
            // setting.
            if (num == 1) {
                gridImage.setNumColumns(1);
            } else if (num % 2 == 0) {
                gridImage.setNumColumns(2);
            } else if (num % 3 == 0) {
                gridImage.setNumColumns(3);
            }

            gridImage.setAdapter(adapter);
            downFilePresenter = new DownFilePresenter(this);
            // Results come back through getVoiceSencond, getVoicePath or showErrorMessage.
            downFilePresenter.downLoadVoiceByUrl(this, not.getSound());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Message codes for the handler below; they only need to differ from each other.
     */
    private static final int MUSICDURATION = 10000;
    private static final int UPDATE = 20000;
    private DownFilePresenter downFilePresenter;
    private NotificationDao dao;
    private static Notification not;

    @Override
    public void showErrorMessage(String message) {
        // The voicenull text means there is no clip, so the player row is hidden instead of
        // showing a toast.
        if (TextUtils.equals(message, ResUtils.getString(R.string.voicenull))) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            showToast(message);
        }

    }

    @Override
    public void getVoiceSencond(int sen) {
        // Shown in seconds with a double-quote mark: 12 displays as 12".
        endTime.setText(sen + "\"");
    }

    @Override
    public void getVoicePath(String localPath) {
        // Saving the path on not and in the database lets the play button read it later.
        not.setLocalsound(localPath);
        dao.update(not);
    }

    @Override
    public void downLoadImageSucess(String imgPath) {

    }

    @Override
    public void readSchollmsgSucess(Sucess result) {
        showToast("已读");
        not.setDu("1");
        dao.update(not);

    }

    /**
     * Created on the main thread with the no-argument constructor, so its messages run on that
     * thread and may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MUSICDURATION:
                    // On the same scale as the progress below: a 12000 ms clip gives 120.
                    lineBar.setMax(MediaManager.getDuration() / 100);
                    break;
                case UPDATE:
                    try {
                        // Errors are caught so the repost below still happens.
                        lineBar.setProgress(MediaManager.getCurrentPosition() / 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The message posts itself again every 100 ms, so once started the refresh
                    // keeps running until onDestroy removes it.
                    handler.sendEmptyMessageDelayed(UPDATE, 100);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_notice_detail_play:
                // The bar's maximum and the progress refresh are posted before playback begins and
                // run once the clip is loaded.
                handler.sendEmptyMessage(MUSICDURATION);
                handler.sendEmptyMessage(UPDATE);
                // Plays the path saved by getVoicePath; the empty completion listener leaves the
                // refresh loop running after the clip ends.
                MediaManager.playSound(not.getLocalsound(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {


                    }
                });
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

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending message, which ends the self-reposting UPDATE loop.
        handler.removeCallbacksAndMessages(null);
    }
}
