/*
 * Shows a bottom sheet whose segmented control switches one RecyclerView between bookmarks, the
 * reading list and history, all read from MainActivity.objectModel. The index field records the
 * active segment. The segment buttons set it, repaint themselves through updateSegmentButtons and
 * swap the adapter, and the tap and long-press handlers read it to decide which list a position
 * belongs to. A tap loads the entry into the current tab of BrowserController.tabsList and closes
 * the sheet. A long press opens an ActionSheet to open or remove the entry, or to clear history.
 * onCreateView must run first, because it creates the views and adapters every other handler uses.
 */
package com.draneren.safariwebbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.Locale;

/**
 * Acts as its own item-click, long-click and touch listener. BookmarksAdapter reports rows here
 * directly, while the reading-list and history adapters forward to the same two methods through
 * small wrappers.
 */
public class BookmarkSheet extends BottomSheetDialogFragment implements BookmarksAdapter.ItemClickListener, BookmarksAdapter.LongClickListener, View.OnTouchListener {

    public BookmarksAdapter bookmarksAdapter;
    public ReadingListAdapter readingListAdapter;
    public HistoryAdapter historyAdapter;
    public RecyclerView recyclerView;
    public IconicsButton doneButton, bookmarkButton, readingListButton, historyButton;
    public TextView labelText;
    /**
     * Used to build the icon drawables. The one-argument constructor sets it and onAttach replaces
     * it, so a sheet created through the no-argument constructor still has a context once it is
     * attached.
     */
    public Context context;
    /**
     * Active segment: 0 is bookmarks, 1 is the reading list and 2 is history.
     * updateSegmentButtons, onItemClick and onLongClick all read it, and it starts at 0 to match
     * the bookmarks adapter attached in onCreateView.
     */
    public int index = 0;
    public Rect rect;
    public LinearLayout segment;
    public BookmarkSheet(Context context){
        this.context = context;
    }

