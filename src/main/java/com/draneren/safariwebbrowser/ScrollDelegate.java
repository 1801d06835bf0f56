/*
 * Defines how to read, set and jump to a view's horizontal and vertical scroll offsets.
 */
package com.draneren.safariwebbrowser;

public interface ScrollDelegate {
    void setViewScrollX(int value);
    void setViewScrollY(int value);
    int getViewScrollX();
    int getViewScrollY();
    void scrollViewTo(int x, int y);
}
