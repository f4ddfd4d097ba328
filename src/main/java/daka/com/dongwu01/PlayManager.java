/*
 * Plays sounds from the app's assets one at a time. Each play releases the previous MediaPlayer
 * before making a new one, so starting a sound cuts off the last, and only the newest player's
 * listener can fire when its sound ends.
 */
package daka.com.dongwu01;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class PlayManager {
    Context context;
    MediaPlayer player;

    public PlayManager(Context context) {
        this.context = context;
    }


    //停止正在播放的声音，播放 assets 里的声音，结束时回调 listener
    public void play(String name, MediaPlayer.OnCompletionListener listener) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        // openFd only works for assets stored uncompressed in the package; the offset and length
        // pick the asset's bytes out of the shared file.
        try (AssetFileDescriptor fd = context.getAssets().openFd(name)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setOnCompletionListener(listener);
            // prepare() is synchronous, so the call blocks until the sound is ready and start()
            // can follow at once.
            player.prepare();
            player.start();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and its listener is never called.
            e.printStackTrace();
        }
    }

}
