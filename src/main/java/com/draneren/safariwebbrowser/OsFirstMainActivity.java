/*
 * Shows the start screen: a large native ad and four buttons that start the browser in
 * MainActivity, share a Play Store link as plain text, open the privacy policy in a Chrome Custom
 * Tab, and open the store listing for rating. Pressing back opens ExitActivity rather than closing
 * this screen. When the activity is destroyed, it updates two static flags on AppOpenManager
 * before calling super.onDestroy.
 */
package com.draneren.safariwebbrowser;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.draneren.safariwebbrowser.FFFUtility.AppOpenManager;
import com.draneren.safariwebbrowser.FFFUtility.GoogleAdsClasses;

public class OsFirstMainActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this screen is not finished and stays underneath
        // ExitActivity.
        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_os_first_main);
        FrameLayout frameLayout = findViewById(R.id.admobNative);
        // The ad is loaded into the admobNative FrameLayout from the inflated layout, so
        // setContentView must run first.
        GoogleAdsClasses.getInstance().NativeLargeWithProgress(this, frameLayout);
        findViewById(R.id.ostart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OsFirstMainActivity.this.startActivity(new Intent(OsFirstMainActivity.this, MainActivity.class));

            }
        });
        findViewById(R.id.osshare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The link is built from the runtime package name, so it always points at the
                // installed app's own listing.
                intent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" + OsFirstMainActivity.this.getPackageName());
                intent.setType("text/plain");
                OsFirstMainActivity.this.startActivity(intent);

            }
        });
        findViewById(R.id.osprivacypolicy).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    // Any exception while building or launching, including a colour string that
                    // Color.parseColor rejects, lands in the empty catch, and the tap then does
                    // nothing.
                    builder.setToolbarColor(Color.parseColor(OsFirstMainActivity.this.getString(R.color.colorPrimary))).setShowTitle(true);
                    CustomTabsIntent customTabsIntent = builder.build();
                    // Restricting the intent to Chrome means that when Chrome is absent the launch
                    // throws, and that exception is swallowed by the catch.
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(OsFirstMainActivity.this, Uri.parse("https://privacy-policy.example/privacy-policy.html"));
                } catch (Exception e) {

                }

            }
        });
        findViewById(R.id.osrate).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onClick(View view) {
                try {
                    String rateUrl = "https://play.google.com/store/apps/details?id=" + OsFirstMainActivity.this.getPackageName();
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    rateIntent.setData(Uri.parse(rateUrl));
                    OsFirstMainActivity.this.startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    // An ActivityNotFoundException, raised when nothing handles the store URL,
                    // shows this toast, while any other exception is silently ignored.
                    Toast.makeText(OsFirstMainActivity.this, " unable to find market app", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Because these are static fields, the changed values last beyond this activity for as
        // long as the process runs.
        AppOpenManager.doNotDisplayAd = true;
        AppOpenManager.isFirst = false;
        super.onDestroy();
    }
}
