/*
 * Builds a suggestion panel by inflating its layout into itself, colouring it for dark or light
 * mode, and wiring two RecyclerViews, one for text suggestions and one for history entries, to
 * adapters that report clicks back here. Clicking a text suggestion loads a Google search for it
 * in the current tab, and clicking a history entry loads that entry's URL; both then clear focus
 * from MainActivity.searchText. initView must run before updateAdapter, because updateAdapter sets
 * adapters on the recycler fields that initView fills. updateAdapter replaces both lists and both
 * adapters outright. onTouch dims a pressed view until the finger lifts or slides off it.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SuggestionMenu extends LinearLayout implements View.OnTouchListener, SuggestionAdapter.ItemClickListener, HistorySuggestAdapter.ItemClickListener {

    public FrameLayout root;
    public RecyclerView recyclerView;
    public RecyclerView historySuggestRercycler;
    public RelativeLayout suggestBackground;
    public int position = 0;
    /**
     * Handed to the adapter by reference; updateAdapter replaces this list instead of changing it.
     */
    public List<String> suggestionList = new ArrayList<>();
    public List<HistoryItem> historySuggestList = new ArrayList<>();
    public Context context;
    public SuggestionAdapter suggestionAdapter;
    public HistorySuggestAdapter historySuggestAdapter;
    /**
     * Holds what inflate returns when attached to this layout, which is this instance.
     */
    public SuggestionMenu view;
    public LinearLayout suggestionLayout;
    public CustomLayout customLayout;
    public boolean enabletouch;


    /**
     * The XML constructor below leaves the context field unset; the adapters are built with
     * getContext() instead.
     */
    public SuggestionMenu(Context context) {
        super(context);
        this.context = context;
    }


    public SuggestionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bounds of the view pressed at the last ACTION_DOWN, in its parent's coordinates, checked on
     * ACTION_MOVE.
     */
    public Rect rect;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public SuggestionMenu initView(Context context, FrameLayout root) {
        // Inflating with this as the root and attachToRoot true returns the root itself, so the
        // cast yields this object.
        view =
                (SuggestionMenu) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.suggestion_layout, this, true);
        this.root = root;
        recyclerView = view.findViewById(R.id.suggestionRecycler);
        suggestBackground = view.findViewById(R.id.suggestBackground);
        suggestionLayout = view.findViewById(R.id.suggestLayout);
        historySuggestRercycler = view.findViewById(R.id.historySuggestionRecycler);
        // Reads the isDark field directly, where the adapter calls isDark().
        if (MainActivity.objectModel.isDark) {
            suggestionLayout.setBackgroundColor(Color.rgb(80, 80, 80));
            suggestBackground.setBackgroundColor(Color.rgb(80, 80, 80));
        } else {
            suggestionLayout.setBackgroundColor(Color.WHITE);
            suggestBackground.setBackgroundColor(Color.WHITE);
        }
        // Both lists start empty, so the panels show no rows until updateAdapter supplies data.
        suggestionAdapter = new SuggestionAdapter(getContext(), suggestionList);

        suggestionAdapter.setClickListener(this);
        recyclerView.setDrawingCacheEnabled(true);
        // Keeps only one off-screen row cached before views are recycled.
        recyclerView.setItemViewCacheSize(1);
        recyclerView.setAdapter(suggestionAdapter);


        historySuggestAdapter = new HistorySuggestAdapter(getContext(), historySuggestList);

        historySuggestAdapter.setClickListener(this);
        historySuggestRercycler.setDrawingCacheEnabled(true);
        historySuggestRercycler.setItemViewCacheSize(1);
        historySuggestRercycler.setAdapter(historySuggestAdapter);

        return view;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("fuck", "onInterceptTouchEvent " + ev.toString());
        // Never intercepts, so child views get touches first.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The mask strips the pointer-index bits, so multi-touch variants compare equal to the
        // plain actions.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.setAlpha(0.4f);
            // Every branch returns false, so the view's own click handling still runs.
            return false;
        }

        if (action == MotionEvent.ACTION_UP) {
            v.setAlpha(1f);
            return false;
        }
        // restore full opacity once the finger leaves the view
        if (action == MotionEvent.ACTION_MOVE) {

            // Event coordinates are relative to v, so adding its left and top moves them into
            // rect's parent space; with v at left 100 and x of 250 the point is 350, outside a
            // rect ending at 300, so the alpha returns to 1.
            if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                v.setAlpha(1f);
            }
            return false;
        }


        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch outside the panel detaches it from root.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            root.removeView(view);

        }

        Rect r = new Rect();
        this.view.getGlobalVisibleRect(r);

        if (view.getVisibility() == View.VISIBLE && r.contains((int) event.getRawX(), (int) event.getRawY())) {
        }
        // Always returns true, so touches reaching the panel are consumed here and never reach the
        // views beneath it.
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Uri.encode percent-escapes the text, so "a b" becomes "a%20b"; the tab is chosen by
        // objectModel.currentIndex.
        BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadUrl("https://www.google.com/search?q=" + Uri.encode(suggestionList.get(position)));
        MainActivity.searchText.clearFocus();
    }

    @Override
    public void onItemClickHistorySuggest(View view, int position) {
        // Loads the stored URL exactly as given, with no encoding.
        BrowserController.tabsList.get(MainActivity.objectModel.currentIndex).loadUrl(historySuggestList.get(position).getUrl());
        MainActivity.searchText.clearFocus();
    }

    public void updateAdapter(List<String> suggestList, List<HistoryItem> historySuggestList) {
        this.historySuggestList = historySuggestList;
        this.suggestionList = suggestList;

        // New adapters replace the old ones instead of notifying them, so both lists rebind fully;
        // click listeners belong to each adapter, so they must be set again on the new ones.
        suggestionAdapter = new SuggestionAdapter(getContext(), suggestionList);
        historySuggestAdapter = new HistorySuggestAdapter(getContext(), historySuggestList);
        historySuggestAdapter.setClickListener(this);
        suggestionAdapter.setClickListener(this);
        historySuggestRercycler.setAdapter(historySuggestAdapter);
        recyclerView.setAdapter(suggestionAdapter);


    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {


        super.onLayout(changed, l, t, r, b);
    }

    public void setEnabletouch(boolean enabletouch) {
        this.enabletouch = enabletouch;
    }
}
