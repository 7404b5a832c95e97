/*
 * Static helpers: share intents, stock dialogs built with CustomDialog.Builder, an install check,
 * and SharedPreferences timestamps that throttle interstitials and rate prompts. Dialog buttons
 * route back into this class. "More apps" reaches openNewAppsPage, which starts AppWallActivity
 * and records the time through AppWallSettings, and the send-email button reaches
 * callMailToFeedback. Each timer works as a pair: a needTo… method compares now with a stored
 * timestamp, and the matching update… method stores the current time after something is shown.
 * Several activity launches catch and ignore exceptions, so a missing handler leaves the screen
 * unchanged.
 */
package com.cyvelor.common.commonutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.appwall.AppWallSettings;
import com.cyvelor.common.customdialog.CustomDialog;
import com.cyvelor.common.customdialog.R;

import java.io.File;

public class CommonUtilities
{
    /**
     * CHANNEL holds the same value as CHANNEL_GP, 0, and CHANNEL_91 is 1.
     */
    public static final int CHANNEL = 0;
    public static final int CHANNEL_91 = 1;
    public static final int CHANNEL_GP = 0;
    
    /**
     * appName is a string resource id, not text. The shared line is common_share_content formatted
     * with the resolved name and a market: details link to this package, offered through a chooser
     * titled common_share.
     */
    public static void doShare(Context context, int appName) 
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND); 
        sendIntent.setType( "text/plain"); 
        String shareAppName = context.getResources().getString(appName);
        String url = "market://details?id=" + context.getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.common_share_content, shareAppName, url)); 
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.common_share))); 
    }
    
    /**
     * The score is not read here.
     */
    public static void shareWithTextAndImage(Context context, int appName, File image, int score) 
    {
        // Text and an optional image go in one ACTION_SEND. The type that is finally sent is
        // image/jpeg, because it is set last.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareAppName = context.getResources().getString(appName);

        String shareText = String.format(context.getString(R.string.common_share_content), shareAppName, 
                    "https://play.google.com/store/apps/details?id=" + context.getPackageName()); 
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText );
        
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpeg");
        if (image != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + image.getAbsolutePath()));
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.common_share)));
    }
    
    /**
     * Same flow as shareWithTextAndImage, but a line "IOS: " plus urlIos is appended to the text.
     * Through string concatenation, a null urlIos appends the word null.
     */
    public static void shareWithTextAndImage2(Context context, int appName, File image, int score, String urlIos)
    {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareAppName = context.getResources().getString(appName);

        String shareText = String.format(context.getString(R.string.common_share_content), shareAppName, 
                    "https://play.google.com/store/apps/details?id=" + context.getPackageName()); 
        shareText += ("\nIOS: " + urlIos);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText );
        
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpeg");
        if (image != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + image.getAbsolutePath()));
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.common_share)));
    }
    
    public static Dialog createAboutDialog(final Context context, int appNameId, final String adId) 
    {
        // versionName stays empty if the lookup throws or returns null, and the dialog is still
        // built.
        String versionName = "";
        final PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            if(info != null)
                versionName = info.versionName;
        }
        catch(Exception e)
        {
        }
        // The format arguments are, in order, the app name, the version name and the support
        // address.
        String content = context.getString(R.string.common_about_content_fmt, context.getResources().getString(appNameId), versionName, 
                                 "support@mail.example");
        // The positive button only closes the dialog. The negative button opens the app wall with
        // adId.
        return new CustomDialog.Builder(context).setMessage(content).setEmphasizeType(2)
                   .setPositiveButton(R.string.common_about_ok, null).setNegativeButton(R.string.common_more_apps, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) 
                {
                    openNewAppsPage(context, adId);
                }}).create();
    }
    
    /**
     * id is a string resource id, and its text becomes the email subject when the send button is
     * pressed.
     */
    public static Dialog createFeedbackDialog(int id, Context context)
    {
        final Context contextF = context;
        final String titleF = context.getResources().getString(id);
        return new CustomDialog.Builder(context).setMessage(R.string.common_feedback_prompt)
            .setEmphasizeType(2)
            .setPositiveButton(R.string.common_dialog_cancel, null)
            .setNegativeButton(R.string.common_dialog_send_email, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) 
                {
                    callMailToFeedback(titleF, contextF);
                }
        }).create();
    }
    
    public static Dialog createRatePromptDialog(Context context)
    {
        final Context contextF = context;
        return new CustomDialog.Builder(context).setMessage(R.string.common_give_5_start_prompt)
            .setEmphasizeType(2)
            .setPositiveButton(R.string.common_dialog_cancel, null)
            .setNegativeButton(R.string.common_dialog_rate_us, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) 
                {
                    try {
                        // Opens the market: details page for this package. If no activity can
                        // handle it, the exception is ignored.
                        contextF.startActivity(new Intent(Intent.ACTION_VIEW, 
                                Uri.parse("market://details?id=" + contextF.getPackageName())));
                    } catch (final Exception activityNotFoundException) {
                        // Don't care
                    }
                }
        }).create();
    }
    
    public static Dialog createExitConfirmDialog(Activity activity, String adId)
    {
        final Activity activityF = activity;
        final String adIdF = adId;
        return new CustomDialog.Builder(activity)
            .setPositiveButton(R.string.common_dialog_exit, new DialogInterface.OnClickListener() 
            {
                public void onClick(final DialogInterface dialog, final int which) 
                {
                    // The Exit button ends the activity the dialog was built for. The More apps
                    // button opens the app wall and ignores any exception.
                    activityF.finish();
                }}).setNegativeButton(R.string.common_more_apps, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) 
                {
                    try
                    {
                        openNewAppsPage(activityF, adIdF);
                    }
                    catch(Exception e)
                    {
                    }
                }}).setMessage(R.string.common_exit_confirm)
            .setEmphasizeType(2).create();
    }
    
    public static Dialog createExitConfirmDialogWithInterstitial(Activity activity, String adId, String interstitialId)
    {
        final Activity activityF = activity;
        final String adIdF = adId;
        // Builds the same buttons, message and emphasis as createExitConfirmDialog.
        return new CustomDialog.Builder(activity)
            .setPositiveButton(R.string.common_dialog_exit, new DialogInterface.OnClickListener() 
            {
                public void onClick(final DialogInterface dialog, final int which) 
                {
                    activityF.finish();
                }}).setNegativeButton(R.string.common_more_apps, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) 
                {
                    try
                    {
                        openNewAppsPage(activityF, adIdF);
                    }
                    catch(Exception e)
                    {
                    }
                }}).setMessage(R.string.common_exit_confirm)
            .setEmphasizeType(2).create();
    }
    
    public static void openNewAppsPage(Context context, String adId)
    {
        try {
            Intent intent = new Intent(context, AppWallActivity.class);
            intent.putExtra(AppWallActivity.AD_ID, adId);
            context.startActivity(intent);
            // The time is recorded only after startActivity returns without throwing, so a failed
            // launch leaves the last show time unchanged.
            AppWallSettings.setLastAppWallShowTime(context, System.currentTimeMillis());
        } catch (final Exception activityNotFoundException) {
            // Don't care
        }
    }
    
    /**
     * With no mail handler the ActivityNotFoundException is ignored and nothing opens.
     */
    private static void callMailToFeedback(final String titleF, final Context contextF)
    {
        final Uri uri = Uri.parse("mailto:support@mail.example");
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, titleF);
        try {
            contextF.startActivity(emailIntent);
        } catch (final Exception activityNotFoundException) {
            // Don't care
        }
    }
    
    public static boolean isAppInstalled(Context context, String pkgName) 
    {
        // A null or empty name returns false without querying the package manager.
        if(pkgName == null || "".equals(pkgName))
            return false;
        boolean installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Any exception from this lookup, such as the one for an absent package, counts as not
            // installed. The flag also lets a package kept by the system with its data after
            // uninstall count as installed.
            pm.getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }
    
    public static boolean needToShowInterstitial(Context context)
    {
        long nowTime = System.currentTimeMillis();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long lastTime = sp.getLong("last_interstitial_shown_time", 0);
        long deltaTime = nowTime - lastTime;
        // Returns true when the ad has never been shown (a stored 0 gives a huge delta), when the
        // clock is behind the stored time (delta <= 0), or when more than 86,400,000 ms (24 h)
        // have passed. For example, a show 25 h ago gives delta 90,000,000 > 86,400,000, so true.
        return (deltaTime <= 0 || deltaTime > 24 * 3600 * 1000);
    }
    
    public static boolean needToShowInterstitialForGame(Context context)
    {
        long nowTime = System.currentTimeMillis();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long lastTime = sp.getLong("last_interstitial_shown_time", 0);
        long deltaTime = nowTime - lastTime;
        // The interval is 180,000 ms (3 minutes). The key is the same one needToShowInterstitial
        // reads, so a single updateInterstitialShownTime resets both checks.
        return (deltaTime <= 0 || deltaTime > 3 * 60 * 1000);
    }
    
    public static void updateInterstitialShownTime(Context context)
    {
        long nowTime = System.currentTimeMillis();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the next check already sees the new time.
        sp.edit().putLong("last_interstitial_shown_time", nowTime).commit();
    }
    
    public static boolean needToShowRate(Context context)
    {
        long nowTime = System.currentTimeMillis();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long lastTime = sp.getLong("last_rate_shown_time", 0);
        long deltaTime = nowTime - lastTime;
        // The interval is 3,600,000 ms (one hour), with the same never-shown and clock-behind
        // rules as the interstitial check.
        return (deltaTime <= 0 || deltaTime > 60 * 60 * 1000);
    }
    
    public static void updateRateShownTime(Context context)
    {
        long nowTime = System.currentTimeMillis();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("last_rate_shown_time", nowTime).commit();
    }
    
    /**
     * Increments and stores a counter on every call and returns the new value. The first call ever
     * returns 1, since a missing key reads as 0.
     */
    public static int showNewAppsCount(Context context)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int cnt = sp.getInt("show_new_apps_count", 0);
        cnt ++;
        sp.edit().putInt("show_new_apps_count", cnt).commit();
        return cnt;
    }
}
