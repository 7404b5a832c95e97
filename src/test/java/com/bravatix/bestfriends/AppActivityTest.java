/*
 * Robolectric tests of the calls the game makes on AppActivity. Each test starts the activity
 * through its lifecycle and calls one entry point. It then idles the main looper so the posted
 * work runs, and inspects the shown dialogs and the intents the activity started.
 */
package com.bravatix.bestfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cyvelor.common.appwall.AppWallActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The calls the native game makes on AppActivity; their messages run on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
    /**
     * The store page expected for this app's own package.
     */
    private static final String STORE = "market://details?id=com.bravatix.bestfriends";

    private AppActivity start()
    {
        // setup() drives the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle()
    {
        // The entry points post their work to the main looper, so no dialog or intent exists until
        // it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(AppActivity activity)
    {
        // Each call consumes one recorded intent and returns null once none remain, which is what
        // the assertNull checks rely on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void press(Dialog dialog, int id)
    {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void startReadsTheManifestAndResources()
    {
        AppActivity activity = start();
        assertSame(activity, AppActivity.getActivity());
        assertEquals("Best Friends", AppActivity.getAppName());
        assertEquals("1.2", AppActivity.getAppVersion());
        assertEquals("3", AppActivity.getAppBuildNum());
    }

    @Test
    public void exitDialogMoreAppsOpensTheAppWall()
    {
        AppActivity activity = start();
        activity.showExitDialog();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to exit?", ((TextView)dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        // The negative button leads to the app wall, which must carry the activity's AD_ID under
        // "ad_id".
        press(dialog, R.id.custom_dialog_negative);
        Intent wall = nextStarted(activity);
        assertEquals(AppWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(AppActivity.AD_ID, wall.getStringExtra("ad_id"));
    }

    @Test
    public void promptRateShowsTheDialogOncePerHour()
    {
        AppActivity activity = start();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.promptRate();
        idle();
        // Showing the prompt records its time, and the hourly gate tested below reads that time.
        assertTrue(sp.getLong("last_rate_shown_time", 0) > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(dialog, R.id.custom_dialog_negative);
        // The rate prompt's negative button opens this app's store page.
        assertEquals(Uri.parse(STORE), nextStarted(activity).getData());

        // Within the hour no dialog shows; the interstitial gate, with no ad loaded, only reloads.
        activity.promptRate();
        idle();
        // Still only the first dialog, so the second call showed nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Null here also shows that the earlier store intent was already consumed.
        assertNull(nextStarted(activity));
    }

    @Test
    public void rateDirectOpensTheStorePage()
    {
        AppActivity activity = start();
        activity.showRateDirect();
        idle();
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(STORE), store.getData());
    }

    @Test
    public void shareFromGameSendsTextAndThePromoImage()
    {
        AppActivity activity = start();
        activity.showShareFromGame(42);
        idle();
        // The share intent comes wrapped in a chooser, under EXTRA_INTENT.
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play Best Friends with me: https://play.google.com/store/apps/details?id=com.bravatix.bestfriends"
                + "\nIOS: https://itunes.apple.com/app/id961986237", share.getStringExtra(Intent.EXTRA_TEXT));
        // The attached image is read back from its URI path and must not be empty.
        File image = new File(((Uri)share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
    }

    @Test
    public void appWallFromGameIsGatedByThreeMinutes()
    {
        AppActivity activity = start();
        activity.showAppWallFromGame();
        idle();
        // Opening the wall records the interstitial time, which is the same key the three-minute
        // gate checks.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("last_interstitial_shown_time", 0) > 0);
        assertEquals(AppWallActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.showAppWallFromGame();
        idle();
        // A second call straight after falls within the three minutes and starts nothing.
        assertNull(nextStarted(activity));
    }

    @Test
    public void getStringLooksUpByName()
    {
        AppActivity activity = start();
        assertEquals("Share", activity.getString("common_share"));
        // A name with no string resource returns null rather than throwing.
        assertNull(activity.getString("no_such_string"));
    }
}
