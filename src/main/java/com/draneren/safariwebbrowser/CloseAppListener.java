package com.draneren.safariwebbrowser;

import android.app.Activity;

import com.draneren.safariwebbrowser.FFFUtility.GoogleAdsClasses;

/**
 * Closes the app (the activity's whole task) once the exit interstitial is done.
 */
public class CloseAppListener implements GoogleAdsClasses.AdCloseListener {
    public final Activity activity;

    public CloseAppListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.finishAffinity();
    }
}
