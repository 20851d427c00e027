/*
 * Tests ApiManager's GCM registration request and ServerRequestTask against the test's own server.
 * post() runs a task and idles the main looper until the callback has a body. It also checks that
 * the callback runs on the main thread.
 */
package com.example.jay.test2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** ApiManager's registration call and ServerRequestTask. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    @Rule
    public final TestServer server = new TestServer();

    private static String post(List<NameValuePair> pairs) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        new ServerRequestTask("http://localhost:" + TestServer.PORT + "/form", body -> {
            // Fails the test if the body is delivered on any looper other than the main one.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result.set(body);
        }).execute(pairs);
        TestServer.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void registerGcmGetsTheEncodedRegistrationUrl() throws Exception {
        server.pages.put("/apps/push/registerGCM.php", "registered");
        AtomicReference<String> answer = new AtomicReference<>();
        // push.example's requests reach the test's server through it as an HTTP proxy.
        System.setProperty("http.proxyHost", "localhost");
        // HttpURLConnection honours these proxy properties, so the request to push.example reaches
        // this port and is recorded with its absolute URL.
        System.setProperty("http.proxyPort", String.valueOf(TestServer.PORT));
        try {
            ApiManager.getInstance().requestRegisterGCM(new RegisterGCMRequest("reg 1/2", "jay+tv@example.com"),
                    answer::set, error -> answer.set("error"));
            TestServer.idleUntil(() -> answer.get() != null);
        } finally {
            // Cleared in finally so that later tests connect directly even when this one fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        assertEquals("registered", answer.get());
        // The space becomes %20, the slash %2F, the plus %2B and the @ %40. The email is sent
        // under the key user_email, and appType is France_tv.
        assertEquals("GET http://push.example/apps/push/registerGCM.php"
                + "?regId=reg%201%2F2&user_email=jay%2Btv%40example.com&appType=France_tv ", server.requests.get(0));
    }

    @Test
    public void taskPostsThePairsAndHandsOnTheBody() throws Exception {
        server.pages.put("/form", "thanks");
        assertEquals("thanks", post(Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"))));
        // The pairs are posted form-encoded in order, with the space as +.
        assertEquals("POST /form a=1&b=x+y", server.requests.get(0));
    }

    @Test
    public void taskToAnUnreachableUrlHandsOnEmptyBody() throws Exception {
        // With the server stopped the connection fails, and the callback still runs, with an empty
        // string in place of an error.
        server.after();
        assertEquals("", post(Arrays.asList(new BasicNameValuePair("a", "1"))));
    }
}
