/*
 * Shows a dialog layout inside a parent RelativeLayout and removes it when the user presses
 * outside its box; it also switches a WebView between its default and a desktop user agent.
 * initView must run before any touch reaches onTouchEvent, because it sets the view and root
 * fields that handler reads. setDesktopMode records the chosen mode on the current tab of
 * MainActivity.objectModel.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AdWaitDialog extends LinearLayout {
    public Context context;
    public AdWaitDialog view;
    public RelativeLayout root;
    public CustomLayout customLayout;
    public Rect rect;
    public AdWaitDialog(Context context) {
        super(context);
        this.context = context;
    }
    public AdWaitDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent){
        return super.dispatchTouchEvent(motionEvent);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent){
        // Returning false lets child views take each touch first, so only touches they leave
        // unhandled reach onTouchEvent.
        return false;
    }
    public AdWaitDialog initView(Context context, RelativeLayout root){
        // With this as parent and attachToRoot true, inflate returns this same view, so the cast
        // holds and view is the dialog itself.
        this.view =(AdWaitDialog) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ad_wait_dialog, this, true);
        this.root = root;
        return view;
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        view.findViewById(R.id.adWaitBox).getGlobalVisibleRect(rect);
        // A touch on the screen outside the dialog's box closes it
        if (event.getAction() == MotionEvent.ACTION_DOWN && !rect.contains((int) event.getRawX(), (int) event.getRawY())) {
           root.removeView(view);
        }

        if (view.getVisibility() == VISIBLE && rect.contains((int) event.getRawX(), (int) event.getRawY())) {

        }
        // Every touch that reaches this handler is consumed, so none passes to views behind the
        // dialog.
        return true;
    }
    public void setDesktopMode(WebView webView, boolean enabled) {
        String newUserAgent = webView.getSettings().getUserAgentString();
        if (enabled) {
            // If the user agent has no "(", or its first ")" comes before it, substring throws;
            // the catch then keeps the current user agent and leaves the tab unmarked, though wide
            // viewport and overview mode are still switched on.
            try {
                // For example "Mozilla/5.0 (Linux; Android 10) AppleWebKit" becomes "Mozilla/5.0
                // (X11; Linux x86_64) AppleWebKit", taking the text from the first "(" to the
                // first ")".
                String oldUserAgent = webView.getSettings().getUserAgentString();
                // Swap the platform part "(...)" of the user agent for a desktop Linux one
                newUserAgent = webView.getSettings().getUserAgentString().replace(
                        webView.getSettings().getUserAgentString().substring(oldUserAgent.indexOf("("),
                                oldUserAgent.indexOf(")")+1),
                        "(X11; Linux x86_64)");

                MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).setDesktop(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null user agent makes WebSettings fall back to its default one.
            newUserAgent = null;
            MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).setDesktop(false);
        }
        webView.getSettings().setUserAgentString(newUserAgent);
        webView.getSettings().setUseWideViewPort(enabled);
        webView.getSettings().setLoadWithOverviewMode(enabled);
        // The reload shows the page again under the new user agent and viewport settings.
        webView.reload();
    }

}
