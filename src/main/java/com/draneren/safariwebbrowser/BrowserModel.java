/*
 * Plain per-tab state holder with a URL, a title and three flags, read and written through getters
 * and setters that have no logic of their own.
 */
package com.draneren.safariwebbrowser;

public class BrowserModel {
    public String url;
    public String title;
    /**
     * Desktop and private modes start off explicitly; gotopage starts false by Java's default.
     */
    public boolean isDesktop=false;
    public boolean gotopage;
    public boolean isPrivate=false;

    public boolean getGotopage() {
        return gotopage;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDesktop() {
        return isDesktop;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setDesktop(boolean desktop) {
        isDesktop = desktop;
    }

    public void setGotopage(boolean gotopage) {
        this.gotopage = gotopage;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
