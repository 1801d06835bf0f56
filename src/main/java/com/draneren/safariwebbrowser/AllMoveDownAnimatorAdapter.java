/*
 * Builds the card-stack animations for collapsing and expanding by adding one Y-position animator
 * per child view to the inherited mSet. On collapse, the cards are stacked downward from the top
 * padding so that each one overlaps the one above it. On expand, the selected card moves to the
 * top of the scrolled viewport. A limited number of the cards after it stay peeking near the
 * bottom, and every other card is moved down to the show-height line.
 */
package com.draneren.safariwebbrowser;

import android.animation.ObjectAnimator;
import android.view.View;

public class AllMoveDownAnimatorAdapter extends AnimatorAdapter {
    public AllMoveDownAnimatorAdapter(CardStackView cardStackView) {
        super(cardStackView);
    }

    @Override
    public void itemCollapseAnimatorSet(CardStackView.ViewHolder viewHolder) {
        int statTop = mCardStackView.getPaddingTop();
        for (int i = 0; i < mCardStackView.getChildCount(); i++) {
            final View view = mCardStackView.getChildAt(i);
            view.clearAnimation();
            int endY = 0;
            CardStackView.LayoutParams layoutParams = (CardStackView.LayoutParams) view.getLayoutParams();
            // The first card sits at padding plus its top margin, and each later card is pulled up
            // by twice the overlap gap.
            if (i == 0) {
                endY = statTop + layoutParams.topMargin;
                mSet.play(ObjectAnimator.ofFloat(view, View.Y, view.getY(), endY));
            } else {
                endY = statTop + layoutParams.topMargin - mCardStackView.getOverlapGaps() * 2;
                mSet.play(ObjectAnimator.ofFloat(view, View.Y, view.getY(), endY));
            }
            // Each following card starts only a header height below this one. For example, with
            // padding 10, margin 0, header 50 and gap 5, the cards land at 10, 50 and 90.
            statTop = endY + layoutParams.mHeaderHeight;
        }
    }

    @Override
    public void itemExpandAnimatorSet(CardStackView.ViewHolder viewHolder, int position) {
        final View select = viewHolder.itemView;
        int bottomPosition = 0;
        select.clearAnimation();
        // Adding scrollY places the card at the top of the currently visible area rather than at
        // the top of the content.
        mSet.play(ObjectAnimator.ofFloat(select, View.Y, select.getY(),
                mCardStackView.getScrollY() + mCardStackView.getPaddingTop()));
        for (int i = 0; i < mCardStackView.getChildCount(); i++) {
            // The selected card is skipped because it was already animated above.
            if (i == mCardStackView.getSelectPosition())
                continue;
            final View child = mCardStackView.getChildAt(i);
            child.clearAnimation();

            // Only cards after the selection, and at most getNumBottomShow() of them, get the
            // stacked bottom positions, each spaced by getCollapseStartTop of its bottom index.
            if (i > mCardStackView.getSelectPosition() && bottomPosition < mCardStackView.getNumBottomShow()) {
                int endY = mCardStackView.getShowHeight() - getCollapseStartTop(bottomPosition);
                endY += mCardStackView.getScrollY();
                mSet.play(ObjectAnimator.ofFloat(child, View.Y, child.getY(), endY));
                bottomPosition++;
                continue;
            }
            // The remaining cards all share one target at show height plus scroll.
            mSet.play(ObjectAnimator.ofFloat(child, View.Y, child.getY(),
                    mCardStackView.getShowHeight() + mCardStackView.getScrollY()));
        }
    }
}
