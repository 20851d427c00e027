/*
 * Tests FeedbackActivity under Robolectric: the email field filled from the device accounts, the
 * order in which empty fields are reported, the POST of a filled form, how answers become dialogs,
 * and the up button. Each test builds a fresh activity, and dialog() reads the latest
 * AlertDialog's message so each step can check what the user was told. The network tests route
 * https to the test's server because the send makes a request to "/" before the POST, and that
 * request is recorded first.
 */
package com.example.jay.test2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Null when no AlertDialog has been shown yet, so a test can assert that nothing appeared.
     */
    private static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static FeedbackActivity start() {
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /**
     * Builds a new activity and types the three fields without pressing send.
     */
    private static FeedbackActivity fill(String email, String subject, String message) {
        FeedbackActivity activity = start();
        activity.etEmail.setText(email);
        activity.etSubject.setText(subject);
        activity.etMessage.setText(message);
        return activity;
    }

    @Test
    public void emailStartsWithTheFirstAccountThatIsAnEmail() {
        // With no accounts on the device the field starts empty.
        assertEquals("", start().etEmail.getText().toString());

        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("Jay", "com.example"));
        // The non-email account "Jay" is skipped, so the second account, the first that is an
        // email, fills the field.
        shadowOf(accounts).addAccount(new Account("jay@example.com", "com.google"));
        assertEquals("jay@example.com", start().etEmail.getText().toString());
    }

    @Test
    public void emptyFieldsAreAskedForInOrder() {
        // Blank input counts as empty: two spaces in the email and one space in the message are
        // both rejected. Each click reports only the first empty field, checked in the order
        // email, subject, message.
        FeedbackActivity activity = fill("  ", "", "");
        activity.btnSend.performClick();
        assertEquals(activity.getString(R.string.text_please_enter_email), dialog());

        activity.etEmail.setText("jay@example.com");
        activity.btnSend.performClick();
        assertEquals(activity.getString(R.string.text_please_enter_subject), dialog());

        activity.etSubject.setText("Hello");
        activity.etMessage.setText(" ");
        activity.btnSend.performClick();
        assertEquals(activity.getString(R.string.text_please_enter_msg), dialog());
        // No rejected form reaches the network.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void noNetworkAnswerShowsTheNoConnectionDialog() throws Exception {
        // Routing https here and then stopping the server makes the request before the POST fail,
        // so the send ends in the no-connection dialog with the progress bar hidden.
        TestServer.routeHttpsHere();
        server.after();
        FeedbackActivity activity = fill("jay@example.com", "Hello", "Hi there");
        activity.btnSend.performClick();

        String noConnection = activity.getString(R.string.text_no_internet_connection_available);
        TestServer.idleUntil(() -> noConnection.equals(dialog()));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void filledFormIsSentAndClearedFourSecondsLater() throws Exception {
        TestServer.routeHttpsHere();
        server.pages.put("/", "ok");
        // The Message value of the JSON answer becomes the dialog text.
        server.pages.put("/feedback", "{\"Message\":\"E-mail Sent Successfully\"}");
        FeedbackActivity activity = fill("jay@example.com", "Hello", "Hi there");
        activity.btnSend.performClick();

        TestServer.idleUntil(() -> "E-mail Sent Successfully".equals(dialog()));
        // Index 1 because the request to "/" is recorded first; the body is form-encoded, so @
        // becomes %40 and the space becomes +.
        assertEquals("POST /feedback email=jay%40example.com&subject=Hello&message=Hi+there", server.requests.get(1));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // The fields are still filled right after the answer; only after four seconds of
        // main-looper time are subject and message cleared, and the email is kept.
        assertEquals("Hello", activity.etSubject.getText().toString());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("jay@example.com", activity.etEmail.getText().toString());
        assertEquals("", activity.etSubject.getText().toString());
        assertEquals("", activity.etMessage.getText().toString());
    }

    @Test
    public void otherMessageShowsNothingAndJsonWithoutMessageIsShownRaw() {
        FeedbackActivity activity = fill("jay@example.com", "Hello", "Hi there");

        // The listener is called directly with no network: a Message other than the success text,
        // or an empty body, shows no dialog and clears nothing.
        activity.listener.onTaskComplete("{\"Message\":\"Mailbox full\"}");
        activity.listener.onTaskComplete("");
        assertNull(dialog());
        assertEquals("Hello", activity.etSubject.getText().toString());

        // JSON without a Message key is shown as the raw body.
        activity.listener.onTaskComplete("{\"Error\":\"missing subject\"}");
        assertEquals("{\"Error\":\"missing subject\"}", dialog());
    }

    @Test
    public void homeShowsAndGoesBack() {
        FeedbackActivity activity = start();
        // The action bar shows the up arrow, and selecting android.R.id.home finishes the
        // activity.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
