package com.draneren.safariwebbrowser;

/**
 * A favourite site: its URL and an optional name (empty when the name is taken from the URL).
 */
public class FavoriteItem {
    public String url;
    public String name;

    public FavoriteItem(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
