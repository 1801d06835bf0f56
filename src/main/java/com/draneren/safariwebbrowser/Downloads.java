/*
 * Shows the app's downloads in a sliding panel, reading them from the shared list in
 * MainActivity.objectModel through a RecyclerView. initView inflates the layout into this view and
 * calls init, which sets up the navigation bar, theme colours, back button and adapter.
 * addDownload starts a download through the Downloader library, appends its item to the shared
 * list and swaps in a new adapter. A tap on a row opens a finished file from the public Downloads
 * directory. A long press on a row whose download is not running offers to open or remove it.
 * recyclerView and downloader are set in init, so init has to run before addDownload or any click
 * handler.
 */
package com.draneren.safariwebbrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;

import ir.siaray.downloadmanagerplus.classes.Downloader;
import ir.siaray.downloadmanagerplus.enums.DownloadReason;
import ir.siaray.downloadmanagerplus.enums.DownloadStatus;
import ir.siaray.downloadmanagerplus.interfaces.DownloadListener;
import ir.siaray.downloadmanagerplus.model.DownloadItem;

import java.io.File;
import java.util.Locale;

/**
 * Serves as the back button's touch listener and as the adapter's click and long-click listener,
 * so each row event lands in onItemClick or onLongClick with the adapter position.
 */
public class Downloads extends RelativeLayout implements View.OnTouchListener, DownloadAdapter.ItemClickListener, DownloadAdapter.LongClickListener {
    private final String TAG = "NativeAdActivity".getClass().getSimpleName();
    public LinearLayout navigationBar;
    private Rect rect;
    public IconicsButton gobackButton;
    /**
     * Only the one-argument constructor sets this. The attribute constructor leaves it null, and
     * every toast, intent and adapter here reads it.
     */
    public Context context;
    public RecyclerView recyclerView;
    public DownloadAdapter downloadAdapter;
    public LinearLayout settingsBackground;
    private LinearLayout adView;
    public FrameLayout adPlaceholder;
    /**
     * Shared by the adapter and by the long-press Remove action for cancel and delete. init sets
     * it and each addDownload replaces it.
     */
    public Downloader downloader;

    /**
     * Display density in pixels per dp, read once in init.
     */
    public float scale;

