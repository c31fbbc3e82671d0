/*
 * Plays one notification alert that follows the device ringer mode: vibrate mode only vibrates,
 * normal mode plays the default notification sound at the current notification volume and then
 * vibrates, and any other mode does nothing. A single MediaPlayer is reused for every alert and is
 * reset before each one; release stops and frees it when the alerter is no longer needed.
 */
package com.obvanor.tasty.im;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.obvanor.tasty.util.AppLog;

public class NotificationAlerter {
    private final Context context;
    private final AudioManager audioManager;
    private final Vibrator vibrator;
    /**
     * Created with the alerter and reused for each alert; playAlert calls reset before setting a
     * new source.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public NotificationAlerter(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The current volume as a fraction of the maximum, for MediaPlayer.setVolume, which takes
     * values from 0 to 1. For example, 5 of 7 gives about 0.71.
     */
    private float getStreamVolumeRatio(int streamType) {
        final int maxVolume = audioManager.getStreamMaxVolume(streamType);
        final int currentVolume = audioManager.getStreamVolume(streamType);
        return currentVolume * 1.0f / maxVolume;
    }

    public void playAlert() {
        // Silent mode matches no case, so there is neither sound nor vibration.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrator.vibrate(500);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                final int currentNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                // At zero notification volume the sound is skipped, but the device still vibrates
                // below.
                if (currentNotificationVolume != 0) {
                    try {
                        mediaPlayer.reset();
                        final Uri alertUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        mediaPlayer.setDataSource(context, alertUri);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        mediaPlayer.setVolume(getStreamVolumeRatio(AudioManager.STREAM_NOTIFICATION),
                                getStreamVolumeRatio(AudioManager.STREAM_NOTIFICATION));
                        mediaPlayer.setLooping(false);
                        // prepare runs synchronously before start, so the sound loads on the
                        // calling thread.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        AppLog.error("IMAudioManager", e.getMessage());
                    }
                }
                vibrator.vibrate(500);
                break;
        }
    }

    /**
     * Stops the sound only if it is still playing, then releases the player; errors are logged,
     * not thrown.
     */
    public void release() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        } catch (Exception e) {
            AppLog.error("IMAudioManager", e.getMessage());
        }
    }
}
