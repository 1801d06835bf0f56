/*
 * Holds a static, process-wide list of WebView tabs and returns the tab at MainActivity's current
 * index.
 */
package com.draneren.safariwebbrowser;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class PrivateController {

    public static List<WebView> tabsList = new ArrayList<>();

    public WebView getCurrentTab(){

        return tabsList.get(MainActivity.objectModel.currentIndex);

    }




}
