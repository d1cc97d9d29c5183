/*
 * Robolectric tests check the app's three activities by what they do: a main screen whose buttons
 * start other activities, a player that plays the URL passed in the "hls" extra, and a screen
 * showing a web site. Most tests open MainActivity, click a button and take the intent it fired,
 * so each later activity is built from the exact intent the main screen produced. Delayed
 * behaviour is checked by advancing the paused main looper's clock, not by sleeping. Each test
 * builds its own fresh activities and shares only the constant stream URL.
 */
package com.galvatra.kanal15;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.VideoView;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The stream URL every player intent must carry; the web-site intent carries it too, so the
     * site can hand it on to the player.
     */
    private static final String HLS = "http://stream.example:1935/live/bant1/playlist.m3u8";

    /**
     * setup() runs the activity through create, start, resume and visible, so views exist and
     * listeners are set before the test reads them.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each call builds a new MainActivity, so two calls give two independent intents; the result
     * is null if the click started nothing.
     */
    private static Intent click(int button) {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Moves the main looper's clock forward and runs every task due in that window, which is how
     * delayed posts such as the close button's hide timer fire.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void start() throws Exception {
        // Resolves the launcher entry from the package instead of naming a class, so the test
        // proves MainActivity is what the launcher starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galvatra.kanal15");
        Activity main = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertTrue(main instanceof MainActivity);
        for (int id : new int[] {R.id.buttonCanliIzle, R.id.buttonKurumsal, R.id.buttonFacebook, R.id.buttonInstagram}) {
            assertTrue(main.findViewById(id).isShown());
        }
        // Only the two immersive bits are masked and compared, so other flags the activity sets
        // don't fail the test.
        int flags = main.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }

    @Test
    public void watchLiveStartsPlayerWithStream() {
        Intent intent = click(R.id.buttonCanliIzle);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HLS, intent.getStringExtra("hls"));
    }

    @Test
    public void corporateSiteLoadsInWebViewWithSpinner() {
        Intent intent = click(R.id.buttonKurumsal);
        assertEquals(HLS, intent.getStringExtra("hls"));
        WebActivity web = open(WebActivity.class, intent);
        WebView webView = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        View spinner = web.findViewById(R.id.progressBar);
        assertEquals("https://www.channel.example", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The shadow WebView loads nothing and fires no callbacks, so the client's callbacks are
        // called by hand.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, spinner.getVisibility());

        // Shown again so the error callback is seen hiding it by itself, not left hidden by
        // onPageFinished.
        spinner.setVisibility(View.VISIBLE);
        // A dynamic proxy implements the request interface, answering each method call with false,
        // so no real request object is needed.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        shadow.getWebViewClient().onReceivedError(webView, request, null);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void socialButtonsViewTheirPages() {
        Intent facebook = click(R.id.buttonFacebook);
        Intent instagram = click(R.id.buttonInstagram);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/examplechannel", facebook.getDataString());
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals("https://instagram.com/examplechannel", instagram.getDataString());
    }

    @Test
    public void playerPlaysStreamAndReportsState() {
        PlayerActivity player = open(PlayerActivity.class, click(R.id.buttonCanliIzle));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(HLS, video.getVideoURIString());
        // START means start() was called on the VideoView once the URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Listeners are invoked directly with a null player, since no media playback happens under
        // Robolectric.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("Yayın başladı.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, player.findViewById(R.id.progressBar).getVisibility());
        // onError returning true marks the error as handled by the activity.
        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        assertEquals("Hata oluştu lütfen daha sonra tekrar deneyin..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerWithoutStreamPlaysNothingAndKeepsCloseButton() {
        PlayerActivity player = open(PlayerActivity.class, new Intent());
        assertNull(shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        // 4000 ms is past the 3000 ms hide delay tested below, so a still-visible button shows no
        // hide timer runs when there is no stream.
        idle(4000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.buttonKapat).getVisibility());
    }

    @Test
    public void closeButtonHidesAfterThreeSecondsTogglesOnTouchAndCloses() {
        PlayerActivity player = open(PlayerActivity.class, click(R.id.buttonCanliIzle));
        View close = player.findViewById(R.id.buttonKapat);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // 2900 + 100 lands exactly on 3000 ms, pinning the hide delay: visible just before it,
        // gone at it.
        idle(2900);
        assertEquals(View.VISIBLE, close.getVisibility());
        idle(100);
        assertEquals(View.GONE, close.getVisibility());
        // A touch while hidden shows the button and starts a new timer, which hides it again 3000
        // ms later.
        player.onTouchEvent(down);
        assertEquals(View.VISIBLE, close.getVisibility());
        idle(3000);
        assertEquals(View.GONE, close.getVisibility());
        // Two touches toggle twice, visible then hidden, so the button ends GONE.
        player.onTouchEvent(down);
        player.onTouchEvent(down);
        assertEquals(View.GONE, close.getVisibility());

        close.performClick();
        assertTrue(player.isFinishing());
        // Back is checked on an activity opened without a stream, so finishing on back does not
        // depend on playback.
        PlayerActivity other = open(PlayerActivity.class, new Intent());
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void siteLinksOpenPlayerOrLoadAndBackWalksHistory() {
        WebActivity web = open(WebActivity.class, click(R.id.buttonKurumsal));
        WebView webView = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        View spinner = web.findViewById(R.id.progressBar);
        // True means the client took the URL itself: a /Player/ path starts PlayerActivity with
        // the stream and FLAG_ACTIVITY_CLEAR_TOP while the WebView keeps its home page.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.channel.example/Player/live"));
        Intent player = shadowOf(web).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(HLS, player.getStringExtra("hls"));
        assertTrue((player.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("https://www.channel.example", shadow.getLastLoadedUrl());

        // Hidden first, so the next load is seen turning the spinner back on.
        spinner.setVisibility(View.GONE);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.channel.example/haber"));
        assertEquals("https://www.channel.example/haber", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Ordinary site links load in place and start no activity.
        assertNull(shadowOf(web).getNextStartedActivity());

        // With history, back steps the WebView back once and keeps the activity; without history,
        // back finishes it.
        shadow.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
