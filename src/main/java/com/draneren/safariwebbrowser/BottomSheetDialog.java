/*
 * Builds a bottom sheet for the tab at MainActivity.objectModel.currentIndex and reads that tab's
 * URL and title from the shared model each time a row is tapped. onCreateView applies the
 * language, inflates the layout, colors cards and icons from objectModel.isDark, and then wires
 * each row. Most rows act at once on the shared model, the clipboard or an intent, and then
 * dismiss. The reading-list row instead starts a background download, and its result reaches the
 * model only when it finishes. The header shows the tab's favicon, base domain and title unless
 * the tab is on about:blank.
 */
package com.draneren.safariwebbrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Share sheet for the current tab: copy, share, bookmark, favorite and reading-list actions, plus
 * shortcuts to downloads and settings. It is its own touch listener so that the downloads and
 * settings rows and the done button dim while pressed.
 */
public class BottomSheetDialog extends BottomSheetDialogFragment implements View.OnTouchListener {

    /**
     * Kept as fields because both rows use this fragment as their touch listener; the cards below
     * are recolored together by the dark/light branch.
     */
    public RelativeLayout downloadClick;
    public RelativeLayout settingsClick;
    public CardView urlcard, shareCard, bookmarkCard, readingCard, favoriteCard, optioncard;
    public IconicsImageView addToBookmarksIcon;
    public IconicsImageView addToReadingListsIcon,favoriteIcon;
    public IconicsImageView shareURLIcon;
    public IconicsImageView copyURlIcon;
    public IconicsImageView settingsIcon;
    public IconicsImageView downloadIcon;
    /**
     * Created fresh in every onCreateView; only getBaseDomain is used, for the fallback favicon
     * request and the header subtitle.
     */
    public UrlMaster urlMaster;
    /**
     * Assigned in onCreateView only when the tab is not on about:blank and its URL parses;
     * otherwise it keeps its previous value.
     */
    public URL url;
    public TextView shareTitle,shareUrl;
    public IconicsButton doneShareButton;
    public ImageView shareIcon;

    public BottomSheetDialog() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Applied before inflation so the inflated layout resolves its strings in the chosen
        // language; an empty language setting leaves the locale untouched.
        if(MainActivity.objectModel!=null && !MainActivity.objectModel.getLanguage().equals("")){
            setLocale(MainActivity.objectModel.getLanguage());
        }
        View rootView = inflater.inflate(R.layout.sharebottomsheet, container, false);
        LinearLayout bookmarkClick = rootView.findViewById(R.id.bookmarkClick);
        LinearLayout readingAdd = rootView.findViewById(R.id.readingAdd);
        LinearLayout copyURLClick = rootView.findViewById(R.id.copyURLClick);
        LinearLayout shareURLClick = rootView.findViewById(R.id.shareURLClick);

        LinearLayout favoritesClick = rootView.findViewById(R.id.favoritesClick);
        downloadClick = rootView.findViewById(R.id.downloadClick);
        settingsClick= rootView.findViewById(R.id.settingsClick);
        urlcard = rootView.findViewById(R.id.urlCard);
        shareCard = rootView.findViewById(R.id.shareCard);
        bookmarkCard = rootView.findViewById(R.id.bookmarkCard);
        readingCard = rootView.findViewById(R.id.readingCard);
        favoriteCard = rootView.findViewById(R.id.favoritesCard);
        optioncard = rootView.findViewById(R.id.optioncard);

        addToBookmarksIcon = rootView.findViewById(R.id.bookmarkIcon);
        addToReadingListsIcon = rootView.findViewById(R.id.readingIcon);
        shareURLIcon = rootView.findViewById(R.id.shareURlIcon);
        copyURlIcon = rootView.findViewById(R.id.copyURLIcon);
        favoriteIcon = rootView.findViewById(R.id.favoriteicon);
        settingsIcon = rootView.findViewById(R.id.settingsIcon);
        doneShareButton = rootView.findViewById(R.id.doneShareButton);
        downloadIcon = rootView.findViewById(R.id.downloadIcon);
        shareTitle = rootView.findViewById(R.id.titleShare);
        shareUrl  = rootView.findViewById(R.id.hostShare);
        shareIcon = rootView.findViewById(R.id.shareIcon);


