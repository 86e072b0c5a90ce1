/*
 * Animates a voice icon by stepping it through three level images every half second while
 * hasPlayed is true. A Timer thread picks the next frame and posts its number to a Handler, and
 * the Handler sets the image on the thread that called playVoice. The caller switches hasPlayed on
 * and off, and the next tick after it turns false restores the last frame and stops the timer.
 * Starting playback on another icon first resets the previous icon.
 */
package com.dordetra.xinxiaoyuan.ui.view.recoder;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dordetra.xinxiaoyuan.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 该类的作用是：录音和播放时，对应的图标闪动；<br/>
 */
public class VoicePlayingBgUtil {
    Timer mTimer = null;
    TimerTask mTimerTask = null;
    /**
     * Frame counter shared across plays; it is not reset, so a new play continues from the last
     * frame.
     */
    int index = 1;
    // 是否正在播放；为true时图标循环闪动，否则还原为默认图标
    boolean hasPlayed;

    /**
     * Bound to the ImageView of the current play; it is replaced on every playVoice call.
     */
    private AudioAnimationHandler handler = null;

    // 处理动画的handler；
    class AudioAnimationHandler extends Handler {
        ImageView imageView;

        public AudioAnimationHandler(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Frames 0 to 2 map to the three level images, and any other value, such as the 3 used
            // for reset, shows the last level as the resting icon.
            switch (msg.what) {
                case 0:
                    imageView.setImageResource(R.drawable.recoder_lev01);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.recoder_lev02);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.recoder_lev03);
                    break;
                default:
                    imageView.setImageResource(R.drawable.recoder_lev03);
                    break;
            }
        }

    }

    /**
     * 点击播放语音，调用这个方法，从而更换图标
     * Update playing img
     *
     * @param imageView the icon to animate
     */
    public void playVoice(ImageView imageView) {
        // stop timer
        stopTimer();

        // initialize timer sender
        mTimer = new Timer();

        // reset the icon of the previous handler
        if (handler != null) {
            // Message 3 sets the old icon back to its resting image before the handler is
            // replaced.
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }

        // initialize handler
        handler = new AudioAnimationHandler(imageView);

        // initialize timer task
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (hasPlayed) {
                    // Starting from 1, the ticks give 2, 0, 1, 2 and so on, so the frames loop
                    // through all three images.
                    index = (index + 1) % 3;
                    // when timer run,send 0,1,2
                    Message msg = new Message();
                    msg.what = index;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    // With hasPlayed false, the icon is reset and the timer ends on this tick;
                    // setHasPlayed(true) must come before playVoice, or the first tick at delay 0
                    // stops the animation at once.
                    stopTimer();
                }
            }
        };
        // No initial delay and a 500 ms period.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    private void stopTimer() {
        if (mTimer != null) {
            // Timer.cancel ends the timer thread and TimerTask.cancel stops the task, and setting
            // both to null lets a later playVoice start fresh.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    public boolean isHasPlayed() {
        return hasPlayed;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }
}
