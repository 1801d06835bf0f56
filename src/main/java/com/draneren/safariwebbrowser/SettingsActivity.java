/*
 * Builds the settings screen from the shared model in MainActivity.objectModel. Theme and locale
 * are applied before the layout is inflated. The navigation bar is then stretched under the status
 * bar, and the background, bar and dark-mode row are coloured by the model's dark flag. When
 * objectModel is null, the screen keeps the manifest theme, uses the light colours and shows the
 * switch off. Turning the switch writes the flag back into the model and persists the whole model
 * through MainActivity.dataProcessor.
 */
package com.draneren.safariwebbrowser;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;

import java.util.Locale;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * The settings screen, styled like the downloads screen. Its one setting is dark mode, which is
 * saved in the shared model and used by screens created afterwards.
 */
public class SettingsActivity extends AppCompatActivity {
    public IconicsButton gobackButton;
    public LinearLayout navigationBar;
    public LinearLayout settingsBackground;
    public LinearLayout darkModeRow;
    public SwitchView darkModeSwitch;

    /**
     * Looks up the framework's status bar height by resource name and returns it in pixels. The
     * lookup gives 0 when the resource is not found; the result then stays 0 and the bar keeps
     * only its measured height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Switches this activity's resources to the given language code and makes it the JVM default
     * locale. Unlike LocaleHelper.setLocale, it saves nothing, and it starts from an empty
     * Configuration rather than a copy of the current one.
     */
    private void setLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in DownloadActivity, the theme is set before super.onCreate.
        if (MainActivity.objectModel != null) {
            if (MainActivity.objectModel.isDark) setTheme(R.style.MyDarkTheme);
            else setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        // An empty language string means no language was chosen, so the system locale is left in
        // place.
        if (MainActivity.objectModel != null && !MainActivity.objectModel.getLanguage().equals(""))
            setLocale(MainActivity.objectModel.getLanguage());
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // Laying out without limits lets the window extend under the status bar, which is why the
        // bar's height is raised further down.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Dark status bar icons are requested only for the light theme, where the bar behind them
        // is white.
        if (MainActivity.objectModel != null && !MainActivity.objectModel.isDark)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_settings);

        gobackButton = findViewById(R.id.goBack);
        navigationBar = findViewById(R.id.navigationBar);
        settingsBackground = findViewById(R.id.settingsBackground);
        darkModeRow = findViewById(R.id.darkModeRow);
        darkModeSwitch = findViewById(R.id.darkModeSwitch);

        // The bar is drawn under the status bar, so it grows by the status bar height.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) navigationBar.getLayoutParams();
        // The bar has not been laid out yet, so it is measured here to get its content height, and
        // the status bar height is added on top. For example, a 48 px bar under a 24 px status bar
        // becomes 72 px tall.
        navigationBar.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = navigationBar.getMeasuredHeight() + getStatusBarHeight();
        navigationBar.setLayoutParams(lp);
        if (MainActivity.objectModel != null && MainActivity.objectModel.isDark()) {
            settingsBackground.setBackgroundColor(0xff1E1E1E);
            navigationBar.setBackgroundColor(0xff505050);
            darkModeRow.setBackgroundColor(0xff505050);
        } else {
            settingsBackground.setBackgroundColor(0xffF5F5F5);
            navigationBar.setBackgroundColor(Color.WHITE);
            darkModeRow.setBackgroundColor(Color.WHITE);
        }
        gobackButton.setDrawableStart(new IconicsDrawable(this).icon(Entypo.Icon.ent_chevron_thin_left).color(Color.rgb(68, 138, 255)).sizeDp(16));
        gobackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button behaves like the system back key and closes this screen.
                onBackPressed();
            }
        });

        // With no model, the switch starts off.
        darkModeSwitch.setChecked(MainActivity.objectModel != null && MainActivity.objectModel.isDark());
        // Like MainActivity.setDarkMode, only the shared flag changes; the views already coloured
        // here keep their colours, and the theme shows on screens created afterwards.
        darkModeSwitch.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView view, boolean isChecked) {
                MainActivity.objectModel.setDark(isChecked);
                // The whole model is written at once, so any other unsaved change in objectModel
                // is persisted together with the flag.
                MainActivity.dataProcessor.setObject(MainActivity.objectModel);
            }
        });
    }
}
