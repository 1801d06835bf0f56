/*
 * Wraps one browser tab in a RelativeLayout. initView builds the tab's UI into a supplied root: it
 * takes a WebView from BrowserController.tabsList by position, configures it, adds a title bar,
 * and inflates a home screen with grids for favorites and frequently visited sites. The nested
 * WebViewClient and WebChromeClient read and write static state in MainActivity, such as
 * objectModel, progressBar, searchText and the toolbar buttons, so the activity's controls follow
 * whichever tab is current. onPause and onResume fade root's foreground, slide the WebView, and
 * defer the WebView's own pause or resume by 500 ms. initView must run first, because loadUrl,
 * onPause, onResume and both clients use the webview, homeScreen and root it assigns.
 */
package com.draneren.safariwebbrowser;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MyWebview extends RelativeLayout implements View.OnTouchListener, FavoritesAdapter.ItemClickListener, View.OnCreateContextMenuListener, FavoritesAdapter.LongClickListener {
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Request code passed with the chooser from onShowFileChooser. It has the same value, 1, as
     * FILECHOOSER_RESULTCODE and file_req_code.
     */
    public final static int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Log tag used when createImageFile fails inside onShowFileChooser.
     */
    private final String TAG = "TAG";
    /**
     * Request code for the combined storage and camera permission request in file_permission.
     */
    private static final int file_req_code = 1;
    private static final int FCR = 1;
    private static String webview_url = "file:///android_res/raw/index.html";
    private String appKey = "YOUR_APP_KEY";
    /**
     * Also 0, like WRITE_EXTERNAL_STORAGE below.
     */
    private static final int REQUEST_PERMISSION = 0;
    /**
     * Request code passed with the storage permission request from both the download listener and
     * onCreateContextMenu.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 0;
    /**
     * Single-Uri upload callback stored by each openFileChooser overload before its chooser is
     * launched.
     */
    private ValueCallback<Uri> mUM;
    /**
     * Request code used by the legacy openFileChooser overloads.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback mFilePathCallback;
    private ValueCallback<Uri> mUploadMessage;
    private String cam_file_data = null;
    private String mCameraPhotoPath;
    private Uri mCapturedImageURI = null;
    private int retryAttempt;
    private ValueCallback<Uri> file_data;
    private ValueCallback<Uri[]> file_path;
    private static String file_type = "*/*";
    private boolean multiple_files = true;
    private Rect rect;
    private GradientDrawable searchDrawable;
    private EditText searchText;
    private LinearLayout adView;
    /**
     * Gate for the tab-bar slide in the scroll listener. It is cleared when a slide starts and set
     * again in onAnimationEnd, so a slide never restarts while one is running.
     */
    public boolean cananimate = true;
    /**
     * Index of this tab in both objectModel.webviewTabs and BrowserController.tabsList, set by
     * initView.
     */
    public int position;
    /**
     * Favorites adapter. LoadFavorites attaches it to recyclerView, and onLongClick notifies it
     * after a removal.
     */
    public FavoritesAdapter adapter;
    public LinearLayout linearLayout;
    /**
     * Full-width, status-bar-high params shared by linearLayout and title. A local variable of the
     * same name in initView holds the WebView's params instead.
     */
    public LinearLayout.LayoutParams layoutParams;
    public TextView title;
    public View gradient;
    /**
     * root's foreground, captured again on each onPause and onResume, whose alpha those methods
     * animate.
     */
    public Drawable drawable = null;
    public TextView closeButton;
    public FrameLayout adPlaceholder;
    /**
     * This tab's WebView. It is taken from the shared BrowserController.tabsList rather than
     * created as a child of this layout.
     */
    public WebView webview;
    public RecyclerView recyclerView;
    public BrowserModel browserModel;
    public BrowserController browserController;
    public RelativeLayout root;
    public FrameLayout searchbar;
    /**
     * Home screen that replaces the WebView while the tab shows about:blank.
     */
    public ScrollView homeScreen;
    public RecyclerView frequentlyVisitedRecycler;
    public FrequentlyVisited frequentlyVisited;
    public FrequentlyVisitedAdapter frequentlyVisitedAdapter;
    public int interNumberAd = 0;
    public IconicsButton iconicsButton1B, iconicsButton2B, iconicsButton3B, iconicsButton4B, iconicsButton5B, cancelbutton;
    private CardView gameClick, quizClick;

    public MyWebview(Context context) {
        super(context);
    }

    public MyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the custom-tab intent's package to one specific browser, then launches uri if it is
     * non-null. Any exception from the launch is printed and swallowed, so the call never throws
     * and nothing opens in that case.
     */
    public static void openCustomTab(Activity context,
                                     CustomTabsIntent customTabsIntent,
                                     Uri uri) {
        try {
            customTabsIntent.intent.setPackage("com.android.chrome");
            launchUrlIfNotNull(customTabsIntent, context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A null uri is ignored rather than passed to launchUrl.
     */
    public static void launchUrlIfNotNull(CustomTabsIntent customTabsIntent,
                                          Context context, Uri uri) {
        if (uri != null) {
            customTabsIntent.launchUrl(context, uri);
        }
    }

    /**
     * Sets the JVM default locale and updates this view's Resources configuration. initView does
     * this first, so the getString calls that follow resolve in the chosen language.
     */
    private void setLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }


    /**
     * Starts myClass in a new task, clearing the old one, and then ends the process with status 0.
     * The start must come before the exit, or nothing would relaunch.
     */
    public static void triggerRebirth(Context context, Class myClass) {
        Intent intent = new Intent(context, myClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity.startActivityIfNotNull(context, intent);
        Runtime.getRuntime().exit(0);
    }

    @SuppressLint("WrongConstant")
    public String createAndSaveFileFromBase64Url(String url) {
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        // The extension is the text between the first '/' and the first ';'. For example,
        // "data:image/png;base64,AAAA" gives "png", so the name is the current millisecond count
        // followed by ".png".
        String fileName = System.currentTimeMillis() + "." + url.substring(url.indexOf("/") + 1, url.indexOf(";"));
        File file = new File(path, fileName);
        try {
            // Creates the folder and an empty file first, so the stream below has a target. If the
            // file already exists, the stream truncates it.
            if (!path.exists())
                path.mkdirs();
            if (!file.exists())
                file.createNewFile();
            Toast.makeText(getContext(), "Downloading", Toast.LENGTH_SHORT).show();
            // Everything after the first comma is treated as the Base64 payload. For
            // "data:image/png;base64,AAAA" that is "AAAA".
            String base64EncodedString = url.substring(url.indexOf(",") + 1);
            byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
            try (FileOutputStream os = new FileOutputStream(file)) {
                os.write(decodedBytes);
            }
            //Tell the media scanner about the new file so that it is immediately available to the user.
            MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            String typeofurl = url.substring(url.indexOf(":") + 1, url.indexOf("/"));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoURI = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(photoURI, typeofurl + "/*");
            PendingIntent pIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getContext());
            // On Android 8 and later, a notification is shown only on an existing channel, so the
            // "downloads" channel is created before the notification is built for it.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("downloads", "Downloads", importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = new NotificationCompat.Builder(getContext(), "downloads")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("Downloaded")
                    .setContentTitle(fileName)
                    .setContentIntent(pIntent).build();
            // Auto-cancel removes the notification once the user taps it. It is posted with a
            // fixed id, so each new download notification replaces the previous one.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(85851, notification);
        } catch (IOException e) {
            Log.w("ExternalStorage", "Error writing " + file, e);
            Toast.makeText(getContext(), "Error occurred", Toast.LENGTH_LONG).show();
        }
        // Returns the target path whether or not the write succeeded.
        return file.toString();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        return super.dispatchTouchEvent(event);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
     * when no such resource exists.
     */
    public float getStatusbarHeight() {
        float result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Status-bar height plus 44 dp, with 0.5 added for rounding. With a 66 px status bar and
     * density 2.75, that is 66 + 121 + 0.5 = 187.5, which initView's int cast turns into a 187 px
     * top margin.
     */
    public float getToolbarHeight() {
        float result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result + getResources().getDisplayMetrics().density * 44 + 0.5f;

    }

    @SuppressLint("WrongConstant")
    public void initView(final Context context, RelativeLayout root, int position) {
        try {
            // An empty language string keeps the current locale.
            if (!MainActivity.objectModel.getLanguage().equals("")) {
                setLocale(MainActivity.objectModel.getLanguage());
            }
            this.root = root;
            Activity activity = (Activity) context;
            // The tab's persisted model, read from objectModel.webviewTabs at the same index this
            // view uses in tabsList.
            final BrowserModel browserModel = MainActivity.objectModel.webviewTabs.get(position);
            this.browserModel = browserModel;
            this.position = position;
            linearLayout = new LinearLayout(context);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getStatusbarHeight());
            // This local variable shadows the field. Its top margin of status bar plus toolbar
            // places the WebView below both bars, while the field's params size the title bar.
            CardStackView.LayoutParams layoutParams = new CardStackView.LayoutParams(CardStackView.LayoutParams.MATCH_PARENT, CardStackView.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = (int) getToolbarHeight();
            // Appends a new WebView to the shared list on every call and then takes the entry at
            // this tab's position. When position equals the list's previous size, that entry is
            // the WebView just added; otherwise an existing entry is reused.
            BrowserController.tabsList.add(new WebView(getContext()));
            if (position < BrowserController.tabsList.size()) {
                webview = BrowserController.tabsList.get(position);
            }
            root.addView(webview, layoutParams);
            // Routes context-menu creation on root to onCreateContextMenu below, which inspects
            // the WebView's hit-test result.
            root.setOnCreateContextMenuListener(this);
            linearLayout.setLayoutParams(this.layoutParams);
            gradient = new View(getContext());
            // Chooses the light or dark shadow drawable. On API 23 and later it also becomes
            // root's foreground, which onPause and onResume fade in and out, because
            // View.setForeground needs that API level.
            if (!MainActivity.objectModel.isDark) {
                gradient.setBackgroundResource(R.drawable.shado);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Drawable previewDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.shado);
                    root.setForeground(previewDrawable);
                }
            } else {
                gradient.setBackgroundResource(R.drawable.shadodark);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Drawable previewDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.shadodark);
                    root.setForeground(previewDrawable);
                }
            }
            gradient.setBackgroundResource(MainActivity.objectModel.isDark ? R.drawable.shadodark : R.drawable.shado);
            title = new TextView(context);
            this.layoutParams.gravity = Gravity.START;
            title.setGravity(Gravity.CENTER);
            title.setTextSize(14);
            title.setSingleLine(true);
            title.setLayoutParams(this.layoutParams);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setMaxLines(1);
            // File URLs get no cross-origin access, while JavaScript, file access, content access
            // and network images stay on. On Lollipop and later, mixed HTTP content inside HTTPS
            // pages is never loaded.
            WebSettings webSettings = webview.getSettings();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            }
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBlockNetworkImage(false);
            webSettings.setAllowContentAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // Both clients are installed before any URL loads, so callbacks from the first page
            // load already update the shared controls.
            webview.setWebViewClient(new CustomWebClient());
            webview.setWebChromeClient(new CustomChromeClient());
            webview.getSettings().setSupportZoom(true);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setDisplayZoomControls(false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                webview.setForceDarkAllowed(true);
            // Starts downloads through a confirmation sheet. Without storage permission it only
            // requests the permission and drops this download, so the user has to start it again
            // after granting.
            webview.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, long contentLength) {
                    int permissionCheck
                            = ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Bytes converted to MB with two decimals. For example, 5242880 gives "5.00".
                    // An unknown length of -1 prints as "-0.00", and the decimal mark follows the
                    // default locale.
                    String size = String.format("%.2f", contentLength / 1024.0 / 1024);
                    final String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
                    // Random id that identifies this download in the DataObject handed to the
                    // downloads menu.
                    final String uuid = UUID.randomUUID().toString();

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                    } else {
                        // The sheet's only extra button, "Download", arrives in onButtonClicked as
                        // index 0.
                        new ActionSheet.Builder()
                                .setTitleTextSize(12)
                                .setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType) + " (" + size + "MB)", Color.BLACK)
                                .setOtherBtn(new String[]{"Download"}, new int[]{Color.rgb(68, 138, 255)})
                                .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                                .setCancelableOnTouchOutside(true)
                                .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                                    @Override
                                    public void onDismiss(ActionSheet actionSheet, boolean b) {
                                        //do nothing
                                    }

                                    @Override
                                    public void onButtonClicked(ActionSheet actionSheet, int i) {
                                        // Hands the download to MainActivity.downloadsMenu, which
                                        // is made visible first. If the menu is null, the tap does
                                        // nothing.
                                        if (i == 0) {
                                            DataObject download = new DataObject(url, uuid, filename, mimeType);
                                            RelativeLayout downloadsMenu = MainActivity.downloadsMenu;
                                            if (downloadsMenu != null) {
                                                downloadsMenu.setVisibility(VISIBLE);

                                                MainActivity.downloadsMenu.addDownload(download);
                                                // The slide to translationX 0 is posted 100 ms
                                                // later, after the visibility change.
                                                Handler handler = new android.os.Handler(Looper.getMainLooper());
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MainActivity.downloadsMenu.animate().translationX(0).setDuration(400).setInterpolator(new FastOutSlowInInterpolator());
                                                    }
                                                }, 100);
                                            }
                                        }
                                    }
                                }).build().show(((Activity) context).getFragmentManager());
                    }
                }
            });

            // Registers the WebView with the activity for context menus, so a long press produces
            // one.
            activity.registerForContextMenu(webview);
            webSettings.setDomStorageEnabled(true);
            frequentlyVisited = new FrequentlyVisited();

            // Forced dark rendering is applied only when the installed WebView supports it and the
            // app is in dark mode.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                if(MainActivity.objectModel.isDark()){
                    WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_ON);
                }
            }

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with root as the parent for layout params but not attached; it is then
            // added explicitly. Adding the title bar last draws it above both the WebView and the
            // home screen.
            homeScreen = (ScrollView) layoutInflater.inflate(R.layout.home_screen, this.root, false);
            root.addView(homeScreen);
            root.addView(linearLayout);
            linearLayout.addView(title);
            // These buttons get this class as their touch listener for the press-dim effect.
            // onTouch returns false, so their click listeners below still fire.
            final IconicsButton moreButton = homeScreen.findViewById(R.id.moreButton);
            moreButton.setOnTouchListener(this);
            IconicsButton settings = homeScreen.findViewById(R.id.settings);
            settings.setOnTouchListener(this);
            gameClick = homeScreen.findViewById(R.id.gameClick);
            quizClick = homeScreen.findViewById(R.id.quizClick);

            gameClick.setOnTouchListener(this);
            quizClick.setOnTouchListener(this);
            recyclerView = homeScreen.findViewById(R.id.favorites);
            frequentlyVisitedRecycler = homeScreen.findViewById(R.id.frequentRecycler);
            if (MainActivity.objectModel.isDark())
                linearLayout.setBackgroundColor(Color.rgb(30, 30, 30));
            else
                linearLayout.setBackgroundColor(Color.rgb(245, 245, 245));

            // about:blank marks an empty tab. It shows the home screen and the "favorites" title
            // instead of the WebView.
            if (browserModel.getUrl().equals("about:blank")) {
                title.setText(getContext().getString(R.string.favorites));
                homeScreen.setVisibility(VISIBLE);
                webview.setVisibility(GONE);
            } else {
                // Falls back to the URL when no title has been saved.
                if (browserModel.getTitle() != null)
                    title.setText(browserModel.getTitle());
                else
                    title.setText(browserModel.getUrl());
                webview.setVisibility(VISIBLE);
                homeScreen.setVisibility(GONE);
            }
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // On API 23 and later, scrolling down slides MainActivity.tabsrunning down by the
                // measured height of MainActivity.tabs, and scrolling up slides it back to 0. For
                // example, y 300 with oldY 250 at translation 0 hides it. While a slide runs,
                // cananimate blocks the other direction.
                webview.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                        if (y > oldY && MainActivity.tabsrunning.getTranslationY() == 0 && cananimate) {
                            cananimate = false;
                            MainActivity.tabsrunning.animate().translationY(MainActivity.tabs.getMeasuredHeight()).setDuration(250).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    cananimate = true;
                                }
                            });
                        } else if (y < oldY && MainActivity.tabsrunning.getTranslationY() != 0 && cananimate) {
                            cananimate = false;
                            MainActivity.tabsrunning.animate().translationY(0).setDuration(250).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    cananimate = true;
                                }
                            });
                        }
                    }
                });
            }
            // iconicsButton3B starts disabled and dimmed on an empty tab. onPageStarted enables it
            // again for real URLs.
            if (browserModel.getUrl().equals("about:blank")) {
                MainActivity.iconicsButton3B.setEnabled(false);
                MainActivity.iconicsButton3B.setAlpha(0.1f);
            }
            // In private mode the grid shows publicObjectModel's favorites. onItemClick chooses
            // its list the same way, so positions index the same list.
            if (MainActivity.objectModel.isPrivateMode())
                adapter = new FavoritesAdapter(getContext(), MainActivity.publicObjectModel.getFavorites());
            else
                adapter = new FavoritesAdapter(getContext(), MainActivity.objectModel.getFavorites());
            // set click listener
            adapter.setClickListener(this);
            adapter.setLongClickListener(this);

            // LoadFavorites attaches the adapter. Frequently visited sites are computed only when
            // history is non-empty, so with no history that grid stays without an adapter.
            new LoadFavorites().execute();
            if (MainActivity.objectModel.getHistoryList().size() > 0) {
                new FetchFrequentlyVisited().execute();
            }
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // With more than eight favorites, items from index 8 onward are notified so
                    // they rebind with the toggled expand state. The label then flips between
                    // show-more and show-less.
                    if (MainActivity.objectModel.getFavorites().size() > 8)
                        adapter.notifyItemRangeChanged(8, MainActivity.objectModel.getFavorites().size());
                    adapter.toggleExpand();
                    moreButton.setText(adapter.shouldExpand ? R.string.show_less : R.string.show_more);
                }
            });
            settings.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    MainActivity.startActivityIfNotNull(getContext(), new Intent(getContext(), SettingsActivity.class));
                }
            });
            // Opens a URL from ApplicationFFF's remote data object in a custom tab coloured with
            // colorPrimary. The colour resource is read as a string and parsed, hence the lint
            // suppression. A null or empty URL opens nothing, and any exception is ignored.
            gameClick.setOnClickListener(new OnClickListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onClick(final View view) {
                    try {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(Color.parseColor(context.getString(R.color.colorPrimary))).setShowTitle(true);
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        if (ApplicationFFF.getObject().getFireDataObject().getAdmob_qureka_ads_3() != null) {
                            if (!ApplicationFFF.getObject().getFireDataObject().getAdmob_qureka_ads_3().isEmpty()) {
                                customTabsIntent.launchUrl(context, Uri.parse(ApplicationFFF.getObject().getFireDataObject().getAdmob_qureka_ads_3()));
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            // Same behaviour as the game card, including the same URL getter.
            quizClick.setOnClickListener(new OnClickListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onClick(final View view) {
                    try {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(Color.parseColor(context.getString(R.color.colorPrimary))).setShowTitle(true);
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        if (ApplicationFFF.getObject().getFireDataObject().getAdmob_qureka_ads_3() != null) {
                            if (!ApplicationFFF.getObject().getFireDataObject().getAdmob_qureka_ads_3().isEmpty()) {
                                customTabsIntent.launchUrl(context, Uri.parse(ApplicationFFF.getObject().getFireDataObject().getAdmob_qureka_ads_3()));
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            // The settings button is hidden for private-mode tabs.
            if (MainActivity.objectModel.isPrivateMode())
                settings.setVisibility(GONE);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Switches from the home screen to the WebView before loading and enables iconicsButton1B.
     * Requires initView to have set homeScreen and webview.
     */
    public void loadUrl(String url) {
        homeScreen.setVisibility(GONE);
        webview.setVisibility(VISIBLE);
        webview.loadUrl(url);
        MainActivity.iconicsButton1B.setEnabled(true);
        MainActivity.iconicsButton1B.setAlpha(1f);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int permissionCheck
                = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView.HitTestResult hitTestResult = webview.getHitTestResult();
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
        } else {
            if (hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                new ActionSheet.Builder()
                        .setTitle(hitTestResult.getExtra(), Color.BLACK)
                        .setOtherBtn(new String[]{getContext().getString(R.string.download_text), getContext().getString(R.string.copy_url)}, new int[]{Color.rgb(68, 138, 255), Color.rgb(68, 138, 255)})
                        .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                        .setCancelableOnTouchOutside(true)
                        .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean b) {
                                //do nothing
                            }

                            @Override
                            public void onButtonClicked(ActionSheet actionSheet, final int i) {
                                if (i == 0) {
                                    final String url = hitTestResult.getExtra();
                                    // An http, https or other URL accepted by URLUtil is queued
                                    // with the system DownloadManager. Anything else, such as a
                                    // "data:" image source, is decoded locally by
                                    // createAndSaveFileFromBase64Url.
                                    if (URLUtil.isValidUrl(url)) {
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                        request.allowScanningByMediaScanner();
                                        // The system shows a notification during the download and
                                        // keeps it after completion.
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                        downloadManager.enqueue(request);
                                        Toast.makeText(getContext(), "Downloading", Toast.LENGTH_LONG).show();
                                    } else {
                                        createAndSaveFileFromBase64Url(url);
                                    }
                                } else if (i == 1) {
                                    // Copies the link itself, taken from the hit-test extra, as
                                    // plain text.
                                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("label", hitTestResult.getExtra());
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).build().show(((FragmentActivity) getContext()).getFragmentManager());
            } else if (hitTestResult.getType() == WebView.HitTestResult.ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                new ActionSheet.Builder()
                        .setTitle(hitTestResult.getExtra(), Color.BLACK)
                        .setOtherBtn(new String[]{getContext().getString(R.string.copy_url), getContext().getString(R.string.open), getContext().getString(R.string.share_page)}, new int[]{Color.rgb(68, 138, 255), Color.rgb(68, 138, 255), Color.rgb(68, 138, 255)})
                        .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                        .setCancelableOnTouchOutside(true)
                        .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean b) {
                                //do nothing
                            }

                            @Override
                            public void onButtonClicked(ActionSheet actionSheet, final int i) {
                                if (i == 0) {
                                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("label", hitTestResult.getExtra());
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                                } else if (i == 1) {
                                    // Open loads the link in the WebView at
                                    // MainActivity.objectModel.currentIndex, which is not
                                    // necessarily this view's own webview.
                                    BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadUrl(hitTestResult.getExtra());
                                } else if (i == 2) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, hitTestResult.getExtra());
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "URL");
                                    // Sends the link as plain text through a share chooser, with
                                    // "URL" as the subject.
                                    MainActivity.startActivityIfNotNull(getContext(), Intent.createChooser(intent, "iOS Safari Sharing"));
                                }
                            }
                        }).build().show(((FragmentActivity) getContext()).getFragmentManager());
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        List<FavoriteItem> list;
        if (MainActivity.objectModel.isPrivateMode())
            list = MainActivity.publicObjectModel.getFavorites();
        else
            list = MainActivity.objectModel.getFavorites();

        loadUrl(list.get(position).getUrl());
    }

    @Override
    public void onLongClick(View view, int position) {
        if (!MainActivity.objectModel.isPrivateMode()) {
            new ActionSheet.Builder()
                    .setTitle(MainActivity.objectModel.favorites.get(position).getUrl(), Color.BLACK)
                    .setOtherBtn(new String[]{getContext().getString(R.string.open), getContext().getString(R.string.remove)}, new int[]{Color.rgb(68, 138, 255), Color.rgb(68, 138, 255)})
                    .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                    .setCancelableOnTouchOutside(true)
                    .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean b) {
                            //do nothing
                        }

                        @Override
                        public void onButtonClicked(ActionSheet actionSheet, final int i) {
                            if (i == 0) {
                                loadUrl(MainActivity.objectModel.favorites.get(position).getUrl());
                            } else if (i == 1) {
                                MainActivity.objectModel.favorites.remove(position);
                                adapter.notifyItemRemoved(position);
                            }
                        }
                    }).build().show(((Activity) getContext()).getFragmentManager());
        }
    }

    /**
     * Dims the tab when it leaves focus. The foreground's alpha animates to 255 over 500 ms and
     * the WebView slides up by 44 dp. WebView.onPause is delayed 500 ms so the slide finishes on a
     * live page, and the home screen is hidden. Exceptions are printed.
     */
    public void onPause() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable = root.getForeground();
            }

            if (drawable != null) {
                // Animates from the current alpha, so a fade that is still running continues from
                // where it is instead of jumping.
                ValueAnimator alphaAnimation = ValueAnimator.ofInt(drawable.getAlpha(), 255);
                alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        drawable.setAlpha((Integer) animation.getAnimatedValue());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            root.setForeground(drawable);
                        }
                    }
                });
                alphaAnimation.setInterpolator(new FastOutSlowInInterpolator());
                alphaAnimation.setDuration(500);
                alphaAnimation.start();
            }


            // 44 dp in pixels, rounded. At density 3.0 the WebView moves up 132.5 px. The tab at
            // index 0 slides in 200 ms; all others take 500 ms.
            float toptabsheight = getResources().getDisplayMetrics().density * 44 + 0.5f;
            if (webview.getVisibility() == VISIBLE) {
                if (MainActivity.objectModel.currentIndex == 0)
                    webview.animate().translationY(-toptabsheight).setDuration(200).setInterpolator(new DecelerateInterpolator());
                else
                    webview.animate().translationY(-toptabsheight).setDuration(500).setInterpolator(new DecelerateInterpolator());
            }
            Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webview.onPause();
                }
            }, 500);

            homeScreen.setVisibility(GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reverses onPause. The foreground fades to alpha 0 and the WebView slides back to 0. After
     * 500 ms, the current tab loads its saved URL if that WebView has never loaded anything, so
     * tabs load lazily on first resume. The WebView is then resumed and the home screen brought
     * forward when needed.
     */
    public void onResume(final BrowserModel browserModel, int currentIndex) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable = root.getForeground();
            }
            if (drawable != null) {
                ValueAnimator alphaAnimation = ValueAnimator.ofInt(drawable.getAlpha(), 0);
                alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        drawable.setAlpha((Integer) animation.getAnimatedValue());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            root.setForeground(drawable);
                        }
                    }
                });
                alphaAnimation.setInterpolator(new FastOutSlowInInterpolator());
                alphaAnimation.setDuration(500);
                alphaAnimation.start();
            }
            webview.animate().translationY(0).setDuration(500).setInterpolator(new DecelerateInterpolator());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The lazy load runs only when currentIndex is a valid index, browserModel is
                    // non-null, and the saved URL is not about:blank.
                    if (BrowserController.tabsList.size() > MainActivity.objectModel.currentIndex && MainActivity.objectModel.currentIndex > -1 && browserModel != null && BrowserController.tabsList.get(MainActivity.objectModel.currentIndex) != null) {
                        if (!browserModel.getUrl().equals("about:blank")) {
                            if (BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).getUrl() == null) {
                                // Desktop mode replaces the first parenthesised part of the user
                                // agent. For example, "Mozilla/5.0 (Linux; Android 10; X)
                                // AppleWebKit/…" becomes "Mozilla/5.0 (X11; Linux x86_64)
                                // AppleWebKit/…". A wide viewport and overview mode are also
                                // enabled.
                                if (browserModel.isDesktop) {
                                    WebView tab = BrowserController.tabsList.get(MainActivity.objectModel.currentIndex);
                                    String newUA = tab.getSettings().getUserAgentString();
                                    try {
                                        String defaultUserAgent = tab.getSettings().getUserAgentString();
                                        // If the agent has no '(' or ')', indexOf returns -1 and
                                        // substring throws. The catch then keeps the unchanged
                                        // agent string.
                                        int startIndex = defaultUserAgent.indexOf("(");
                                        int endIndex = defaultUserAgent.indexOf(")");
                                        String toReplace = tab.getSettings().getUserAgentString().substring(startIndex, endIndex + 1);
                                        newUA = tab.getSettings().getUserAgentString().replace(toReplace, "(X11; Linux x86_64)");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    tab.getSettings().setUserAgentString(newUA);
                                    tab.getSettings().setUseWideViewPort(true);
                                    tab.getSettings().setLoadWithOverviewMode(true);

                                    // The zoom settings are applied to this view's webview, while
                                    // the user agent above is applied to the tab at currentIndex.
                                    webview.getSettings().setSupportZoom(true);
                                    webview.getSettings().setBuiltInZoomControls(true);
                                    webview.getSettings().setDisplayZoomControls(false);
                                }
                                BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadUrl(browserModel.getUrl());
                            }
                        }
                    }
                    webview.onResume();
                    // A hidden WebView, or a tab whose saved URL is about:blank, brings the home
                    // screen back fully opaque and on top.
                    if (webview.getVisibility() == GONE && homeScreen != null) {
                        homeScreen.setVisibility(VISIBLE);
                        homeScreen.setAlpha(1);
                        homeScreen.bringToFront();
                    }
                    if (browserModel != null && browserModel.getUrl().equals("about:blank")) {
                        if (homeScreen != null) {
                            homeScreen.setVisibility(VISIBLE);
                            homeScreen.setAlpha(1);
                            homeScreen.bringToFront();
                        }
                    }
                }
            }, 500);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.7f);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        view.setAlpha(1f);
                        view.invalidate();
                    }
                }, 1);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Allows parent views to intercept touches again before normal handling.
        requestDisallowInterceptTouchEvent(false);
        return super.onTouchEvent(event);
    }

    /**
     * Animates the bar to progressTo × 100 over 200 ms, starting from its current value. For
     * example, WebView progress 45 targets 4500.
     */
    public void setProgressAnimate(ProgressBar progressBar, int progressTo) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progressTo * 100);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Handles page progress, fullscreen video through a custom view on the activity's decor view,
     * and file chooser requests for this tab's WebView.
     */
    public class CustomChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        public FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;
        public ValueCallback<Uri[]> vc;

        private CustomChromeClient() {
        }

        /**
         * create an image file for attaching with file input
         *
         * @throws IOException
         */
        private File createImageFile() throws IOException {
            // Creates a uniquely named JPEG in the public Pictures folder. The name is "img_", a
            // yyyyMMdd_HHmmss stamp in the default locale, "_", and random digits added by
            // createTempFile.
            String imageFileName = "img_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        }


        /**
         * Returns true only when both storage and camera permission are already granted. Otherwise
         * it requests both at once and returns false, leaving the result to the activity.
         */
        public boolean file_permission() {
            if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(((Activity) getContext()), new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, file_req_code);
                return false;
            } else {
                return true;
            }
        }

        /**
         * Returns the bundled poster bitmap while a custom view is showing, and null otherwise.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.video_poster);
        }

        /**
         * Exits fullscreen. It removes the custom view from the decor, restores the system-UI
         * flags and orientation saved in onShowCustomView, and then tells the WebView the view is
         * gone. It relies on onShowCustomView having set the callback.
         */
        public void onHideCustomView() {
            ((FrameLayout) ((Activity) getContext()).getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            ((Activity) getContext()).setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        /**
         * Forwards 0–100 page progress to the shared progress bar through setProgressAnimate.
         */
        public void onProgressChanged(WebView webView, int newProgress) {
            setProgressAnimate(MainActivity.progressBar, newProgress);
        }

        /**
         * Enters fullscreen for a video element. A second call while a view is already showing
         * exits fullscreen instead. The current UI flags and orientation are saved before being
         * changed, so onHideCustomView can restore them. The view then covers the decor in
         * immersive mode and locks the screen to landscape.
         */
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            this.mOriginalSystemUiVisibility = ((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = ((Activity) getContext()).getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) ((Activity) getContext()).getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        /**
         * Cancels any earlier pending upload by sending it null, then stores the new callback in
         * MainActivity.mUploadMessageArr. It launches a chooser for any openable file, with the
         * camera as an extra choice. Returning true tells the WebView a result will come back
         * through the callback.
         */
        @SuppressLint("ObsoleteSdkInt")
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            if (MainActivity.mUploadMessageArr != null) {
                MainActivity.mUploadMessageArr.onReceiveValue(null);
            }
            MainActivity.mUploadMessageArr = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(((Activity) getContext()).getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    // Attaches MainActivity.mCM's previous value, because mCM is updated only
                    // after the file is created below.
                    takePictureIntent.putExtra("PhotoPath", MainActivity.mCM);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(TAG, "Image file creation failed", ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Records the "file:" path of the new image and sets it as the camera's output
                    // target. If creating the file failed, the camera runs without an output extra
                    // and mCM keeps its old value.
                    MainActivity.mCM = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));

                }
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                // The camera intent becomes an initial choice shown next to the apps that can
                // handle ACTION_GET_CONTENT.
                Intent[] intentArray = new Intent[]{takePictureIntent};

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose an Action");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResultIfNotNull(
                        ((Activity) getContext()), chooserIntent, INPUT_FILE_REQUEST_CODE);
                return true;
            } else {
                // With no camera app, the same chooser is built, still listing the unresolved
                // camera intent as an initial choice.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose an Action");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResultIfNotNull(
                        ((Activity) getContext()), chooserIntent, INPUT_FILE_REQUEST_CODE);
                return true;
            }
        }


        /**
         * The legacy overloads store the single-Uri callback in mUM and open a chooser for any
         * openable file under FILECHOOSER_RESULTCODE. acceptType and capture are ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResultIfNotNull(((Activity) getContext()), Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResultIfNotNull(
                    ((Activity) getContext()), Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResultIfNotNull(((Activity) getContext()), Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        /**
         * A null intent starts nothing; otherwise the result returns to the activity under
         * requestCode.
         */
        public void startActivityForResultIfNotNull(Activity contextImpl, Intent intent, int requestCode) {
            if (intent != null) {
                contextImpl.startActivityForResult(intent, requestCode);
            }
        }

    }

    /**
     * Builds the frequently-visited grid. doInBackground takes the key set of
     * FrequentlyVisited.getMap over the history list. onPostExecute shows those keys in a
     * four-column grid whose taps load the URL in this tab. The list field is shared between the
     * background step and the click handler.
     */
    public class FetchFrequentlyVisited extends AsyncTask<Void, Void, List<String>> implements FrequentlyVisitedAdapter.ItemClickListener {
        public List<String> list;

        private FetchFrequentlyVisited() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<String> doInBackground(Void... voids) {
            // Below Android N no list is built, so null is returned and onPostExecute leaves the
            // grid empty.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                list = new ArrayList<>(frequentlyVisited.getMap(MainActivity.objectModel.getHistoryList()).keySet());
            }
            return list;
        }

        @Override
        public void onItemClick(final View view, int position) {

            // Loads the URL at the tapped position of the list built in doInBackground.
            loadUrl(list.get(position));

        }

        @Override
        public void onPostExecute(final List<String> urls) {
            super.onPostExecute(urls);
            // An empty or null result leaves the RecyclerView without an adapter.
            if (urls != null) {
                if (urls.size() > 0) {
                    frequentlyVisitedRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                    frequentlyVisitedAdapter = new FrequentlyVisitedAdapter(getContext(), urls);
                    // set click listener
                    frequentlyVisitedAdapter.setClickListener(new FrequentlyVisitedAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            FetchFrequentlyVisited.this.onItemClick(view, position);
                        }
                    });
                    frequentlyVisitedRecycler.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen._7sdp));
                    frequentlyVisitedRecycler.setDrawingCacheEnabled(true);
                    // Four cached item views, matching one row of the four-column grid.
                    frequentlyVisitedRecycler.setItemViewCacheSize(4);
                    frequentlyVisitedRecycler.setAdapter(frequentlyVisitedAdapter);
                }
            }
        }
    }

    /**
     * Attaches the favorites adapter created in initView. The background step only fetches
     * objectModel's favorites to decide whether the grid is shown, so with zero favorites the grid
     * never gets an adapter.
     */
    public class LoadFavorites extends AsyncTask<Void, Void, List<FavoriteItem>> {
        public List<FavoriteItem> list;

        private LoadFavorites() {
        }

        @Override
        public List<FavoriteItem> doInBackground(Void... voids) {
            // The result is also kept in the list field.
            return list = MainActivity.objectModel.getFavorites();
        }

        @Override
        public void onPostExecute(final List<FavoriteItem> favorites) {
            super.onPostExecute(favorites);
            if (favorites != null) {
                if (favorites.size() > 0) {
                    recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen._7sdp));
                    recyclerView.setDrawingCacheEnabled(true);
                    // Up to 20 item views are cached so scrolling does not rebind them.
                    recyclerView.setItemViewCacheSize(20);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                    recyclerView.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Routes every navigation inside this WebView, keeps MainActivity's toolbar and search bar in
     * step with page state, records history, and blocks ad requests when ad blocking is on.
     */
    public class CustomWebClient extends WebViewClient {
        /**
         * Caches the ad check per URL so AdBlocker.isAd runs once per distinct URL. It is a
         * concurrent map because shouldInterceptRequest is called off the UI thread.
         */
        private Map<String, Boolean> loadedUrls = new ConcurrentHashMap<>();

        private CustomWebClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MainActivity.progressBar.setVisibility(View.VISIBLE);
            browserModel.setUrl(url);

            MainActivity.isLoading = true;
            MainActivity.progressBar.animate().setDuration(300).alpha(1);

            MainActivity.searchText.setText(url);
            MainActivity.stopLoadingButton.setVisibility(VISIBLE);
            MainActivity.reloadButton.setVisibility(View.GONE);
            // When the card stack's selected position is 0, the first child's margins are cleared.
            if (MainActivity.mStackView.getSelectPosition() == 0) {
                CardStackView.LayoutParams layoutParams = (CardStackView.LayoutParams) MainActivity.mStackView.getChildAt(0).getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                MainActivity.mStackView.getChildAt(0).setLayoutParams(layoutParams);
            }
            if (url.equals("about:blank")) {
                MainActivity.iconicsButton1B.setEnabled(false);
                MainActivity.iconicsButton1B.setAlpha(0.1f);
                MainActivity.iconicsButton2B.setEnabled(false);
                MainActivity.iconicsButton2B.setAlpha(0.1f);
                MainActivity.iconicsButton3B.setEnabled(false);
                MainActivity.iconicsButton3B.setAlpha(0.1f);
                MainActivity.textSizeButton.setAlpha(0f);
                MainActivity.textSizeButton.setFocusable(false);
                MainActivity.textSizeButton.setClickable(false);
                MainActivity.reloadButton.setVisibility(View.GONE);
                MainActivity.stopLoadingButton.setVisibility(View.GONE);
                MainActivity.searchText.setText("");
                MainActivity.searchText.setCompoundDrawables(MainActivity.img, null, null, null);
                homeScreen.setVisibility(VISIBLE);
                webview.setVisibility(View.GONE);
                title.setText(R.string.favorites);
            } else {
                MainActivity.iconicsButton3B.setEnabled(true);
                MainActivity.iconicsButton3B.setAlpha(1f);
                MainActivity.textSizeButton.setAlpha(1f);
                MainActivity.textSizeButton.setFocusable(true);
                MainActivity.textSizeButton.setClickable(true);
                // If the tab was showing its home screen, the WebView is revealed again and
                // iconicsButton1B enabled.
                if (homeScreen.getVisibility() == View.VISIBLE) {
                    homeScreen.setVisibility(View.GONE);
                    webview.setVisibility(VISIBLE);
                    MainActivity.textSizeButton.setAlpha(1f);
                    MainActivity.textSizeButton.setFocusable(true);
                    MainActivity.textSizeButton.setClickable(true);
                    MainActivity.iconicsButton1B.setEnabled(true);
                    MainActivity.iconicsButton1B.setAlpha(1f);

                }
            }
        }

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                MainActivity.isLoading = false;
                if (!url.equals("about:blank") && MainActivity.objectModel.currentIndex < BrowserController.tabsList.size()) {
                    if (webview == BrowserController.tabsList.get(MainActivity.objectModel.currentIndex)) {
                        MainActivity.reloadButton.setVisibility(VISIBLE);
                        MainActivity.stopLoadingButton.setVisibility(View.GONE);
                        Handler handler = new android.os.Handler(Looper.getMainLooper());
                        // The progress bar fades out 500 ms after the load finishes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.progressBar.animate().setDuration(300).alpha(0);
                            }
                        }, 500);
                        title.setText(webview.getTitle());
                        // "http" also matches "https", so both schemes are recorded in history,
                        // but never in private mode.
                        if (url.contains("http")) {
                            if (!MainActivity.objectModel.isPrivateMode())
                                MainActivity.objectModel.historyList.add(new HistoryItem(url, view.getTitle()));
                        }
                        browserModel.setTitle(webview.getTitle());
                        // Enables cookies and flushes them, so they persist after the page
                        // finishes.
                        CookieManager.getInstance().setAcceptCookie(true);
                        CookieManager.getInstance().acceptCookie();
                        CookieManager.getInstance().flush();
                        // https pages show the lock image; anything else gets a red 16 dp unlock
                        // icon.
                        if (url.startsWith("https:"))
                            MainActivity.searchText.setCompoundDrawables(MainActivity.img_lock, null, null, null);
                        else {

                            IconicsDrawable unlockIcon = new IconicsDrawable(getContext()).icon(FontAwesome.Icon.faw_unlock).color(Color.rgb(255, 59, 48)).sizeDp(16);
                            MainActivity.searchText.setCompoundDrawables(unlockIcon, null, null, null);

                        }
                        MainActivity.searchText.setText(webview.getTitle());
                    }
                } else {
                    if (url.equals("about:blank")) {
                        MainActivity.iconicsButton1B.setEnabled(false);
                        MainActivity.iconicsButton1B.setAlpha(0.1f);
                        MainActivity.iconicsButton2B.setEnabled(false);
                        MainActivity.iconicsButton2B.setAlpha(0.1f);
                        MainActivity.iconicsButton3B.setEnabled(false);
                        MainActivity.iconicsButton3B.setAlpha(0.1f);
                        MainActivity.textSizeButton.setAlpha(0f);
                        MainActivity.textSizeButton.setFocusable(false);
                        MainActivity.textSizeButton.setClickable(false);
                        MainActivity.reloadButton.setVisibility(View.GONE);
                        MainActivity.stopLoadingButton.setVisibility(View.GONE);
                        MainActivity.searchText.setText("");
                        MainActivity.searchText.setCompoundDrawables(MainActivity.img, null, null, null);
                        homeScreen.setVisibility(VISIBLE);
                        webview.setVisibility(View.GONE);
                        title.setText(R.string.favorites);
                    }
                    // In this branch the progress bar is hidden at once, with no fade.
                    MainActivity.progressBar.setVisibility(View.GONE);
                }

                // The forward button is enabled only for the current tab, when it can go forward
                // and is not on about:blank.
                if (webview == BrowserController.tabsList.get(MainActivity.objectModel.currentIndex)) {
                    if (view.canGoForward() && !url.equals("about:blank")) {
                        MainActivity.iconicsButton2B.setEnabled(true);
                        MainActivity.iconicsButton2B.setAlpha(1f);
                    } else {
                        {
                            MainActivity.iconicsButton2B.setEnabled(false);
                            MainActivity.iconicsButton2B.setAlpha(0.1f);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            boolean isAd;
            if (MainActivity.objectModel.blockAds) {
                // The first sight of a URL computes and stores the verdict; later requests for the
                // same URL reuse it.
                if (!loadedUrls.containsKey(url)) {
                    isAd = AdBlocker.isAd(url);
                    loadedUrls.put(url, isAd);
                } else {
                    isAd = loadedUrls.get(url);
                }
                return isAd ? AdBlocker.createEmptyResource() : super.shouldInterceptRequest(view, url);
            } else
                return super.shouldInterceptRequest(view, url);
        }
    }
}
