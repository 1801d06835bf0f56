package com.draneren.safariwebbrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * Moves the cards when one opens or closes. Each run gets a fresh mSet, the subclass fills it with
 * animators and it is started here. The holder hears the state (ANIMATION_STATE_EXPAND or
 * ANIMATION_STATE_COLLAPSE) at the start and at the end of the run.
 */
public abstract class AnimatorAdapter {

    public static final int ANIMATION_STATE_EXPAND = 0;
    public static final int ANIMATION_STATE_COLLAPSE = 1;
    public static final int ANIMATION_DURATION = 400;

    protected CardStackView mCardStackView;
    protected AnimatorSet mSet;

    public AnimatorAdapter(CardStackView cardStackView) {
        mCardStackView = cardStackView;
    }

    public void itemExpand(CardStackView.ViewHolder holder, int position) {
        newSet();
        itemExpandAnimatorSet(holder, position);
        startSet(holder, ANIMATION_STATE_EXPAND);
    }

    public void itemCollapse(CardStackView.ViewHolder holder) {
        newSet();
        itemCollapseAnimatorSet(holder);
        startSet(holder, ANIMATION_STATE_COLLAPSE);
    }

    /**
     * Distance from the bottom edge for the count-th card of the bottom pile (0 is the first card
     * after the selection). The last card shown sits lowest, two overlap gaps above the edge.
     */
    public int getCollapseStartTop(int collapseShowItemCount) {
        int shown = Math.min(mCardStackView.getNumBottomShow(),
                mCardStackView.getChildCount() - mCardStackView.getSelectPosition() - 1);
        return mCardStackView.getOverlapGaps() * 2 * (shown - collapseShowItemCount);
    }

    private void newSet() {
        // A move still running is finished first, so its holder hears its end.
        if (mSet != null) {
            mSet.end();
        }
        mSet = new AnimatorSet();
    }

    private void startSet(final CardStackView.ViewHolder holder, final int state) {
        mSet.setDuration(ANIMATION_DURATION);
        mSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.onAnimationStateChange(state, true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                holder.onAnimationStateChange(state, false);
            }
        });
        mSet.start();
    }

    public abstract void itemExpandAnimatorSet(CardStackView.ViewHolder holder, int position);

    public abstract void itemCollapseAnimatorSet(CardStackView.ViewHolder holder);
}
