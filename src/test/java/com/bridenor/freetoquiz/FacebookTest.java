/*
 * Robolectric tests of the Facebook share and like on the launcher screen. A button click must
 * start the Facebook SDK's activity with the SDK's share request code. The result is then fed back
 * through the shadow activity, and that result decides the alert, the coin count and the
 * 'facebook' preference. Likes are delivered straight to onActivityResult with the SDK's like
 * code.
 */
package com.bridenor.freetoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Test
    public void shareStartsSdkAndItsResultPaysOncePerCooldown() throws Exception {
        // The cast requires the launcher to resolve to ShareActivity; a fresh launch shows 200
        // coins, so the 210 below means a share pays 10.
        ShareActivity activity = (ShareActivity) Host.launch();
        Host.click(activity, "Facebook");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The expected code is taken from the SDK's own offset table rather than a fixed number,
        // so it follows the SDK.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), started.requestCode);

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Thanks", Host.alertTitle());
        assertEquals("210", Host.coins(activity));
        assertTrue(activity.prefs.getString("facebook", "").length() > 0);

        // A second click right after paying must show the cooldown message and start no activity.
        Host.click(activity, "Facebook");
        assertEquals("Oops", Host.alertTitle());
        assertTrue(Host.alertMessage(), Host.alertMessage().contains("wait for another 2 hour(s)"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void sdkErrorShowsErrorWithSharing() throws Exception {
        ShareActivity activity = (ShareActivity) Host.launch();
        Host.click(activity, "Facebook");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bundle error = new Bundle();
        error.putString("error_type", "ServerError");
        error.putString("error_description", "Link refused");
        // The SDK reads its result from the bridge bundle of the intent it sent out. The test
        // copies that bundle and adds an error with a type and a description, and the description
        // is the text the dialog must show.
        Bundle bridge = new Bundle(started.getBundleExtra("com.facebook.platform.protocol.BRIDGE_ARGS"));
        bridge.putBundle("error", error);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtras(started).putExtra("com.facebook.platform.protocol.BRIDGE_ARGS", bridge));
        // The looper is drained so that any dialog posted while handling the result is shown
        // before the scan. Every shown dialog is scanned, not only the latest.
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= "Error with sharing".contentEquals(shadowOf((AlertDialog) dialog).getTitle())
                    && "Link refused".contentEquals(shadowOf((AlertDialog) dialog).getMessage());
        }
        assertTrue(shown);
    }

    @Test
    public void noNetworkShowsConnectionError() throws Exception {
        ShareActivity activity = (ShareActivity) Host.launch();
        // With no active network, ConnectionDetector reports offline, so the click must stop at
        // the alert.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Host.click(activity, "Facebook");
        assertEquals("Internet Connection Error", Host.alertTitle());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void likePaysOnceEvenOnANewScreen() throws Exception {
        ShareActivity activity = (ShareActivity) Host.launch();
        // A like has its own request code, and callOnActivityResult delivers the result without
        // starting any activity.
        int like = CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode();
        shadowOf(activity).callOnActivityResult(like, Activity.RESULT_OK, new Intent());
        // 200 plus 15: a like pays 15, and the label switches to the liked text.
        assertEquals("215", Host.coins(activity));
        TextView likeText = activity.findViewById(R.id.textViewLike);
        assertEquals(activity.getString(R.string.facebook_like), likeText.getText().toString());
        // Repeating the like result must not pay again.
        shadowOf(activity).callOnActivityResult(like, Activity.RESULT_OK, new Intent());
        assertEquals("215", Host.coins(activity));

        activity.finish();
        // The new instance must still refuse to pay. Its own starting count is compared, so the
        // check does not depend on whether the first screen saved its coins.
        ShareActivity again = (ShareActivity) Host.launch();
        String before = Host.coins(again);
        shadowOf(again).callOnActivityResult(like, Activity.RESULT_OK, new Intent());
        assertEquals(before, Host.coins(again));
    }
}
