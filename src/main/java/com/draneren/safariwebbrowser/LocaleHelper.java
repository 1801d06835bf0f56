package com.draneren.safariwebbrowser;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language to a context's resources and saves it under "My_Lang" in the "Settings"
 * preferences, where ApplicationFFF.attachBaseContext reads it on the next start.
 */
public class LocaleHelper {

    public static void setLocale(Context context, String language) {
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit().putString("My_Lang", language).apply();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