    /** The framework recreates the sheet through this constructor; onAttach gives it its context. */
    public BookmarkSheet(){
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Builds new drawables for all three buttons from index. The selected button gets a white icon
     * on a filled rgb(68,138,255) background, and the others get an icon in that colour on a
     * transparent background. For example, index 1 fills only the reading-list button.
     */
    public void updateSegmentButtons(){
        bookmarkButton.setBackground(new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_book_outline).color( index==0 ? Color.WHITE:Color.rgb(68, 138, 255)).sizeDp(6).backgroundColor( index==0 ? Color.rgb(68, 138, 255):Color.TRANSPARENT).paddingDp(3));
        readingListButton.setBackground(new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_glasses_outline).color( index==1 ? Color.WHITE:Color.rgb(68, 138, 255)).sizeDp(6).backgroundColor( index==1 ? Color.rgb(68, 138, 255):Color.TRANSPARENT).paddingDp(6));
        historyButton.setBackground(new IconicsDrawable(context).icon(GoogleMaterial.Icon.gmd_history).color( index==2 ? Color.WHITE:Color.rgb(68, 138, 255)).sizeDp(6).backgroundColor( index==2 ? Color.rgb(68, 138, 255):Color.TRANSPARENT).paddingDp(3));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The locale is applied before inflation so that strings resolved while inflating, and
        // later getString calls, use the chosen language. It is skipped when objectModel is null
        // or the language is empty.
        if(MainActivity.objectModel !=null && !MainActivity.objectModel.getLanguage().equals(""))
            setLocale(MainActivity.objectModel.getLanguage());
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bookmark_sheet, container, false);

        bookmarkButton = view.findViewById(R.id.bookmarkButton);
        readingListButton = view.findViewById(R.id.readingListButton);
        historyButton = view.findViewById(R.id.historyButton);
        labelText = view.findViewById(R.id.labelText);
        doneButton = view.findViewById(R.id.doneButton);
        segment = view.findViewById(R.id.segment);
        // Clips the segment's children to the outline of its background, so the filled button
        // backgrounds stay inside the segment's shape.
        segment.setClipToOutline(true);
        recyclerView = view.findViewById(R.id.recyclerLayout);
        bookmarkButton.setClipToOutline(true);
        // The touch listener only dims the button while it is pressed. Because onTouch returns
        // false, the click listeners set further down still receive the events.
        bookmarkButton.setOnTouchListener(this);
        readingListButton.setOnTouchListener(this);
        historyButton.setOnTouchListener(this);
        doneButton.setOnTouchListener(this);
        // The reading-list and history adapters declare their own listener interfaces, so
        // anonymous wrappers forward to this sheet's onItemClick and onLongClick, where index says
        // which list the position belongs to.
        readingListAdapter = new ReadingListAdapter(getContext(), MainActivity.objectModel.getReadingLists());
        readingListAdapter.setClickListener(new ReadingListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BookmarkSheet.this.onItemClick(view, position);
            }
        });
        readingListAdapter.setLongClickListener(new ReadingListAdapter.LongClickListener() {
            @Override
            public void onLongClick(View view, int position) {
                BookmarkSheet.this.onLongClick(view, position);
            }
        });
        historyAdapter = new HistoryAdapter(getContext(), MainActivity.objectModel.getHistoryList());
        historyAdapter.setClickListener(new HistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BookmarkSheet.this.onItemClick(view, position);
            }
        });
        historyAdapter.setLongClickListener(new HistoryAdapter.LongClickListener() {
            @Override
            public void onLongClick(View view, int position) {
                BookmarkSheet.this.onLongClick(view, position);
            }
        });
        // First paint of the segment buttons, using sizeDp(2). updateSegmentButtons uses
        // sizeDp(6), so every repaint after a segment tap uses that size instead.
        bookmarkButton.setBackground(new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_book_outline).color( index==0 ? Color.WHITE:Color.rgb(68, 138, 255)).sizeDp(2).backgroundColor( index==0 ? Color.rgb(68, 138, 255):Color.TRANSPARENT).paddingDp(3));
        readingListButton.setBackground(new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_glasses_outline).color( index==1 ? Color.WHITE:Color.rgb(68, 138, 255)).sizeDp(2).backgroundColor( index==1 ? Color.rgb(68, 138, 255):Color.TRANSPARENT).paddingDp(6));
        historyButton.setBackground(new IconicsDrawable(context).icon(GoogleMaterial.Icon.gmd_history).color( index==2 ? Color.WHITE:Color.rgb(68, 138, 255)).sizeDp(2).backgroundColor( index==2 ? Color.rgb(68, 138, 255):Color.TRANSPARENT).paddingDp(3));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole bottom sheet.
                getDialog().dismiss();
            }
        });
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is set before updateSegmentButtons and setAdapter because both the repaint
                // and later clicks read it.
                index = 0;
                labelText.setText(getContext().getString(R.string.bookmarks));
                updateSegmentButtons();
                recyclerView.setAdapter(bookmarksAdapter);
            }
        });
        readingListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = 1;
                labelText.setText(getContext().getString(R.string.reading_list));
                updateSegmentButtons();
                recyclerView.setAdapter(readingListAdapter);
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = 2;
                labelText.setText(getContext().getString(R.string.history));
                updateSegmentButtons();
                recyclerView.setAdapter(historyAdapter);
            }
        });
        // Sets the list height to the full display height in pixels, whatever the sheet's own
        // height is.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDisplayMetrics().heightPixels));
        // set up the RecyclerView
        bookmarksAdapter = new BookmarksAdapter(getContext(), MainActivity.objectModel.getBookmarks());
        // BookmarksAdapter's listener interfaces are implemented by this class, so no wrappers are
        // needed here.
        bookmarksAdapter.setClickListener(this);
        bookmarksAdapter.setLongClickListener(this);
        recyclerView.setDrawingCacheEnabled(true);
        // Keeps only one off-screen item view before views go to the shared recycled pool.
        recyclerView.setItemViewCacheSize(1);
        recyclerView.setAdapter(bookmarksAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the tapped entry into the WebView at objectModel.currentIndex and then closes the
     * sheet. Bookmarks and history load their URL. Reading-list entries load their stored HTML
     * with the saved URL as the base URL, so relative links and resources resolve against that
     * page, and null is passed as the history URL.
     */
    @Override
    public void onItemClick(View view, int position) {
        if(index == 0)BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.bookmarks.get(position).getUrl());
        else if(index == 1)BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadDataWithBaseURL(MainActivity.objectModel.readingLists.get(position).getUrl(), MainActivity.objectModel.readingLists.get(position).getHtmlData(), "text/html", "UTF-8" ,null);
        else BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.historyList.get(position).getUrl());
        getDialog().dismiss();
    }

    @Override
    public void onLongClick(View view, int position) {
         // Builds an ActionSheet titled with the entry's URL for the active list. Inside each
         // onButtonClicked, the parameter index hides the field and means the tapped button: 0 is
         // Open, 1 is Remove, and for history only, 2 is Clear whole history. The cancel button is
         // set separately through setCancelBtn.
         ActionSheet actionSheet;
         //bookmark
        if(index == 0){
            actionSheet = new ActionSheet.Builder()
                    .setTitle(MainActivity.objectModel.bookmarks.get(position).getUrl(), Color.BLACK)
                    .setOtherBtn(new String[]{getContext().getString(R.string.open),getContext().getString(R.string.remove)}, new int[]{Color.rgb(68, 138, 255),Color.rgb(68, 138, 255)})
                    .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                    .setCancelableOnTouchOutside(true)
                    .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onButtonClicked(ActionSheet sheet, int index) {
                           if( index == 0){
                               BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.bookmarks.get(position).getUrl());
                               getDialog().dismiss();
                           }else if (index == 1){
                               // The entry is removed from the model list and then
                               // notifyItemRemoved is called with the same position, which keeps
                               // the adapter's row count in step. position is the value captured
                               // when the long press happened. For example, removing position 2 of
                               // 5 leaves 4 rows, and the old rows 3 and 4 move up.
                               MainActivity.objectModel.bookmarks.remove(position);
                               bookmarksAdapter.notifyItemRemoved(position);
                           }

                        }

                        @Override
                        public void onDismiss(ActionSheet sheet, boolean isCancel) {

                        }
                    })
                    .build();
        }else if( index == 1){
            actionSheet = new ActionSheet.Builder()
                    .setTitle(MainActivity.objectModel.readingLists.get(position).getUrl(), Color.BLACK)
                    .setOtherBtn(new String[]{getContext().getString(R.string.open),getContext().getString(R.string.remove)}, new int[]{Color.rgb(68, 138, 255),Color.rgb(68, 138, 255)})
                    .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                    .setCancelableOnTouchOutside(true)
                    .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onButtonClicked(ActionSheet sheet, int index) {
                           if( index == 0){
                               // Open from the long-press menu loads the live URL, unlike a plain
                               // tap, which loads the stored HTML.
                               BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.readingLists.get(position).getUrl());
                               getDialog().dismiss();
                           }else if (index == 1){
                               MainActivity.objectModel.readingLists.remove(position);
                               readingListAdapter.notifyItemRemoved(position);
                           }

                        }

                        @Override
                        public void onDismiss(ActionSheet sheet, boolean isCancel) {

                        }
                    })
                    .build();
        }
        else{
            //history
            actionSheet = new ActionSheet.Builder()
                    .setTitle(MainActivity.objectModel.historyList.get(position).getUrl(), Color.BLACK)
                    .setOtherBtn(new String[]{getContext().getString(R.string.open),getContext().getString(R.string.remove), getContext().getString(R.string.clear_whole_history)}, new int[]{Color.rgb(68, 138, 255),Color.rgb(68, 138, 255),Color.rgb(68, 138, 255)})
                    .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                    .setCancelableOnTouchOutside(true)
                    .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onButtonClicked(ActionSheet sheet, int index) {
                           if( index == 0){
                               BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.historyList.get(position).getUrl());
                               getDialog().dismiss();
                           }else if (index == 1){
                               MainActivity.objectModel.historyList.remove(position);
                               historyAdapter.notifyItemRemoved(position);
                           }else if ( index == 2){
                               // The whole history is cleared at once, so notifyDataSetChanged is
                               // used to rebind every row.
                               MainActivity.objectModel.historyList.clear();
                               historyAdapter.notifyDataSetChanged();
                           }

                        }

                        @Override
                        public void onDismiss(ActionSheet sheet, boolean isCancel) {

                        }
                    })
                    .build();
        }
        // The cast needs the context to be an Activity, and the sheet is shown through the
        // platform fragment manager.
        actionSheet.show(((Activity) getContext()).getFragmentManager());
    }
    @Override
    public void onStart() {
        super.onStart();


        // The dialog window exists only once the dialog has been created, hence the null checks.
        // The flag changes apply only on Android O and above.
        if( getDialog() != null && getDialog().getWindow()!=null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Window sheetWindow = getDialog().getWindow();
                View rootView = sheetWindow.findViewById(R.id.container);
                // Stops the container from padding itself for the system bars.
                rootView.setFitsSystemWindows(false);

                View decorView = sheetWindow.getDecorView();
                // Each flag is ORed into the current value so existing flags are kept. The result
                // hides the navigation bar, uses sticky immersive mode so the bar comes back only
                // briefly after a swipe, and asks for dark status-bar icons.
                int systemUiVisibility = decorView.getSystemUiVisibility();
                systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
        }

    }
    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        // Gives pressed feedback by dimming the touched view to 70% opacity on ACTION_DOWN.
        // Cancel, up and move all restore it, so dragging a finger also undims the view at the
        // first move event.
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                {
                    view.setAlpha(0.7F);
                    view.invalidate();
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                {
                    // The restore is posted about 1 ms later on a Handler bound to the calling
                    // thread's looper, so full opacity returns just after the current event.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setAlpha(1.0F);
                            view.invalidate();
                        }
                    }, 1);
                    break;
                }

        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }
    /**
     * Sets the JVM default locale and updates this fragment's resources configuration. The new
     * Configuration carries only the chosen locale plus default values.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
