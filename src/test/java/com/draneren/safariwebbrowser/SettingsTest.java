/*
 * Tests the dark mode switch from end to end. It starts the browser, opens settings from the first
 * tab's home screen, flips the switch, checks the saved model, and then checks the theme and
 * search bar colour on a later start. The browser is stopped and destroyed around the settings
 * screen, as on a device.
 */
package com.draneren.safariwebbrowser;

import static com.draneren.safariwebbrowser.AppStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vn.luongvo.widget.iosswitchview.SwitchView;

/** Job 17: the dark-mode switch of SettingsActivity, opened from a blank tab's home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void darkModeSwitchGivesTheDarkThemeOnTheNextStart() throws Exception {
        newProcess();
        ActivityController<MainActivity> browser = BrowserStartTest.start(null);
        // A first start with nothing saved uses the light `AppTheme`.
        assertEquals(R.style.AppTheme, browser.get().getThemeResId());

        // Child 0 of the stack view is the first, blank tab. Its settings button queues an intent,
        // which `next()` then takes.
        MainActivity.mStackView.getChildAt(0).findViewById(R.id.settings).performClick();
        Intent intent = next();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The browser is paused and stopped before settings opens, as it would be once covered.
        browser.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SwitchView darkMode = settings.findViewById(R.id.darkModeSwitch);
        assertFalse(darkMode.isChecked());
        // The click alone has to persist the flag, since `saved()` reads the stored model straight
        // away.
        darkMode.performClick();
        assertTrue(BrowserStartTest.saved().isDark());

        // The next start, in a new process.
        browser.destroy();
        // Clearing the static model means the next start cannot reuse the one this run left in
        // memory.
        MainActivity.objectModel = null;
        MainActivity next = BrowserStartTest.start(null).get();
        assertEquals(R.style.MyDarkTheme, next.getThemeResId());
        // Under the dark theme, the search bar background is the grey rgb(80, 80, 80).
        assertEquals(Color.rgb(80, 80, 80), ((ColorDrawable) MainActivity.searchbar.getBackground()).getColor());
    }
}
