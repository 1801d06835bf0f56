/*
 * Runs the launch screen. It goes full screen, applies the default locale to the resources, and
 * then, if a network is available, reads the "Ads" node from Firebase once. The data it reads is
 * stored on the ApplicationFFF object and decides the ad path. With status "1", AppOpenManager's
 * static fields are set and the app-open ad is initialized, and this activity starts no next
 * screen itself. With any other status or no data, an interstitial is shown after 2500 ms and its
 * callback opens OsFirstMainActivity. When offline, a dialog that cannot be cancelled is shown; it
 * relaunches this activity once a connection is back.
 */
package com.draneren.safariwebbrowser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.draneren.safariwebbrowser.FFFUtility.AppOpenManager;
import com.draneren.safariwebbrowser.FFFUtility.FFMyFireData;
import com.draneren.safariwebbrowser.FFFUtility.GoogleAdsClasses;

import java.util.Locale;

public class OSSplashActivity extends AppCompatActivity {
    public FirebaseDatabase firebaseDatabase;
    public DatabaseReference databaseReference;
    public Dialog internet_no_dialog;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because requesting a window feature
        // after content has been added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // below line hides the navigation bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The default locale is the language picked earlier (ApplicationFFF.attachBaseContext sets it).
        Configuration configuration = new Configuration();
        configuration.locale = Locale.getDefault();
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // The resources are refreshed with the default locale before the layout is inflated, so
        // the splash layout's strings use that language.
        setContentView(R.layout.activity_ossplash);
        context = this;
        // The dialog is built once here and reused by every InternetDialog call. With
        // setCancelable(false), Back does not close it, so the way out is its OK button.
        internet_no_dialog = new Dialog(this, R.style.OSTransparentBackground);
        internet_no_dialog.setContentView(R.layout.nointernet_dialog);
        internet_no_dialog.setCancelable(false);
        internet_no_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Ads");
        // Without a connection no database read starts. The dialog's OK button relaunches this
        // activity, which repeats this check.
        if (isNetworkConnected()) {
            dataFromFireBase();
        } else {
            InternetDialog();
        }

    }

    //Handling InternetDialog
    public void InternetDialog() {
        // Each call sets a new click listener on the same button, replacing the previous one, and
        // shows the dialog again.
        Button btn_ok = internet_no_dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkConnected()) {
                    internet_no_dialog.dismiss();
                    // Once connected, this activity is relaunched with no transition animation and
                    // the old instance finishes, so onCreate runs the check and the database read
                    // from the start.
                    startActivity(new Intent(context, OSSplashActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    InternetDialog();
                    Toast.makeText(OSSplashActivity.this, "Please ON Your Internet Connection!",
                            Toast.LENGTH_SHORT).show();
                    // While still offline, the dialog stays up and a toast appears. The wireless
                    // settings screen then opens under request code 9003.
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    startActivityForResult(intent, 9003);
                }
            }
        });

        //Now showing the Dialog
        internet_no_dialog.show();
    }

    //To check Internet :)
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. The result is true
        // only if a network exists, is connected and is available.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.isAvailable();
    }

    private void dataFromFireBase() {

        // "Ads" is read once per splash, so a later change to it does not run the ad setup and
        // the move to the next screen again.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The "Ads" node is mapped onto FFMyFireData and stored before the connection is
                // checked again. A node that does not exist gives null, which sends the code to
                // the non-"1" branch.
                FFMyFireData fireDataObject = snapshot.getValue(FFMyFireData.class);
                ApplicationFFF.getObject().setFireDataObject(fireDataObject);
                if (isNetworkConnected()) {
                    FFMyFireData storedFireData = ApplicationFFF.getObject().getFireDataObject();
                    // This interstitial setup runs in both branches below.
                    GoogleAdsClasses.getInstance().interstitialestablish(OSSplashActivity.this);
                    if (storedFireData != null && storedFireData.getStatus().equals("1")) {
                        AppOpenManager.doNotDisplayAd = false;
                        AppOpenManager.isFirst = true;
                        GoogleAdsClasses.getInstance().insertialdisplay = false;
                        AppOpenManager.splashActivity = OSSplashActivity.this;
                        // The ad unit id comes from the Firebase data.
                        // AppOpenManager.splashActivity keeps a reference to this activity for the
                        // app-open ad path.
                        AppOpenManager.AD_UNIT_ID = storedFireData.getAdmob_open_id();
                        ApplicationFFF.getObject().initializeOpenAppAd();
                        AppOpenManager.doNotDisplayAd = false;
                    } else {
                        // The id is cleared so that no app-open ad unit is set. The interstitial
                        // is shown 2500 ms later, and its completion callback opens the next
                        // screen.
                        AppOpenManager.AD_UNIT_ID = "";
                        new Handler().postDelayed(() -> {

                            GoogleAdsClasses.getInstance().interstitialDisplay(
                                    OSSplashActivity.this,
                                    () -> {
                                        Intent i = new Intent(context, OsFirstMainActivity.class);
                                        startActivity(i);
                                        finish();
                                    });

                        }, 2500);
                    }
                } else {
                    InternetDialog();
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // When the read fails and a network is available, the app moves on after 3000 ms
                // without any ad setup; otherwise the dialog is shown.
                Toast.makeText(OSSplashActivity.this, "Fail to get data.", Toast.LENGTH_SHORT).show();
                if (isNetworkConnected()) {
                    new Handler().postDelayed(() -> {
                        startActivity(new Intent(context, OsFirstMainActivity.class));
                        finish();
                    }, 3000);
                } else {
                    InternetDialog();
                }
            }
        });


    }


}
