/*
 * Robolectric tests of AppWallActivity. Sibling packages are marked as installed in the shadow
 * package manager, then the wall is opened with an ad id extra. The tests then check the featured
 * view, the list rows, the talking face text and the delayed store launches. Every store launch is
 * read back as the data URI of the next started intent.
 */
package com.cyvelor.common.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app wall as the More apps buttons open it; this app is com.bravatix.bestfriends. */
@RunWith(RobolectricTestRunner.class)
public class AppWallActivityTest
{
    private static void install(String pkgName)
    {
        // A PackageInfo with only a package name is enough for the package manager to report the
        // app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AppWallActivity open()
    {
        // AD_ID serves as the extra's key, and "ad" is its value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWallActivity.class).putExtra(AppWallActivity.AD_ID, "ad");
        return Robolectric.buildActivity(AppWallActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    private static Uri nextStarted(Activity activity)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started, so assertNull means no launch happened.
        return intent == null ? null : intent.getData();
    }

    private static Uri store(String pkgName)
    {
        // The store URI form that rows and the featured view are expected to open.
        return Uri.parse("market://details?id=" + pkgName);
    }

    @Test
    public void screenShowsTheFeaturedAppTheListAndTheFace()
    {
        // The first launch count is odd: Super White comes before Crazy Chef, and it is installed.
        install(AppWallAdapter.SUPER_WHITE_PKG_NAME);
        AppWallActivity wall = open();
        assertEquals("Cook fast in Crazy Chef!", text(wall, R.id.strong_promo_text));
        assertEquals(View.VISIBLE, wall.findViewById(R.id.strong_ad).getVisibility());
        assertNotNull(((ImageView)wall.findViewById(R.id.strong_image)).getDrawable());

        ListView list = (ListView)wall.findViewById(R.id.promote_list);
        // Eight rows: the nine sibling packages minus the one installed above. With all nine
        // installed, the next test expects 0.
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TextView title = (TextView)row.findViewById(R.id.app_wall_item_title);
        assertEquals("Crazy Chef", title.getText().toString());
        // Row text takes skin 2's list colour, resolved through SkinSettings' naming.
        assertEquals(wall.getResources().getColor(R.color.skin2_list_text), title.getCurrentTextColor());
        assertNotNull(((ImageView)row.findViewById(R.id.app_icon)).getDrawable());

        assertEquals("Hi! Try these apps!", text(wall, R.id.talk_text));
        assertNotNull(((ImageView)wall.findViewById(R.id.hand)).getDrawable());
        assertNotNull(((ImageView)wall.findViewById(R.id.eyes)).getDrawable());
        assertEquals(Color.WHITE, ((TextView)wall.findViewById(R.id.activity_name)).getCurrentTextColor());
        assertNotNull(wall.findViewById(R.id.main_title).getBackground());
        // The title and separator backgrounds come from the skin's drawables.
        assertNotNull(wall.findViewById(R.id.separator_1).getBackground());
    }

    @Test
    public void everySiblingInstalledHidesTheFeaturedViewAndSaysSo()
    {
        for(String pkgName : new String[] {AppWallAdapter.SUPER_WHITE_PKG_NAME, AppWallAdapter.CRAZY_CHEF_PKG_NAME,
                AppWallAdapter.TASK_KILLER_PKG_NAME, AppWallAdapter.VOLUME_CONTROL_PKG_NAME, AppWallAdapter.LOCK_SCREEN_PKG_NAME,
                AppWallAdapter.SCREENSHOT_PKG_NAME, AppWallAdapter.APPS_LOCKER_PKG_NAME, AppWallAdapter.CALL_RECORDER_PKG_NAME,
                AppWallAdapter.VOICE_RECORDER_PKG_NAME})
            install(pkgName);
        AppWallActivity wall = open();
        // INVISIBLE rather than GONE, so the featured view keeps its space in the layout.
        assertEquals(View.INVISIBLE, wall.findViewById(R.id.strong_ad).getVisibility());
        assertEquals(0, ((ListView)wall.findViewById(R.id.promote_list)).getAdapter().getCount());
        assertEquals("You have all our apps. Thank you!", text(wall, R.id.talk_text));
    }

    @Test
    public void rowTapsOpenTheLastTappedRowAfterTheDelay()
    {
        AppWallActivity wall = open();
        ListView list = (ListView)wall.findViewById(R.id.promote_list);
        // A tap changes the talk text at once, but nothing launches within the first 600 ms.
        list.performItemClick(null, 0, 0);
        assertNotEquals("Hi! Try these apps!", text(wall, R.id.talk_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(nextStarted(wall));

        // Timing: the first tap at 0 ms would fire at 1200 ms, but a second tap at 600 ms replaces
        // it. So nothing launches by 1799 ms, and exactly one launch comes at 1800 ms, 1200 ms
        // after the last tap.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1199));
        assertNull(nextStarted(wall));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(store(AppWallAdapter.SUPER_WHITE_PKG_NAME), nextStarted(wall));
        // No second intent follows, so the first tap's launch never fires.
        assertNull(nextStarted(wall));
    }

    @Test
    public void featuredDownloadOpensItsStorePageAndCloseOnlyHides()
    {
        AppWallActivity wall = open();
        // With nothing installed, the featured app's download opens its store page and hides the
        // featured view.
        wall.findViewById(R.id.strong_download).performClick();
        assertEquals(View.INVISIBLE, wall.findViewById(R.id.strong_ad).getVisibility());
        assertEquals(store(AppWallAdapter.SUPER_WHITE_PKG_NAME), nextStarted(wall));

        // A fresh wall, so the close button is tested on a visible featured view.
        wall = open();
        wall.findViewById(R.id.strong_close).performClick();
        assertEquals(View.INVISIBLE, wall.findViewById(R.id.strong_ad).getVisibility());
        assertNull(nextStarted(wall));
    }

    @Test
    public void openNewAppsPageStartsTheWallAndRecordsTheTime()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the wall with the ad id and stores last_app_wall_show_time, the key that
        // AppWallSettings writes.
        CommonUtilities.openNewAppsPage(activity, "ad");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ad", intent.getStringExtra(AppWallActivity.AD_ID));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("last_app_wall_show_time", 0) > 0);
    }
}
