/*
 * Acts as the process-wide Application. On startup it applies a saved language, then publishes
 * itself, the analytics instance and its context through static fields, opens the "ad_data"
 * preferences and starts Mobile Ads. It also stores a how-to-use flag and a Gson-serialised
 * FFMyFireData object in those preferences. dataSaver is assigned only in onCreate, so those
 * preference accessors work only after onCreate has run.
 */
package com.draneren.safariwebbrowser;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.draneren.safariwebbrowser.FFFUtility.AppOpenManager;
import com.draneren.safariwebbrowser.FFFUtility.FFMyFireData;

import java.util.Locale;

public class ApplicationFFF extends Application {

    public static FirebaseAnalytics mFirebaseAnalytics;
    public SharedPreferences dataSaver;
    public static AppOpenManager appOpenManager;
    private static final String Other_Apps = "other_Apps";
    public static ApplicationFFF _ApplicationFFF;

    private static final String MyPREFERENCES = "ad_data";
    private static final String My_Fire_Data = "my_Fire_Data";
    public FFMyFireData mainDataFire;

    /**
     * This field holds the same object as _ApplicationFFF, but it is an instance field, so it is
     * reachable only through an existing reference.
     */
    public ApplicationFFF mInstance;
    public static Context context;

    public static ApplicationFFF getObject() {
        return _ApplicationFFF;
    }

    @SuppressLint("MissingPermission")
    public static boolean isConnectingToInternet(Context context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] allNetworks = cm.getAllNetworkInfo();
            if (allNetworks != null) {
                for (NetworkInfo networkInfo : allNetworks) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }

    @Override
    public void attachBaseContext(Context base) {
        // This runs before onCreate, so it reads the "Settings" file directly.
        SharedPreferences sharedPreferences = base.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // An empty string means no language was saved, and changeLanguage then returns base
        // unchanged.
        String lang = sharedPreferences.getString("My_Lang", "");
        super.attachBaseContext(changeLanguage(base, lang));
    }

    /**
     * Besides building a configuration context, this changes the JVM-wide default locale, which
     * affects every later Locale.getDefault() call.
     */
    public Context changeLanguage(Context base, String lang) {
        Locale locale;
        if (lang.equals("")) {
            return base;
        }
        locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    public void setHowToUseFlag(Boolean value) {
        dataSaver.edit().putBoolean("HowToUseFlag", value).apply();
    }

    public void setFireDataObject(FFMyFireData fireDataObject) {
        Gson gson = new Gson();
        String json = gson.toJson(fireDataObject);
        dataSaver.edit().putString(My_Fire_Data, json).apply();
    }

    /**
     * Gson returns null for empty input, so this yields null until setFireDataObject has stored
     * something.
     */
    public FFMyFireData getFireDataObject() {
        Gson gson = new Gson();
        String json = dataSaver.getString(My_Fire_Data, "");
        return gson.fromJson(json, FFMyFireData.class);
    }

    public Boolean getHowToUseFlag() {
        return dataSaver.getBoolean("HowToUseFlag", false);
    }

    /**
     * This and initOpenAd each replace the shared static AppOpenManager with a fresh one.
     */
    public void initializeOpenAppAd() {
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * The returned context is discarded, so the only lasting effect is Locale.setDefault.
     */
    public void setLocale() {
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String lang = sharedPreferences.getString("My_Lang", "");
        changeLanguage(this, lang);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // These static assignments let getObject and getAppContext be used from code without a
        // Context; both return null before onCreate.
        _ApplicationFFF = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        dataSaver = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // The completion callback is empty, so nothing waits for ad initialisation to finish.
        MobileAds.initialize(ApplicationFFF.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        context = _ApplicationFFF;
    }

    public static Context getAppContext() {
        return context;
    }

    public void initOpenAd() {
        appOpenManager = new AppOpenManager(this);
    }
}
