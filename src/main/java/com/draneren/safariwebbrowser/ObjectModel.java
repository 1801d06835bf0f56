/*
 * Holds the app's saved state in public fields, with plain getters and setters and no logic of its
 * own. The setters store the list passed in rather than copying it. The getters return the live
 * list, so changes made through a getter alter this model directly.
 */
package com.draneren.safariwebbrowser;

import ir.siaray.downloadmanagerplus.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * All app state kept as one object, saved as JSON through DataProcessor.setObject under the key
 * "object".
 */
public class ObjectModel {

    public List<BrowserModel> webviewTabs = new ArrayList<>();
    /**
     * Starts at -1, below any valid list position, until a value is set.
     */
    public int currentIndex = -1;
    public List<Bookmark> bookmarks = new ArrayList<>();
    public List<ReadingList> readingLists = new ArrayList<>();
    public List<FavoriteItem> favorites = new ArrayList<>();
    public List<HistoryItem> historyList = new ArrayList<>();
    public boolean blockAds = false;
    public boolean privateMode = false;
    public boolean isDark = false;
    public int appLaunchCount = 0;
    /**
     * Empty until a language is set. IOSLanguageActivity stores codes such as "de", "fil" or "in"
     * here.
     */
    public String language = "";
    public List<DownloadItem> downloadItems = new ArrayList<>();

    public List<DownloadItem> getDownloadItems() {
        return downloadItems;
    }

    public void setDownloadItems(List<DownloadItem> downloadItems) {
        this.downloadItems = downloadItems;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAppLaunchCount(int appLaunchCount) {
        this.appLaunchCount = appLaunchCount;
    }

    public int getAppLaunchCount() {
        return appLaunchCount;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public boolean isDark() {
        return isDark;
    }

    public void setDark(boolean dark) {
        isDark = dark;
    }

    /**
     * Returns the same webviewTabs list typed as a raw List, so callers get no element type
     * checking from it.
     */
    public List getwebviewTabs() {
        return webviewTabs;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }


    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public List<FavoriteItem> getFavorites() {
        return favorites;
    }


    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }


    public void setFavorites(List<FavoriteItem> favorites) {
        this.favorites = favorites;
    }


    public void setBlockAds(boolean blockAds) {
        this.blockAds = blockAds;
    }

    /**
     * This is the getter for blockAds, which starts as false.
     */
    public boolean BlockAds() {
        return blockAds;
    }

    public List<ReadingList> getReadingLists() {
        return readingLists;
    }

    public void setReadingLists(List<ReadingList> readingLists) {
        this.readingLists = readingLists;
    }

    public List<HistoryItem> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<HistoryItem> historyList) {
        this.historyList = historyList;
    }
}
