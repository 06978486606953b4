/*
 * Shows a portrait guide of seven horizontally snapping pages. The first page holds an upgrade
 * button and a status text, and the last page holds an exit button. Free or full status is stored
 * in private SharedPreferences "upginfo" under "freeVer". An IapUpgradeHelper is created only in
 * free mode. Its state callbacks switch the button between buy, retry and disabled, and states 0
 * and 2 store full status so later launches skip billing. onActivityResult offers each result to
 * the helper first, and onDestroy unbinds it.
 */
package com.jalnoza.silo.strokeyapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener {
    SnapScrollView scrollView;
    IapUpgradeHelper billingHelper;
    /**
     * Set by state 3 and cleared by state 1, so the shared click listener redoes billing setup
     * after an error instead of buying.
     */
    boolean retryMode = false;

    /**
     * Start point of a touch, used by onTouch to measure the swipe on release.
     */
    float touchStartX = 0;
    float touchStartY = 0;
    ViewFlipper viewFlipper;

    private void setFreeVersion(boolean b) {
        SharedPreferences preferences = this.getSharedPreferences("upginfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("freeVer", b);
        // apply() writes in the background and does not report a failure.
        editor.apply();
    }

    private boolean isFreeVersion() {
        SharedPreferences preferences = this.getSharedPreferences("upginfo", MODE_PRIVATE);
        // Defaults to true, so a fresh install with nothing stored counts as the free version.
        return preferences.getBoolean("freeVer", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first look, and only results it does not consume reach the
        // superclass.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking to portrait keeps the display width used for page sizing valid for the
        // activity's life.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(layout);

        scrollView = new SnapScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(scrollView);
        scrollView.setVisibility(View.VISIBLE);

        ArrayList<View> pages = new ArrayList<>();

        RelativeLayout vlayout1 = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.page1, null);
        RelativeLayout vlayout2 = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.page2, null);
        RelativeLayout vlayout3 = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.page3, null);
        RelativeLayout vlayout4 = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.page4, null);
        RelativeLayout vlayout5 = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.page5, null);
        RelativeLayout vlayout6 = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.page6, null);
        RelativeLayout vlayout7 = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.page7, null);

        pages.add(vlayout1);
        pages.add(vlayout2);
        pages.add(vlayout3);
        pages.add(vlayout4);
        pages.add(vlayout5);
        pages.add(vlayout6);
        pages.add(vlayout7);

        Point size = new Point(0, 0);
        // The display width in pixels becomes each page's width, so one page fills the screen.
        getWindowManager().getDefaultDisplay().getSize(size);

        scrollView.setPages(size, pages);

        final Button button = vlayout1.findViewById(AppResources.IdRes.upgradeBtn);
        final TextView errText = vlayout1.findViewById(AppResources.IdRes.errStr);

        // One listener serves states 1 and 3, and retryMode decides between restarting setup and
        // launching the purchase.
        View.OnClickListener purchase = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(retryMode){
                    errText.setText("");
                    billingHelper.start();
                }
                else {
                    billingHelper.purchase();
                }
            }
        };

        if(isFreeVersion()) {
            // The constructor binds billing at once. Example: on a fresh install the inventory
            // holds no purchase, so state 1 makes the button clickable. A tap buys, state 2 stores
            // freeVer false, and the next launch takes the else branch with no billing at all.
            billingHelper = new IapUpgradeHelper(this) {
                @Override
                public void onUpgradeStateChanged(int state) {
                    switch (state) {
                        case 0:// already upgraded.
                            // Stored so the next onCreate takes the full-version branch.
                            setFreeVersion(false);
                            button.setText(AppResources.StringRes.tid067);
                            button.setBackgroundResource(AppResources.DrawableRes.inactivate_rounded);
                            button.setPadding(20, 0, 20, 0);
                            // Removing the listener makes the disabled button do nothing when
                            // tapped.
                            button.setOnClickListener(null);
                            ActivityManager am = (ActivityManager) MainActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                            // getSystemService can return null, hence the check before use.
                            if (am != null) {
                                am.killBackgroundProcesses("com.jalnoza.silo.strokey");
                            }
                            errText.setTextColor(0xFF2020FF);
                            errText.setText(AppResources.StringRes.tid072);
                            break;
                        case 1:// ready to upgrade.
                            // The button keeps the text it already shows, since only states 0, 2
                            // and 3 set text.
                            button.setOnClickListener(purchase);
                            button.setBackgroundResource(AppResources.DrawableRes.anim_activate_rounded);
                            button.setPadding(20,0,20,0);
                            retryMode = false;
                            break;
                        case 2:// Upgrade complete.
                            Log.i("", "----upgraded..");
                            setFreeVersion(false);
                            button.setText(AppResources.StringRes.tid067);
                            button.setBackgroundResource(AppResources.DrawableRes.inactivate_rounded);
                            button.setOnClickListener(null);
                            button.setPadding(20, 0, 20, 0);
                            ActivityManager am1 = (ActivityManager) MainActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                            if (am1 != null) {
                                am1.killBackgroundProcesses("com.jalnoza.silo.strokey");
                            }
                            errText.setTextColor(0xFF2020FF);
                            errText.setText(AppResources.StringRes.tid073);
                            break;
                        case 3:// error, retry available
                            button.setText(AppResources.StringRes.tid074);
                            button.setOnClickListener(purchase);
                            button.setBackgroundResource(AppResources.DrawableRes.anim_activate_rounded);
                            errText.setTextColor(0xFFFF2020);
                            errText.setText(AppResources.StringRes.tid068);
                            // The next tap calls start() to rebuild the helper rather than
                            // purchase().
                            retryMode = true;
                            break;
                    }
                }
            };
            Log.i("", "----upgrde to full version");
            // Until the first callback arrives the button has no click listener and shows the
            // inactive background.
            button.setText(AppResources.StringRes.tid044);
            button.setBackgroundResource(AppResources.DrawableRes.inactivate_rounded);
        } else {
            Log.i("", "----upgraded..");
            button.setText(AppResources.StringRes.tid067);
            button.setBackgroundResource(AppResources.DrawableRes.inactivate_rounded);
        }
        // Padding is set again after each background change because setBackgroundResource can
        // replace the padding with the drawable's own.
        button.setPadding(20, 0, 20, 0);

        Button exit = vlayout7.findViewById(AppResources.IdRes.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Killing its own process ends the app at once, so System.exit is only reached if
                // that call returns.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(billingHelper!=null) {
            billingHelper.dispose();
        }
    }

    /**
     * ACTION_DOWN is consumed so the matching ACTION_UP arrives here. On release, a mostly
     * horizontal move longer than 10% of the view width flips the ViewFlipper: leftward shows the
     * previous view, rightward the next. Example: width 1080 gives a threshold of 108; a move from
     * x 600 to 450 (-150) with a vertical change of 20 calls showPrevious.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            touchStartX = event.getX();
            touchStartY = event.getY();
            return true;
        } else if(event.getAction()==MotionEvent.ACTION_UP){
            if(Math.abs(event.getX()-touchStartX)>Math.abs(event.getY()-touchStartY)){
                if(event.getX()- touchStartX <-(float)(v.getWidth() *0.1)){
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, AppResources.AnimRes.push_left_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, AppResources.AnimRes.push_left_out));
                    viewFlipper.showPrevious();
                    return true;
                }
                if(event.getX()- touchStartX >(float)(v.getWidth() *0.1)){
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, AppResources.AnimRes.push_right_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, AppResources.AnimRes.push_right_out));
                    viewFlipper.showNext();
                    return true;
                }
            }
        }
        // Short or mostly vertical moves, and every other action, are left unconsumed.
        return false;
    }
}
