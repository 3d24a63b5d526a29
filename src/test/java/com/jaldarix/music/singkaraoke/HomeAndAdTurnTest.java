/*
 * Tests the home screen buttons and menu, the Back flows, and the ad turn helpers that decide when
 * an ad plays and which one. Each test builds a fresh home activity after clearing the static turn
 * state in mAppConstant. Button taps idle the main looper so that any ad turn finishes before the
 * test reads the next started activity. Preferences written through mAdsPrefUtils persist between
 * rounds of a test, and the sequence tests rely on that.
 */
package com.jaldarix.music.singkaraoke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAdsPrefUtils;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.KareokadsNew.mApp_Manage_Model;
import com.jaldarix.music.singkaraoke.KareokadsNew.mTrendingAppScreen;
import com.jaldarix.music.singkaraoke.KareokadsNew.mTrending_Apps_Model;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeHomeActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeMainActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeRecordingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home screen actions, each through its ad turn, and the ad turn's own rotation rules.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndAdTurnTest {
    private ActivityController<SingKaraokeHomeActivity> controller;
    private SingKaraokeHomeActivity home;

    /**
     * The ad statics are static, so they are reset before the activity is built; the activity
     * would otherwise read whatever an earlier test left there.
     */
    @Before
    public void setUp() {
        mAppConstant.IdentifyActivity = "";
        mAppConstant.AdsPriority = -1;
        mAppConstant.appManageModelArrayList = new ArrayList<>();
        controller = Robolectric.buildActivity(SingKaraokeHomeActivity.class).setup();
        home = controller.get();
    }

    /**
     * The looper idles after the click so that a delayed or ad-gated start has happened before the
     * next started intent is read.
     */
    private Intent tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeButtonsReachTheirScreensWhicheverWayTheAdTurnGoes() {
        // Round 0: default priority 3, so ad and plain turns. Round 1: an ad turn on every call,
        // through the sequence entries u, x and f. Round 2: offline.
        mAdsPrefUtils prefs = new mAdsPrefUtils(home);
        // Settings made in a round carry into the later rounds, so round 2 runs offline while
        // still on priority 1 with the u,x,f sequence.
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                prefs.putInt(mAppConstant.Priority, 1);
                prefs.putString(mAppConstant.AdsType, "u,x,f");
                prefs.putInt(mAppConstant.AdsTotalPosition, 3);
            } else if (i == 2) {
                shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            }
            assertEquals(SingKaraokeMainActivity.class.getName(), tap(R.id.btn_my_karaoke).getComponent().getClassName());
            assertEquals(SingKaraokeRecordingActivity.class.getName(), tap(R.id.btn_my_recordings).getComponent().getClassName());
            Intent policy = tap(R.id.btn_privacy_policy);
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            assertEquals(home.getString(R.string.privacy_policy_url), policy.getDataString());
            // After each tap has reached its screen, no pending turn name may be left behind.
            assertEquals("", mAppConstant.IdentifyActivity);
        }
    }

    @Test
    public void aFailedPreloadLeavesAPendingTurnAlone() {
        // A pending turn name is planted before the preload; the preload's failure must neither
        // start that turn's screen nor clear the name.
        mAppConstant.IdentifyActivity = "Home_onClickMyRecording";
        mAds_Manage_Class.mPreloadNextTurnAds(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Home_onClickMyRecording", mAppConstant.IdentifyActivity);
    }

    @Test
    public void thePlainAdsDialogShows() {
        home.mAdsDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuRowsRateShareAndShowThePolicy() {
        RecyclerView menu = home.findViewById(R.id.recycler_menu);
        assertEquals(3, menu.getAdapter().getItemCount());
        menu.getChildAt(0).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        // The rate row opens the store listing built from this app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), rate.getDataString());

        menu.getChildAt(1).performClick();
        // Share goes through a chooser; the ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));

        menu.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.privacy_policy_url), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backWithoutConfigAsksToExitAndCloseAppFinishesHome() {
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.closeapp).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWithConfigShowsTrendingAppsWhoseExitFinishesBoth() {
        // A config entry with one trending app is what makes Back open the trending screen and not
        // the exit dialog.
        mApp_Manage_Model model = new mApp_Manage_Model();
        ArrayList<mTrending_Apps_Model> apps = new ArrayList<>();
        mTrending_Apps_Model app = new mTrending_Apps_Model();
        app.setApp_id("com.example.one");
        app.setApp_name("One");
        apps.add(app);
        model.setTrending_Apps(apps);
        mAppConstant.appManageModelArrayList.add(model);

        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(mTrendingAppScreen.class.getName(), next.getComponent().getClassName());
        mTrendingAppScreen trending = Robolectric.buildActivity(mTrendingAppScreen.class, next).setup().get();
        RecyclerView list = trending.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        trending.findViewById(R.id.btnClose).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.IV_Close).performClick();
        // The dialog's close icon only dismisses the dialog; the trending screen stays open.
        assertTrue(!exit.isShowing() && !trending.isFinishing());

        trending.findViewById(R.id.btnClose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.closeapp).performClick();
        assertTrue(trending.isFinishing());
        // Confirming exit from the trending screen must finish home as well as trending.
        assertTrue(home.isFinishing());
    }

    @Test
    public void priorityCycleGivesOneAdTurnInEveryN() {
        StringBuilder turns = new StringBuilder();
        // mGetRandomNumber keeps a counter that persists between calls: with n=3 the values run
        // 0,1,2 and then wrap. The call with n=1 then returns 0, which the code shows holds for
        // any counter value.
        for (int i = 0; i < 7; i++) {
            turns.append(mAds_Manage_Class.mGetRandomNumber(3));
        }
        assertEquals("0120120", turns.toString());
        assertEquals(0, mAds_Manage_Class.mGetRandomNumber(1));
    }

    @Test
    public void sequenceRotatesAndWrapsWhilePeekingDoesNotAdvance() {
        mAdsPrefUtils prefs = new mAdsPrefUtils(home);
        // With no sequence stored, the next ad defaults to "f".
        assertEquals("f", mAppConstant.mGetNextAds(home));
        prefs.putString(mAppConstant.AdsType, "f,u,x");
        prefs.putInt(mAppConstant.AdsPosition, 0);
        prefs.putInt(mAppConstant.AdsTotalPosition, 3);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // mGetNextLoadAds only peeks at the entry and mGetNextAds returns the same entry and
            // moves on. Five advances from position 0 over three entries give f,u,x,f,u, and the
            // position ends at 5 mod 3 = 2.
            seen.append(mAppConstant.mGetNextLoadAds(home)).append(mAppConstant.mGetNextAds(home));
        }
        assertEquals("ffuuxxffuu", seen.toString());
        assertEquals(2, prefs.getInt(mAppConstant.AdsPosition, 0));
    }
}