        urlMaster = new UrlMaster();
        // Dark mode paints every card gray (80,80,80), and below every icon is tinted white; light
        // mode uses white cards and black icons.
        if (MainActivity.objectModel.isDark) {
            urlcard.setCardBackgroundColor(Color.rgb(80, 80, 80));
            shareCard.setCardBackgroundColor(Color.rgb(80, 80, 80));
            bookmarkCard.setCardBackgroundColor(Color.rgb(80, 80, 80));
            readingCard.setCardBackgroundColor(Color.rgb(80, 80, 80));
            favoriteCard.setCardBackgroundColor(Color.rgb(80, 80, 80));
            optioncard.setCardBackgroundColor(Color.rgb(80, 80, 80));
        }else{
            urlcard.setCardBackgroundColor(Color.rgb(255, 255, 255));
            shareCard.setCardBackgroundColor(Color.rgb(255, 255, 255));
            bookmarkCard.setCardBackgroundColor(Color.rgb(255, 255, 255));
            readingCard.setCardBackgroundColor(Color.rgb(255, 255, 255));
            favoriteCard.setCardBackgroundColor(Color.rgb(255, 255, 255));
            optioncard.setCardBackgroundColor(Color.rgb(255, 255, 255));
        }

        doneShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // onTouch returns false, so after the press dims the button the click listener above still
        // fires and dismisses.
        doneShareButton.setOnTouchListener(this);

