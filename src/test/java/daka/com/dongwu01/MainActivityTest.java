/*
 * Drives MainActivity under Robolectric: each test builds the activity, moves its ViewPager to a
 * page, clicks views, advances the paused main looper by hand and checks pictures, sounds, dialogs
 * and the bought flag. Sounds are identified by recording which asset each MediaPlayer data source
 * points at, in played; pictures by comparing bitmaps with the asset decoded through Tool. Tests
 * needing the pay server bind a local HttpServer to the pay_server port, and tearDown stops it.
 * The timing helpers decide whether clicks count as single or double taps.
 */
package daka.com.dongwu01;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.pingplusplus.android.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Asset names of the sounds in the order their data sources were set.
     */
    final List<String> played = new ArrayList<>();
    MainActivity activity;
    /**
     * Set by serve or a test that starts PayServer; null when the test uses no server.
     */
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Built before the transform below is installed, so nothing set up during start-up is
        // recorded and played starts empty.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MediaPlayer gets sounds by file descriptor: name each by its offset in the apk
        Map<Long, String> names = new HashMap<>();
        for (String dir : new String[]{"common_mp3/", "card_mp3/"}) {
            // list() takes the folder name without the trailing slash, while the keys keep it,
            // e.g. "card_mp3/1z.mp3".
            for (String file : activity.getAssets().list(dir.substring(0, dir.length() - 1))) {
                try (AssetFileDescriptor fd = activity.getAssets().openFd(dir + file)) {
                    // PlayManager passes getStartOffset to setDataSource, so the offset received
                    // later identifies the asset.
                    names.put(fd.getStartOffset(), dir + file);
                }
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // An offset not in the map, such as an asset outside the two folders, is recorded as
            // null.
            played.add(names.get(offset));
            return names.get(offset);
        });
        // 300 ms sounds with no preparation delay: advancing the looper past 300 ms ends a sound
        // and runs its completion listener, which can start the next one; tap and doubleTap wait
        // 2000 ms so such chains finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        // Null when the test started no server, such as the first step of paywallAnswers.
        if (server != null) server.stop(0);
    }

    /**
     * Jumps to the page without animation, runs what that posts, then returns the child whose left
     * edge equals the pager's scroll offset, the page on screen. Children are kept for
     * neighbouring pages too and not in page order, so getChildAt(position) would not work. E.g.
     * with pages 480 wide, position 2 scrolls to 960 and the child at left 960 is returned. If
     * none matches, getChildAt returns null past the last child and the loop throws
     * NullPointerException.
     */
    View page(int position) {
        activity.viewPager.setCurrentItem(position, false);
        idle(0);
        for (int i = 0; ; i++) {
            View child = activity.viewPager.getChildAt(i);
            if (child.getLeft() == activity.viewPager.getScrollX()) return child;
        }
    }

    /**
     * Throws ClassCastException on a page that is not a PagerView, such as the catalogue at 1.
     */
    PagerView card(int position) {
        return (PagerView) page(position);
    }

    /**
     * Moves the main looper's clock on by ms and runs every task that becomes due; idle(0) runs
     * only what is due now.
     */
    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(View view) {
        view.performClick();
        // Waiting past the double-tap timeout lets the delayed single-tap report run; the extra
        // 2000 ms lets its chain of 300 ms sounds finish.
        idle(ViewConfiguration.getDoubleTapTimeout() + 2000);
    }

    static void doubleTap(View view) {
        // Two clicks with no looper time between them both land inside the timeout, so they count
        // as one double tap.
        view.performClick();
        view.performClick();
        idle(2000);
    }

    /**
     * Waits for work finished on other threads, such as BuyManager's request: each round sleeps 10
     * ms of real time and advances the looper 10 ms so callbacks posted to the main thread run.
     * After 500 rounds, about 5 s, the assertion fails if the condition still does not hold.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    void assertShows(String asset, Drawable drawable) {
        // Bitmap.sameAs compares size, config and pixels, so the check is by content, not by
        // object; a drawable that is not a BitmapDrawable fails the cast.
        assertTrue(asset, ((BitmapDrawable) drawable).getBitmap()
                .sameAs(((BitmapDrawable) Tool.loadImageFromAsserts(activity, asset)).getBitmap()));
    }

    int port() throws Exception {
        return new URL(activity.getString(R.string.pay_server)).getPort();
    }

    void serve(String answer) throws Exception { // a pay server that answers what the test says
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/", exchange -> {
            // answer.length() counts chars, equal to the byte count only for ASCII answers such as
            // those the tests send.
            exchange.sendResponseHeaders(200, answer.length());
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
    }

    static CharSequence alertTitle() {
        // Title of the most recently shown AlertDialog.
        return ((ShadowAlertDialog) shadowOf(ShadowAlertDialog.getLatestAlertDialog())).getTitle();
    }

    static WebViewEx webView(Activity payment) {
        // PaymentActivity sets the web view as its content view, so it is the first child of
        // android.R.id.content.
        return (WebViewEx) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startsOnTheCoverWithTheCardsOfDataJson() {
        assertEquals(0, activity.viewPager.getCurrentItem());
        // Four cards plus cover (0), catalogue (1) and back cover (6); cards sit at pages 2 to 5.
        assertEquals(4 + 3, activity.viewPager.getAdapter().getCount());
        assertEquals(0xFFBAD902, ((ColorDrawable) card(0).getBackground()).getColor());
        assertShows("common_pic/fm.png", card(0).topImage.getDrawable());
        assertShows("common_pic/bottom_fm.png", card(0).bottomImage.getDrawable());
    }

    @Test
    public void doubleTapOnCoverOrBackCoverOpensTheCatalogue() {
        assertEquals(0xFF91C81F, ((ColorDrawable) card(6).getBackground()).getColor());
        assertShows("common_pic/bottom_fd.png", card(6).bottomImage.getDrawable());
        for (int position : new int[]{0, 6}) {
            played.clear();
            doubleTap(card(position).bottomImage);
            assertEquals(1, activity.viewPager.getCurrentItem());
            // Cleared each round so each double tap is checked against its own sound.
            assertEquals(asList("common_mp3/whoosh.mp3"), played);
        }
    }

    @Test
    public void catalogueRowOpensItsCardAndIsHighlighted() {
        ListView list = ((NaviView) page(1)).listView;
        assertEquals(4, list.getAdapter().getCount());
        // Row 1 opens page 3: cards start two pages after the cover and catalogue, so page = row +
        // 2.
        list.performItemClick(null, 1, 1);
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals(asList("common_mp3/laser.mp3"), played);
        // Row views are fetched after the click, so they show the selection: row 1 with the
        // highlight colour and next_se.png, row 0 still with next.png.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("大象", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(0xFF003D8E, ((ColorDrawable) row.getBackground()).getColor());
        assertShows("next_se.png", ((ImageView) row.findViewById(R.id.img)).getDrawable());
        assertShows("next.png", ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void cardPageShowsTheFrontOnItsBackground() {
        assertShows("card_pic/1z.png", card(2).topImage.getDrawable());
        assertShows("common_pic/bg_ypz.png", card(2).topImage.getBackground());
        assertShows("common_pic/bottom.png", card(2).bottomImage.getBackground());
    }

    @Test
    public void doubleTapFlipsTheCardAndKeepsTheSide() {
        // Element 0 is the data of the card on page 2; its "isz" string records the side shown,
        // "1" front and "0" back, so the side is kept when the page is rebuilt.
        JSONObject json = (JSONObject) ((MainActivity.MyAdapter) activity.viewPager.getAdapter()).array.get(0);
        doubleTap(card(2).topImage);
        assertShows("card_pic/1f.png", card(2).topImage.getDrawable());
        assertEquals("0", json.get("isz"));
        assertEquals(asList("common_mp3/card_change.mp3"), played);
        doubleTap(card(2).topImage);
        assertShows("card_pic/1z.png", card(2).topImage.getDrawable());
        assertEquals("1", json.get("isz"));
    }

    @Test
    public void tapOnAFreeCardReadsTheSideShownWithoutAskingToPay() {
        tap(card(2).topImage);
        doubleTap(card(2).topImage);
        tap(card(2).topImage);
        tap(card(3).topImage); // card 2 has no front sound
        assertEquals(asList("common_mp3/start.mp3", "card_mp3/1z.mp3", "common_mp3/card_change.mp3",
                "common_mp3/start.mp3", "card_mp3/1f.mp3", "common_mp3/start.mp3", "card_mp3/2f.mp3"), played);
        // Free cards open no dialog at all: neither loading nor alert.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapOnTheBottomGivesTheHintOfTheCardsType() {
        tap(card(3).bottomImage);
        // The hint sound starts from the prompt's completion listener, 300 ms after the prompt.
        assertEquals(asList("common_mp3/prompt.mp3", "common_mp3/dw_ask_c2.mp3"), played);
    }

    @Test
    public void doubleTapRule() {
        View bottom = card(2).bottomImage;
        bottom.performClick();
        // With a 300 ms timeout: at 290 ms the single-tap report has not run yet.
        idle(ViewConfiguration.getDoubleTapTimeout() - 10);
        assertTrue(played.isEmpty());
        idle(20);
        // Now at 310 ms the report has run and the prompt starts; the hint would need 300 ms more.
        assertEquals(asList("common_mp3/prompt.mp3"), played);
        played.clear();
        doubleTap(bottom); // back to the catalogue, no hint
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(asList("common_mp3/whoosh.mp3"), played);
    }

    @Test
    public void paidCardAsksTheServerThenBuyOpensThePaymentAndItsCancelComesBack() throws Exception {
        server = PayServer.start(port());
        card(4).topImage.performClick();
        // Exactly the timeout, so the single-tap report runs and shows the loading dialog while
        // the request is still on its thread.
        idle(ViewConfiguration.getDoubleTapTimeout());
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        // PayServer answers isPay false, so the loading dialog gives way to the buy alert.
        until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(activity.getString(R.string.title), alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(0);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode);

        // Robolectric records the started activity without running it, so the payment screen is
        // built by hand from the same intent.
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        WebViewEx web = webView(payment);
        assertEquals(JSONObject.parseObject(started.intent.getStringExtra("charge")).getJSONObject("credential")
                .getString(PayServer.CHANNEL), shadowOf(web).getLastLoadedUrl());
        // Closing the pay page ends the payment screen with a cancel result.
        shadowOf(web).getWebChromeClient().onCloseWindow(web);
        assertTrue(payment.isFinishing());
        // Hands that result back to MainActivity, which shows the giveUp alert and leaves the flag
        // unset.
        shadowOf(activity).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals(activity.getString(R.string.giveUp), alertTitle());
        assertFalse(BuyManager.isBuy(activity));
        assertTrue(played.isEmpty());
    }

    @Test
    public void paywallAnswers() throws Exception {
        // Nothing listens on the port, so the request fails and the network_anomaly toast shows.
        tap(card(5).topImage); // no server
        until(() -> activity.getString(R.string.network_anomaly).equals(ShadowToast.getTextOfLatestToast()));
        // A non-200 code makes its message the toast text.
        serve("{\"code\":\"500\",\"message\":\"busy\"}");
        tap(card(5).topImage);
        until(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        // Frees the port before serve binds it again.
        server.stop(0);
        serve("{\"code\":\"200\",\"isPay\":true}");
        tap(card(5).topImage);
        // A paid answer sets the flag and reads the card, two sounds: start, then the card's own.
        until(() -> played.size() == 2);
        assertTrue(BuyManager.isBuy(activity));
        assertEquals(asList("common_mp3/start.mp3", "card_mp3/4z.mp3"), played);
    }

    @Test
    public void boughtCardReadsWithoutAskingTheServer() {
        // With the flag set the card is read at once: no request, no dialog.
        BuyManager.setCache(activity, 1);
        tap(card(4).topImage);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(asList("common_mp3/start.mp3", "card_mp3/3z.mp3"), played);
    }

    @Test
    public void paymentResultsShowTheirDialogsAndSuccessSetsTheFlag() {
        String[] results = {"fail", "cancel", "success"};
        int[] titles = {R.string.failed, R.string.giveUp, R.string.success};
        for (int i = 0; i < 3; i++) {
            activity.onActivityResult(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, new Intent().putExtra("pay_result", results[i]));
            assertEquals(activity.getString(titles[i]), alertTitle());
            // The flag persists across rounds, so this also checks that fail and cancel leave it
            // unset and only success sets it.
            assertEquals(i == 2, BuyManager.isBuy(activity));
        }
    }

    @Test
    public void webPaymentLoadsQgbcUrlAndHandsThePickedImageToThePage() {
        // A qgbc_wap charge whose credential holds an object with a url, which the page must load.
        String charge = "{\"channel\":\"qgbc_wap\",\"credential\":{\"qgbc_wap\":{\"url\":\"http://127.0.0.1/q\"}}}";
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("charge", charge)).setup().get();
        WebViewEx web = webView(payment);
        assertEquals("http://127.0.0.1/q", shadowOf(web).getLastLoadedUrl());
        List<Uri[]> picked = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null);
        IntentForResult chooser = shadowOf(payment).getNextStartedActivityForResult();
        // Request code 2 is the file chooser; PaymentActivity routes its result to the page's file
        // callback.
        assertEquals(2, chooser.requestCode);
        // The chooser intent wraps the actual GET_CONTENT request in EXTRA_INTENT.
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        Uri image = Uri.parse("content://images/1");
        // The picked image reaches the callback given to onShowFileChooser as a one-element array.
        shadowOf(payment).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked.get(0)[0]);
    }

    @Test
    public void myImageViewIsSquare() {
        View picture = card(2).topImage;
        assertTrue(picture instanceof MyImageView);
        // Width exactly 200 and height spec 0, which is UNSPECIFIED with size 0; a measured height
        // of 200 shows the height follows the width.
        picture.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
        assertEquals(200, picture.getMeasuredHeight());
    }
}
