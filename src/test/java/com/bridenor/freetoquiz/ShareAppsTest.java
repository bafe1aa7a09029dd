/*
 * Tests the Google+ and WhatsApp share buttons. install registers an activity and its intent
 * filter in the shadow package manager so that the app's lookup finds the package. Each test then
 * checks the started intent and feeds back a result that must pay 10 coins. Without the package,
 * Google+ opens its Play Store page and WhatsApp shows a toast.
 */
package com.bridenor.freetoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareAppsTest {

    static final String GPLUS = "com.google.android.apps.plus";
    static final String WHATSAPP = "com.whatsapp";

    /** Installs an app whose one activity takes the filter. */
    static void install(String pkg, IntentFilter filter) throws Exception {
        // The activity name is made up; only the package and the filter matter when intents are
        // resolved.
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    static IntentFilter filter(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        return filter;
    }

    @Test
    public void googlePlusSharesAndItsResultPays() throws Exception {
        // A MAIN/LAUNCHER entry is enough for the app to treat Google+ as installed and share to
        // it.
        install(GPLUS, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
        ShareActivity activity = (ShareActivity) Host.launch();
        Host.click(activity, "Google+");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Google+ results come back with code 2 and WhatsApp results with code 1, which is how the
        // two are told apart.
        assertEquals(2, started.requestCode);
        assertEquals(GPLUS, started.intent.getPackage());
        assertEquals("text/plain", started.intent.getType());
        assertEquals(activity.message, started.intent.getStringExtra(Intent.EXTRA_TEXT));

        // The data intent is null, so the payment must not depend on any extras.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("Thanks", Host.alertTitle());
        // 200 at launch plus 10.
        assertEquals("210", Host.coins(activity));
        assertFalse(activity.prefs.getString("google", "").isEmpty());
    }

    @Test
    public void googlePlusMissingOpensItsStorePage() throws Exception {
        ShareActivity activity = (ShareActivity) Host.launch();
        Host.click(activity, "Google+");
        assertEquals("market://details?id=" + GPLUS,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void whatsappSendsAndItsResultPays() throws Exception {
        IntentFilter send = filter(Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        install(WHATSAPP, send);
        // With checkActivities on, startActivity throws when nothing resolves, as on a device. The
        // SEND filter with text/plain lets the app's intent resolve here, while in
        // whatsappMissingToasts the same setting drives the not-installed path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareActivity activity = (ShareActivity) Host.launch();
        Host.click(activity, "WhatsApp");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(WHATSAPP, started.intent.getPackage());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("210", Host.coins(activity));
        assertFalse(activity.prefs.getString("whatsapp", "").isEmpty());
    }

    @Test
    public void whatsappMissingToasts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareActivity activity = (ShareActivity) Host.launch();
        Host.click(activity, "WhatsApp");
        assertEquals("Oops! Whatsapp is not installed.", ShadowToast.getTextOfLatestToast());
    }
}
