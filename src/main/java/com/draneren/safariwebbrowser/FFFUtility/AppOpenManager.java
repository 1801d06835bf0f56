/*
 * Shows app open ads: it loads one ad, keeps it while it is under four hours old, and shows it
 * over currentActivity when the process returns to the foreground or, on first launch, as soon as
 * it loads. Activity callbacks keep currentActivity up to date. Each dismissal or show failure
 * drops the ad and calls fetchAd again. Other code uses the static isFirst, doNotDisplayAd and
 * splashActivity fields to steer the first-launch path and to skip one display.
 */
package com.draneren.safariwebbrowser.FFFUtility;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.draneren.safariwebbrowser.ApplicationFFF;
import com.draneren.safariwebbrowser.IOSLanguageActivity;
import com.draneren.safariwebbrowser.OsFirstMainActivity;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    public static String AD_UNIT_ID = "";
    /**
     * One-shot skip: the next showAdIfAvailable, or the next fetchAd that finds no fresh ad,
     * clears this flag instead of acting.
     */
    public static boolean doNotDisplayAd = false;
    /**
     * Makes load results and dismissal move on from the splash. It is cleared when an ad closes or
     * fails to show, or when openNextScreen runs.
     */
    public static boolean isFirst = false;


    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final ApplicationFFF myApplication;
    public Activity currentActivity;
    /**
     * Static, so a second show is blocked across instances until dismissal or show failure resets
     * it.
     */
    private static boolean isShowingAd = false;
    private long loadTime = 0;


    public AppOpenManager(ApplicationFFF myApplication) {
        this.myApplication = myApplication;
        // The splash has already started when this manager is made; the first-launch ad shows in it.
        this.currentActivity = splashActivity;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }


    /**
     * Loads only when no fresh ad is held and no skip is pending. The ad arrives later in
     * loadCallback, not by the time this returns.
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        } else
        if (!doNotDisplayAd){
            loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        // On first launch a loaded ad goes straight to showAdIfAvailable, and a
                        // failed load opens the next screen, so the splash can move on.
                        if (isFirst){
                            showAdIfAvailable();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (isFirst){
                            openNextScreen();
                        }
                    }
                };
            AdRequest request = getAdRequest();
            AppOpenAd.load(
                    myApplication, AD_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }else {
            doNotDisplayAd = false;
        }
    }

    /**
     * Compares now against loadTime. With numHours 4 the limit is 14,400,000 ms, so an ad loaded
     * 14,399,999 ms ago passes and one loaded 14,400,000 ms ago does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * ProcessLifecycleOwner sends ON_START once when the app returns to the foreground, not once
     * per activity, so each return tries one show.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        showAdIfAvailable();

        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Does nothing while GoogleAdsClasses.getInstance().insertialdisplay is true. Otherwise it
     * consumes a pending skip or shows the fresh ad; if there is no fresh ad, or one is already
     * showing, it calls fetchAd.
     */
    public void showAdIfAvailable() {

        if (!GoogleAdsClasses.getInstance().insertialdisplay){
            if (doNotDisplayAd) {
                doNotDisplayAd = false;
            } else if (!isShowingAd && isAdAvailable()) {

                Log.d(LOG_TAG, "Will show ad.");
                isShowingAd = true;

                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The splash is left before state is reset and the next ad is
                                // requested.
                                if (isFirst) {
                                    openNextScreen();
                                }
                                appOpenAd = null;
                                isShowingAd = false;
                                isFirst = false;
                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                appOpenAd = null;

                                // Moves on from the splash without checking isFirst;
                                // openNextScreen does nothing once splashActivity is null.
                                openNextScreen();
                                isShowingAd = false;
                                isFirst = false;
                                fetchAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                isShowingAd = true;
                            }
                        };

                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);

            } else {
                Log.d(LOG_TAG, "Can not show ad.");
                fetchAd();
            }

        }
    }

    /**
     * Leaves the splash once. When getHowToUseFlag is false it sets the flag to true and opens
     * IOSLanguageActivity; otherwise it opens OsFirstMainActivity. The splash is then finished and
     * nulled, so repeat calls do nothing.
     */
    private void openNextScreen() {
        if (splashActivity != null){
            isFirst = false;
            if (!ApplicationFFF.getObject().getHowToUseFlag()) {
                ApplicationFFF.getObject().setHowToUseFlag(true);
                splashActivity.startActivity(new Intent(splashActivity, IOSLanguageActivity.class));
            } else {
                splashActivity.startActivity(new Intent(splashActivity, OsFirstMainActivity.class));
            }
            splashActivity.finish();
            splashActivity = null;
        }

    }
    /**
     * Only ever set to null in this class, so a non-null splash must come from outside; the
     * constructor copies it into currentActivity.
     */
    public static Activity splashActivity = null;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clears only on a match, so a late destroy of an older screen keeps the reference to the
        // newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
