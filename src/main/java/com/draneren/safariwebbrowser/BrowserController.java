/*
 * Keeps WebViews in one shared static list; getCurrentTab returns the entry at the model's current
 * index.
 */
package com.draneren.safariwebbrowser;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class BrowserController {
    public static List<WebView> tabsList = new ArrayList<>();

    public static WebView getCurrentTab(){
        return tabsList.get(MainActivity.objectModel.currentIndex);
    }
}
