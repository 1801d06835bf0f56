package c.e.a;

import android.app.Activity;

import com.draneren.safariwebbrowser.FFFUtility.GoogleAdsClasses;

/**
 * Closes the app (the activity's whole task) once the exit interstitial is done.
 */
public class a_2 implements GoogleAdsClasses.AdCloseListener {
    public final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.finishAffinity();
    }
}
