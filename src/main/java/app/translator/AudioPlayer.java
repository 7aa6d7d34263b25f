/*
 * Plays audio bytes through one MediaPlayer held in a shared instance. playAudio writes the bytes
 * to a temporary cache file and stops and releases any earlier player. It then prepares a new
 * player from the file's descriptor and starts it. Errors while writing or preparing are printed
 * and the clip is dropped.
 */
package app.translator;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@SuppressWarnings("WeakerAccess")
public class AudioPlayer {

    public Context context;
    public MediaPlayer player;
    public static AudioPlayer instance;

    public static AudioPlayer getInstance(Context context) {
        // Created on the first call only; later calls ignore their context and keep the first one.
        if (instance == null)
            instance = new AudioPlayer(context);
        return instance;
    }

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void playAudio(byte[] data)
    {
        try
        {
            // Each clip gets its own cache file, deleted once the player has prepared it.
            File temp = File.createTempFile("ttsclip", "mp3", context.getCacheDir());
            // Covers the case where an exception skips the explicit delete below.
            temp.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(data);
            fos.close();

            // Stopping first means a new clip replaces the playing one instead of overlapping it.
            stopPlayback();
            player = new MediaPlayer();
            final FileInputStream fis = new FileInputStream(temp);
            player.setDataSource(fis.getFD());
            // prepare() is synchronous, so the file must still exist here; only after it returns
            // are the stream closed and the file removed.
            player.prepare();
            fis.close();
            temp.delete();
            player.start();
        }
        catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Releases the stopped player; clearing the reference makes repeated calls harmless.
     */
    public void stopPlayback()
    {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
