/*
 * Shows the list of downloads and, when the screen is opened with a "download" extra, starts that
 * download first. onCreate applies the theme and language from MainActivity.objectModel before
 * inflating the layout and makes the window extend under the status bar; init then sizes the
 * navigation bar for that space and colors the screen. The list is a DownloadAdapter over the
 * model's download items, and taps and long presses on rows come back here through the adapter's
 * listener interfaces. The model is shared static state: this screen adds and removes items in it
 * and saves it through MainActivity.dataProcessor in onStop and onDestroy.
 */
package com.draneren.safariwebbrowser;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.draneren.safariwebbrowser.app.SwipeBackActivity;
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

public class DownloadActivity extends SwipeBackActivity implements View.OnTouchListener, DownloadAdapter.ItemClickListener, DownloadAdapter.LongClickListener {

    private final String TAG = "NativeAdActivity".getClass().getSimpleName();
    public RecyclerView recyclerView;
    public DownloadAdapter downloadAdapter;
    public IconicsButton  gobackButton;
    public LinearLayout navigationBar;
    private Rect rect;
    public LinearLayout settingsBackground;
    public float scale;
    private LinearLayout adView;
    public FrameLayout adPlaceholder;
    public DataObject dataObject;
    private void openFile(String url, String type) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(type.contains("apk")){
                File file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }else if(type.contains("mp3")){
                File file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }else if(type.contains("mp4")){
                File file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else if(type.contains("jpeg") || type.contains("png")){
                File file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }else if(type.contains("pdf")){
                File file = new File(url);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            else{
                intent.setDataAndType(Uri.fromFile(new File(url)), "application/");
            }
            // If no installed app can handle the intent, startActivity throws, and the catch shows
            // a short "Error" toast.
            startActivity(intent);
        } catch (Exception e){
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Looks up the platform's status bar height resource by name. If the lookup finds nothing, the
     * id is 0 and the method returns 0, so the navigation bar just keeps its measured height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId =  getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Sets both the JVM default locale and the resources' configuration. onCreate calls it before
     * setContentView, so the strings in the inflated layout already use the chosen language.
     */
    private void setLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Runs after setContentView, because every findViewById here needs the inflated layout. Any
     * exception, such as a missing view, is printed and stops the setup partway through, leaving
     * the rest of the screen unstyled.
     */
    public void init() {
        try
        {
            scale = getResources().getDisplayMetrics().density;

            gobackButton = findViewById(R.id.goBack);
            navigationBar = findViewById(R.id.navigationBar);
            recyclerView = findViewById(R.id.downloads_recycler);
            settingsBackground = findViewById(R.id.settingsBackground);
            // FLAG_LAYOUT_NO_LIMITS, set in onCreate, lets the layout draw under the status bar.
            // The bar's measured content height plus the status bar height keeps its buttons below
            // the status icons; for example, 48 px of content and a 24 px status bar give a 72 px
            // bar.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) navigationBar.getLayoutParams();
            navigationBar.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.height = navigationBar.getMeasuredHeight() + getStatusBarHeight();
            navigationBar.setLayoutParams(lp);
            // The dark and light colors chosen here match the theme that onCreate selected from
            // the same flag.
            if(MainActivity.objectModel.isDark()) {
                settingsBackground.setBackgroundColor(0xff1E1E1E);
                navigationBar.setBackgroundColor(0xff505050);
            }else {
                settingsBackground.setBackgroundColor(0xffF5F5F5);
                navigationBar.setBackgroundColor(Color.WHITE);
            }
            // The touch listener only fades the button and returns false, so the click listener
            // below still receives the tap.
            gobackButton.setOnTouchListener(this);
            gobackButton.setDrawableStart(new IconicsDrawable(this).icon(Entypo.Icon.ent_chevron_thin_left).color(Color.rgb( 68, 138, 255)).sizeDp(16));

            gobackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the superclass's back handling directly, which closes this screen the
                    // same way the system back action does.
                    DownloadActivity.super.onBackPressed();
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState){

        // The theme must be set before super.onCreate so that the views are created with it. When
        // the model is null, the activity keeps the theme it was declared with.
        if(MainActivity.objectModel != null) {
            if (MainActivity.objectModel.isDark) setTheme(R.style.MyDarkTheme);
            else setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        try
        {
            if(MainActivity.objectModel != null && !MainActivity.objectModel.getLanguage().equals(""))
                setLocale( MainActivity.objectModel.getLanguage());
            if(this.getSupportActionBar() != null) this.getSupportActionBar().hide();
            // Lets the window extend under the system bars; init makes room for the status bar by
            // growing the navigation bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if(MainActivity.objectModel != null && !MainActivity.objectModel.isDark)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Each time the system bars change, the flags are applied again: with the status bar
            // shown in light mode it gets dark icons, and in every case the navigation bar stays
            // hidden with sticky immersive mode. An exception, such as a null model, is caught and
            // printed.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    try
                    {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && !MainActivity.objectModel.isDark)
                        {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }else
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            setContentView(R.layout.activity_download);




            init();

            // With the extra, startDownload builds the adapter around a live Downloader, once: a
            // recreated activity keeps the extra but has started its download already. Otherwise
            // the adapter gets a null downloader, so the row cancel buttons do nothing.
            if(getIntent().hasExtra("download") && savedInstanceState == null) {
                dataObject = (DataObject) getIntent().getSerializableExtra("download");
                startDownload();
            }else {
                // Without a new download, the rows show the stored items, and the adapter gets no
                // downloader, so no row receives progress callbacks.
                downloadAdapter = new DownloadAdapter(this, MainActivity.objectModel.getDownloadItems(), null);
                downloadAdapter.setClickListener(this);
                downloadAdapter.setLongClickListener(this);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setItemViewCacheSize(1);
                recyclerView.setAdapter(downloadAdapter);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Saves the shared model again on destroy, after onStop has already saved it once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.dataProcessor.setObject(MainActivity.objectModel);

    }

    /**
     * The position comes from the row's holder and can be RecyclerView.NO_POSITION (-1) while the
     * list is changing; the get then throws, and the catch only prints the error. A finished
     * download opens the system downloads screen, not the file.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            if(MainActivity.objectModel.downloadItems.get(position).getDownloadStatus() == DownloadStatus.SUCCESSFUL){
                Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                startActivity(intent);
            }else
                Toast.makeText(DownloadActivity.this, "File does not exists", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onLongClick(View view, final int position) {
        // The sheet offers open and remove. The position is captured when the long press happens
        // and is used when a button is tapped later.
        ActionSheet.Builder builder = new ActionSheet.Builder();

        builder.setTitle(MainActivity.objectModel.downloadItems.get(position).getTitle(), Color.BLACK)
                .setOtherBtn(new String[]{getString(R.string.open), getString(R.string.remove)}, new int[]{ Color.rgb(68, 138, 255) ,  Color.rgb(68, 138, 255)})
                .setCancelBtn(getString(R.string.cancel), Color.RED)
                .setCancelableOnTouchOutside(true)
                .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onButtonClicked(ActionSheet actionSheet, int index) {
                        if(index == 0) {
                            // Open works like a row tap: a finished download opens the system
                            // downloads screen, and anything else shows a toast.
                            if (MainActivity.objectModel.downloadItems.get(position).getDownloadStatus() == DownloadStatus.SUCCESSFUL) {
                                Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                                startActivity(intent);
                            } else
                                Toast.makeText(DownloadActivity.this, "File does not exists", Toast.LENGTH_SHORT).show();
                        } else if(index == 1){
                            // Remove only drops the entry from the model and the list. It does not
                            // cancel the download or delete its file.
                            MainActivity.objectModel.downloadItems.remove(position);
                            downloadAdapter.notifyItemRemoved(position);
                        }

                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean b) {

                    }
                }).build().show(getFragmentManager());
    }

    /**
     * Saves the shared model each time the screen stops being visible, so added items, changed
     * statuses and removed items are kept even if onDestroy never runs.
     */
    @Override
    public void onStop() {
        super.onStop();
        MainActivity.dataProcessor.setObject(MainActivity.objectModel);
    }
    /**
     * Fades the touched view to 30% opacity while pressed and back to full opacity on release or
     * cancel, over 250 ms. It always returns false, so the view's own click handling still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().alpha(0.3f).setDuration(250);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().alpha(1.f).setDuration(250);
                break;
            default:
                return false;
        }
        v.invalidate();
        return false;
    }
    /**
     * Only flips the stored flag. The theme and colors read it in onCreate and init, so the change
     * shows up the next time the screen is created.
     */
    public void setDarkMode(){
        if(MainActivity.objectModel.isDark()) MainActivity.objectModel.setDark(false);
        else MainActivity.objectModel.setDark(true);
    }


    /**
     * Queues the download that dataObject describes: it saves to the public Downloads directory
     * under the title, is allowed over roaming and metered networks, and shows a notification. If
     * anything throws, such as a missing field, a "Download failed" toast is shown and no adapter
     * is attached, so the list stays empty.
     */
    public void startDownload(){
        try
        {
            Downloader downloader = Downloader.getInstance(this)
                    .setUrl(dataObject.url)
                    .setToken(dataObject.token)
                    .setAllowedOverRoaming(true)
                    .setAllowedOverMetered(true)
                    .setVisibleInDownloadsUi(true)
                    .setDestinationDir(Environment.DIRECTORY_DOWNLOADS,dataObject.title)
                    .setNotificationTitle(dataObject.title)
                    .setDescription("Downloading")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setKeptAllDownload(true)
                    .setListener(new DownloadListener() {
                        @Override
                        public void onPending(int progress, int downloadedBytes, int totalBytes, DownloadItem downloadItem) {

                        }

                        @Override
                        public void onRunning(int progress, int downloadedBytes, int totalBytes, float speed, DownloadItem downloadItem) {

                        }

                        @Override
                        public void onPause(int progress, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem downloadItem) {

                        }

                        @Override
                        public void onCancel(int progress, int downloadedBytes, DownloadItem downloadItem) {

                        }

                        @Override
                        public void onComplete(int progress, DownloadItem downloadItem) {

                        }

                        @Override
                        public void onFail(int progress, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem downloadItem) {

                        }

                    });


            // The item is fetched by token only after start(). The adapter receives this same
            // downloader, and binding the last row gives it a new listener in place of the empty
            // one above.
            downloader.start();
            // Appending puts the new item at the end of the list, which makes it the last row, the
            // only row the adapter connects to the downloader's callbacks.
            MainActivity.objectModel.getDownloadItems().add(Downloader.getDownloadItem(this, dataObject.token));
            downloadAdapter = new DownloadAdapter(this, MainActivity.objectModel.getDownloadItems(), downloader);
            downloadAdapter.setClickListener(this);
            downloadAdapter.setLongClickListener(this);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setItemViewCacheSize(1);
            recyclerView.setAdapter(downloadAdapter);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

}
