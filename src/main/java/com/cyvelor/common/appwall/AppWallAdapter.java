/*
 * Builds a list of other apps to promote and supplies one row view per app to a list widget.
 * updateData fills mApps with entries whose package is neither the running app's own nor found
 * installed. Each entry holds the package name plus a pair of display name and promotion text read
 * from string resources. getCount, getItem, getPromotePkgName and getView all read that list by
 * position. The constructor runs updateData once, and because it is public it can run again to
 * refresh the list. release drops the context, inflater and package manager and empties the list,
 * so no other method may be called afterwards.
 */
package com.cyvelor.common.appwall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.skins.SkinSettings;

import java.util.ArrayList;
import java.util.List;

public class AppWallAdapter extends BaseAdapter 
{
    /**
     * Package names of the promoted apps. Each one is compared with the running app's package and
     * checked for installation in updateData, and each also keys the drawable lookup in getIconId.
     */
    public static final String TASK_KILLER_PKG_NAME = "com.androidrocker.taskkiller";
    public static final String SUPER_WHITE_PKG_NAME = "com.bravatix.climbladder";
    public static final String CRAZY_CHEF_PKG_NAME = "com.bravatix.bestchef";
    public static final String BEST_FRIENDS_PKG_NAME = "com.bravatix.bestfriends";
    public static final String VOLUME_CONTROL_PKG_NAME = "com.cyvelor.easyvolumecontrol";
    public static final String LOCK_SCREEN_PKG_NAME = "com.cyvelor.onetouchlocknew";
    public static final String SCREENSHOT_PKG_NAME = "com.cyvelor.screenshot";
    public static final String APPS_LOCKER_PKG_NAME = "com.cyvelor.appslocker";
    public static final String CALL_RECORDER_PKG_NAME = "com.cyvelor.voicecallrecorder";
    public static final String VOICE_RECORDER_PKG_NAME = "com.cyvelor.voicerecorder";
    
    /**
     * Caches the three child views of one inflated row in that row's tag, so a recycled row does
     * not repeat findViewById.
     */
    class ViewHolder 
    {
        public ImageView mIcon;
        public TextView mPromoteText;
        public TextView mTitle;
    }
    
    Context mContext;
    LayoutInflater mInflater;
    PackageManager mPm;

    /**
     * Each entry is (package name, (app name, promotion text)). List order is the order of the
     * checks in updateData, and the index in this list is the adapter position.
     */
    List<Pair<String, Pair<String, String>>> mApps = new ArrayList<Pair<String, Pair<String, String>>>();
    
    /**
     * Needs a non-null context. The list is built immediately, so getCount is already correct
     * before the first layout pass.
     */
    public AppWallAdapter(Context c) 
    {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mPm = mContext.getPackageManager();
        updateData();
    }
    
    /**
     * Clearing first makes each call a full rebuild, so repeated calls never duplicate entries.
     * Ten packages are checked in a fixed order. For example, running as the volume control app
     * with two of the others installed leaves 10 - 1 - 2 = 7 entries.
     */
    public void updateData() 
    {
        // Promote only apps that are neither this app nor already installed
        mApps.clear();
        String myPkgName = mContext.getPackageName();
        if(!myPkgName.equals(BEST_FRIENDS_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, BEST_FRIENDS_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.best_friends_app_name);
            String promoteText = mContext.getResources().getString(R.string.best_friends_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(BEST_FRIENDS_PKG_NAME, new Pair<>(appName, promoteText)));
        }
        if(!myPkgName.equals(CRAZY_CHEF_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, CRAZY_CHEF_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.crazy_chef_app_name);
            String promoteText = mContext.getResources().getString(R.string.crazh_chef_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(CRAZY_CHEF_PKG_NAME, new Pair<>(appName, promoteText)));
        }
        if(!myPkgName.equals(SUPER_WHITE_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, SUPER_WHITE_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.super_white_app_name);
            String promoteText = mContext.getResources().getString(R.string.super_white_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(SUPER_WHITE_PKG_NAME, new Pair<>(appName, promoteText)));
        }
        if(!myPkgName.equals(TASK_KILLER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, TASK_KILLER_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.task_killer_app_name);
            String promoteText = mContext.getResources().getString(R.string.task_killer_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(TASK_KILLER_PKG_NAME, new Pair<>(appName, promoteText)));
        }
        if(!myPkgName.equals(APPS_LOCKER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, APPS_LOCKER_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.apps_locker_app_name);
            String promoteText = mContext.getResources().getString(R.string.apps_locker_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(APPS_LOCKER_PKG_NAME, new Pair<>(appName, promoteText)));
        }
        if(!myPkgName.equals(CALL_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, CALL_RECORDER_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.call_recorder_app_name);
            String promoteText = mContext.getResources().getString(R.string.call_recorder_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(CALL_RECORDER_PKG_NAME, new Pair<>(appName, promoteText)));
        }
        if(!myPkgName.equals(VOICE_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, VOICE_RECORDER_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.voice_recorder_app_name);
            String promoteText = mContext.getResources().getString(R.string.voice_recorder_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(VOICE_RECORDER_PKG_NAME, new Pair<>(appName, promoteText)));
        }
        if(!myPkgName.equals(VOLUME_CONTROL_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, VOLUME_CONTROL_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.volume_control_app_name);
            String promoteText = mContext.getResources().getString(R.string.volume_control_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(VOLUME_CONTROL_PKG_NAME, new Pair<>(appName, promoteText)));
        }
        if(!myPkgName.equals(LOCK_SCREEN_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, LOCK_SCREEN_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.lock_screen_app_name);
            String promoteText = mContext.getResources().getString(R.string.lock_screen_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(LOCK_SCREEN_PKG_NAME, new Pair<>(appName, promoteText)));
        }
        if(!myPkgName.equals(SCREENSHOT_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, SCREENSHOT_PKG_NAME))
        {
            String appName = mContext.getResources().getString(R.string.screenshot_app_name);
            String promoteText = mContext.getResources().getString(R.string.screenshot_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(SCREENSHOT_PKG_NAME, new Pair<>(appName, promoteText)));
        }
    }

