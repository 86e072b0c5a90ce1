/*
 * Plays voice clips through one static player guarded by the class lock, and the notification tone
 * through a separate throwaway player. playSound releases the current player before creating the
 * next one. pause, getDuration and getCurrentPosition act on whichever player is current, and
 * startAlarm never touches the shared one.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 语音播放：one player at a time. Each playSound starts a fresh player and releases the previous
 * one; duration and position read 0 while nothing is loaded.
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;

    /**
     * Plays the file at path from the start; listener is called when it ends.
     */
    public static synchronized void playSound(String path, MediaPlayer.OnCompletionListener listener) {
        // Releasing first stops any clip in progress, so only one clip plays at a time.
        release();
        MediaPlayer player = new MediaPlayer();
        // The player is stored before setup so that release in the catch block frees this player
        // too.
        mediaPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(listener);
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, which keeps the player from also
                    // calling the completion listener. reset returns it to idle, where getDuration
                    // may throw and read as 0.
                    mp.reset();
                    return true;
                }
            });
            player.setDataSource(path);
            // prepare is synchronous, so playSound blocks the calling thread while the file is
            // opened.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the half-set-up player is released and mediaPlayer becomes null, so
            // the getters return 0.
            release();
        }
    }

    public static synchronized void pause() {
        if (mediaPlayer != null) {
            try {
                // isPlaying can throw on a player in an error state; the catch covers that case.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Length of the loaded sound in ms.
     */
    public static synchronized int getDuration() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Playback position in ms.
     */
    public static synchronized int getCurrentPosition() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Not synchronized itself; every caller already holds the class lock.
     */
    private static void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    /**
     * 播放系统默认的通知提示音
     */
    public static void startAlarm(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Null when the device has no default notification sound; then nothing plays.
        if (uri == null) {
            return;
        }
        // A new player on each call, which releases itself on completion or failure. Because the
        // shared mediaPlayer is untouched, the tone can sound over a voice clip.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setDataSource(context, uri);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }
    }
}
