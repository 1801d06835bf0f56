/*
 * Holds one reading-list entry: its URL, title and saved HTML, each readable and replaceable
 * through plain accessors.
 */
package com.draneren.safariwebbrowser;

public class ReadingList {
    public String url;
    public String title;
    public String htmlData;


    /**
     * The values are stored exactly as passed, with no null or format checks.
     */
    public ReadingList(String url, String title, String htmlData) {
        this.title = title;
        this.url = url;
        this.htmlData = htmlData;
    }

    public String getHtmlData() {
        return htmlData;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }


    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
