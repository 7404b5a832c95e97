/*
 * Shows a promotion screen made of a featured banner, a list from AppWallAdapter and an animated
 * character whose face and speech change on each list tap. onCreate picks the featured app from a
 * fixed list of three, whose order alternates with the parity of CommonUtilities.showNewAppsCount.
 * It takes the first app that is neither this one nor installed, and hides the banner if none
 * qualifies. A list tap records the package, plays one of four expressions chosen by mClickCount,
 * and opens that package's store page 1200 ms later through mHandler and mRunnable. onDestroy
 * cancels any pending open and releases the adapter.
 */
package com.cyvelor.common.appwall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.skins.SkinSettings;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class AppWallActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private AdView adView;
    TextView mTalk;
    ImageView mHand;
    ImageView mEyes;
    ImageView mMouth;
    int 	  mClickTime;
    List<PromoData> mPromoDatas=new ArrayList<PromoData>();
    /**
     * Key of the intent extra read at the start of onCreate.
     */
    public final static String AD_ID="ad_id";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        if(intent!=null)
        {
            String adId=intent.getStringExtra(AD_ID);
            if(adId!=null&&adId.length()!=0)
            {

            }
        }
        setContentView(R.layout.app_wall);

        // mCurrentStrongPkgName is reset so the null check after the loop can tell whether any app
        // was chosen.
        mStrongView=findViewById(R.id.strong_ad);
        mCurrentStrongPkgName=null;
        TextView popText=(TextView)findViewById(R.id.strong_promo_text);
        ImageView imageView=(ImageView)findViewById(R.id.strong_image);
        // The image, the download button and the close button all route to onClick, which tells
        // close apart by its id.
        imageView.setOnClickListener(this);
        findViewById(R.id.strong_download).setOnClickListener(this);
        findViewById(R.id.strong_close).setOnClickListener(this);
        String selfPkg=getPackageName();

        mPromoDatas.clear();
        // Parity swaps the last two entries, and best friends stays first in both orders. With an
        // even count crazy chef comes before super white, and with an odd count, such as 7 % 2 =
        // 1, super white comes first. If the count were negative the remainder would be -1,
        // nothing would be added and the banner would be hidden.
        int numCounter=(CommonUtilities.showNewAppsCount(this))%2;
        if(numCounter==0)
        {
            mPromoDatas.add(new PromoData(AppWallAdapter.BEST_FRIENDS_PKG_NAME,R.string.best_friends_promotion_text,R.drawable.best_friends_promo));
            mPromoDatas.add(new PromoData(AppWallAdapter.CRAZY_CHEF_PKG_NAME,R.string.crazh_chef_promotion_text,R.drawable.crazy_chef_promo));
            mPromoDatas.add(new PromoData(AppWallAdapter.SUPER_WHITE_PKG_NAME,R.string.super_white_promotion_text,R.drawable.super_white_promo));
        }
        else if(numCounter==1)
        {
            mPromoDatas.add(new PromoData(AppWallAdapter.BEST_FRIENDS_PKG_NAME,R.string.best_friends_promotion_text,R.drawable.best_friends_promo));
            mPromoDatas.add(new PromoData(AppWallAdapter.SUPER_WHITE_PKG_NAME,R.string.super_white_promotion_text,R.drawable.super_white_promo));
            mPromoDatas.add(new PromoData(AppWallAdapter.CRAZY_CHEF_PKG_NAME,R.string.crazh_chef_promotion_text,R.drawable.crazy_chef_promo));
        }

        // The first entry that is neither this app nor installed becomes the banner. For example,
        // inside best friends with an odd count and crazy chef installed, entry 0 is skipped as
        // self and super white is picked if it is not installed.
        for(int i=0;i<mPromoDatas.size();i++)
        {
            PromoData data=mPromoDatas.get(i);
            if(selfPkg.equals(data.mPkgName))
                continue;
            boolean installed=CommonUtilities.isAppInstalled(this, data.mPkgName);
            if(!installed)
            {
                popText.setText(data.mTitleId);
                mCurrentStrongPkgName=data.mPkgName;
                imageView.setImageResource(data.mImageId);
                break;
            }
        }
        if(mCurrentStrongPkgName==null)
            mStrongView.setVisibility(View.INVISIBLE);

        // Random start from 0 to 99. For example, 41 becomes 42 on the first tap, and 42 % 4 = 2
        // plays playActionSmile3.
        mClickCount=(int)(Math.random()*100);
        mPkgName=null;
        mAdapter=new AppWallAdapter(this);
        ListView listView=(ListView)findViewById(R.id.promote_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);

        mClickTime=0;
        mHand=(ImageView)findViewById(R.id.hand);
        mEyes=(ImageView)findViewById(R.id.eyes);
        mMouth=(ImageView)findViewById(R.id.mouth);
        mTalk=(TextView)findViewById(R.id.talk_text);

        playActionWaveHand();

        // When the adapter has no rows, the greeting set by playActionWaveHand is replaced with
        // the all-installed text.
        if(mAdapter.getCount()==0)
            mTalk.setText(R.string.app_wall_talk_all_installed);

        adView=null;
    }
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    protected void onDestroy()
    {
        // Removing mRunnable first keeps a pending store launch from firing after the activity is
        // gone.
        mHandler.removeCallbacks(mRunnable);
        mHand=null;
        mEyes=null;
        mMouth=null;
        mTalk=null;
        mAdapter.release();
        mAdapter=null;
        if(adView!=null)
        {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    /**
     * Each expression calls this first so an animation from the previous expression does not keep
     * running on a view the new one leaves alone.
     */
    private void clearAllAnim()
    {
        mHand.clearAnimation();
        mEyes.clearAnimation();
        mMouth.clearAnimation();
    }
    private void playActionWaveHand()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_1);
        mMouth.setImageResource(R.drawable.mouth_1);
        mHand.setImageResource(R.anim.anim_wave_hand);

        // Swings the hand from 0 to 30 degrees around a pivot at 71.5% of its width and about 51%
        // of its height, one second per sweep, reversing forever.
        RotateAnimation ra=new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF,0.715f,Animation.RELATIVE_TO_SELF,0.510917f);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setDuration(1000);
        ra.setRepeatMode(TranslateAnimation.REVERSE);
        mHand.startAnimation(ra);

        mTalk.setText(R.string.app_wall_talk_1);
    }
    private void playActionSmile1()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_2);
        mMouth.setImageResource(R.drawable.mouth_2);
        // Moves the eyes down by 1% of their own height and back, 200 ms each way, forever.
        TranslateAnimation ta=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.00f,TranslateAnimation.RELATIVE_TO_SELF,0.00f,TranslateAnimation.RELATIVE_TO_SELF,0.00f,TranslateAnimation.RELATIVE_TO_SELF,0.01f);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(200);
        ta.setRepeatMode(TranslateAnimation.REVERSE);
        mEyes.startAnimation(ta);

        mTalk.setText(R.string.app_wall_smile_1_text);
    }
    private void playActionSmile2()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_2);
        mMouth.setImageResource(R.drawable.mouth_3);
        TranslateAnimation ta=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.00f,TranslateAnimation.RELATIVE_TO_SELF,0.00f,TranslateAnimation.RELATIVE_TO_SELF,0.00f,TranslateAnimation.RELATIVE_TO_SELF,0.01f);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(200);
        ta.setRepeatMode(TranslateAnimation.REVERSE);
        mEyes.startAnimation(ta);

        // Pulses the mouth between 100% and 120% size around a fixed relative pivot, in step with
        // the eye bob.
        ScaleAnimation sa=new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,Animation.RELATIVE_TO_SELF,0.535f,Animation.RELATIVE_TO_SELF,0.4349776f);
        sa.setRepeatCount(Animation.INFINITE);
        sa.setDuration(200);
        sa.setRepeatMode(TranslateAnimation.REVERSE);

        mMouth.startAnimation(sa);

        mTalk.setText(R.string.app_wall_smile_2_text);
    }
    private void playActionSmile3()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_3);
        mMouth.setImageResource(R.drawable.mouth_3);

        // Eyes grow up to 150% and the mouth up to 110%, both on 200 ms reversing cycles.
        ScaleAnimation sa=new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,Animation.RELATIVE_TO_SELF,0.53f,Animation.RELATIVE_TO_SELF,0.24663678f);
        sa.setRepeatCount(Animation.INFINITE);
        sa.setDuration(200);
        sa.setRepeatMode(TranslateAnimation.REVERSE);

        mEyes.startAnimation(sa);
        ScaleAnimation sa1=new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,Animation.RELATIVE_TO_SELF,0.535f,Animation.RELATIVE_TO_SELF,0.4349776f);
        sa1.setRepeatCount(Animation.INFINITE);
        sa1.setDuration(200);
        sa1.setRepeatMode(TranslateAnimation.REVERSE);

        mMouth.startAnimation(sa1);

        mTalk.setText(R.string.app_wall_smile_3_text);
    }
    private void playActionSmile4()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_1);
        mMouth.setImageResource(R.drawable.mouth_4);

        TranslateAnimation ta=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.00f,TranslateAnimation.RELATIVE_TO_SELF,0.00f,TranslateAnimation.RELATIVE_TO_SELF,0.00f,TranslateAnimation.RELATIVE_TO_SELF,0.01f);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(200);
        ta.setRepeatMode(TranslateAnimation.REVERSE);
        mMouth.startAnimation(ta);

        mTalk.setText(R.string.app_wall_smile_4_text);
    }
    AppWallAdapter	mAdapter;
    int             mClickCount;
    String          mCurrentStrongPkgName;
    View            mStrongView;
    /**
     * Each tap replaces mPkgName and restarts the 1200 ms timer, so after rapid taps only the last
     * tapped app opens, once the taps stop for 1.2 s.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPkgName=mAdapter.getPromotePkgName(position);

        mClickCount++;
        playOneAction();
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1200);
    }

    private void playOneAction()
    {
        // mClickCount is incremented before this call, so index cycles 0 to 3 and picks one of the
        // four expressions in turn; the default branch covers 3.
        int index=mClickCount%4;
        switch(index)
        {
            case 0:
                playActionSmile1();
                break;
            case 1:
                playActionSmile2();
                break;
            case 2:
                playActionSmile3();
                break;
            default:
                playActionSmile4();
                break;
        }
    }
    Handler	mHandler=new Handler();

    Runnable mRunnable=new Runnable()
    {
        @Override
        public void run() {
            // If mPkgName is null nothing opens; if no app handles the store link, the exception
            // is swallowed.
            if(mPkgName!=null)
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mPkgName)));
                }
                catch(Exception e) {
                }
        }
    };
    String			mPkgName;
    /**
     * Applies skin style 2 to the title, background, list divider and separator. It is called from
     * onResume, so the style is reapplied each time the activity comes back.
     */
    private void updateUI()
    {
        SkinSettings.setTitleAndBg(this,R.id.main_title,R.id.parent_layout,2);
        SkinSettings.setTitleTextColor(this,R.id.activity_name,2);

        {
            ListView listView=(ListView)findViewById(R.id.promote_list);
            listView.setDivider(getResources().getDrawable(SkinSettings.getSeparator(this,2)));
            findViewById(R.id.separator_1).setBackgroundResource(SkinSettings.getSeparator(this,2));
        }

    }
    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
        updateUI();
    }
    /**
     * Pairs a package name with the promotion text and image resource ids used for the banner.
     */
    private class PromoData
    {
        PromoData(String pkgName,int titleId,int imageId){mPkgName=pkgName;mTitleId=titleId;mImageId=imageId;}
        public String mPkgName;
        public int mTitleId;
        public int mImageId;
    }
    @Override
    public void onClick(View v)
    {
        // Any of the three banner views hides the banner first; only the image and the download
        // button then open the store page for mCurrentStrongPkgName.
        mStrongView.setVisibility(View.INVISIBLE);
        if(v.getId()==R.id.strong_close)
            return;
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mCurrentStrongPkgName)));
        }
        catch(Exception e) {
        }
    }
}
