/*
 * Tests MainActivity's live-TV list against the test's own server. It covers how h2 elements of
 * the channel page become rows, the retry with a second page, the WebView shown for a page without
 * h2, how a tapped link reaches PlayerActivity directly or after a token request, and the action
 * bar switching between the list and the website. start() builds the activity and runs the main
 * looper until the loading dialog closes, so the list is final. tapFirstRow opens the row's popup
 * and looks up its entries by label in the newest window.
 */
package com.example.jay.test2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page requested first; when it answers 404 the list requests /backup.html.
     */
    private static final String FIRST = "/channels.html";
    /**
     * Already carries wmsAuthSign, so it plays with no token request; UNSIGNED needs one.
     */
    private static final String SIGNED = "http://tv.example/one.m3u8?wmsAuthSign=abc";
    private static final String UNSIGNED = "http://tv.example/two.m3u8";

    @Rule
    public final TestServer server = new TestServer();

    private MainActivity activity;

    private ListView start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is the one shown while loading; it closing marks the end of loading,
        // whether it succeeded or failed.
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return (ListView) activity.findViewById(R.id.lv_channels);
    }

    private static Channel row(ListView list, int position) {
        return (Channel) list.getItemAtPosition(position);
    }

    /** Taps the first row and returns the popup's entries with the given label. */
    private List<View> tapFirstRow(String label) {
        ListView list = (ListView) activity.findViewById(R.id.lv_channels);
        // populateItems makes the ListView create its row views so that performItemClick can reach
        // row 0.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // The popup is its own window, so its entries are searched in the last view the window
        // manager added and not in the activity's layout.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ArrayList<View> found = new ArrayList<>();
        windows.get(windows.size() - 1).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void startShowsLiveTvInContentFrame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LiveTVFragment);
    }

    @Test
    public void eachH2BecomesARowNamedByItsOwnTextWithItsLinks() throws Exception {
        // Only h2 elements become rows. The name is the h2's own text, so the nested bold text is
        // left out. The links are the h2's hrefs in order, and the link in the p is ignored.
        server.pages.put(FIRST, "<h2>Alpha <a href='a1'>HD</a> <a href='a2'>SD</a></h2>"
                + "<h2><b>bold</b>Beta</h2><p><a href='x'>not a channel</a></p>");
        ListView list = start();

        assertEquals(2, list.getCount());
        assertEquals("Alpha", row(list, 0).getChannelName());
        assertEquals(Arrays.asList("a1", "a2"), row(list, 0).getChannelLinks());
        assertEquals("Beta", row(list, 1).getChannelName());
        // An h2 without links gives an empty list, not null.
        assertTrue(row(list, 1).getChannelLinks().isEmpty());
    }

    @Test
    public void failedFirstUrlIsRetriedOnceWithSecondUrl() throws Exception {
        // Neither page is served, so both answer 404. Sleeping and then idling again gives a third
        // request time to appear, and none does.
        ListView list = start();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();

        assertEquals(0, list.getCount());
        assertEquals(Arrays.asList("GET /channels.html ", "GET /backup.html "), server.requests);
    }

    @Test
    public void backupPageWithoutH2IsTheOneShown() throws Exception {
        server.pages.put("/backup.html", "<p>no channels</p>");
        start();

        // A backup page with no h2 is loaded into the WebView by its full URL.
        assertEquals("http://localhost:8089/backup.html", shadowOf((WebView) activity.findViewById(R.id.wv_video)).getLastLoadedUrl());
    }

    @Test
    public void answersArrivingAfterTheListIsLeftAreDropped() throws Exception {
        // The tap sends the token request; the list is then rebuilt and the website shown before
        // any answer is handled. The three requests are channels.html, the token and the rebuilt
        // list's channels.html.
        server.pages.put(FIRST, "<h2>Beta <a href='" + UNSIGNED + "'>HD</a></h2>");
        server.pages.put("/token", "?wmsAuthSign=fresh");
        start();
        tapFirstRow("Play 1").get(0).performClick();
        server.pages.put(FIRST, "<p>no channels</p>");
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onOptionsItemSelected(new RoboMenuItem(2));
        activity.getSupportFragmentManager().executePendingTransactions();
        TestServer.idleUntil(() -> server.requests.size() == 3);
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();

        // Answers that arrive after the list fragment has been replaced start no player.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageWithoutH2IsShownAndANavigationInItOpensAChannel() throws Exception {
        server.pages.put(FIRST, "<p>Choose <a href='" + SIGNED + "'>one</a></p>");
        ListView list = start();
        WebView page = (WebView) activity.findViewById(R.id.wv_video);

        // A page without h2 hides the list and shows the page itself.
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("http://localhost:8089/channels.html", shadowOf(page).getLastLoadedUrl());

        // Starting to load the page's own URL starts nothing; a navigation to SIGNED starts the
        // player with it as PATH.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://localhost:8089/channels.html", null);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(page).getWebViewClient().onPageStarted(page, SIGNED, null);
        assertEquals(SIGNED, shadowOf(activity).getNextStartedActivity().getStringExtra("PATH"));

        // When the WebView has history, onPageFinished for the link calls goBack exactly once.
        shadowOf(page).setCanGoBack(true);
        shadowOf(page).getWebViewClient().onPageFinished(page, SIGNED);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void signedLinkStartsThePlayerAtOnce() throws Exception {
        server.pages.put(FIRST, "<h2>Alpha <a href='" + SIGNED + "'>HD</a><a href='" + UNSIGNED + "'>SD</a></h2>");
        start();

        // Two links give the entries Play 1 and Play 2, and there is no Play 3.
        assertEquals(1, tapFirstRow("Play 2").size());
        assertTrue(tapFirstRow("Play 3").isEmpty());
        tapFirstRow("Play 1").get(0).performClick();

        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(SIGNED, shadowOf(activity).getNextStartedActivity().getStringExtra("PATH"));
        // Only the initial page request was made, because a signed link needs no token.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void unsignedLinkGetsATokenFirstAndAFailedTokenShowsAToast() throws Exception {
        server.pages.put(FIRST, "<h2>Beta <a href='" + UNSIGNED + "'>HD</a></h2>");
        start();

        // /token is not served yet, so its 404 gives the toast and no player.
        tapFirstRow("Play 1").get(0).performClick();
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cannot get token. Please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        server.pages.put("/token", "?wmsAuthSign=fresh");
        tapFirstRow("Play 1").get(0).performClick();
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The token answer is appended to the link to build PATH.
        assertEquals(UNSIGNED + "?wmsAuthSign=fresh", shadowOf(activity).getNextStartedActivity().getStringExtra("PATH"));
    }

    @Test
    public void actionBarRebuildsTheListAndShowsTheWebsite() throws Exception {
        server.pages.put(FIRST, "<h2>Old</h2>");
        start();

        server.pages.put(FIRST, "<h2>New</h2><h2>Other</h2>");
        // Menu id 1 rebuilds the list fragment, which requests the page again; id 2 replaces it
        // with WebsiteFragment.
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(getMainLooper()).idle();
        ListView rebuilt = (ListView) activity.findViewById(R.id.lv_channels);
        TestServer.idleUntil(() -> rebuilt.getCount() == 2);
        assertEquals("New", row(rebuilt, 0).getChannelName());

        activity.onOptionsItemSelected(new RoboMenuItem(2));
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WebsiteFragment);
        WebView website = (WebView) activity.findViewById(R.id.wv_website);
        // The website URL comes from the website_url string resource.
        assertEquals("http://localhost:8089/index.html", shadowOf(website).getLastLoadedUrl());
    }
}
