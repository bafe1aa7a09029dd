/*
 * Drives Twitter login and tweeting against the local TwitterApiServer. login clicks the Twitter
 * button, which must finish the screen and open TwitterLoginActivity on the authenticate URL.
 * login then fetches that URL itself to get the 302 redirect. It delivers the callback as a VIEW
 * intent to the activity the manifest resolves it to, which is expected to be a new ShareActivity.
 */
package com.bridenor.freetoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import twitterapi.TwitterApiServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    // One for all tests: twitter4j keeps the authentication URL of its first configuration
    static TwitterApiServer api;

    @Before
    public void startTwitterApi() throws Exception {
        // JUnit builds a new instance for each test, so the server sits in a static field and is
        // started only on the first test.
        if (api == null) {
            api = TwitterApiServer.start();
            api.pointTwitter4j();
        }
    }

    /** Logs in from the Twitter button; the browser's redirect reopens the share screen. */
    ShareActivity login(boolean rightVerifier) throws Exception {
        ShareActivity activity = (ShareActivity) Host.launch();
        Host.click(activity, "Twitter");
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        String url = started.getStringExtra("URL");
        assertTrue(url, url.startsWith(api.baseUrl() + "oauth/authenticate?oauth_token="));
        TwitterLoginActivity login = (TwitterLoginActivity) Host.open(started);
        WebView webView = login.findViewById(R.id.webView1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // The WebView shadow loads nothing, so the test plays the browser. It requests the page
        // without following redirects and reads the callback from the Location header.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String callback = page.getHeaderField("Location");
        if (!rightVerifier) {
            // Any verifier other than the one issued makes the access-token exchange answer 401.
            callback = callback.replaceAll("oauth_verifier=\\w+", "oauth_verifier=wrong");
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(callback));
        // Resolving through the package manager checks that an intent filter in the manifest
        // routes the callback URL to an activity.
        view.setComponent(login.getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName());
        return (ShareActivity) Host.open(view);
    }

    @Test
    public void loginStoresTokenAndTweetPostsAndPays() throws Exception {
        ShareActivity activity = login(true);
        assertTrue(activity.prefs.getBoolean("isTwitterLogedIn", false));
        assertTrue(activity.prefs.getString("oauth_token", "").startsWith(TwitterApiServer.USER_ID + "-"));
        assertFalse(activity.prefs.getString("oauth_token_secret", "").isEmpty());
        assertEquals("Welcome " + TwitterApiServer.USER_NAME, ShadowToast.getTextOfLatestToast());
        assertEquals("Already logged into Twitter", Host.alertTitle());

        // Confirming the already-logged-in alert starts the tweet. Coins and the 'twitter'
        // preference must change once the looper is idle, while 'Thanks' is polled up to 100 times
        // at 50 ms, 5 seconds in all.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("210", Host.coins(activity));
        assertFalse(activity.prefs.getString("twitter", "").isEmpty());
        for (int i = 0; i < 100 && !"Thanks".equals(Host.alertTitle()); i++) {
            Thread.sleep(50);
        }
        assertEquals("Thanks", Host.alertTitle());
        // The server keeps every accepted status, so the app's tweet text must be among them.
        assertTrue(api.statuses().contains(activity.messageTwitter));
    }

    @Test
    public void wrongVerifierLeavesUserLoggedOut() throws Exception {
        ShareActivity activity = login(false);
        assertFalse(activity.prefs.getBoolean("isTwitterLogedIn", false));
        assertTrue(activity.prefs.getString("oauth_token", "").isEmpty());
    }
}
