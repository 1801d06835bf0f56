package com.draneren.safariwebbrowser;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs' card stack. With no card selected the cards stack from the top, each one overlapping
 * the one before so that its header shows, and the stack scrolls vertically when it is taller than
 * the view. A tap on a card opens it; performItemClick on the open card closes it again. The
 * animator adapter moves the cards, UpDownAnimatorAdapter unless another is set.
 */
public class CardStackView extends ViewGroup implements ScrollDelegate {

    public static final int DEFAULT_SELECT_POSITION = -1;

    private StackAdapter mStackAdapter;
    private AnimatorAdapter mAnimatorAdapter;
    private final List<ViewHolder> mViewHolders = new ArrayList<>();
    private ItemExpendListener mItemExpendListener;
    private lengthListener mLengthListener;

    private int mSelectPosition = DEFAULT_SELECT_POSITION;
    // The card that was open last. The Done button reopens it; -1 until a card has been closed.
    public int tempSelectedPosition = DEFAULT_SELECT_POSITION;
    private int mLength;

    private final int mHeaderHeight;
    private final int mOverlapGaps;
    private final int mNumBottomShow = 3;
    private final int mTouchSlop;
    private int mTotalLength;
    private float mDownY, mLastY;
    private boolean mDragging;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (120 * density);
        mOverlapGaps = (int) (10 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mAnimatorAdapter = new UpDownAnimatorAdapter(this);
    }

    public void setAdapter(StackAdapter adapter) {
        // A new adapter starts from an empty stack, so no page of an earlier stack stays in tabsList.
        clearAll();
        mStackAdapter = adapter;
        mStackAdapter.mCardStackView = this;
        refreshView();
    }

    public void setAnimatorAdapter(AnimatorAdapter animatorAdapter) {
        mAnimatorAdapter = animatorAdapter;
    }

    public void setItemExpendListener(ItemExpendListener itemExpendListener) {
        mItemExpendListener = itemExpendListener;
    }

    public void setLengthListener(lengthListener lengthListener) {
        mLengthListener = lengthListener;
    }

    /**
     * Binds a card for every item the stack does not hold yet. Data shorter than the stack rebuilds
     * it from scratch.
     */
    @SuppressWarnings("unchecked")
    void refreshView() {
        if (mStackAdapter.getItemCount() < mViewHolders.size()) {
            clearAll();
        }
        for (int i = mViewHolders.size(); i < mStackAdapter.getItemCount(); i++) {
            ViewHolder holder = mStackAdapter.onCreateView(this, mStackAdapter.getItemViewType(i));
            mStackAdapter.bindView(mStackAdapter.getItem(i), i, holder);
            mViewHolders.add(holder);
            addView(holder.itemView);
            ((LayoutParams) holder.itemView.getLayoutParams()).mHeaderHeight = mHeaderHeight;
            // The stack's look: slightly narrower cards, tilted by the number of tabs.
            holder.itemView.setScaleX(0.95f);
            if (MainActivity.getDisplayMetrics() != null) {
                holder.itemView.setRotationX(getRotateFactor.getRotateNumber(mStackAdapter.getItemCount()));
            }
        }
    }

    /**
     * A new tab: an about:blank model is added to the current tabs, its card is made and opened.
     */
    @SuppressWarnings("unchecked")
    public void addFun() {
        BrowserModel browserModel = new BrowserModel();
        browserModel.setUrl("about:blank");
        MainActivity.objectModel.webviewTabs.add(browserModel);
        mStackAdapter.updateData(MainActivity.objectModel.webviewTabs);
        setLength(MainActivity.objectModel.webviewTabs.size());
        if (mSelectPosition != DEFAULT_SELECT_POSITION) {
            performItemClick(getViewHolder(mSelectPosition));
        }
        performItemClick(getViewHolder(mViewHolders.size() - 1));
    }

    /**
     * Removes every card and its page; no card is selected afterwards.
     */
    public void clearAll() {
        removeAllViews();
        mViewHolders.clear();
        BrowserController.tabsList.clear();
        mSelectPosition = DEFAULT_SELECT_POSITION;
        tempSelectedPosition = DEFAULT_SELECT_POSITION;
        scrollTo(0, 0);
    }

