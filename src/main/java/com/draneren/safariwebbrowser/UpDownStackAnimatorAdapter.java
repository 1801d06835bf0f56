/*
 * Builds the card movements for expanding and collapsing a CardStackView. Each method adds
 * ObjectAnimators on View.Y to the shared mSet: collapse restacks every card from the top padding
 * down, and expand lifts the chosen card to the first card's position and moves the others above
 * or below it.
 */
package com.draneren.safariwebbrowser;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class UpDownStackAnimatorAdapter extends AnimatorAdapter {

    public UpDownStackAnimatorAdapter(CardStackView cardStackView) {
        super(cardStackView);
    }

    @Override
    public void itemCollapseAnimatorSet(
            CardStackView.ViewHolder holder
    ) {
        // Each card's target is the previous card's target plus its header height, plus its own
        // top margin. Every card but the first is raised by twice the overlap gap, then the result
        // is shifted by scroll. With padding 10, margins 0, headers 50, gap 5 and no scroll, card
        // 0 goes to 10 and card 1 to 50.
        int parentPaintingStartY = mCardStackView.getPaddingTop();
        for (int i = 0; i < mCardStackView.getChildCount(); i++) {
            View item = mCardStackView.getChildAt(i);
            item.clearAnimation();
            CardStackView.LayoutParams lp = (CardStackView.LayoutParams) item.getLayoutParams();
            int animationY = parentPaintingStartY + lp.topMargin;
            if (i != 0) {
                animationY -= mCardStackView.getOverlapGaps() * 2;
            }
            float startScrollPoint = animationY - mCardStackView.getScrollDelegate().getViewScrollY();
            // No card is sent above the first card's current Y, so cards scrolled far up stop at
            // the top of the pile.
            float endY = (startScrollPoint < mCardStackView.getChildAt(0).getY()) ? mCardStackView.getChildAt(0).getY() : startScrollPoint;
            mSet.play(ObjectAnimator.ofFloat(item, View.Y, item.getY(), endY));
            parentPaintingStartY = animationY + lp.mHeaderHeight;
        }
    }

    @Override
    public void itemExpandAnimatorSet(
            CardStackView.ViewHolder holder,
            int position
    ) {
        ViewGroup holderLayout = holder.itemView;
        holderLayout.clearAnimation();
        mSet.play(ObjectAnimator.ofFloat(holderLayout, View.Y, holderLayout.getY(), mCardStackView.getChildAt(0).getY()));
        int i, currentBottomPileCount = 0;
        for (i = 0; i < mCardStackView.getChildCount(); i++) {
            if (i != mCardStackView.getSelectPosition()) {
                View item = mCardStackView.getChildAt(i);
                item.clearAnimation();
                // Up to getNumBottomShow cards after the selection pile at the bottom, each offset
                // by getCollapseStartTop of its pile index. Later cards move to getShowHeight
                // itself, and earlier cards move to the first card's Y.
                if (i > mCardStackView.getSelectPosition() && currentBottomPileCount < mCardStackView.getNumBottomShow()) {

                    final int endY = mCardStackView.getShowHeight() - getCollapseStartTop(currentBottomPileCount);
                    mSet.play(ObjectAnimator.ofFloat(item, View.Y, item.getY(), endY));
                    currentBottomPileCount++;
                } else if (i < mCardStackView.getSelectPosition()) {
                    mSet.play(ObjectAnimator.ofFloat(item, View.Y, item.getY(), mCardStackView.getChildAt(0).getY()));
                } else {
                    mSet.play(ObjectAnimator.ofFloat(item, View.Y, item.getY(), mCardStackView.getShowHeight()));
                }
            }
        }
    }
}
