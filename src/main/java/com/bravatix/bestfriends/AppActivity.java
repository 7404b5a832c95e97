/*
 * Hosts the Cocos2d-x game in an Android activity and serves as the Java side of its platform
 * calls. Public methods such as showExitDialog, promptRate, showShareFromGame and
 * showAppWallFromGame post a code to mHandler, and handleMessage then does the UI work. That work
 * opens dialogs built in onCreateDialog, launches store pages or shows an interstitial ad.
 * onCreate fills the static app name, version and build number and sets mSelf, so the static
 * getters can hand out the running instance, and onDestroy clears mSelf again. The interstitial is
 * created once, loaded by refreshAd and reloaded after each close.
 */
package com.bravatix.bestfriends;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.CustomDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public final static String AD_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Created in onCreate and loaded by refreshAd; the isLoaded checks in mHandler decide whether
     * it is shown or a new load is started.
     */
    private InterstitialAd interstitial;

	private boolean mResolvingConnectionFailure = false;
	private boolean mAutoStartSignInFlow = true;

	static final String TAG = "ClimbLadderActivity";

	private static final int RC_SIGN_IN = 9001;

	private static final int RC_UNUSED = 5001;
	/**
	 * Codes for the message's what field; the public methods post these instead of touching
	 * dialogs or ads directly, and handleMessage switches on them.
	 */
	static final int MSG_EXIT_CONFIRM=0;
	static final int MSG_SHOW_LEADERBOARD=1;
	static final int MSG_UPLOAD_SCORE=2;
	static final int MSG_SHOW_SHARE=3;
	static final int MSG_PROMPT_RATE=4;
	static final int MSG_SHOW_APP_WALL=5;
    static final int MSG_SHOW_RATE_DIRECT=6;

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; the framework builds each dialog
	 * once per id and reuses it on later showDialog calls.
	 */
	static final int DLG_EXIT_CONFIRM=0;
	static final int DLG_PROMPT_RATE=1;
	/**
	 * Set in onCreate after super.onCreate and cleared in onDestroy, so getActivity returns null
	 * before creation and after destruction.
	 */
	static AppActivity mSelf=null;
	/**
	 * Static so getAppName, getAppVersion and getAppBuildNum need no instance; all three stay null
	 * until onCreate runs, and the version fields stay null if the package lookup throws.
	 */
	static String mAppName=null;
	static String mAppVersion=null;
	static String mBuildNum=null;
	boolean		mShowLeaderBoard=false;
	Map<String, String> mMap=new HashMap<String, String>();
	
	static
	{
		// Runs when the class is first loaded, so the native library is present before any native
		// method such as setNotShowRate can be called.
		System.loadLibrary("cocos2dcpp");
	}
	
	void initStrings()
	{
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		
        PackageManager pkgManager = getPackageManager();
        try
        {
        	PackageInfo pkgInfo=pkgManager.getPackageInfo(getPackageName(), 0);
        	if(pkgInfo!=null)
        	{
        		mAppVersion=pkgInfo.versionName;
        		// versionCode is an int; concatenating it with an empty string turns, for example,
        		// 12 into "12".
        		mBuildNum=(pkgInfo.versionCode+"");
        	}
        }		
        catch(Exception e)
        {
        	
        }
        // All three static values are filled before super.onCreate runs.
        mAppName=getResources().getString(R.string.best_friends_app_name);
		super.onCreate(savedInstanceState);
		mSelf=this;
		
        // Create an interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_ID);
        
        // Create ad request.
        refreshAd();
	}
	
    /**
     * Builds one request and installs a listener that reloads that same request whenever a shown
     * ad is closed, so a later isLoaded check can succeed; then starts the first load. Each call
     * replaces the previous listener. Any exception is swallowed and leaves the ad unloaded, and
     * mHandler calls refreshAd again when it finds nothing loaded.
     */
    void refreshAd()
    {
    	try {
			AdRequest.Builder adBuilder = new AdRequest.Builder()
			.addTestDevice("D31793CA725ABB569C0B90BE16AE7F29")
			.addTestDevice("E4A5FD7592FB5B6E3847816FC1C47370")
			.addTestDevice("A34C29DBCB0B219326F0F2784844F8F1")
			.addTestDevice("D7C2718909A6FA533FD7E7B9097BFAA6")
			;
			final AdRequest adRequest = adBuilder.build();
			interstitial.setAdListener(new AdListener() {
			    @Override
			    public void onAdClosed() {
			        super.onAdClosed();
			        interstitial.loadAd(adRequest);
			    }
			});
			interstitial.loadAd(adRequest);
		} catch (Exception e) {}    	
    }

	@Override
	protected void onDestroy() {
		mSelf=null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
        super.onStart();
		mShowLeaderBoard=false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Called by the framework the first time showDialog is used with an id; ids other than the two
	 * constants fall through to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
        	switch(id)
        	{
        	case DLG_EXIT_CONFIRM:
        	{
    			dialog = new CustomDialog.Builder(this)
    				       .setPositiveButton(R.string.common_dialog_exit,
    			            new DialogInterface.OnClickListener() {
    			                public void onClick(DialogInterface dialog, int which) {
    			                	finish();
    			                	// finish closes the activity, then System.exit ends the whole
    			                	// process, native library included.
    			                	System.exit(0);
    			                }
    			            })
    			            .setNegativeButton(R.string.common_more_apps,
    				        new DialogInterface.OnClickListener() {
    				                public void onClick(DialogInterface dialog, int which) {
    				                	CommonUtilities.openNewAppsPage(AppActivity.this,AD_ID);
    				                }
    				           })
    			           .setMessage(R.string.common_exit_confirm)
    			           .setEmphasizeType(2)
    			           .create();
        		break;
        	}
        	case DLG_PROMPT_RATE:
        	{
    			dialog = new CustomDialog.Builder(this)
			       .setMessage(R.string.common_give_5_start_prompt)
			       .setEmphasizeType(2)
                   .setPositiveButton(R.string.common_dialog_later, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                    	   // does nothing                        	   
                       }
                   })
                   .setNeutralButton(R.string.common_dialog_never, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                    	   // Never and OK both call the native setNotShowRate, while Later does
                    	   // nothing, so the prompt can come back the next time needToShowRate
                    	   // allows it.
                    	   setNotShowRate();
                       }
                   })                       		
                   .setNegativeButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                    	   setNotShowRate();
	        	           try
	        	           {
	        	        	   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
	        	           }
	        		       catch(Exception e) {
	        		       }
                       }
                   })                       		
			       .create();
        		break;
        	}
        	default:
       		 dialog = super.onCreateDialog(id);        		
        	}

        return dialog;
	}
	    
    private void showShare(int score)
    {      
    	// copyFilesOut returns null when copying fails, and that null is passed on as the image.
    	CommonUtilities.shareWithTextAndImage2(this, R.string.best_friends_app_name, copyFilesOut(),score,"https://itunes.apple.com/app/id961986237");
    }
    /**
     * Copies the bundled asset best_friends_promo.png into the app's external files directory
     * under a fixed name and returns that file. Any older copy is deleted first, so each share
     * writes a fresh file. If any step throws, the method returns null instead of the file.
     */
    private File copyFilesOut()
    {
    	String strDir = getExternalFilesDir(null)+"/BestFriendsScoreShot.png";
		File file = new File(strDir);
		if(file.exists())
			file.delete();
	    try
        {
            InputStream fileIn=null;
            byte[] buf=new byte[1024];
            int len;
            file.createNewFile();
	        fileIn = this.getAssets().open("best_friends_promo.png");
	        FileOutputStream fileOut=new FileOutputStream(file);
            // read returns -1 at end of stream; the > 0 test also stops the loop on a zero-length
            // read.
            while((len =fileIn.read(buf))>0)
            {
                fileOut.write(buf,0,len);
            }
            fileIn.close();
            fileOut.close();
        }
        catch(Exception e)
        {
        	file=null;
        }
	    
	    return file;		
    }

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}
	  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	 
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG,"connected");
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG,"suspeneded");
	}
	
	/**
	 * Returns the live instance typed as Object, or null outside the span from onCreate to
	 * onDestroy.
	 */
	public static Object getActivity()
	{
		return mSelf;
	}
	
	public void showLeaderBoard()
	{
		mHandler.sendEmptyMessage(MSG_SHOW_LEADERBOARD);
	}
	public void showExitDialog()
	{
		mHandler.sendEmptyMessage(MSG_EXIT_CONFIRM);
	}
	public void showShareFromGame(int score)
	{
		// obtainMessage takes a pooled Message already targeted at mHandler; the score travels in
		// arg1.
		Message msg=mHandler.obtainMessage();
		msg.arg1=score;
		msg.what=MSG_SHOW_SHARE;
		mHandler.sendMessage(msg);
	}
	public void showAppWallFromGame()
	{
		Message msg=mHandler.obtainMessage();
		msg.what=MSG_SHOW_APP_WALL;
		mHandler.sendMessage(msg);
	}
	public void uploadScore(int score)
	{
		Message msg=mHandler.obtainMessage();
		msg.arg1=score;
		msg.what=MSG_UPLOAD_SCORE;
		mHandler.sendMessage(msg);
	}
	/**
	 * Created as a field while the activity is built, so it is bound to that thread's looper, and
	 * every case below runs there.
	 */
	Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		    switch(msg.what)
		    {
		    case MSG_UPLOAD_SCORE:
		    	int score=msg.arg1;
		    	break;
		    case MSG_SHOW_LEADERBOARD:
		    	break;
		    case MSG_EXIT_CONFIRM:
		    	showDialog(DLG_EXIT_CONFIRM);
		    	break;
		    // The rate prompt takes priority when CommonUtilities says it is due, and its shown
		    // time is stamped before the dialog opens. Otherwise an interstitial is shown only if
		    // the frequency check passes and an ad is loaded. If no ad is loaded, a new load
		    // starts and nothing is shown this time.
		    case MSG_PROMPT_RATE:
		    	{
		    		if(CommonUtilities.needToShowRate(AppActivity.this))
		    		{
		    			CommonUtilities.updateRateShownTime(AppActivity.this);
		    			showDialog(DLG_PROMPT_RATE);
		    		}
		    		else
		    		{
		    			if(CommonUtilities.needToShowInterstitialForGame(AppActivity.this))
		    	        {
		    				if(interstitial!=null&&interstitial.isLoaded())
		    				{
		    					CommonUtilities.updateInterstitialShownTime(AppActivity.this);
			                    interstitial.show();                        	   
		    				}else
		    					refreshAd();
		    	        }
		    		}
		    		
		    	}
		    	break;
		    case MSG_SHOW_SHARE:
		    	{
		    		showShare(msg.arg1);
		    	}
		    	break;
		    // Unlike the rate case, the shown time is stamped before isLoaded is checked, so it is
		    // recorded even when the app wall page opens instead of the ad. If the frequency check
		    // fails, nothing opens.
		    case MSG_SHOW_APP_WALL:
		    	{

		    		if(CommonUtilities.needToShowInterstitialForGame(AppActivity.this))
		    		{
		    			CommonUtilities.updateInterstitialShownTime(AppActivity.this);
		                if(interstitial!=null&&interstitial.isLoaded())
		                {
		                    interstitial.show();
		                }else
		                {
		                	// No interstitial ready: reload it and open the app wall instead
		                	refreshAd();
		    			CommonUtilities.openNewAppsPage(AppActivity.this,AD_ID);
		                }
		    		}
		    	}
		    	break;
            case MSG_SHOW_RATE_DIRECT:
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
                }
                catch(Exception e) {
                }
                break;
		    }
		}			
	};
	/**
	 * Implemented in the native library loaded in the static block; both rate dialog buttons that
	 * should stop future prompts call it.
	 */
	public native void setNotShowRate();
	/**
	 * Finds a string resource by its field name in R.string through reflection:
	 * getString("best_friends_app_name") reads that field's int id and resolves it. Returns null
	 * when no such field exists or the id is 0; exceptions are printed, not thrown.
	 */
	public String getString(String name)
	{
		String value = null;
		Class c = R.string.class;
		Field field;
		try {
			field = c.getDeclaredField(name);
			// The field is static, so no instance is passed.
			int resId=field.getInt(null);
			if(resId!=0)
				value = getResources().getString(resId);		
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return value;
	}
	
	public void promptRate()
	{
		mHandler.sendEmptyMessage(MSG_PROMPT_RATE);
	}
    public void showRateDirect()
    {
        mHandler.sendEmptyMessage(MSG_SHOW_RATE_DIRECT);
    }
	public static String getAppName()
	{
		return mAppName;
	}
	public static String getAppBuildNum()
	{
		return mBuildNum;
	}
	public static String getAppVersion()
	{
		return mAppVersion;
	}
}