        // Icons are drawn as view backgrounds: the action icons are 25dp, the reading-list glasses
        // 30dp, and the downloads and settings icons 20dp.
        shareURLIcon.setBackground(new IconicsDrawable(getContext())
                .icon(Ionicons.Icon.ion_ios_upload_outline).color(MainActivity.objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(25)
                .paddingDp(0));
        copyURlIcon.setBackground(new IconicsDrawable(getContext())
                .icon(Ionicons.Icon.ion_ios_copy_outline).color(MainActivity.objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(25)
                .paddingDp(0));


        addToBookmarksIcon.setBackground(new IconicsDrawable(getContext())
                .icon(Ionicons.Icon.ion_ios_book_outline).color(MainActivity.objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(25)
                .paddingDp(0));

        favoriteIcon.setBackground(new IconicsDrawable(getContext())
                .icon(Entypo.Icon.ent_star).color(MainActivity.objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(25)
                .paddingDp(0));

        addToReadingListsIcon.setBackground(new IconicsDrawable(getContext())
                .icon(Ionicons.Icon.ion_ios_glasses_outline).color(MainActivity.objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(30)
                .paddingDp(0));

        downloadIcon.setBackground(new IconicsDrawable(getContext())
                .icon(Ionicons.Icon.ion_ios_download_outline).color(MainActivity.objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(20)
                .paddingDp(0));
        settingsIcon.setBackground(new IconicsDrawable(getContext())
                .icon(Ionicons.Icon.ion_ios_settings).color(MainActivity.objectModel.isDark ? Color.WHITE : Color.BLACK).sizeDp(20)
                .paddingDp(0));

        downloadClick.setOnTouchListener(this);

        downloadClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes first; the downloads panel belongs to MainActivity and is
                // shown, then slid from its current horizontal offset to 0 over 400 ms; nothing
                // else happens if MainActivity has not set it.
                getDialog().dismiss();
                RelativeLayout downloadsMenu = MainActivity.downloadsMenu;
                if(downloadsMenu!=null){
                    downloadsMenu.setVisibility(View.VISIBLE);

                    downloadsMenu.animate().translationX(0).setDuration(400).setInterpolator(new FastOutSlowInInterpolator()).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });


                }

            }
        });

        settingsClick.setOnTouchListener(this);



        settingsClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();

                Intent settings = new Intent(getContext(), SettingsActivity.class);
                getContext().startActivity(settings);
            }
        });

        bookmarkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and URL are read at tap time from the tab at currentIndex, so the bookmark
                // follows whichever tab is current then; the title is stored as read, null
                // included.
                String title = MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getTitle();
                String url = MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl();
                Bookmark bookmark = new Bookmark(url,title);
                MainActivity.objectModel.getBookmarks().add(bookmark);
                getDialog().dismiss();
                Toast.makeText(getContext(),"Added to bookmark list", Toast.LENGTH_SHORT).show();
            }
        });

        favoritesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the URL comes from the tab; the favorite's second constructor argument is
                // given a fixed empty value.
                String url = MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl();
                FavoriteItem favorite = new FavoriteItem(url,"");
                MainActivity.objectModel.getFavorites().add(favorite);
                getDialog().dismiss();
                Toast.makeText(getContext(),"Added to favorite list", Toast.LENGTH_SHORT).show();
            }
        });

        readingAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and hands the URL to the task, whose constructor also reads the
                // title now; the page is fetched off the main thread, and the success or failure
                // toast comes later from onPostExecute.
                getDialog().dismiss();

                String url = MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl();
                new SaveToReadingListTask(url,getContext()).execute();
            }
        });

        copyURLClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clip carries the current tab's URL as plain text under the label "label" and
                // replaces whatever the clipboard held.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl());
                clipboard.setPrimaryClip(clip);
                getDialog().dismiss();
                Toast.makeText(getContext(),"Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        shareURLClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the URL as plain text through the system chooser so the user picks the
                // target app; the chooser is started before the sheet is dismissed.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl());
                share.putExtra(Intent.EXTRA_SUBJECT, "URL");
                startActivity(Intent.createChooser(share,"iOS Safari Sharing"));
                getDialog().dismiss();
            }
        });


        // Blank tabs keep the layout's default header; a URL that fails to parse is only logged
        // and likewise leaves the header as laid out.
        if(!MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl().equals("about:blank")) {
            try {
                url = new URL(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).url);
                String host = url.getHost();
                // Glide first asks the first favicon endpoint for the host at size 144; only if
                // that load fails does the error() request ask the second endpoint using the base
                // domain.
                Glide.with(getContext())
                        .load("https://api.faviconkit.com/" + host + "/144")
                        .error(
                                Glide.with(getContext())
                                        .load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(url.toString()))
                        )
                        .into(shareIcon);
                shareUrl.setText(urlMaster.getBaseDomain(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).url));
                // A null title leaves the layout's placeholder text, while the host line is set
                // whenever parsing succeeded.
                if(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getTitle()!=null)
                shareTitle.setText(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getTitle());
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
        }


        return rootView;
    }

    /**
     * Sets the process-wide default locale and replaces the resources' configuration with a new
     * one holding only that locale, so later string lookups use it; the other configuration fields
     * start from Configuration defaults.
     */
    private void setLocale(String localeName) {
        Locale locale = new Locale(localeName);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Inner, non-static task, so it keeps a reference to this fragment while the page downloads;
     * it holds the URL, the title captured at construction and the context used for the result
     * toast.
     */
    public class SaveToReadingListTask extends AsyncTask<Void, Void, String> {


        public String url;
        public String title;
        public Context context;

        public SaveToReadingListTask(String url, Context context) {
            this.url = url;
            // Read here on the calling thread rather than in doInBackground, so the title stays
            // tied to the tab that was current when the task was created.
            this.title = MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getTitle();
            this.context = context;
        }

        /**
         * Lines are appended without separators, so line breaks are lost: "a\nb" is stored as
         * "ab". Null when the page can't be read.
         */
        @Override
        public String doInBackground(Void... params) {
            // A malformed URL ends the task with null, which onPostExecute reports as a failure.
            URL url = null;
            try {
                url = new URL(this.url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            BufferedReader reader = null;
            try {
                // No charset is given, so bytes are decoded with the platform default; a
                // connection failure returns null before any reader exists.
                reader = new BufferedReader(new InputStreamReader(url.openStream()));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            StringBuffer buffer = new StringBuffer();
            String line;
            while (true) {
                try {
                    if ((line = reader.readLine()) == null) break;
                    buffer.append(line);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read error discards the partial page: buffer becomes null, the loop stops,
                    // and the result is null.
                    buffer = null;
                    break;
                }
            }
            try {
                // Closed on both the success and read-error paths; a failure to close is only
                // logged and does not change the result.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return buffer == null ? null : buffer.toString();
        }

        /**
         * Runs on the main thread after doInBackground, so the shared model is touched and the
         * toast shown from the UI thread; null means the fetch failed.
         */
        @Override
        public void onPostExecute(String contents) {
            if (contents == null) {
                Toast.makeText(context,"Failed to add to reading list", Toast.LENGTH_SHORT).show();
                return;
            }
            // URL and title are the tab's at tap time.
            ReadingList readingListItem = new ReadingList(url,title,contents);
            MainActivity.objectModel.getReadingLists().add(readingListItem);
            Toast.makeText(context,"Successfully added to reading list", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early when no dialog or window exists, for example when the fragment is not
        // shown as a dialog.
        if (getDialog() == null || getDialog().getWindow() == null)
            return;
        // On API 26 and up only: the container stops fitting system windows, and the
        // hide-navigation, sticky immersive and light-status-bar flags are ORed onto the decor
        // view's existing flags, which are kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Window window = getDialog().getWindow();
            window.findViewById(R.id.container).setFitsSystemWindows(false);
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN dims to 0.7 alpha; up, cancel and also any move restore full alpha, so
        // dragging a finger ends the dimming while the finger is still down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.7f);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // The restore is posted with a 1 ms delay through a Handler on the calling
                // thread's looper instead of being applied directly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setAlpha(1f);
                        view.invalidate();
                    }
                }, 1);
                break;
        }
        // Returning false leaves the event unconsumed, so each view's click listener still
        // receives the tap.
        return false;
    }
}
