package com.draneren.safariwebbrowser;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import rx.Completable;
import rx.Scheduler;
import rx.functions.Action0;

/**
 * Blocks requests to the ad and tracker hosts listed in the ad_hosts.txt asset. Until init has
 * loaded the list, nothing counts as an ad.
 */
public class AdBlocker {
    private static final String AD_HOSTS_FILE = "ad_hosts.txt";
    private static volatile Set<String> AD_HOSTS = new HashSet<>();

    public static void init(final Context context, Scheduler scheduler) {
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                loadFromAssets(context);
            }
        }).subscribeOn(scheduler).subscribe();
    }

    private static void loadFromAssets(Context context) {
        Set<String> hosts = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#"))
                    hosts.add(line.toLowerCase());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        AD_HOSTS = hosts;
    }

    /**
     * True when the URL's host, or one of its parent domains, is listed. A malformed URL is not an
     * ad.
     */
    public static boolean isAd(String url) {
        String host;
        try {
            host = new URL(url).getHost().toLowerCase();
        } catch (MalformedURLException e) {
            return false;
        }
        while (!host.isEmpty()) {
            if (AD_HOSTS.contains(host)) return true;
            int dot = host.indexOf('.');
            if (dot < 0) break;
            host = host.substring(dot + 1);
        }
        return false;
    }

    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }
}
