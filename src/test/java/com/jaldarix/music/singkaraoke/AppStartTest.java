/*
 * Drives the app's launch path under Robolectric, starting from the splash activity.
 * routeFromSplash lets the splash run until it starts another activity, builds that activity from
 * the same intent, and draws it to a PNG. The tests set the conditions that choose the route: no
 * network sends the user home, and a running ad config server sends them to the intro screen with
 * its app list. Static ad state is reset before each test because it persists across tests in the
 * same JVM.
 */
package com.jaldarix.music.singkaraoke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Api_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.KareokadsNew.mSplashScreen;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeHomeActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import adserver.AdConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as a user starts it: the launcher screen routes by the ad config. Run alone
 * (README) it also prints the screen reached and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() {
        // These statics are shared with the app's ad code and would otherwise carry a failed
        // response, a config list or a pending turn name over from an earlier test.
        mAds_Api_Class.responsefailed = false;
        mAppConstant.appManageModelArrayList = new ArrayList<>();
        mAppConstant.IdentifyActivity = "";
    }

    /**
     * Runs the launcher screen until it starts the next one, then starts that one and returns it.
     */
    private Activity routeFromSplash() throws Exception {
        // setupActivity runs create, start and resume, so the splash's own routing begins here.
        Activity splash = Robolectric.setupActivity(SingKaraokeSplashActivity.class);
        Intent next = null;
        // Up to 100 rounds of about 50 ms: the real sleep leaves time for work on other threads to
        // post back, and idleFor moves the paused main looper's clock forward 100 ms so delayed
        // posts run.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash routed nowhere", next);
        // The next activity is built from the very intent the splash started, so any extras it
        // carries reach that screen.
        Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Reached screen: " + reached.getClass().getSimpleName());
        View root = reached.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed 1080x1920 so that drawing fills a
        // bitmap of that same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png);
        return reached;
    }

    @Test
    public void offlineTheSplashGoesHome() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device report that it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(SingKaraokeHomeActivity.class, routeFromSplash().getClass());
    }

    @Test
    public void withTheAdServerTheSplashShowsTheIntroWithItsApps() throws Exception {
        // The ad config server is started on the stubs/adserver folder, which supplies the config
        // that the intro screen reads.
        AdConfigServer.start(new File("stubs/adserver"));
        Activity intro = routeFromSplash();
        assertEquals(mSplashScreen.class, intro.getClass());
        RecyclerView apps = intro.findViewById(R.id.recyclerView);
        // Three rows are expected, so the config served from stubs/adserver must list three apps,
        // the first titled "Guitar Tuner".
        assertEquals(3, apps.getAdapter().getItemCount());
        assertEquals("Guitar Tuner", ((TextView) apps.getChildAt(0).findViewById(R.id.txtAppTitle)).getText().toString());
        apps.getChildAt(1).findViewById(R.id.main).performClick();
        // Tapping the second app row opens a URL whose data ends with that app's package id.
        assertTrue(shadowOf(intro).getNextStartedActivity().getDataString().endsWith("id=com.example.voicerecorder"));

        // Get Started must open home and finish the intro, so that Back from home does not return
        // to the intro.
        intro.findViewById(R.id.btnGetStarted).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SingKaraokeHomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