    public void setLength(final int length) {
        mLength = length;
        if (mLengthListener == null) {
            return;
        }
        // The listener changes views, so a call from a background thread is handed to the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mLengthListener.getLength(length);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mLengthListener.getLength(length);
                }
            });
        }
    }

    /**
     * Opens the saved current tab's card at start, without a tap.
     */
    public void performInitialAction(int position) {
        if (mSelectPosition == DEFAULT_SELECT_POSITION && getViewHolder(position) != null) {
            performItemClick(getViewHolder(position));
        }
    }

    /**
     * With no card open the card opens; with a card open that card closes.
     */
    public void performItemClick(ViewHolder viewHolder) {
        int position = mViewHolders.indexOf(viewHolder);
        if (position == -1) {
            return;
        }
        if (mSelectPosition == DEFAULT_SELECT_POSITION) {
            mSelectPosition = position;
            MainActivity.objectModel.currentIndex = position;
            mAnimatorAdapter.itemExpand(viewHolder, position);
            viewHolder.onItemExpand(true);
            if (mItemExpendListener != null) mItemExpendListener.onItemExpend(true);
        } else {
            ViewHolder selected = mViewHolders.get(mSelectPosition);
            tempSelectedPosition = mSelectPosition;
            // The collapse set is built while the selection is still known to the animator adapter.
            mAnimatorAdapter.itemCollapse(selected);
            mSelectPosition = DEFAULT_SELECT_POSITION;
            selected.onItemExpand(false);
            if (mItemExpendListener != null) mItemExpendListener.onItemExpend(false);
        }
    }

    public ViewHolder getViewHolder(int position) {
        if (position < 0 || position >= mViewHolders.size()) {
            return null;
        }
        return mViewHolders.get(position);
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public int getLength() {
        return mLength;
    }

    public int getOverlapGaps() {
        return mOverlapGaps;
    }

    public int getShowHeight() {
        return getMeasuredHeight();
    }

    public int getNumBottomShow() {
        return mNumBottomShow;
    }

    public ScrollDelegate getScrollDelegate() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Each card starts one header below the card before, pulled up by twice the overlap gap.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        mTotalLength = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            if (i != 0) {
                top -= mOverlapGaps * 2;
            }
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            mTotalLength = top + child.getMeasuredHeight() + lp.bottomMargin + getPaddingBottom();
            top += lp.mHeaderHeight;
        }
    }

    /**
     * With no card open the stack takes every touch: drags scroll it, taps open a card. An open
     * card's page gets its touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSelectPosition == DEFAULT_SELECT_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSelectPosition != DEFAULT_SELECT_POSITION) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                if (mDragging) {
                    int maxScroll = Math.max(0, mTotalLength - getHeight());
                    int y = getScrollY() + (int) (mLastY - ev.getY());
                    scrollTo(0, Math.max(0, Math.min(y, maxScroll)));
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    ViewHolder holder = findViewHolderAt(ev.getY() + getScrollY());
                    if (holder != null) {
                        performItemClick(holder);
                    }
                }
                break;
        }
        return true;
    }

    // The topmost card under y (content coordinates); later cards lie over earlier ones.
    private ViewHolder findViewHolderAt(float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && y >= child.getY() && y < child.getY() + child.getHeight()) {
                return getViewHolder(i);
            }
        }
        return null;
    }

    @Override
    public void setViewScrollX(int value) {
        scrollTo(value, getScrollY());
    }

    @Override
    public void setViewScrollY(int value) {
        scrollTo(getScrollX(), value);
    }

    @Override
    public int getViewScrollX() {
        return getScrollX();
    }

    @Override
    public int getViewScrollY() {
        return getScrollY();
    }

    @Override
    public void scrollViewTo(int x, int y) {
        scrollTo(x, y);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        // The part of the card left showing above the next card in the stack.
        public int mHeaderHeight;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static abstract class ViewHolder {
        public ViewGroup itemView;

        public ViewHolder(ViewGroup view) {
            itemView = view;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public abstract void onItemExpand(boolean b);

        /**
         * state is AnimatorAdapter.ANIMATION_STATE_EXPAND or ANIMATION_STATE_COLLAPSE; start is
         * true when that move starts and false when it ends.
         */
        public void onAnimationStateChange(int state, boolean start) {
        }
    }

    public interface ItemExpendListener {
        void onItemExpend(boolean expend);
    }

    public interface lengthListener {
        void getLength(int length);
    }

    public interface ThemeListener {
        void isDark(boolean dark);
    }
}
