package com.draneren.safariwebbrowser;

/**
 * A bookmarked page: its URL and title.
 */
public class Bookmark {
    public String url;
    public String title;

    public Bookmark(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
