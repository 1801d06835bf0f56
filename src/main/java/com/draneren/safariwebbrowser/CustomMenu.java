/*
 * Builds a popup browser menu that is inflated into itself and added to a caller's FrameLayout,
 * and acts on the WebView of the currently selected tab. initView must be called after
 * construction: it binds the child views, reads ad-blocking, dark-theme and desktop state from
 * MainActivity.objectModel, and wires listeners that change zoom, user agent, ad blocking and
 * cache. The same object is the touch listener for the pressable rows and buttons, dimming them
 * while pressed without consuming the event, so their click listeners still run. The menu closes
 * by being removed from the root passed to initView: on the close button, after a desktop toggle,
 * or on an outside touch.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import vn.luongvo.widget.iosswitchview.SwitchView;

public class CustomMenu extends LinearLayout implements View.OnTouchListener {


    public boolean enabletouch;
    public int position = 0;

    public CustomLayout customLayout;

    public Context context;
    public RelativeLayout desktopSiteClick, adBlockerClick, clearCacheClick;
    public IconicsImageView desktopSiteIcon, cachedIcon;
    public TextView textScale, desktopSiteText;
    public CardStackView.ItemExpendListener itemExpendListener;
    public BrowserModel browserModel;
    public FrameLayout root;

    public SwitchView adBlockerSwitch;

    public CustomMenu(Context context) {
        super(context);

        this.context = context;
    }

    public CustomMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }


    public LinearLayout linearLayout;
    public Button closeButton, smallText, largeText;
    public CustomMenu view;


    /**
     * Zoom as a percentage, set once in initView from the WebView's scale; the zoom buttons update
     * the label directly and leave this field unchanged.
     */
    public float scale = 100;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    public CustomMenu initView(Context con, FrameLayout root) {

        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with attachToRoot true returns the parent, which is this object, so the cast
        // holds and view refers to this menu itself.
        view = (CustomMenu) inflater.inflate(R.layout.cusommenu, this, true);
        this.root = root;
        linearLayout = view.findViewById(R.id.menuCustom);
        desktopSiteClick = view.findViewById(R.id.desktopSite);
        desktopSiteIcon = view.findViewById(R.id.desktopSiteIcon);
        smallText = view.findViewById(R.id.smallText);
        largeText = view.findViewById(R.id.largeText);
        textScale = view.findViewById(R.id.textScale);
        adBlockerSwitch = view.findViewById(R.id.adBlockerSwitch);
        adBlockerClick = view.findViewById(R.id.adBlockerClick);
        desktopSiteText = view.findViewById(R.id.desktopSiteText);
        closeButton = view.findViewById(R.id.closeMenu);
        cachedIcon = view.findViewById(R.id.cachedIcon);
        clearCacheClick = view.findViewById(R.id.clearCacheClick);

        // The WebView is captured once here, so every listener below acts on the tab that was
        // current when the menu opened.
        final WebView webView = BrowserController.tabsList.get(MainActivity.objectModel.currentIndex);
        adBlockerSwitch.setChecked(MainActivity.objectModel.blockAds);
        // getScale returns a factor, so 1.5 gives 150 and the label reads 150%; %.0f drops the
        // fraction.
        scale = webView.getScale() * 100;
        textScale.setText(String.format("%.0f", scale) + "%");


        // Shares this object's onTouch with the pressable views for pressed-state dimming;
        // adBlockerClick is not registered and gets no dimming.
        View.OnTouchListener touchListener = this;

        desktopSiteClick.setOnTouchListener(touchListener);
        smallText.setOnTouchListener(touchListener);
        largeText.setOnTouchListener(touchListener);
        closeButton.setOnTouchListener(touchListener);
        clearCacheClick.setOnTouchListener(touchListener);

        // The row offers the opposite of the tab's current mode: a desktop tab shows the mobile
        // icon and the request-mobile label, and a mobile tab shows the desktop ones.
        if (MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).isDesktop) {
            desktopSiteIcon.setBackground(new IconicsDrawable(getContext())
                    .icon(Entypo.Icon.ent_mobile)
                    .color(Color.rgb(68, 138, 255))
                    .sizeDp(18)
                    .paddingDp(0));
            desktopSiteText.setText(R.string.request_mobile);
        } else {
            desktopSiteIcon.setBackground(new IconicsDrawable(getContext())
                    .icon(FontAwesome.Icon.faw_desktop)
                    .color(Color.rgb(68, 138, 255))
                    .sizeDp(18)
                    .paddingDp(0));
            desktopSiteText.setText(R.string.request_desktop);
        }
        cachedIcon.setBackground(new IconicsDrawable(getContext())
                .icon(GoogleMaterial.Icon.gmd_cached)
                .color(Color.rgb(68, 138, 255))
                .sizeDp(18)
                .paddingDp(0));
        if (MainActivity.objectModel.isDark) {
            linearLayout.setBackgroundResource(R.drawable.blurlayout_dark);

        } else {
            linearLayout.setBackgroundResource(R.drawable.blurlayout);

        }

        desktopSiteClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).isDesktop) {
                    setDesktopMode(webView, false);
                } else {
                    setDesktopMode(webView, true);
                }
                // The menu closes after the toggle because setDesktopMode has already started
                // reloading the page with the new settings.
                root.removeView(view);

            }
        });

        adBlockerClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row flips the stored flag and then sets the switch from it, so the
                // switch and the model show the same state.
                MainActivity.objectModel.setBlockAds(!MainActivity.objectModel.blockAds);
                adBlockerSwitch.setChecked(MainActivity.objectModel.blockAds);

                Toast.makeText(con, MainActivity.objectModel.blockAds ? "Ad Blocker has been enabled" : "Ad Blocker has been disabled", Toast.LENGTH_SHORT).show();

            }
        });

        clearCacheClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Form autofill data is cleared first; clearCache(true) removes disk files as well
                // as the in-memory cache.
                webView.clearFormData();
                webView.clearCache(true);

                Toast.makeText(con, "Cache cleared successfully", Toast.LENGTH_SHORT).show();
            }
        });

        adBlockerSwitch.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView view, boolean isChecked) {
                // Operating the switch directly sets the flag from the switch state instead of
                // toggling it.
                MainActivity.objectModel.setBlockAds(isChecked);
                Toast.makeText(con, MainActivity.objectModel.blockAds ? "Ad Blocker has been enabled" : "Ad Blocker has been disabled", Toast.LENGTH_SHORT).show();
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(view);
            }
        });

        smallText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom changes only when the WebView allows it, so at the limit the label stays as
                // it is; the label is recomputed from getScale, not from the scale field.
                if (webView.canZoomOut()) {
                    webView.zoomOut();
                    textScale.setText(String.format("%.0f", webView.getScale() * 100) + "%");
                }

            }
        });
        largeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canZoomIn()) {
                    webView.zoomIn();
                    textScale.setText(String.format("%.0f", webView.getScale() * 100) + "%");

                }

            }
        });


        return view;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false never steals touches, so each child row keeps receiving its own events.
        return false;
    }

    public Rect rect;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Records the pressed view's bounds in its parent's coordinates for the move check
                // below.
                rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.setAlpha(0.4f);

                break;
            // Event coordinates are relative to v, so adding its left and top moves them into the
            // parent frame; with left 100, right 300 and x 250 the point is 350, outside, so alpha
            // returns to 1.
            case MotionEvent.ACTION_MOVE:
                // restore the alpha once the finger leaves the pressed view
                if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                    v.setAlpha(1f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);

                break;
        }
        // Returning false leaves the event unconsumed so the view's click listener still fires.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_OUTSIDE reports a touch outside the menu, which dismisses it; returning true
        // consumes every touch that reaches the menu itself.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            root.removeView(view);
        }

        return true;
    }

    /**
     * Switches the tab between desktop and mobile rendering by rewriting the user agent, setting
     * wide viewport and overview mode together with it, recording the mode on the current tab
     * model, and reloading so the page is fetched with the new settings.
     */
    public void setDesktopMode(WebView view, boolean enabled) {
        String newUserAgent = view.getSettings().getUserAgentString();
        if (enabled) {
            try {
                String ua = view.getSettings().getUserAgentString();
                // Takes the first parenthesised platform part: from Mozilla/5.0 (Linux; Android
                // 10; K) AppleWebKit/537.36 it extracts (Linux; Android 10; K), which the next
                // line replaces with a desktop Linux token. If the string has no parentheses,
                // substring throws, the exception is caught and the user agent stays as it was.
                String androidOSString = view.getSettings().getUserAgentString().substring(ua.indexOf("("), ua.indexOf(")") + 1);
                newUserAgent = view.getSettings().getUserAgentString().replace(androidOSString, "(X11; Linux x86_64)");
                MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).setDesktop(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null user agent makes WebView fall back to its default string, undoing the desktop
            // replacement.
            newUserAgent = null;
            MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).setDesktop(false);
        }
        view.getSettings().setUserAgentString(newUserAgent);
        view.getSettings().setUseWideViewPort(enabled);
        view.getSettings().setLoadWithOverviewMode(enabled);
        view.reload();
    }


    public void setEnabletouch(boolean enabletouch) {
        this.enabletouch = enabletouch;
    }
}