    /**
     * Builds an ACTION_VIEW intent for the local path url. It picks a MIME type by testing type
     * for substrings in a fixed order, for example "image/png" reaches the png branch, and any
     * other type gets "application/". A null type or a failed startActivity, such as no matching
     * viewer, is caught and shown as an "Error" toast.
     */
    private void openFile(String url, String type) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file;
            if (type.contains("apk")) {
                file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else if (type.contains("mp3")) {
                file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else if (type.contains("mp4")) {
                file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else if (type.contains("jpeg")) {
                file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else if (type.contains("png")) {
                file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else if (type.contains("pdf")) {
                file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else {
                file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/");
            }
            startActivitySafely(context, intent);
        } catch (Exception e) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Guards only against a null intent. Exceptions from startActivity reach the caller, and every
     * caller here wraps the call in a try block.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Changes the process-wide default Locale and this view's resources. The new Configuration
     * carries only the locale, so its other fields keep their defaults.
     */
    private void setLocale(String language) {
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    /**
     * Starts a download keyed by dataObject.token, appends its item to the shared list and
     * rebuilds the adapter. Any failure is printed and toasted. If the failure happens before
     * the add, the list is left unchanged.
     */
    public void addDownload(final DataObject dataObject) {
        try {
            // The token is the key that getDownloadItem, getStatus, cancel and deleteFile use
            // later. The title is the file name under Downloads, which onItemClick and the Open
            // action rebuild to find the file.
            downloader = Downloader
                    .getInstance(context)
                    .setUrl(dataObject.url)
                    .setToken(dataObject.token)
                    .setAllowedOverRoaming(true)
                    .setAllowedOverMetered(true)
                    .setVisibleInDownloadsUi(true)
                    .setDestinationDir(Environment.DIRECTORY_DOWNLOADS, dataObject.title)
                    .setNotificationTitle(dataObject.title)
                    .setDescription("Downloading")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setKeptAllDownload(true)
                    .setListener(new DownloadListener() {
                        // All six callbacks are empty, so this class reacts to no progress,
                        // completion or failure events itself.
                        @Override
                        public void onPending(int progress, int downloadedBytes, int totalBytes, DownloadItem item) {}

                        @Override
                        public void onRunning(int progress, int downloadedBytes, int totalBytes, float speed, DownloadItem item) {}

                        @Override
                        public void onComplete(int progress, DownloadItem item) {}

                        @Override
                        public void onPause(int progress, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem item) {}

                        @Override
                        public void onCancel(int progress, int downloadedBytes, DownloadItem item) {}

                        @Override
                        public void onFail(int progress, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem item) {}
                    });
            downloader.start();
            // The item is looked up by token after start() and appended at the end of the list, so
            // it is the last element, and the next line depends on that.
            MainActivity.objectModel.getDownloadItems().add(Downloader.getDownloadItem(context, dataObject.token));
            // The stored media type becomes the intent MIME type when a finished row is opened.
            MainActivity.objectModel.getDownloadItems().get(MainActivity.objectModel.getDownloadItems().size()-1).setMediaType(dataObject.mimeType);
            // A new adapter is built instead of notifying the old one, so rows use the downloader
            // that was just created.
            downloadAdapter = new DownloadAdapter(context, MainActivity.objectModel.getDownloadItems(), downloader);
            downloadAdapter.setClickListener(this);
            downloadAdapter.setLongClickListener(this);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setItemViewCacheSize(1);
            recyclerView.setAdapter(downloadAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }



    public Downloads(Context context) {
        super(context);
        this.context = context;
    }

    public Downloads(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels. If the
     * resource is not found, the id is 0 and the result stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Each step runs inside one try block, so an exception, such as a missing child id, is printed
     * and the steps after it are skipped, which can leave the adapter unset.
     */
    public void init(final Downloads view) {
        try {
            scale = getResources().getDisplayMetrics().density;
            gobackButton = view.findViewById(R.id.goBack);
            navigationBar = view.findViewById(R.id.navigationBar);
            recyclerView = view.findViewById(R.id.downloads_recycler);
            settingsBackground = view.findViewById(R.id.settingsBackground);
            LinearLayout.LayoutParams navigationBarParams = (LinearLayout.LayoutParams) navigationBar.getLayoutParams();
            navigationBar.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bar grows by the status bar height so its content sits below the status bar. For
            // example, a measured 120 px plus a 72 px status bar gives 192 px.
            navigationBarParams.height = navigationBar.getMeasuredHeight() + getStatusBarHeight();
            navigationBar.setLayoutParams(navigationBarParams);
            // The theme is read once here. Later changes to the dark flag do not recolour this
            // panel.
            if (MainActivity.objectModel.isDark()) {
                settingsBackground.setBackgroundColor(Color.rgb(30, 30, 30));
                navigationBar.setBackgroundColor(Color.rgb(80, 80,80));
            } else {
                settingsBackground.setBackgroundColor(Color.rgb(245, 245, 245));
                navigationBar.setBackgroundColor(Color.WHITE);
            }
            // The touch listener only fades the button and returns false, so the click listener
            // below still fires.
            gobackButton.setOnTouchListener(this);
            gobackButton.setDrawableStart(new IconicsDrawable(context).icon(Entypo.Icon.ent_chevron_thin_left).color(Color.rgb(68, 138, 255)).sizeDp(16));
            gobackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slides the whole panel right by its own measured width over 400 ms and then
                    // hides it. It stays GONE and offset until something resets both.
                    view.animate()
                            .translationX(view.getMeasuredWidth())
                            .setDuration(400)
                            .setInterpolator(new FastOutSlowInInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    view.setVisibility(GONE);
                                }
                            });
                }
            });
            // This adapter and the long press share Downloader.getInstance(context) until
            // addDownload replaces it, so the saved downloads can be removed after a restart.
            downloadAdapter = new DownloadAdapter(context, MainActivity.objectModel.getDownloadItems(), downloader = Downloader.getInstance(context));
            downloadAdapter.setClickListener(this);
            downloadAdapter.setLongClickListener(this);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setItemViewCacheSize(1);
            recyclerView.setAdapter(downloadAdapter);
        } catch (Exception e) {  e.printStackTrace();}
    }

    /**
     * Set by initView. Because inflate is called with attachToRoot true, it returns the root, so
     * this field holds this same instance.
     */
    public Downloads view;
    /**
     * Inflates activity_download into this view and runs init on it. init must finish before any
     * download or row event is handled.
     */
    public Downloads initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        view = (Downloads) inflater.inflate(R.layout.activity_download, this, true);
        init(view);
        return view;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so child views always receive touch events first.
        return false;
    }

    /**
     * Opens a row only when its status is SUCCESSFUL and a file named after its title exists in
     * the public Downloads directory. An unfinished download and a missing file show the same
     * toast. Any exception, such as a bad position or no viewer for the MIME type, is only
     * printed.
     */
    @Override
    public void onItemClick(View view, int position) {
        try
        {
            if(MainActivity.objectModel.downloadItems.get(position).getDownloadStatus() == DownloadStatus.SUCCESSFUL){
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), MainActivity.objectModel.getDownloadItems().get(position).getTitle());
                if (file.exists()){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), MainActivity.objectModel.getDownloadItems().get(position).getMediaType());
                    startActivitySafely(context, intent);
                }else{
                    Toast.makeText(context, "File does not exists", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "File does not exists", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Status comes from the downloader by token, not from the item, and a running download gets no
     * sheet. The sheet is shown with the Activity's fragment manager, so the context must be an
     * Activity. Otherwise the cast fails and the exception is printed.
     */
    @Override
    public void onLongClick(final View view, final int position) {
        try {
            if (downloader.getStatus(MainActivity.objectModel.downloadItems.get(position).getToken()) != DownloadStatus.RUNNING) {
                final ActionSheet.Builder builder = new ActionSheet.Builder();
                builder.setTitle(MainActivity.objectModel.downloadItems.get(position).getTitle(), Color.BLACK)
                        .setOtherBtn(new String[]{context.getString(R.string.open), context.getString(R.string.remove)},
                                new int[]{Color.rgb(68, 138, 255), Color.rgb(68, 138, 255)})
                        .setCancelBtn(context.getString(R.string.cancel), Color.RED)
                        .setCancelableOnTouchOutside(true)
                        .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {}
                            @Override
                            public void onButtonClicked(ActionSheet actionSheet, int index) {
                                try {
                                    // Open follows the same checks and messages as a plain tap in
                                    // onItemClick.
                                    if (index == 0) {
                                        if (MainActivity.objectModel.downloadItems.get(position).getDownloadStatus() == DownloadStatus.SUCCESSFUL){
                                            File file = new File(Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DOWNLOADS), MainActivity.objectModel.getDownloadItems().get(position).getTitle());
                                            if (file.exists()){
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setDataAndType(Uri.fromFile(file), MainActivity.objectModel.getDownloadItems().get(position).getMediaType());
                                                startActivitySafely(context, intent);
                                            }else{
                                                Toast.makeText(context, "File does not exists", Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            Toast.makeText(context, "File does not exists", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (index == 1) {
                                        if (downloader != null) {
                                            downloader.cancel(MainActivity.objectModel.downloadItems.get(position).getToken());
                                            downloader.deleteFile(MainActivity.objectModel.downloadItems.get(position).getToken(), null);
                                        }
                                        // The token is read before this removal, because the item
                                        // it comes from is gone afterwards.
                                        MainActivity.objectModel.downloadItems.remove(position);
                                        downloadAdapter.notifyItemRemoved(position);
                                    }
                                } catch (Exception e) { e.printStackTrace();}
                            } public void startActivitySafely(Context context, Intent intent) {
                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            }
                        })
                        .build()
                        .show(((Activity) context).getFragmentManager());
            }
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Fades the view to 30% opacity on press and back to full opacity on release or cancel, each
     * over 250 ms. It always returns false so the view's own click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().alpha(0.3f).setDuration(250);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().alpha(1.0f).setDuration(250);
                break;
            default:
                return false;
        }
        v.invalidate();
        return false;
    }
    /**
     * Flips the shared dark flag. Colours here are applied only in init, so this panel keeps its
     * current look.
     */
    public void setDarkMode(){
        MainActivity.objectModel.setDark(!MainActivity.objectModel.isDark());
    }
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }
}