    public int getCount() 
    {
        return mApps.size();
    }

    public Object getItem(int position) 
    {
        // An out-of-range position yields null instead of throwing.
        return position >= 0 && position < mApps.size() ? mApps.get(position) : null;
    }

    public String getPromotePkgName(int pos) 
    {
        // Returns only the package name of the entry, and null for an out-of-range pos, so callers
        // must handle null.
        return pos >= 0 && pos < mApps.size() ? mApps.get(pos).first : null;
    }
    
    public long getItemId(int position) 
    {
        // The position doubles as the id, so the ids shift whenever updateData removes or reorders
        // entries.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View v = null;
        // A position outside the list returns a null view.
        if(position < 0 || position >= mApps.size())
            return v;
        Pair<String, Pair<String, String>> appInfo = mApps.get(position);
        ViewHolder holder;
        // A new row is inflated without a parent and gets its holder as the tag. The else branch
        // casts the tag, so every convertView passed back must have come from this branch.
        if(convertView == null) 
        {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.app_wall_item, null);
            holder.mIcon = (ImageView)v.findViewById(R.id.app_icon);
            holder.mTitle = (TextView)v.findViewById(R.id.app_wall_item_title);
            holder.mPromoteText = (TextView)v.findViewById(R.id.app_wall_promote_text);
            v.setTag(holder);
        } 
        else 
        {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // Every field is rebound on each call, because a recycled row still shows the previous
        // entry's icon and texts.
        String pkgName = appInfo.first;
        int iconId = getIconId(pkgName);
        holder.mIcon.setImageResource(iconId);
        holder.mTitle.setText(appInfo.second.first);
        holder.mPromoteText.setText(appInfo.second.second);
        // Title and promotion text share one color, taken from SkinSettings for this context, so
        // it follows the current skin on each bind.
        int color = SkinSettings.getListTextColor(mContext, 2);
        holder.mTitle.setTextColor(color);
        holder.mPromoteText.setTextColor(color);
        return v;
    }

    /**
     * After this the context, inflater and package manager are null. updateData or getView would
     * then fail, so the adapter must be discarded.
     */
    public void release() 
    {
        mContext = null;
        mPm = null;
        mInflater = null;
        mApps.clear();
    }

    /**
     * Matches the package name to a drawable, ignoring case. A name that none of the ten branches
     * matches falls through to the call recorder logo, which is also the icon for the call
     * recorder package itself.
     */
    private int getIconId(String pkgName) 
    {
        if(pkgName.equalsIgnoreCase(CRAZY_CHEF_PKG_NAME))
            return R.drawable.crazy_chef_app_icon;
        else if(pkgName.equalsIgnoreCase(BEST_FRIENDS_PKG_NAME))
            return R.drawable.best_friends_logo;
        else if(pkgName.equalsIgnoreCase(SUPER_WHITE_PKG_NAME))
            return R.drawable.super_white_app_icon;
        else if(pkgName.equalsIgnoreCase(TASK_KILLER_PKG_NAME))
            return R.drawable.task_killer_logo;
        else if(pkgName.equalsIgnoreCase(CALL_RECORDER_PKG_NAME))
            return R.drawable.call_recorder_logo;
        else if(pkgName.equalsIgnoreCase(VOLUME_CONTROL_PKG_NAME))
            return R.drawable.volume_control_logo;
        else if(pkgName.equalsIgnoreCase(LOCK_SCREEN_PKG_NAME))
            return R.drawable.lock_screen_logo;
        else if(pkgName.equalsIgnoreCase(SCREENSHOT_PKG_NAME))
            return R.drawable.screenshot_logo;
        else if(pkgName.equalsIgnoreCase(APPS_LOCKER_PKG_NAME))
            return R.drawable.apps_locker_logo;
        else if(pkgName.equalsIgnoreCase(VOICE_RECORDER_PKG_NAME))
            return R.drawable.voice_recorder_logo;
        return R.drawable.call_recorder_logo;
    }
}
