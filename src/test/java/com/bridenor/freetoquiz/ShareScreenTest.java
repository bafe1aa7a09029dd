package com.bridenor.freetoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertTrue("ad loaded", ad.getBackground() != null);

        RuntimeEnvironment.getApplication().getSharedPreferences("com.ittus.countrywords",
                Context.MODE_PRIVATE).edit().putInt("coins", 345).commit();
        assertEquals("345", Host.coins((ShareActivity) Host.launch()));
    }
}
