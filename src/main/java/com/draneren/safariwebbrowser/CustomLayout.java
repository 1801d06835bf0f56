/*
 * RelativeLayout that logs each touch event it sees and lets a flag decide whether it takes
 * touches away from its children.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomLayout extends RelativeLayout {

    public CustomLayout view,customLayout;
    public TextView textView;
    public Context context;
    public int position = 0;
    public WebView webView;
    public MyWebview mWebView;
    public BrowserModel browserModel;
    public CardStackView.ItemExpendListener itemExpendListener;
    /**
     * False by default, so children receive touches until setEnabletouch(true) is called.
     */
    public boolean enabletouch;

    public CustomLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }




    /**
     * Inflates the card layout into this view with attachToRoot true, so inflate returns this
     * parent and view ends up referring to this same instance.
     */
    public CustomLayout initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (CustomLayout) inflater.inflate(R.layout.list_card_item_with_no_header, this, true);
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("fuck", "dispatch " + ev.toString());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("fuck", "on touch " + event.toString());
        // Clears any disallow-intercept request up the parent chain before normal handling, so
        // ancestors may intercept later events again.
        requestDisallowInterceptTouchEvent(false);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.d("fuck", "onInterceptTouchEvent " + event.toString());
        // When true, every event is intercepted and sent to this layout's own onTouchEvent instead
        // of its children.
        return this.enabletouch;
    }

    public void setEnabletouch(boolean enabletouch) {
        this.enabletouch = enabletouch;
    }
}
