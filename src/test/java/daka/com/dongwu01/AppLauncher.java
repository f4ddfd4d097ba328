/*
 * The pay server is bound to the port parsed from the pay_server URL, so the app's requests reach
 * it unchanged. Every sound is given a fixed length so the shadow player can end sounds and run
 * their completion listeners. The activity is taken through its full start-up before its window is
 * drawn, because only then do its views have a size to paint.
 */
package daka.com.dongwu01;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import payserver.PayServer;

/**
 * The app's start (not a test: surefire does not pick it up by itself): Robolectric hosts the app.
 * Starts the pay-server stand-in at the app's pay_server address, tells the host how long sounds last,
 * opens MainActivity, writes a picture of its window to target/app.png and prints the page shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // URL.getPort gives -1 when the address names no port, and the server would then fail to
        // bind.
        HttpServer server = PayServer.start(new URL(RuntimeEnvironment.getApplication().getString(R.string.pay_server)).getPort());
        // MediaInfo(300, 0): each sound lasts 300 ms and prepares with no delay, whatever the data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // decor view is laid out with a real width and height.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw() render real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory the run starts in.
        File file = new File("target/app.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("App window: " + file.getAbsolutePath() + " - page " + activity.viewPager.getCurrentItem());
        // Delay 0 stops at once without waiting for exchanges still open.
        server.stop(0);
    }
}
