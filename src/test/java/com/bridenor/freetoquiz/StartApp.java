/*
 * main runs this class's single test through JUnitCore, so that Robolectric's runner provides the
 * Android environment. It prints each failure's trace and exits 0 or 1. The test starts the local
 * Twitter API server and points twitter4j at it before launching through Host. It then prints
 * every shown, non-empty text view of the decor view tree.
 */
package com.bridenor.freetoquiz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import twitterapi.TwitterApiServer;

/**
 * Starts the app under Robolectric, its Android host here, as the README's start command: the
 * Twitter API stand-in comes up, the manifest's launcher activity opens and its screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // A nonzero exit on any failure lets a calling script notice it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TwitterApiServer twitterApi = TwitterApiServer.start();
        twitterApi.pointTwitter4j();
        System.out.println("Twitter API stand-in at " + twitterApi.baseUrl());
        Activity activity = Host.launch();
        System.out.println("Opened " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView());
        twitterApi.stop();
    }

    private static void print(View view) {
        // isShown skips views that are hidden themselves or sit in a hidden parent. Empty texts
        // are skipped, so the printout keeps to what a user reads.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
