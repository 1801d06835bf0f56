/*
 * MainActivity runs a tabbed browser screen: a CardStackView of tabs fed by TestStackAdapter, a
 * search bar that expands when focused and collapses in cancelButtonFun, and a bottom bar of
 * navigation buttons. Most shared state is in static fields: objectModel holds the tab list
 * (webviewTabs) and the selected index (currentIndex), and BrowserController.tabsList holds the
 * WebViews under the same index. onCreate reads the saved model before super.onCreate so its theme
 * applies, then wires every listener. About 50 ms later it runs SetUIAsync, which reloads or
 * builds the model, fills the adapter and opens the current tab or the incoming URI. The model is
 * written back through dataProcessor in onStop and onDestroy, and background tasks fetch search
 * suggestions and compare the store's listed version.
 */
package com.draneren.safariwebbrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.LayoutInflaterCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;


import com.google.gson.Gson;
import com.draneren.safariwebbrowser.FFFUtility.AppOpenManager;
import com.draneren.safariwebbrowser.FFFUtility.GoogleAdsClasses;
import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater2;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.schedulers.Schedulers;

/**
 * Registered with the card stack as its expand and length listener, and with the bar buttons as
 * their touch listener, which dims them while pressed.
 */
public class MainActivity extends AppCompatActivity implements
        CardStackView.ItemExpendListener, CardStackView.lengthListener, CardStackView.ThemeListener, View.OnTouchListener {
    public static ImageButton reloadButton, stopLoadingButton;
    private static final int RC_APP_UPDATE = 11;
    public static LayoutTransition lt;
    public static String mCM;
    private GradientDrawable searchDrawable;
    private ArrayList<String> arrayList = new ArrayList<>();
    private ValueCallback<Uri> mUM;
    /**
     * File-chooser callback waiting for a result. onActivityResult hands it the chosen URI and
     * then sets it to null, so each callback is answered once.
     */
    public static ValueCallback<Uri[]> mUploadMessageArr;
    public static final int REQUEST_SELECT_FILE = 100;
    public static final String PREFS_NAME = "appname_prefs";
    public String currentVersion;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Holds the normal-mode model while private mode is on. iconicsButton1 swaps it with
     * objectModel, and onStop and onDestroy save this model instead of the private one.
     */
    public static ObjectModel publicObjectModel;
    public static ProgressBar progressBar;
    public ValueCallback<Uri[]> uploadMessage;
    private static final int FCR = 1;
    public CardView searchLayout;
    private static final int FILECHOOSER_RESULTCODE = 1;
    public static FrameLayout searchbar;
    private WebView webView;
    private Rect rect;
    public WallpaperManager wallpaperManager;
    private ViewGroup root;
    public static ImageButton textSizeButton, clearTextButton;

    private static final int WRITE_EXTERNAL_STORAGE = 0;
    public Bitmap originalImage;
    /**
     * The tab card stack. Many listeners read its selected position and compare it with
     * objectModel.currentIndex to tell whether the current tab's card is the one selected.
     */
    public static CardStackView mStackView;
    public static EditText searchText;
    private CardView cardView;
    private TestStackAdapter mTestStackAdapter;
    public FrameLayout.LayoutParams cardStackParams;
    public FrameLayout.LayoutParams searchLayoutParams;
    public CustomMenu customMenu;
    public Drawable wallpaperDrawable;
    private FrameLayout bottomBar;
    private LinearLayout mActionButtonContainer;
    public SuggestionMenu suggestionMenu;
    public static Drawable savedSearchIcon;
    public static Drawable img, img_lock, img_unlock;
    /**
     * Read when the search field loses focus, to decide whether the stop button or the reload
     * button is shown.
     */
    public static boolean isLoading;
    /**
     * Current model, either the saved one or the private one. A currentIndex of -1 is treated
     * throughout as "no tab selected".
     */
    public static ObjectModel objectModel;
    /**
     * Screen density, set in onCreate. getTextLength and totalheight both multiply by it, so text
     * widths measure as 0 until onCreate has run.
     */
    private static float scale;
    public static IconicsButton cancelbutton;
    public static RelativeLayout tabs, tabsrunning;
    /**
     * Hidden offset of the cancel button, computed in onCreate as screen height / 3.5. The
     * listeners compare the button's translationX with this value to tell that the bar is
     * collapsed.
     */
    public int cancelButtonMargin = 0;
    private boolean checkforkey = false;

    /**
     * Reads and writes the persisted model under the key "object"; created at the top of onCreate.
     */
    public static DataProcessor dataProcessor;
    public static Downloads downloadsMenu;

    public boolean isKeyboardShowing = false;
    private Uri mCapturedImageURI = null;
    private String mCameraPhotoPath;
    private ValueCallback<Uri[]> mFilePathCallback;
    public static DisplayMetrics displayMetrics;

    public static IconicsButton iconicsButton1, iconicsButton1B;
    public static IconicsButton iconicsButton2, iconicsButton2B;
    public static IconicsButton iconicsButton3, iconicsButton3B;
    public static IconicsButton iconicsButton4B,iconicsButton5B;
    /**
     * Height of the search bar in pixels: 44 dp scaled by density and rounded, for example 44 × 3
     * + 0.5 = 132.5, which becomes 132.
     */
    public static int totalheight;

    public static List mainList = new ArrayList();

    public Button b1, b2;

    public static ObjectModel objectModelPrivate;

    /**
     * Left padding that centres the icon and text in the collapsed bar. The text watcher computes
     * it, and cancelButtonFun animates the padding back up to it.
     */
    public int padding = 0;
    private boolean shouldClick = false;

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable that has one. Otherwise it
     * draws the drawable into a new ARGB_8888 bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as colour drawables that report -1, get a 1×1
        // bitmap, because createBitmap rejects sizes of zero or less.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the whole canvas so the drawable fills the bitmap it is drawn into.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Returns the given fraction of the screen height in pixels, for example 0.1 × 2000 = 200. It
     * reads the metrics captured in onCreate, and the field is null before then.
     */
    public static float getCommonLength(float fraction) {
        DisplayMetrics displayMetrics = MainActivity.displayMetrics;
        return fraction * ((float) displayMetrics.heightPixels);
    }

    /**
     * Returns the metrics stored in onCreate, or null before onCreate has run.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    /**
     * Returns the height of the navigation bar as the real display height minus the usable height.
     * For example, 2340 − 2214 gives 126, and the result is 0 when the two are equal.
     */
    public static int getSoftButtonsBarSizePort(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int usableHeight = displayMetrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int realHeight = displayMetrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    /**
     * Measures the text at text size 15 and scales it by density, rounding to nearest. For
     * example, a width of 100 at density 3 gives 300.5, which becomes 300.
     */
    public static int getTextLength(String text) {
        Paint paint = new Paint();
        paint.setTextSize(15);
        return (int) ((scale * paint.measureText(text)) + 0.5f);
    }

    /**
     * Binds the bar buttons, gives each one the dimming touch feedback, then sets click actions
     * and icons. It uses cancelbutton, so onCreate calls it only after cancelbutton has been
     * found.
     */
    private void initIconsToButton() {
        iconicsButton1 = findViewById(R.id.button1A);
        iconicsButton2 = findViewById(R.id.button2A);
        iconicsButton3 = findViewById(R.id.button3A);

        cancelbutton.setOnTouchListener(this);
        iconicsButton1.setOnTouchListener(this);
        iconicsButton2.setOnTouchListener(this);
        iconicsButton3.setOnTouchListener(this);

        iconicsButton1B = findViewById(R.id.button1B);
        iconicsButton2B = findViewById(R.id.button2B);
        iconicsButton3B = findViewById(R.id.button3B);
        iconicsButton4B = findViewById(R.id.button4B);
        iconicsButton5B = findViewById(R.id.button5B);
        iconicsButton1B.setOnTouchListener(this);
        iconicsButton2B.setOnTouchListener(this);
        iconicsButton3B.setOnTouchListener(this);
        iconicsButton4B.setOnTouchListener(this);
        iconicsButton5B.setOnTouchListener(this);

        //Set Back, forward touch feedback and click funcs
        iconicsButton1B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The webView field is refreshed from the current tab before each use. If the
                    // tab list is empty, whatever WebView the field last held is used.
                    if (BrowserController.tabsList.size() != 0) {
                        webView = BrowserController.tabsList.get(objectModel.currentIndex);
                    }
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        iconicsButton1B.setEnabled(false);
                        iconicsButton1B.setAlpha(0.1f);
                        iconicsButton2B.setEnabled(false);
                        iconicsButton2B.setAlpha(0.1f);
                        iconicsButton3B.setEnabled(false);
                        iconicsButton3B.setAlpha(0.1f);
                        webView.loadUrl("about:blank");
                        // The model URL is changed as well, because the cancel, focus and back
                        // handlers check it for "about:blank" to treat the tab as empty.
                        objectModel.webviewTabs.get(objectModel.currentIndex).setUrl("about:blank");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        iconicsButton2B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BrowserController.tabsList.size() != 0) {
                        webView = BrowserController.tabsList.get(objectModel.currentIndex);
                    }
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        iconicsButton3B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sheet for the current page; both sheets are shown on the support
                // fragment manager under the same tag.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog();
                bottomSheetDialog.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        iconicsButton4B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookmarkSheet bookmarkSheet = new BookmarkSheet(MainActivity.this);
                bookmarkSheet.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // Back, forward, share and bookmarks use the same blue tint. The tab-switch icon below
        // uses a slightly lighter blue.
        iconicsButton1B.setBackground(new IconicsDrawable(this).icon(Entypo.Icon.ent_chevron_thin_left)
                .color(Color.rgb(68, 138, 255)).sizeDp(6).paddingDp(8));

        iconicsButton2B.setBackground(new IconicsDrawable(this).icon(Entypo.Icon.ent_chevron_thin_right)
                .color(Color.rgb(68, 138, 255)).sizeDp(6).paddingDp(8));

        iconicsButton3B.setBackground(new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_upload_outline)
                .color(Color.rgb(68, 138, 255)).sizeDp(6).paddingDp(8));

        iconicsButton4B.setBackground(new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_book_outline)
                .color(Color.rgb(68, 138, 255)).sizeDp(6).paddingDp(8));

        iconicsButton5B.setBackground(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_clone)
                .color(Color.rgb(95, 155, 255)).sizeDp(6).paddingDp(8));
        iconicsButton5B.setRotation(180);

        iconicsButton5B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks the selected card only when the stack has children and a view holder
                // exists for the selected position.
                if (mStackView.getChildCount() > 0
                        && mStackView.getViewHolder(mStackView.getSelectPosition()) != null) {
                    mStackView.performItemClick(mStackView.getViewHolder(mStackView.getSelectPosition()));
                }
            }
        });

        // The add-tab button gets a white plus icon with wider padding than the bottom bar icons.
        iconicsButton2.setBackground(new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_add)
                .color(Color.WHITE).sizeDp(6).paddingDp(12));
    }

    /**
     * Starts the activity only when an intent is given, so a null intent is ignored.
     */
    public static void startActivityIfNotNull(Context context, Intent intent) {
        if (intent != null)
            context.startActivity(intent);
    }

    /**
     * Starts cls in a new, cleared task and then exits this process with status 0. The start
     * request is issued before the exit.
     */
    public static void triggerRebirth(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityIfNotNull(context, intent);
        Runtime.getRuntime().exit(0);
    }

    /**
     * Opens the app's store page. NO_HISTORY keeps that screen out of the back stack, and
     * NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task. The update dialog reuses this
     * method.
     */
    public void askRatings() {
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.draneren.safariwebbrowser"));
        startActivityIfNotNull(this, intent);
    }

    @Override
    public void attachBaseContext(Context base) {
        try {
            // The saved model is read straight from shared preferences, because the activity's own
            // fields are not set up yet at this point.
            ObjectModel savedModel = new Gson().fromJson(base.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("object", "DNF"), ObjectModel.class);
            super.attachBaseContext(changeLang(base, savedModel.getLanguage()));
        } catch (Exception e) {
            // If the stored value cannot be parsed into a model, or the model or its language is
            // null, the base context is used unchanged.
            e.printStackTrace();
            super.attachBaseContext(base);
        }
    }

    /**
     * Collapses the search bar. It removes the suggestion menu if it is on top, shrinks the right
     * margin back, grows the left padding back to the centring value, hides the keyboard and
     * slides the cancel button away. The view argument is used only for its window token.
     */
    public void cancelButtonFun(View view) {
        Drawable[] compoundDrawables = searchText.getCompoundDrawables();
        if (compoundDrawables.length == 0) {
            searchText.setCompoundDrawables(savedSearchIcon, null, null, null);
        }

        // The menu is removed only when it is the last child of root, which is how this class
        // tracks the topmost overlay.
        if (root.getChildAt(root.getChildCount() - 1) == suggestionMenu) {
            root.removeView(suggestionMenu);
        }
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
        // The end value 10 must match the side margin given to searchLayoutParams in onCreate, or
        // the bar ends up at a different width after collapsing.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.rightMargin, 10);
        // Each frame writes the margin back through setLayoutParams so the layout is redone.
        // Mutating the params alone would not move the bar.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.rightMargin = (int) valueAnimator.getAnimatedValue();
                searchLayout.setLayoutParams(layoutParams);
                Log.i("animvalue", "" + (int) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.setDuration(450);
        valueAnimator.start();

        // Padding grows from 0 to the centring value stored in padding. For example, with padding
        // 200 the text slides right by 200 px over 450 ms.
        ValueAnimator paddingAnimator = ValueAnimator.ofInt(0, padding);
        paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                if ((int) valueAnimator.getAnimatedValue() > 0) {
                    searchText.setPadding((int) valueAnimator.getAnimatedValue(), 0, 0, 0);
                }

                // The icon's side scales from 0 to 32 px with progress; for example, 100 of 200
                // gives 16 px. When padding is 0 the division is skipped and the icon keeps its
                // bounds.
                if (padding != 0) {
                    compoundDrawables[0].setBounds(0, 0, ((int) valueAnimator.getAnimatedValue() * 32 / padding),
                            ((int) valueAnimator.getAnimatedValue() * 32 / padding));
                }

                searchText.setCompoundDrawables(compoundDrawables[0], null, null, null);

            }
        });
        paddingAnimator.setInterpolator(new FastOutSlowInInterpolator());
        paddingAnimator.setDuration(450);
        paddingAnimator.start();
        // Focus is cleared before the keyboard is hidden. The focus listener then sees the loss,
        // but cancelButtonFun has already started.
        searchText.clearFocus();
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning to cancelButtonMargin marks the bar as collapsed for the click and focus
        // listeners.
        cancelbutton.animate().setDuration(500).translationX(cancelButtonMargin).setInterpolator(new FastOutSlowInInterpolator());
    }

    /**
     * An empty code, or one equal to the current language, leaves the configuration unchanged.
     * Otherwise the process default locale is switched and a context with the new configuration is
     * returned. API 24 and above keep a locale list instead of the single locale field.
     */
    public ContextWrapper changeLang(Context context, String lang_code) {
        Configuration currentConfig = context.getResources().getConfiguration();
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = currentConfig.getLocales().get(0);
        } else {
            locale = currentConfig.locale;
        }
        if (!lang_code.equals("") && !locale.getLanguage().equals(lang_code)) {
            locale = new Locale(lang_code);
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentConfig.setLocale(locale);
            } else {
                currentConfig.locale = locale;
            }
            context = context.createConfigurationContext(currentConfig);
        }

        // The result is wrapped even when nothing changed, so the caller always receives a
        // ContextWrapper.
        return new ContextWrapper(context);
    }

    /**
     * Called by the stack with its tab count. At 0 the button that returns to the current tab is
     * dimmed and disabled, and any other count re-enables it.
     */
    @Override
    public void getLength(int length) {
        if (length == 0) {
            iconicsButton3.setAlpha(0.2f);
            iconicsButton3.setEnabled(false);
        } else {
            iconicsButton3.setAlpha(1f);
            iconicsButton3.setEnabled(true);
        }
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension resource and returns 0 when it is
        // not found. onCreate adds it to several top margins because the window extends under the
        // status bar.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (identifier > 0) {
            height = getResources().getDimensionPixelSize(identifier);
        }
        return height;
    }

    /**
     * Half the screen width minus half the text width minus both bar margins. For example, 540 −
     * 150 − 10 − 10 = 370 for a 1080 px screen and 300 px of text. searchLayoutParams must already
     * be set by onCreate.
     */
    public int getTextPadding(String text) {
        int width = getResources().getDisplayMetrics().widthPixels;
        return (width / 2) - (getTextLength(text) / 2) - (searchLayoutParams.rightMargin) - (searchLayoutParams.leftMargin);
    }

    /**
     * Only the model flag is recorded; onCreate reads it to choose the theme.
     */
    @Override
    public void isDark(boolean dark) {
        objectModel.setDark(dark);
    }

    /**
     * Delivers a file-chooser result to the pending WebView callback. Results that are not OK, and
     * other request codes, leave the callback untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessageArr)
                    return;
                // With no result intent, mCM is used as the picked file's location. The callback
                // is answered only if mCM is set.
                if (data == null) {
                    if (mCM != null) {
                        Uri[] results = new Uri[]{Uri.parse(mCM)};
                        if (mUploadMessageArr != null) {
                            mUploadMessageArr.onReceiveValue(results);
                            mUploadMessageArr = null;
                        }
                        return;
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        // The result intent's data URI is passed on as a one-element array.
                        mUploadMessageArr.onReceiveValue(new Uri[]{Uri.parse(dataString)});
                        mUploadMessageArr = null;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (root.getChildAt(root.getChildCount() - 1) == downloadsMenu && downloadsMenu.getVisibility() == View.VISIBLE) {
                // The panel slides right by its own width and becomes GONE at the end, the same
                // resting state SetUIAsync gives it.
                downloadsMenu.animate().translationX(downloadsMenu.getMeasuredWidth()).setDuration(400)
                        .setInterpolator(new FastOutSlowInInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        downloadsMenu.setVisibility(View.GONE);
                    }
                });
            } else if (root.getChildAt(root.getChildCount() - 1) == customMenu) {
                root.removeView(customMenu);
            } else if (root.getChildAt(root.getChildCount() - 1) == suggestionMenu) {
                root.removeView(suggestionMenu);
            } else if (BrowserController.tabsList.size() == 0
                    || objectModel.currentIndex != mStackView.getSelectPosition()
                    || objectModel.currentIndex >= BrowserController.tabsList.size()) {
            } else if (BrowserController.tabsList.get(objectModel.currentIndex).canGoBack()
                    && !objectModel.webviewTabs.get(objectModel.currentIndex).getUrl().equals("about:blank")) {
                // Reached only when tabs exist, currentIndex is in range and equals the selected
                // card; the empty branch just above swallows every other case. A blank tab is not
                // navigated back from.
                BrowserController.tabsList.get(objectModel.currentIndex).goBack();
            } else if (BrowserController.tabsList.get(objectModel.currentIndex).getVisibility() == View.VISIBLE) {
                iconicsButton1B.setEnabled(false);
                iconicsButton1B.setAlpha(0.1f);
                iconicsButton2B.setEnabled(false);
                iconicsButton2B.setAlpha(0.1f);
                iconicsButton3B.setEnabled(false);
                iconicsButton3B.setAlpha(0.1f);
                // A tab with no usable history is blanked instead of closed, with the same button
                // dimming as the back button.
                BrowserController.tabsList.get(objectModel.currentIndex).loadUrl("about:blank");
                objectModel.webviewTabs.get(objectModel.currentIndex).setUrl("about:blank");
            } else if (BrowserController.tabsList.get(objectModel.currentIndex).getVisibility() == View.GONE) {
                // The exit prompt appears only when the current WebView is GONE. The dialog cannot
                // be cancelled, so one of its two buttons must be chosen.
                final iOSDialog dialog = new iOSDialogBuilder(this).setTitle(getString(R.string.are_you_sure))
                        .setSubtitle(getString(R.string.exit_the_application)).setBoldPositiveLabel(false)

                        .setCancelable(false).setPositiveListener(getString(R.string.yes), new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                                // Yes does not finish the activity here; it passes a
                                // CloseAppListener for this activity to the ad helper.
                                GoogleAdsClasses.getInstance().showInterstitialAdWithCounter(MainActivity.this, new CloseAppListener(MainActivity.this));

                            }
                        }).setNegativeListener(getString(R.string.no), new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();

                            }
                        }).build();

                dialog.show();


            }
        } catch (Exception e) {
            // Index errors in the tab lookups end here, and the back press is ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {

        // Installed before super.onCreate because an inflater accepts only one factory. The
        // Iconics factory wraps AppCompat's delegate so the layout's icon attributes are resolved.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new IconicsLayoutInflater2(getDelegate()));
        dataProcessor = new DataProcessor(this);
        // A saved model is loaded here, before super.onCreate, so its theme applies and the code
        // below can read objectModel.
        if (dataProcessor.checkForKey("object")) {
            objectModel = dataProcessor.getObject();
            if (objectModel.isDark) {
                setTheme(R.style.MyDarkTheme);
            } else {
                setTheme(R.style.AppTheme);
            }

        } else {
            objectModel = new ObjectModel();
        }

        super.onCreate(bundle);


        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // NO_LIMITS lets the window draw under the status bar, which is why the margins below add
        // getStatusBarHeight.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);



        // Immersive system bars, with a light status bar for the light theme
        if (objectModel != null) {
            if (!objectModel.isDark)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            else
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }

        // Reapplies the immersive flags whenever the system bars change. The light status bar flag
        // is kept only when the bars are not in fullscreen mode and the light theme is active.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && !objectModel.isDark) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });
        setContentView(R.layout.activity_main);

        // Sets the app-open ad manager's static flag before the UI appears.
        AppOpenManager.doNotDisplayAd = true;

        root = findViewById(R.id.root);
        // This same params object is kept in a field, so getTextPadding later reads the margins
        // set on it below.
        searchLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        searchDrawable = new GradientDrawable();
        searchLayout = findViewById(R.id.searchbarLayout);
        textSizeButton = findViewById(R.id.textSize);
        reloadButton = findViewById(R.id.reload);
        stopLoadingButton = findViewById(R.id.stopLoading);
        bottomBar = findViewById(R.id.bottomBar);
        clearTextButton = findViewById(R.id.clearText);


        // Icon colours follow the theme loaded above: white on dark, black on light.
        textSizeButton.setImageDrawable(new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_add)
                .color(objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(16));
        reloadButton.setImageDrawable(new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_refresh_empty)
                .color(objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(16));
        stopLoadingButton.setImageDrawable(new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_close)
                .color(objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(12));
        clearTextButton.setImageDrawable(new IconicsDrawable(this).icon(Ionicons.Icon.ion_close_circled)
                .color(objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(16));

        searchLayout.setElevation(0.0f);
        searchLayout.setLayoutParams(searchLayoutParams);

        cardStackParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cardStackParams.topMargin = getStatusBarHeight();
        // Side margins of 10 px; top margin of status bar height plus 12 px, so the bar sits below
        // the status bar.
        searchLayoutParams.setMargins(10, getStatusBarHeight() + 12, 10, 12);
        scale = getResources().getDisplayMetrics().density;
        // For example, a height of 2000 px / 3.5 gives 571.4, which becomes 571. The cancel button
        // starts that far to the right.
        cancelButtonMargin = (int) (getResources().getDisplayMetrics().heightPixels / 3.5);
        totalheight = (int) ((scale * 44.0f) + 0.5f);
        // Stored for the static helpers getCommonLength and getDisplayMetrics.
        displayMetrics = getResources().getDisplayMetrics();
        // The bar is 44 dp plus the status bar height, because it is drawn from the very top of
        // the window.
        FrameLayout.LayoutParams searchBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, totalheight + getStatusBarHeight());
        mStackView = findViewById(R.id.stackview_main);
        mStackView.setItemExpendListener(this);
        mStackView.setLengthListener(this);
        lt = new LayoutTransition();
        // DISAPPEARING is disabled, so removed cards leave at once. APPEARING, CHANGE_APPEARING and
        // CHANGE_DISAPPEARING run for 450 ms with a decelerating curve; APPEARING and
        // CHANGE_APPEARING start with no delay.
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
        lt.setDuration(LayoutTransition.DISAPPEARING, 450);
        lt.setDuration(LayoutTransition.CHANGE_APPEARING, 450);
        lt.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 450);
        lt.setDuration(LayoutTransition.APPEARING, 450);
        lt.setInterpolator(LayoutTransition.DISAPPEARING, new DecelerateInterpolator());
        lt.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new DecelerateInterpolator());
        lt.setInterpolator(LayoutTransition.APPEARING, new DecelerateInterpolator());
        // CHANGING gets a decelerating curve and no start delay, but no explicit duration.
        lt.setInterpolator(LayoutTransition.CHANGING, new DecelerateInterpolator());
        lt.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        lt.setStartDelay(LayoutTransition.CHANGING, 0);
        lt.setStartDelay(LayoutTransition.APPEARING, 0);
        lt.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        mStackView.setLayoutTransition(lt);
        progressBar = findViewById(R.id.progress);
        tabs = findViewById(R.id.tabs);
        tabsrunning = findViewById(R.id.tabrunning);

        searchbar = findViewById(R.id.searchBar);
        searchText = findViewById(R.id.searchText);

        // Grey search icon. Its intrinsic width is also part of the padding formula in the text
        // watcher.
        img = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_search)
                .color(Color.rgb(180, 180, 180)).sizeDp(16);

        // The lock icon is green on dark and black on light; the unlock icon is red in both
        // themes.
        img_lock = new IconicsDrawable(this).icon(FontAwesome.Icon.faw_lock)
                .color(objectModel.isDark ? Color.rgb(68, 227, 72) : Color.rgb(0, 0, 0)).sizeDp(16);

        img_unlock = new IconicsDrawable(this).icon(FontAwesome.Icon.faw_unlock)
                .color(Color.rgb(255, 59, 48)).sizeDp(16);

        // A 10 px gap between icon and text. The centring formula subtracts half of this gap.
        searchText.setCompoundDrawablePadding(10);
        searchText.setCompoundDrawables(img, null, null, null);
        cancelbutton = findViewById(R.id.cancel);
        FrameLayout.LayoutParams cancelButtonParams = (FrameLayout.LayoutParams) cancelbutton.getLayoutParams();
        // Keeps the cancel button level with the search bar below the status bar.
        cancelButtonParams.topMargin = getStatusBarHeight();
        cancelbutton.setLayoutParams(cancelButtonParams);
        searchbar.setLayoutParams(searchBarParams);
        // Must follow the lookup of cancelbutton above, since initIconsToButton attaches a
        // listener to it.
        initIconsToButton();

        // The clear button is visible only while the search field has focus.
        clearTextButton.setVisibility(View.GONE);

        mTestStackAdapter = new TestStackAdapter(MainActivity.this);
        // Starts as an empty model; it is replaced when private mode is turned on.
        publicObjectModel = new ObjectModel();

        mStackView.setAdapter(mTestStackAdapter);

//searchbar and tabrunning set color by theme:


        if (objectModel.isDark()) {
            tabsrunning.setBackgroundColor(Color.rgb(80, 80, 80));
            searchbar.setBackgroundColor(Color.rgb(80, 80, 80));
            searchLayout.setCardBackgroundColor(Color.rgb(120, 120, 120));
        } else {
            searchbar.setBackgroundColor(Color.WHITE);
            tabsrunning.setBackgroundColor(Color.WHITE);
            searchLayout.setCardBackgroundColor(Color.rgb(240, 240, 240));
       }


        //BUTTONS ACTION LISTENER:
        iconicsButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Private mode off: clears the stack, restores the stashed public model and
                // refills the adapter. Private mode on: stashes the current model in
                // publicObjectModel and starts a fresh model flagged as private.
                if (objectModel.isPrivateMode()) {

                    mStackView.clearAll();
                    objectModel = publicObjectModel;
                    mStackView.setLength(objectModel.webviewTabs.size());
                    mTestStackAdapter.updateData(objectModel.webviewTabs);
                    Toast.makeText(MainActivity.this, "Private mode off", Toast.LENGTH_SHORT).show();
                    iconicsButton1.setBackgroundResource(R.drawable.rounded_button_transparent);
                    iconicsButton1.setTextColor(Color.WHITE);
                } else {
                    publicObjectModel = objectModel;
                    objectModel = new ObjectModel();

                    objectModel.setPrivateMode(true);
                    mStackView.setLength(publicObjectModel.webviewTabs.size());
                    mTestStackAdapter.updateData(publicObjectModel.webviewTabs);
                    mStackView.clearAll();

                    Toast.makeText(MainActivity.this, "Private mode on", Toast.LENGTH_SHORT).show();
                    iconicsButton1.setBackgroundResource(R.drawable.rounded_button);
                    iconicsButton1.setTextColor(Color.BLACK);
                }
            }
        });

        iconicsButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a new tab card to the stack.
                mStackView.addFun();
            }
        });

        iconicsButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DEFAULT_SELECT_POSITION means no card was selected. The bounds check keeps the position within the
                // current children.
                if (mStackView.tempSelectedPosition != CardStackView.DEFAULT_SELECT_POSITION && mStackView.tempSelectedPosition < mStackView.getChildCount()) {
                    mStackView.performItemClick(mStackView.getViewHolder(mStackView.tempSelectedPosition));
                }
            }
        });

        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new menu on top of root. onBackPressed removes it while it is
                // the topmost child.
                customMenu = new CustomMenu(MainActivity.this);
                root.addView(customMenu);
                customMenu.bringToFront();
                customMenu.initView(MainActivity.this, (FrameLayout) root);
                customMenu.setBackgroundColor(Color.TRANSPARENT);
            }
        });


        //SET LISTENER TO ALL BUTTONS USES IN MAIN XML ----------------------------
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
            }
        });

        stopLoadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop and reload act on the WebView at currentIndex.
                if (BrowserController.tabsList.get(objectModel.currentIndex) != null)
                    BrowserController.tabsList.get(objectModel.currentIndex).stopLoading();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BrowserController.tabsList.get(objectModel.currentIndex) != null)
                    BrowserController.tabsList.get(objectModel.currentIndex).reload();
            }
        });


        // The button starts at its hidden offset, so the first tap on the field sees the bar as
        // collapsed.
        cancelbutton.setTranslationX(cancelButtonMargin);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Puts the page title back into the field before collapsing, unless the tab is
                    // blank. The empty catch covers a missing tab.
                    if (!objectModel.webviewTabs.get(objectModel.currentIndex).getUrl().equals("about:blank")) {
                        if (objectModel.webviewTabs.get(objectModel.currentIndex).getTitle() != null)
                            searchText.setText(objectModel.webviewTabs.get(objectModel.currentIndex).getTitle());
                    }
                } catch (Exception e) {
                }
                cancelButtonFun(view);
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                searchText.requestFocus();
                // Expands only when the bar is collapsed; a tap on an open bar just requests
                // focus.
                if (cancelbutton.getTranslationX() == cancelButtonMargin) {
                    final Drawable[] compoundDrawables = searchText.getCompoundDrawables();
                    // The original search icon is kept in savedSearchIcon so that cancelButtonFun
                    // can put it back when the bar collapses.
                    savedSearchIcon = compoundDrawables[0];
                    final FrameLayout.LayoutParams searchParams = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
                    final int startMargin = searchParams.rightMargin;
                    final int width = cancelbutton.getWidth();
                    // The left padding animates to 0 so the text starts at the left edge while
                    // editing.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(searchText.getPaddingLeft(), 0);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            searchText.setPadding((int) valueAnimator.getAnimatedValue(), 0, 0, 0);
                            if (searchText.getPaddingLeft() != 0) {
                                compoundDrawables[0].setAlpha((int) valueAnimator.getAnimatedValue() / searchText.getPaddingLeft());
                            }


                            compoundDrawables[0].setBounds(0, 0, ((int) valueAnimator.getAnimatedValue() * 32) / startMargin, ((int) valueAnimator.getAnimatedValue() * 32) / startMargin);
                            searchText.setCompoundDrawables(compoundDrawables[0], null, null, null);
                        }
                    });
                    valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
                    valueAnimator.setDuration(450);
                    valueAnimator.start();
                    // The right margin grows from its current value to the cancel button's width,
                    // which makes room for the button beside the bar.
                    ValueAnimator marginAnimator = ValueAnimator.ofInt(searchParams.rightMargin, width);
                    marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            searchParams.rightMargin = (int) valueAnimator.getAnimatedValue();
                            searchLayout.setLayoutParams(searchParams);
                        }
                    });
                    marginAnimator.setInterpolator(new FastOutSlowInInterpolator());
                    marginAnimator.setDuration(450);
                    marginAnimator.start();
                    // The cancel button slides in to 0, which also marks the bar as expanded for
                    // the checks above.
                    cancelbutton.animate().setDuration(500).translationX(0).setInterpolator(new FastOutSlowInInterpolator());
                    try {
                        // Shows the full URL of the current tab for editing, unless the tab is
                        // blank.
                        if (!objectModel.webviewTabs.get(objectModel.currentIndex).getUrl().equals("about:blank"))
                            searchText.setText(objectModel.webviewTabs.get(objectModel.currentIndex).getUrl());
                    } catch (Exception e) {
                    }
                }
            }
        });

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // With no tab selected, focus changes are ignored entirely.
                if (objectModel.currentIndex == -1) {
                    return;
                }
                if (hasFocus) {

                    InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    // Forces the keyboard open as soon as the field gains focus.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    clearTextButton.setVisibility(View.VISIBLE);
                    clearTextButton.bringToFront();
                    // Reload and stop are made transparent rather than removed while editing, and
                    // are made opaque again on focus loss.
                    reloadButton.setAlpha(0.0f);
                    stopLoadingButton.setAlpha(0.0f);
                    if (cancelbutton.getTranslationX() == cancelButtonMargin) {

                        final Drawable[] compoundDrawables = searchText.getCompoundDrawables();
                        savedSearchIcon = compoundDrawables[0];
                        // Starting padding captured as the divisor: with paddingLeft 200, a value
                        // of 100 gives a 16 px icon. The guard below skips scaling when it is 0.
                        final int paddingLeft = searchText.getPaddingLeft();
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(searchText.getPaddingLeft(), 0);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                searchText.setPadding((int) valueAnimator.getAnimatedValue(), 0, 0, 0);
                                if (paddingLeft != 0) {
                                    compoundDrawables[0].setBounds(0, 0, ((int) valueAnimator.getAnimatedValue() * 32) / paddingLeft, ((int) valueAnimator.getAnimatedValue() * 32) / paddingLeft);
                                }
                                searchText.setCompoundDrawables(compoundDrawables[0], null, null, null);
                            }
                        });
                        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
                        valueAnimator.setDuration(450);
                        valueAnimator.start();
                        final FrameLayout.LayoutParams searchParams = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
                        final int width = cancelbutton.getWidth();
                        ValueAnimator marginAnimator = ValueAnimator.ofInt(searchParams.rightMargin, width);
                        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                searchParams.rightMargin = (int) valueAnimator.getAnimatedValue();
                                searchLayout.setLayoutParams(searchParams);
                                // The icon fades as the margin nears the button width; for
                                // example, with width 180, a margin of 90 gives alpha 90, and a
                                // margin of 180 gives 0.
                                compoundDrawables[0].setAlpha(width - (int) valueAnimator.getAnimatedValue());
                                searchText.setCompoundDrawables(compoundDrawables[0], null, null, null);
                            }
                        });
                        marginAnimator.setInterpolator(new FastOutSlowInInterpolator());
                        marginAnimator.setDuration(450);
                        marginAnimator.start();
                        cancelbutton.animate().setDuration(500).translationX(0).setInterpolator(new FastOutSlowInInterpolator());
                        if (objectModel.currentIndex != -1
                                && !objectModel.webviewTabs.get(objectModel.currentIndex).getUrl().equals("about:blank")) {
                            searchText.setText(objectModel.webviewTabs.get(objectModel.currentIndex).getUrl());
                        }


                        // A new suggestion menu is placed just below the bar and brought to the
                        // front. The text watcher and back handling find it by its being root's
                        // last child.
                        suggestionMenu = new SuggestionMenu(MainActivity.this);
                        LinearLayout.LayoutParams suggestionMenuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        suggestionMenuParams.topMargin = getStatusBarHeight() + totalheight;
                        root.addView(suggestionMenu,suggestionMenuParams);
                        suggestionMenu.bringToFront();
                        suggestionMenu.initView(MainActivity.this, (FrameLayout) root);
                    }
                } else {
                    // On focus loss, stop or reload is shown only for a real page: a tab is
                    // selected, its title is set and its URL is not blank. Then the bar collapses.
                    clearTextButton.setVisibility(View.GONE);
                    reloadButton.setAlpha(1.0f);
                    stopLoadingButton.setAlpha(1.0f);
                    if (!(objectModel.currentIndex == -1 || objectModel.webviewTabs.get(objectModel.currentIndex).getTitle() == null || objectModel.webviewTabs.get(objectModel.currentIndex).getUrl().equals("about:blank"))) {
                        if (isLoading) {
                            stopLoadingButton.setVisibility(View.VISIBLE);
                        } else {
                            reloadButton.setVisibility(View.VISIBLE);
                        }
                    }
                    cancelButtonFun(view);
                }
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the search action is handled; returning false leaves other actions to
                // default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH)
                    return false;
                try {
                    if (searchText.getText() != null) {
                        // Text that does not contain "https" is sent as a search query,
                        // URL-encoded, so "cats dogs" becomes q=cats+dogs. Text containing "https"
                        // anywhere is loaded as typed.
                        if (!searchText.getText().toString().contains("https")) {
                            String url = "https://www.google.com/search?q=" + URLEncoder.encode(searchText.getText().toString(), "UTF-8");
                            if (objectModel.currentIndex < BrowserController.tabsList.size()) {
                                BrowserController.tabsList.get(objectModel.currentIndex).loadUrl(url);
                            }

                        } else {
                            if (objectModel.currentIndex < BrowserController.tabsList.size()) {
                                BrowserController.tabsList.get(objectModel.currentIndex).loadUrl(searchText.getText().toString());
                            }
                        }
                    }
                    // The bar collapses after submitting, and true marks the action as consumed.
                    cancelButtonFun(textView);
                    return true;


                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });

        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs 50 ms later on the main looper. The text watcher is attached only here, so text set
        // during onCreate does not trigger it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new SetUIAsync().execute();
                // With no cards in the stack at this point, the bar is moved 400 px up and the
                // running-tabs strip is hidden.
                if (mStackView.getChildCount() == 0) {
                    searchbar.setTranslationY(-400.0f);
                    tabsrunning.setVisibility(View.GONE);
                }

                searchText.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable editable) {
                    }

                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        // Centring applies only while the field is unfocused. For example, width
                        // 1000, text 300, icon 48 and drawable padding 10 give 500 − 150 − 24 − 5
                        // = 321. The hint text is measured when the field is empty.
                        if (!searchText.hasFocus()) {
                            if (charSequence.toString().equals("")) {
                                padding = (searchText.getWidth() / 2 - getTextLength(getString(R.string.hint_text)) / 2 - img.getIntrinsicWidth() / 2) - searchText.getCompoundDrawablePadding() / 2;
                                if (padding <= 0)
                                    searchText.setPadding(0, 0, 0, 0);
                                else
                                    searchText.setPadding(padding, 0, 0, 0);
                            } else {
                                padding = (searchText.getWidth() / 2 - getTextLength(searchText.getText().toString()) / 2 - img.getIntrinsicWidth() / 2) - searchText.getCompoundDrawablePadding() / 2;
                                if (padding <= 0)
                                    searchText.setPadding(0, 0, 0, 0);
                                else
                                    searchText.setPadding(padding, 0, 0, 0);
                            }
                        }
                        // Suggestions are fetched only while the suggestion menu is topmost, and
                        // each text change starts a new task.
                        if (root.getChildAt(root.getChildCount() - 1) == suggestionMenu) {
                            new getSuggestions(charSequence.toString()).execute();
                        }
                    }
                });
            }
        }, 50);

        try {
            PackageManager pm = getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
            // The installed version name, which GetVersionCode compares with the store's version.
            // It stays null if the lookup fails.
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Dialog function if app is no updated
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // The version check starts 15 seconds after onCreate.
                        new GetVersionCode().execute();
                    }
                }, 15000);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("destroyed", "XXXXXXXXXDESTROYEDXXXXXXXXXXXX");
        // The private model is never saved; in private mode the stashed public model is written
        // instead.
        dataProcessor.setObject(objectModel.isPrivateMode() ? publicObjectModel : objectModel);
    }

    @Override
    public void onItemExpend(boolean expend) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see this one.
        setIntent(intent);
        final Uri data = intent.getData();
        if (data == null) {
            return;
        }
        if (mStackView.getChildCount() > 0 && objectModel.currentIndex == mStackView.getSelectPosition()) {
            mStackView.performItemClick(mStackView.getViewHolder(mStackView.getSelectPosition()));
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStackView.addFun();
                    if (objectModel.currentIndex < BrowserController.tabsList.size()) {
                        // Loads into whichever tab currentIndex points to when the delayed step
                        // runs, and only if that index is within tabsList.
                        BrowserController.tabsList.get(objectModel.currentIndex).loadUrl(data.toString());
                    }
                }
            }, 500);
        } else {
            mStackView.addFun();
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (objectModel.currentIndex < BrowserController.tabsList.size()) {
                        BrowserController.tabsList.get(objectModel.currentIndex).loadUrl(data.toString());
                    }


                }

            }, 1);
        }

    }

    /**
     * Picks the stack's card animation from the menu item. Unknown ids leave the current animator
     * adapter in place.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        AnimatorAdapter animatorAdapter;
        switch (menuItem.getItemId()) {
            case R.id.menu_all_down:
                animatorAdapter = new AllMoveDownAnimatorAdapter(mStackView);
                mStackView.setAnimatorAdapter(animatorAdapter);
                break;
            case R.id.menu_up_down:
                animatorAdapter = new UpDownAnimatorAdapter(mStackView);
                mStackView.setAnimatorAdapter(animatorAdapter);
                break;
            case R.id.menu_up_down_stack:
                animatorAdapter = new UpDownStackAnimatorAdapter(mStackView);
                mStackView.setAnimatorAdapter(animatorAdapter);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onPause() {

        super.onPause();

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The current tab is reloaded to retry whatever needed the permission.
        if (requestCode == WRITE_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            BrowserController.tabsList.get(objectModel.currentIndex).reload();
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();

    }

    public void onStop() {
        super.onStop();
        // The model is saved on every stop as well as in onDestroy, so state survives even if the
        // process is killed without destroy. In private mode the stashed public model is saved.
        dataProcessor.setObject(objectModel.isPrivateMode() ? publicObjectModel : objectModel);

    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int motion = motionEvent.getAction();

        if (motion == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.7f);
            v.invalidate();
            return false;
        } else if (motion == MotionEvent.ACTION_UP || motion == MotionEvent.ACTION_CANCEL) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setAlpha(1.0f);
                    v.invalidate();
                }
            }, 1);
            return false;
        }
        return false;
    }


    /**
     * Flips only the model's dark flag. onCreate reads that flag to choose the theme, and onStop
     * saves it.
     */
    public void setDarkMode() {
        if (objectModel.isDark()) {
            objectModel.setDark(false);
        } else {
            objectModel.setDark(true);
        }
    }

    /**
     * Shows a toast on WebView load errors, using the older callback that takes an error code and
     * URL.
     */
    public class Callback extends WebViewClient {

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(MainActivity.this.getApplicationContext(), "Failed loading app!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Collects search suggestions for one term. Slot 0 holds suggestion strings from the web, and
     * slot 1 holds matching history items; both go to the suggestion menu.
     */
    public class getSuggestions extends AsyncTask<String, String, List<List>> {

        public String searchTerm;
        public List<List> combineSuggestionList = new ArrayList<>();
        public List<String> suggestionList = new ArrayList<>();
        public List<HistoryItem> historySuggestList = new ArrayList<>();
        public String suggestionId = null;

        public getSuggestions(String search) {
            searchTerm = search;
        }

        @Override
        public List<List> doInBackground(String... strings) {

            try {
                try {
                    // Fetches the suggestion XML and adds each suggestion element's data
                    // attribute. A network failure is logged, and the history search below still
                    // runs.
                    Document doc = Jsoup.connect("https://suggestqueries.google.com/complete/search?output=toolbar&hl=en&q=" + URLEncoder.encode(searchTerm, "UTF-8")).get();
                    Elements elements = doc.getElementsByTag("suggestion");
                    for (Element element : elements) {
                        combineSuggestionList.get(0).add(element.attr("data"));
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.i("exceptionTag", ex.getMessage());
                }
                try {
                    for (HistoryItem historyItem : objectModel.getHistoryList()) {
                        // History items match when their URL contains the term. An empty term
                        // matches nothing.
                        if (historyItem.getUrl().contains(searchTerm) && !searchTerm.equals("")) {
                            if (!combineSuggestionList.get(1).contains(historyItem.toString()))
                                combineSuggestionList.get(1).add(historyItem);
                        }
                    }
                    // Duplicates are removed through a HashSet, as judged by HistoryItem's equals
                    // and hashCode. Afterwards the list follows the set's iteration order, not the
                    // history order.
                    Set<HistoryItem> set = new HashSet<>(combineSuggestionList.get(1));
                    combineSuggestionList.get(1).clear();
                    combineSuggestionList.get(1).addAll(set);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ignored) {
            }
            return combineSuggestionList;
        }

        @Override
        public void onPostExecute(List<List> suggestionLists) {
            super.onPostExecute(suggestionLists);
            // Updates whichever suggestion menu the field currently holds.
            if (suggestionLists != null)
                suggestionMenu.updateAdapter(suggestionLists.get(0), suggestionLists.get(1));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Both lists are added here, on the main thread before doInBackground, so get(0) and
            // get(1) exist when the background work fills them.
            combineSuggestionList.add(suggestionList);
            combineSuggestionList.add(historySuggestList);
        }
    }

    /**
     * Loads the saved model or builds a default one, then on the main thread installs it, creates
     * the downloads panel and opens the current tab or the launch URI.
     */
    public class SetUIAsync extends AsyncTask<Void, Void, ObjectModel> {

        private SetUIAsync() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public ObjectModel doInBackground(Void... voids) {
            if (dataProcessor.checkForKey("object")) {
                return dataProcessor.getObject();
            }
            // With no saved model, a fresh one gets a single about:blank tab and a starter list of
            // favourite sites.
            objectModel = new ObjectModel();
            BrowserModel blankModel = new BrowserModel();
            blankModel.setUrl("about:blank");
            objectModel.webviewTabs.add(blankModel);

            objectModel.getFavorites().add(new FavoriteItem("https://google.com", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://facebook.com", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://www.wikipedia.org", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://instagram.com", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://amazon.com", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://www.apple.com", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://netflix.com", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://duckduckgo.com", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://bbc.com", ""));
            objectModel.getFavorites().add(new FavoriteItem("  https://vimeo.com/", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://www.ebay.com/", ""));
            objectModel.getFavorites().add(new FavoriteItem("https://www.pubg.com/", ""));

            mStackView.setLength(objectModel.webviewTabs.size());
            return objectModel;
        }

        @Override
        public void onPostExecute(ObjectModel object) {
            super.onPostExecute(object);

            // The loaded model replaces objectModel, and the stack length and adapter are set from
            // its tabs.
            objectModel = object;
            mStackView.setLength(objectModel.webviewTabs.size());
            downloadsMenu = new Downloads(MainActivity.this);
            // The downloads panel is added at full size, moved right by its measured width and
            // hidden. onBackPressed returns it to this same state.
            root.addView(downloadsMenu.initView(MainActivity.this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            downloadsMenu.setTranslationX(downloadsMenu.getMeasuredWidth());
            downloadsMenu.setVisibility(View.GONE);

            mTestStackAdapter.updateData(objectModel.webviewTabs);
            // A model that has tabs but no selection is pointed at the first tab.
            if(objectModel.webviewTabs.size() > 0 && objectModel.currentIndex == -1){
                objectModel.currentIndex = 0;
            }
            if (objectModel.currentIndex != -1) {
                 new Handler (Looper.getMainLooper()).postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             Intent intent = getIntent();
                             final Uri data = intent.getData();
                             // The ad blocker is set up with RxJava's IO scheduler before any tab
                             // loads.
                             AdBlocker.init(getApplicationContext(), Schedulers.io());
                             // A launch intent carrying a URI opens it in a new tab after 150 ms.
                             // Otherwise the saved current tab is reopened.
                             if (data != null) {
                                 new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         mStackView.addFun();
                                         if (BrowserController.tabsList.size() > objectModel.currentIndex)
                                             BrowserController.tabsList.get(objectModel.currentIndex).loadUrl(data.toString());
                                     }
                                 }, 150);
                             } else
                                 mStackView.performInitialAction(objectModel.currentIndex);


                             // Counts launches up to 5. On a launch with the count at exactly 5,
                             // the rating dialog appears, and either answer raises the count to 6,
                             // so it never appears again. The dialog cannot be cancelled.
                             if (objectModel.appLaunchCount < 5) {
                                 objectModel.appLaunchCount += 1;
                             } else if (objectModel.appLaunchCount == 5) {

                                 final iOSDialog dialog = new iOSDialogBuilder(MainActivity.this)
                                         .setTitle(getString(R.string.rate_us))

                                         .setBoldPositiveLabel(false)

                                         .setCancelable(false).setPositiveListener(getString(R.string.yes), new iOSDialogClickListener() {
                                             @Override
                                             public void onClick(iOSDialog dialog) {
                                                 objectModel.appLaunchCount += 1;
                                                 dialog.dismiss();
                                                 askRatings();
                                             }
                                         }).setNegativeListener(getString(R.string.no), new iOSDialogClickListener() {
                                             @Override
                                             public void onClick(iOSDialog dialog) {
                                                 objectModel.appLaunchCount += 1;
                                                 dialog.dismiss();
                                             }
                                         }).build();

                                 dialog.show();

                             }
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     }
                 }, 1);
            }
        }


    }

    /**
     * Reads the version listed on the store page in the background. If it differs from the
     * installed versionName, an update dialog is shown.
     */
    public class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        public String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // Fetched with a 10 second timeout, a fixed desktop user agent and a referrer
                // header.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=com.draneren.safariwebbrowser&hl=en")
                        .timeout(10000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();

                if (document != null) {
                    // Takes elements whose own text contains "Current Version". The value is read
                    // from their siblings, and the last sibling visited wins.
                    Elements elements = document.getElementsContainingOwnText("Current Version");
                    for (Element element : elements) {
                        if (element.siblingElements() != null) {
                            Elements siblings = element.siblingElements();
                            for (Element sibling : siblings) {
                                newVersion = sibling.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                // A network failure leaves the result null, so no dialog is shown.
                e.printStackTrace();
            }
            return newVersion;
        }


        @Override
        public void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);

            if (newVersion != null && !newVersion.isEmpty()) {
                // The two versions are compared as exact strings, not numerically, so any
                // difference in the text shows the dialog.
                if (!MainActivity.this.currentVersion.equals(newVersion)) {
                    final iOSDialog dialog = new iOSDialogBuilder(MainActivity.this).setTitle("Update")
                            .setBoldPositiveLabel(false)

                            .setCancelable(false).setPositiveListener("Please Update Latest Version", new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    // The update button opens the store page through askRatings.
                                    askRatings();
                                    dialog.dismiss();
                                }
                            }).setNegativeListener(getString(R.string.cancel), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).build();

                    dialog.show();
                }
            }

        }
    }

}
