/*
 * Robolectric tests of CommonUtilities on a plain Activity, built fresh for each test in setUp.
 * Helpers unwrap the "Share" chooser to reach the share intent. They also show a dialog, press one
 * of its buttons and assert that it closed, and they read the next started intent. The timed gates
 * are driven by writing their stored times directly into the default shared preferences.
 */
package com.cyvelor.common.commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.customdialog.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest
{
    /**
     * The store page expected for this app's package.
     */
    private static final String STORE = "market://details?id=com.bravatix.bestfriends";
    private Activity mActivity;

    @Before
    public void setUp()
    {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent nextStarted()
    {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private Intent sharedIntent()
    {
        // Consumes the next started intent, which must be a chooser titled "Share" that wraps the
        // actual share intent.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Button button(Dialog dialog, int id)
    {
        return (Button)dialog.findViewById(id);
    }

    private static void press(Dialog dialog, int id)
    {
        // Shown first, so that the dismissal asserted after the click actually proves the click
        // closed it.
        dialog.show();
        button(dialog, id).performClick();
        assertFalse(dialog.isShowing());
    }

    private void assertOpensAppWall()
    {
        assertEquals(AppWallActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void doShareSendsTheAppNameAndStoreLink()
    {
        // Takes the app name's resource id, which is resolved into the share text.
        CommonUtilities.doShare(mActivity, R.string.best_friends_app_name);
        Intent share = sharedIntent();
        assertEquals("text/plain", share.getType());
        assertEquals("Play Best Friends with me: " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithTextAndImageAttachesTheImageOnlyWhenGiven()
    {
        // The file does not need to exist: only its path goes into the intent.
        File image = new File(mActivity.getFilesDir(), "shot.png");
        CommonUtilities.shareWithTextAndImage(mActivity, R.string.best_friends_app_name, image, 5);
        Intent share = sharedIntent();
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.parse("file://" + image.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // With a null image no stream is attached, and the given iOS link is appended on its own
        // line.
        CommonUtilities.shareWithTextAndImage2(mActivity, R.string.best_friends_app_name, null, 5, "ios-link");
        share = sharedIntent();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nIOS: ios-link"));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aboutDialogShowsNameVersionAndAddress()
    {
        Dialog about = CommonUtilities.createAboutDialog(mActivity, R.string.best_friends_app_name, "ad");
        // The message is three lines: the name, the version and the support line.
        assertEquals("Best Friends\nVersion 1.2\nSupport: support@mail.example",
                ((TextView)about.findViewById(R.id.custom_dialog_message)).getText().toString());
        // Only the buttons that were set show, and the action button has colours of its own.
        assertEquals(View.GONE, button(about, R.id.custom_dialog_neutral).getVisibility());
        // Differing text colours show that one of the two set buttons is emphasized.
        assertNotEquals(button(about, R.id.custom_dialog_positive).getCurrentTextColor(),
                button(about, R.id.custom_dialog_negative).getCurrentTextColor());
        // The positive button only closes the dialog.
        press(about, R.id.custom_dialog_positive);
        assertNull(nextStarted());
        press(about, R.id.custom_dialog_negative);
        assertOpensAppWall();
    }

    @Test
    public void feedbackDialogSendsMailWithTheSubject()
    {
        press(CommonUtilities.createFeedbackDialog(R.string.best_friends_app_name, mActivity), R.id.custom_dialog_positive);
        assertNull(nextStarted());
        press(CommonUtilities.createFeedbackDialog(R.string.best_friends_app_name, mActivity), R.id.custom_dialog_negative);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@mail.example"), mail.getData());
        assertEquals("Best Friends", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // With no mail app the press still closes the dialog and nothing is started.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        press(CommonUtilities.createFeedbackDialog(R.string.best_friends_app_name, mActivity), R.id.custom_dialog_negative);
        assertNull(nextStarted());
    }

    @Test
    public void ratePromptDialogOpensTheStorePage()
    {
        press(CommonUtilities.createRatePromptDialog(mActivity), R.id.custom_dialog_negative);
        assertEquals(Uri.parse(STORE), nextStarted().getData());
    }

    @Test
    public void exitDialogsFinishOrOpenTheAppWall()
    {
        // Both exit dialog variants are checked, each on a fresh activity, because the positive
        // button finishes it.
        for(int i = 0; i < 2; i++)
        {
            mActivity = Robolectric.buildActivity(Activity.class).setup().get();
            Dialog dialog = i == 0 ? CommonUtilities.createExitConfirmDialog(mActivity, "ad")
                    : CommonUtilities.createExitConfirmDialogWithInterstitial(mActivity, "ad", "interstitial");
            press(dialog, R.id.custom_dialog_negative);
            assertOpensAppWall();
            // The same dialog is pressed again: press() re-shows it after the first dismissal.
            press(dialog, R.id.custom_dialog_positive);
            assertTrue(mActivity.isFinishing());
        }
    }

    @Test
    public void isAppInstalledLooksThePackageUp()
    {
        assertTrue(CommonUtilities.isAppInstalled(mActivity, mActivity.getPackageName()));
        assertFalse(CommonUtilities.isAppInstalled(mActivity, "com.example.unknown"));
        // An empty package name counts as not installed.
        assertFalse(CommonUtilities.isAppInstalled(mActivity, ""));
    }

    @Test
    public void timedGatesOpenAfterTheirIntervalsOrWhenTheClockMovedBack()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        assertTrue(CommonUtilities.needToShowInterstitial(mActivity));
        assertTrue(CommonUtilities.needToShowRate(mActivity));

        CommonUtilities.updateInterstitialShownTime(mActivity);
        CommonUtilities.updateRateShownTime(mActivity);
        long shown = sp.getLong("last_interstitial_shown_time", 0);
        // Setting both times to 1 ms ago closes all three gates.
        sp.edit().putLong("last_interstitial_shown_time", shown - 1).putLong("last_rate_shown_time", shown - 1).commit();
        assertFalse(CommonUtilities.needToShowInterstitial(mActivity));
        assertFalse(CommonUtilities.needToShowInterstitialForGame(mActivity));
        assertFalse(CommonUtilities.needToShowRate(mActivity));

        long now = System.currentTimeMillis();
        // At 4 minutes ago the game gate (three minutes) is open but the plain interstitial gate
        // is not. At 61 minutes the rate gate, which is hourly, is open.
        sp.edit().putLong("last_interstitial_shown_time", now - 4 * 60 * 1000).putLong("last_rate_shown_time", now - 61 * 60 * 1000).commit();
        assertTrue(CommonUtilities.needToShowInterstitialForGame(mActivity));
        assertFalse(CommonUtilities.needToShowInterstitial(mActivity));
        assertTrue(CommonUtilities.needToShowRate(mActivity));

        // 25 * 3600 * 1000 = 90,000,000 ms, well within int range. At 25 hours ago the plain
        // interstitial gate opens.
        sp.edit().putLong("last_interstitial_shown_time", now - 25 * 3600 * 1000).commit();
        assertTrue(CommonUtilities.needToShowInterstitial(mActivity));

        // A stored time 1 minute in the future, as after the clock moves back, opens every gate.
        sp.edit().putLong("last_interstitial_shown_time", now + 60 * 1000).putLong("last_rate_shown_time", now + 60 * 1000).commit();
        assertTrue(CommonUtilities.needToShowInterstitial(mActivity));
        assertTrue(CommonUtilities.needToShowInterstitialForGame(mActivity));
        assertTrue(CommonUtilities.needToShowRate(mActivity));
    }

    @Test
    public void showNewAppsCountCountsUp()
    {
        // The count starts at 1 and goes up by one on each call, so it persists between calls.
        assertEquals(1, CommonUtilities.showNewAppsCount(mActivity));
        assertEquals(2, CommonUtilities.showNewAppsCount(mActivity));
    }
}
