/*
 * Shows a language picker, switches the app's locale to the chosen language, saves that choice,
 * and then moves on to OsFirstMainActivity. onCreate loads a banner ad into its frame and builds
 * an ActionSheet. The sheet takes its button labels from listItems and its button colors from
 * colors. A tap on a label reaches onButtonClicked with an index, and the switch turns that index
 * into a language code. Each case applies the code through LocaleHelper, the JVM default locale
 * and this activity's Resources. It then writes the code into the ObjectModel that DataProcessor
 * keeps under the key "object". Whenever onDismiss is called, whatever isCancel says, the next
 * screen starts and this one finishes.
 */
package com.draneren.safariwebbrowser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.draneren.safariwebbrowser.FFFUtility.GoogleAdsClasses;

import java.util.Locale;

public class IOSLanguageActivity extends AppCompatActivity {
    /**
     * Every case of the switch rebuilds configuration and locale, so they only ever hold the last
     * pick, and nothing else in this class reads them after the tap.
     */
    public Configuration configuration;
    public Locale locale;
    /**
     * This is null until the first tap, and each case assigns a fresh instance before using it.
     */
    public DataProcessor dataProcessor;

    /**
     * These are the labels for the sheet's buttons. A label's position is the index the switch
     * receives: 0 is "Deutsche" and maps to "de", and 8 is "русский" and maps to "ru". Reordering
     * or inserting a label means reordering the cases to match.
     */
    public final String[] listItems = {
            "Deutsche",                                         //0
            "English",                                          //1
            "Español",                                          //2
            "Filipino",                                         //3
            "français",                                         //4
            "bahasa Indonesia",                                 //5
            "日本語",                                             //6
            "português",                                        //7
            "русский"                                           //8
    };

    /**
     * There is one color per label, in the same order. Both arrays hold nine entries, and every
     * entry here is the same blue, rgb(68, 138, 255). Keep this array the same length as listItems
     * when adding a language.
     */
    public final int[] colors = {
            Color.rgb(68, 138, 255),
            Color.rgb(68, 138, 255),
            Color.rgb(68, 138, 255),
            Color.rgb(68, 138, 255),
            Color.rgb(68, 138, 255),
            Color.rgb(68, 138, 255),
            Color.rgb(68, 138, 255),
            Color.rgb(68, 138, 255),
            Color.rgb(68, 138, 255)
    };

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById call below; if it is not, the container
        // lookup finds no view and returns null.
        setContentView(R.layout.activity_ioslanguage);

        FrameLayout adContainerView = findViewById(R.id.admobNative_banner);
        // The frame is handed to the shared GoogleAdsClasses instance, which places a banner ad in
        // it.
        GoogleAdsClasses.getInstance().banner_native_bannerProgress(IOSLanguageActivity.this,adContainerView);

        // The sheet gets a black title, the nine labels as buttons, and a red cancel button
        // labelled "Next". false is passed for cancelling on an outside touch.
        new ActionSheet.Builder()
                .setTitle(getString(R.string.select_language), Color.BLACK)
                .setOtherBtn(listItems, colors)
                .setCancelBtn("Next", Color.RED)
                .setCancelableOnTouchOutside(false)
                .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onButtonClicked(ActionSheet actionSheet, int index) {
                        // index is the position of the tapped label in listItems. Any value other
                        // than 0 to 8 falls to default and changes nothing.
                        switch (index) {

                            // Index 0, "Deutsche", gives code "de". The steps below repeat in
                            // every case with only the code changed, so a change to one case
                            // usually needs the same change in all nine.
                            case 0:
                                LocaleHelper.setLocale(IOSLanguageActivity.this, "de");
                                locale = new Locale("de");
                                // This changes the process-wide default locale. Any later
                                // Locale.getDefault() call anywhere in the app returns it,
                                // including the one in OSSplashActivity.
                                Locale.setDefault(locale);
                                // The fresh Configuration carries only this locale.
                                // updateConfiguration applies it to this activity's Resources, so
                                // strings loaded afterwards come from the matching language
                                // resources.
                                configuration = new Configuration();
                                configuration.locale = locale;
                                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
                                // The DataProcessor is opened after the locale change.
                                // checkForKey("object") tells whether a model was saved earlier.
                                dataProcessor = new DataProcessor(IOSLanguageActivity.this);
                                // When a model exists, only its language changes and the rest of
                                // the saved state is kept. The read and write run through
                                // AsyncTask.execute, which uses AsyncTask's serial executor, so
                                // runnables from successive taps run one at a time and in tap
                                // order, off the main thread.
                                if (dataProcessor.checkForKey("object")) {
                                    // The runnable reads the field dataProcessor when it runs,
                                    // not when it is queued. A later tap that reassigns the field
                                    // changes which instance it uses.
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            ObjectModel data = dataProcessor.getObject();
                                            data.setLanguage("de");
                                            dataProcessor.setObject(data);
                                        }
                                    };
                                    AsyncTask.execute(runnable);
                                } else {
                                    // With no saved model, a new ObjectModel starts from its
                                    // defaults with only the language filled in. It is written at
                                    // once, on the main thread.
                                    ObjectModel mainModel = new ObjectModel();
                                    mainModel.setLanguage("de");
                                    dataProcessor.setObject(mainModel);
                                }
                                break;
                            // Index 1, "English", gives code "en"; the steps are the same as in
                            // case 0.
                            case 1:
                                LocaleHelper.setLocale(IOSLanguageActivity.this, "en");
                                locale = new Locale("en");
                                Locale.setDefault(locale);
                                configuration = new Configuration();
                                configuration.locale = locale;
                                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

