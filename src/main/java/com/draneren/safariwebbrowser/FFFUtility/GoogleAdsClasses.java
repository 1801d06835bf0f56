package com.draneren.safariwebbrowser.FFFUtility;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.draneren.safariwebbrowser.ApplicationFFF;
import com.draneren.safariwebbrowser.UnitID;

/**
 * One shared helper for the interstitial, native and banner ads. Unit ids come from the stored
 * "Ads" settings, or from UnitID when none are stored.
 */
public class GoogleAdsClasses {
    /**
     * showInterstitialAdWithCounter shows the ad on every third call only.
     */
    private static final int AD_INTERVAL = 3;
    private static GoogleAdsClasses instance;

    /**
     * True while an interstitial is on screen, so AppOpenManager shows no app-open ad over it.
     */
    public boolean insertialdisplay = false;
    private InterstitialAd interstitialAd = null;
    private int counter = 0;

    /**
     * Called once the interstitial is closed, or at once when there is none to show.
     */
    public interface AdCloseListener {
        void onAdClosed();
    }

    public static GoogleAdsClasses getInstance() {
        if (instance == null) {
            instance = new GoogleAdsClasses();
        }
        return instance;
    }

    /**
     * The stored id, or the fallback when no settings (or no id) are stored.
     */
    private static String unitId(String storedId, String fallback) {
        return storedId == null || storedId.isEmpty() ? fallback : storedId;
    }

    private static FFMyFireData fireData() {
        FFMyFireData data = ApplicationFFF.getObject().getFireDataObject();
        return data != null ? data : new FFMyFireData();
    }

    public void interstitialestablish(Activity activity) {
        InterstitialAd.load(activity, unitId(fireData().getAdmob_interstitial_id(), UnitID.getInterID()),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    public void interstitialDisplay(final Activity activity, final AdCloseListener listener) {
        if (interstitialAd == null) {
            listener.onAdClosed();
            return;
        }
        // Each ad is shown once; the next one is requested when this one closes.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        insertialdisplay = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                closed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                closed();
            }

            private void closed() {
                insertialdisplay = false;
                interstitialestablish(activity);
                listener.onAdClosed();
            }
        });
        ad.show(activity);
    }

    public void showInterstitialAdWithCounter(Activity activity, AdCloseListener listener) {
        counter++;
        if (counter % AD_INTERVAL == 0) {
            interstitialDisplay(activity, listener);
        } else {
            listener.onAdClosed();
        }
    }

    public void NativeLargeWithProgress(Activity activity, FrameLayout frameLayout) {
        loadWithProgress(activity, frameLayout, unitId(fireData().getAdmob_native_id(), UnitID.getNativeID()),
                AdSize.MEDIUM_RECTANGLE);
    }

    public void banner_native_bannerProgress(Activity activity, FrameLayout frameLayout) {
        loadWithProgress(activity, frameLayout, unitId(fireData().getAdmob_banner_id(), UnitID.getBannerID()),
                AdSize.BANNER);
    }

    /**
     * Shows a progress indicator in the frame until the ad view loads, then swaps it for the ad.
     * A failed load just removes the indicator.
     */
    private void loadWithProgress(Activity activity, final FrameLayout frameLayout, String adUnitId, AdSize adSize) {
        final ProgressBar progressBar = new ProgressBar(activity);
        frameLayout.removeAllViews();
        frameLayout.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frameLayout.removeView(progressBar);
                frameLayout.addView(adView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                frameLayout.removeView(progressBar);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
