/*
 * Plays a short bundled beep through a MediaPlayer and, when vibration is enabled, vibrates for
 * 200 ms. The constructor ties the activity's volume keys to the music stream and keeps only the
 * application context, which createBeepPlayer uses to open the raw sound. Each beep gets its own
 * player, which releases itself when playback completes or fails.
 */
package unnamed;

import android.app.Activity;
import com.welvador.aftm.R;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

public final class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();


    private boolean playBeep = true;
    private boolean vibrate = false;
    private final Context context;

    public BeepManager(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.context = activity.getApplicationContext();
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    /**
     * Synchronized, so overlapping calls build their players one at a time; playBeep decides
     * whether a player is created at all.
     */
    public synchronized void playBeepAndVibrate() {
        if (playBeep) {
            final MediaPlayer mediaPlayer = createBeepPlayer();

        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the started player, or releases it and returns null when the sound cannot be loaded
     * or prepared. The error listener returns true, which tells MediaPlayer the error was handled,
     * so the completion listener is not also invoked.
     */
    public MediaPlayer createBeepPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener((MediaPlayer mp) -> {
            mp.stop();
            mp.release();
        });
        mediaPlayer.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            Log.w(getTag(), "Failed to beep " + what + ", " + extra);
            // possibly media player error, so release
            mp.stop();
            mp.release();

            return true;
        });
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.zxing_beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The descriptor is closed whether or not setDataSource succeeds.
                file.close();
            }
            // Plays at 10% volume on both channels; prepare() is synchronous, so start() can
            // follow at once.
            mediaPlayer.setVolume(0.10f, 0.10f);
            mediaPlayer.prepare();
             mediaPlayer.start();
            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            mediaPlayer.release();
            return null;
        }
    }

}
