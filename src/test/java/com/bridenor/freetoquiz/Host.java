package com.bridenor.freetoquiz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What Android does around the app, as its host under Robolectric: start the manifest's
 * providers, grant its permissions, open its launcher activity and click its buttons.
 */
final class Host {

    private Host() {
    }

    /** Starts the providers that the manifest declares and grants INTERNET, as a device does. */
    static void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** Starts the app and opens the activity that the manifest's launcher intent resolves to. */
    static Activity launch() throws Exception {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launch);
    }

    /** Opens the activity that the intent names, through its whole start. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Clicks the button that shows this label. */
    static void click(Activity activity, String label) {
        Button button = find(activity.getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no button " + label);
        }
        button.performClick();
    }

    /** The coins that the share screen shows. */
    static String coins(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textViewCoins)).getText().toString();
    }

    /** The title of the latest alert, once the main looper has run what was posted. */
    static String alertTitle() {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
