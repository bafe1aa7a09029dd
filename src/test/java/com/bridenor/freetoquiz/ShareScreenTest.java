/*
 * Tests what the launcher screen shows and does apart from sharing. It covers the coin count read
 * from the 'com.ittus.countrywords' preferences, the up arrow, the banner ad, and the Help
 * button's sound and Facebook page. It also checks that coins and current are saved when the
 * screen pauses.
 */
package com.bridenor.freetoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.ActionBar;
import android.widget.RelativeLayout;

import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    @Test
    public void launcherOpensShareScreenWithCoinsActionBarAndAd() throws Exception {
        ShareActivity activity = (ShareActivity) Host.launch();
        assertEquals("200", Host.coins(activity));
        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RelativeLayout banner = activity.findViewById(R.id.banner);
        AdView ad = (AdView) banner.getChildAt(0);
        // The AdView in use only sets a background in loadAd, so a background shows that the
        // screen asked for an ad.
        assertTrue("ad loaded", ad.getBackground() != null);

        // commit writes the value at once, so the next launch must read and show 345.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ittus.countrywords",
                Context.MODE_PRIVATE).edit().putInt("coins", 345).commit();
        assertEquals("345", Host.coins((ShareActivity) Host.launch()));
    }

    @Test
    public void helpPlaysButtonSoundWhenOnAndOpensFacebookPage() throws Exception {
        List<MediaPlayer> played = new ArrayList<>();
        // Every MediaPlayer the app creates is recorded. The shadow also needs media info for the
        // raw resource's URI, here a 150 ms clip ready at once, before that source can be prepared
        // and played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.def),
                new ShadowMediaPlayer.MediaInfo(150, 0));
        ShareActivity activity = (ShareActivity) Host.launch();
        Host.click(activity, "Help");
        assertEquals(R.raw.def, shadowOf(played.get(0)).getSourceResId());
        assertTrue(played.get(0).isPlaying());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.fb_url), opened.getDataString());

        // With sound off in the shared preferences, Help on a fresh screen must create no player.
        activity.prefs.edit().putBoolean("sound", false).commit();
        played.clear();
        Host.click(Host.launch(), "Help");
        assertTrue(played.isEmpty());
    }

    @Test
    public void leavingSavesCoinsAndCurrent() throws Exception {
        Host.startApp();
        // The controller is kept so that the test can drive pause itself.
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class).setup();
        ShareActivity activity = screen.get();
        // A like adds 15, so 215 is the value that must be saved.
        shadowOf(activity).callOnActivityResult(
                CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode(), Activity.RESULT_OK, null);
        activity.current = 7;
        // Pausing must write both coins and current back to the preferences.
        screen.pause();
        assertEquals(215, activity.prefs.getInt("coins", 0));
        assertEquals(7, activity.prefs.getInt("current", 0));
    }
}