                                dataProcessor = new DataProcessor(IOSLanguageActivity.this);
                                if (dataProcessor.checkForKey("object")) {
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            ObjectModel data = dataProcessor.getObject();
                                            data.setLanguage("en");
                                            dataProcessor.setObject(data);
                                        }
                                    };
                                    AsyncTask.execute(runnable);
                                } else {
                                    ObjectModel mainModel = new ObjectModel();
                                    mainModel.setLanguage("en");
                                    dataProcessor.setObject(mainModel);
                                }
                                break;

                            // Index 2, "Español", gives code "es".
                            case 2:
                                LocaleHelper.setLocale(IOSLanguageActivity.this, "es");
                                locale = new Locale("es");
                                Locale.setDefault(locale);
                                configuration = new Configuration();
                                configuration.locale = locale;
                                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

                                dataProcessor = new DataProcessor(IOSLanguageActivity.this);
                                if (dataProcessor.checkForKey("object")) {
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            ObjectModel data = dataProcessor.getObject();
                                            data.setLanguage("es");
                                            dataProcessor.setObject(data);
                                        }
                                    };
                                    AsyncTask.execute(runnable);
                                } else {
                                    ObjectModel mainModel = new ObjectModel();
                                    mainModel.setLanguage("es");
                                    dataProcessor.setObject(mainModel);
                                }
                                break;

                            // Index 3, "Filipino", gives the three-letter code "fil". The same
                            // string is used for the locale and for the saved language.
                            case 3:
                                LocaleHelper.setLocale(IOSLanguageActivity.this, "fil");
                                locale = new Locale("fil");
                                Locale.setDefault(locale);
                                configuration = new Configuration();
                                configuration.locale = locale;
                                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

                                dataProcessor = new DataProcessor(IOSLanguageActivity.this);
                                if (dataProcessor.checkForKey("object")) {
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            ObjectModel data = dataProcessor.getObject();
                                            data.setLanguage("fil");
                                            dataProcessor.setObject(data);
                                        }
                                    };
                                    AsyncTask.execute(runnable);
                                } else {
                                    ObjectModel mainModel = new ObjectModel();
                                    mainModel.setLanguage("fil");
                                    dataProcessor.setObject(mainModel);
                                }
                                break;

                            // Index 4, "français", gives code "fr".
                            case 4:
                                LocaleHelper.setLocale(IOSLanguageActivity.this, "fr");
                                locale = new Locale("fr");
                                Locale.setDefault(locale);
                                configuration = new Configuration();
                                configuration.locale = locale;
                                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

                                dataProcessor = new DataProcessor(IOSLanguageActivity.this);
                                if (dataProcessor.checkForKey("object")) {
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            ObjectModel data = dataProcessor.getObject();
                                            data.setLanguage("fr");
                                            dataProcessor.setObject(data);
                                        }
                                    };
                                    AsyncTask.execute(runnable);
                                } else {
                                    ObjectModel mainModel = new ObjectModel();
                                    mainModel.setLanguage("fr");
                                    dataProcessor.setObject(mainModel);
                                }
                                break;

                            // Index 5, "bahasa Indonesia", gives code "in", the older ISO 639 code
                            // for Indonesian that Locale also accepts. The same string is stored
                            // in the model, so code that reads the saved language gets "in".
                            case 5:
                                LocaleHelper.setLocale(IOSLanguageActivity.this, "in");
                                locale = new Locale("in");
                                Locale.setDefault(locale);
                                configuration = new Configuration();
                                configuration.locale = locale;
                                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

                                dataProcessor = new DataProcessor(IOSLanguageActivity.this);
                                if (dataProcessor.checkForKey("object")) {
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            ObjectModel data = dataProcessor.getObject();
                                            data.setLanguage("in");
                                            dataProcessor.setObject(data);
                                        }
                                    };
                                    AsyncTask.execute(runnable);
                                } else {
                                    ObjectModel mainModel = new ObjectModel();
                                    mainModel.setLanguage("in");
                                    dataProcessor.setObject(mainModel);
                                }
                                break;

                            // Index 6, "日本語", gives code "ja".
                            case 6:
                                LocaleHelper.setLocale(IOSLanguageActivity.this, "ja");
                                locale = new Locale("ja");
                                Locale.setDefault(locale);
                                configuration = new Configuration();
                                configuration.locale = locale;
                                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

                                dataProcessor = new DataProcessor(IOSLanguageActivity.this);
                                if (dataProcessor.checkForKey("object")) {
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            ObjectModel data = dataProcessor.getObject();
                                            data.setLanguage("ja");
                                            dataProcessor.setObject(data);
                                        }
                                    };
                                    AsyncTask.execute(runnable);
                                } else {
                                    ObjectModel mainModel = new ObjectModel();
                                    mainModel.setLanguage("ja");
                                    dataProcessor.setObject(mainModel);
                                }
                                break;

                            // Index 7, "português", gives code "pt".
                            case 7:
                                LocaleHelper.setLocale(IOSLanguageActivity.this, "pt");
                                locale = new Locale("pt");
                                Locale.setDefault(locale);
                                configuration = new Configuration();
                                configuration.locale = locale;
                                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

                                dataProcessor = new DataProcessor(IOSLanguageActivity.this);
                                if (dataProcessor.checkForKey("object")) {
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            ObjectModel data = dataProcessor.getObject();
                                            data.setLanguage("pt");
                                            dataProcessor.setObject(data);
                                        }
                                    };
                                    AsyncTask.execute(runnable);
                                } else {
                                    ObjectModel mainModel = new ObjectModel();
                                    mainModel.setLanguage("pt");
                                    dataProcessor.setObject(mainModel);
                                }
                                break;

                            // Index 8, "русский", gives code "ru"; this is the last index in
                            // listItems.
                            case 8:
                                LocaleHelper.setLocale(IOSLanguageActivity.this, "ru");
                                locale = new Locale("ru");
                                Locale.setDefault(locale);
                                configuration = new Configuration();
                                configuration.locale = locale;
                                getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

                                dataProcessor = new DataProcessor(IOSLanguageActivity.this);
                                if (dataProcessor.checkForKey("object")) {
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            ObjectModel data = dataProcessor.getObject();
                                            data.setLanguage("ru");
                                            dataProcessor.setObject(data);
                                        }
                                    };
                                    AsyncTask.execute(runnable);
                                } else {
                                    ObjectModel mainModel = new ObjectModel();
                                    mainModel.setLanguage("ru");
                                    dataProcessor.setObject(mainModel);
                                }
                                break;
                            // Any index outside 0 to 8, a negative value for instance, leaves the
                            // locale and the saved data untouched.
                            default:
                                break;

                        }
                    }

                    // isCancel is not checked, so the "Next" button and any other dismissal both
                    // lead to OsFirstMainActivity. Calling finish removes this screen from the
                    // back stack, so Back from the next screen does not return to the picker.
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        // A language write queued on the background executor in one of the cases
                        // above may still be running when the next activity starts.
                        startActivity(new Intent(IOSLanguageActivity.this, OsFirstMainActivity.class));
                        finish();
                    }
                }).build().show(getFragmentManager());

    }
}
