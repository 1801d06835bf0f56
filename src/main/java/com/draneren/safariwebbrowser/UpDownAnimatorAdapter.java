/*
 * Builds the card stack's expand and collapse animations and updates MainActivity's shared
 * controls to match. Expanding moves the selected card to the top of the visible area, sends cards
 * below it down and cards above it up, and shows the search bar. It sets the bar's text, lock icon
 * and buttons from the tab at that position in objectModel.webviewTabs and
 * BrowserController.tabsList, so those two lists must line up. Collapsing hides the search bar,
 * rounds and tilts the selected card, and restacks every card with overlapping offsets. Both
 * methods add animators to the inherited mSet instead of starting them, and both print and swallow
 * any exception.
 */
package com.draneren.safariwebbrowser;

import android.animation.ObjectAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class UpDownAnimatorAdapter extends AnimatorAdapter {

    public UpDownAnimatorAdapter(CardStackView cardStackView) {
        super(cardStackView);
    }

    @Override
    public void itemExpandAnimatorSet(CardStackView.ViewHolder holder, int position) {
        try {
            View bodyView = holder.itemView;

            bodyView.clearAnimation();
            // The selected card slides to scrollY plus paddingTop, the top of the visible area;
            // with scrollY 300 and paddingTop 40 it ends at Y 340.
            mSet.play(ObjectAnimator.ofFloat(bodyView, View.Y, bodyView.getY(), mCardStackView.getScrollY() + mCardStackView.getPaddingTop()));

            // The bar may have been left GONE, so it is made visible before it slides back to
            // translationY 0, which undoes the negative shift applied on collapse.
            if(MainActivity.searchbar.getVisibility() == View.GONE){
                MainActivity.searchbar.setVisibility(View.VISIBLE);
            }
            MainActivity.searchbar.animate().setDuration(400).translationY(0).setInterpolator(new FastOutSlowInInterpolator());

            // Only the exact string about:blank counts as a blank tab. It disables the three icon
            // buttons and dims them to alpha 0.1, hides the text size button by alpha while also
            // blocking its clicks and focus, and hides progress, stop and reload.
            if(MainActivity.objectModel.webviewTabs.get(position).getUrl().equals("about:blank")){
                // Setting image buttons and hiding if about:blank
                MainActivity.iconicsButton2B.setEnabled(false);
                MainActivity.iconicsButton2B.setAlpha(.1f);
                MainActivity.iconicsButton1B.setEnabled(false);
                MainActivity.iconicsButton1B.setAlpha(.1f);
                MainActivity.iconicsButton3B.setEnabled(false);
                MainActivity.iconicsButton3B.setAlpha(.1f);

                MainActivity.textSizeButton.setAlpha(0);
                MainActivity.textSizeButton.setClickable(false);
                MainActivity.textSizeButton.setFocusable(false);

                MainActivity.progressBar.setVisibility(View.GONE);
                MainActivity.stopLoadingButton.setVisibility(View.GONE);
                MainActivity.reloadButton.setVisibility(View.GONE);

                MainActivity.searchText.setText("");
                // setCompoundDrawables draws each drawable at its existing bounds, so img,
                // img_lock and img_unlock must have bounds set beforehand or they do not appear.
                MainActivity.searchText.setCompoundDrawables(MainActivity.img,null,null,null);


            }else {

                // The page title is preferred, and a null title falls back to the URL.
                if (MainActivity.objectModel.webviewTabs.get(position).getTitle() != null) {
                    MainActivity.searchText.setText(MainActivity.objectModel.webviewTabs.get(position).getTitle());
                } else {
                    MainActivity.searchText.setText(MainActivity.objectModel.webviewTabs.get(position).getUrl());
                }

                // Only URLs beginning with https: get the lock icon; http and every other scheme
                // get the unlock icon.
                if (MainActivity.objectModel.webviewTabs.get(position).getUrl().startsWith("https:")) {
                    MainActivity.searchText.setCompoundDrawables(MainActivity.img_lock, null, null, null);
                } else {
                    MainActivity.searchText.setCompoundDrawables(MainActivity.img_unlock, null, null, null);
                }

                // Unhiding buttons for a loaded page
                MainActivity.textSizeButton.setAlpha(1);
                MainActivity.textSizeButton.setFocusable(true);
                MainActivity.textSizeButton.setClickable(true);

                // The loading flag picks whether stop or reload is visible, and bringToFront
                // raises the visible one above the other where they overlap.
                if (MainActivity.isLoading) {
                    MainActivity.reloadButton.setVisibility(View.GONE);
                    MainActivity.stopLoadingButton.setVisibility(View.VISIBLE);
                    MainActivity.stopLoadingButton.bringToFront();
                } else {
                    MainActivity.reloadButton.setVisibility(View.VISIBLE);
                    MainActivity.stopLoadingButton.setVisibility(View.GONE);
                    MainActivity.reloadButton.bringToFront();
                }


                // forward and backward
                MainActivity.iconicsButton1B.setEnabled(true);
                MainActivity.iconicsButton1B.setAlpha(1f);
                MainActivity.iconicsButton3B.setEnabled(true);
                MainActivity.iconicsButton3B.setAlpha(1f);

                // Button 2B follows canGoForward of the tab at the same position in
                // BrowserController.tabsList, while 1B and 3B are enabled for every loaded page.
                if (BrowserController.tabsList.get(position).canGoForward()) {
                    MainActivity.iconicsButton2B.setEnabled(true);
                    MainActivity.iconicsButton2B.setAlpha(1.0f);
                } else {
                    MainActivity.iconicsButton2B.setEnabled(false);
                    MainActivity.iconicsButton2B.setAlpha(.1f);
                }
            }

            // Counts the cards below the selection that have been sent down; once it reaches
            // getNumBottomShow, later cards take the last branch instead.
            int bottomCount = 0;
            for (int i = 0; i < mCardStackView.getChildCount(); i++) {
                ViewGroup cardView = (ViewGroup) mCardStackView.getChildAt(i);

                CardStackView.LayoutParams itemLayoutParams = (CardStackView.LayoutParams) cardView.getLayoutParams();

                // The child index i is compared with the selected position, so child order must
                // match adapter positions.
                if (i == mCardStackView.getSelectPosition()) {
                    // Only when the selected card is the first child are its margins cleared to 0.
                    if (i == 0) {
                        itemLayoutParams.setMargins(0, 0, 0, 0);
                        cardView.setLayoutParams(itemLayoutParams);
                    }
                    // The running-tabs icon fades in and is raised, while tabs is set GONE
                    // immediately after its fade-out is queued.
                    MainActivity.tabsrunning.setVisibility(View.VISIBLE);
                    MainActivity.tabs.setVisibility(View.VISIBLE);
                    MainActivity.tabsrunning.animate().alpha(1).setDuration(400).setInterpolator(new DecelerateInterpolator());
                    MainActivity.tabs.animate().alpha(0).setDuration(400).setInterpolator(new DecelerateInterpolator());
                    MainActivity.tabsrunning.bringToFront();
                    MainActivity.tabs.setVisibility(View.GONE);

                    // return card to rectangle after animation
                    final TestStackAdapter.ColorItemViewHolder cardHolder = new TestStackAdapter.ColorItemViewHolder(cardView);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cardHolder.mLayout.getBackground() != null) {
                                GradientDrawable gradientDrawable = (GradientDrawable) cardHolder.mLayout.getBackground();
                                gradientDrawable.setCornerRadius(0.0f);
                                cardHolder.mLayout.setBackground(gradientDrawable);
                            }
                        }
                    }, 500);

                    // Restores full width and removes the tilt, reversing collapse's scaleX 0.95
                    // and rotationX.
                    cardView.animate().setDuration(500).scaleX(1.0f).setInterpolator(new FastOutSlowInInterpolator());
                    cardView.animate().setDuration(500).rotationX(0.0f).setInterpolator(new FastOutSlowInInterpolator());
                } else if (i > mCardStackView.getSelectPosition() && bottomCount < mCardStackView.getNumBottomShow()) {
                    // cards below the selected one move down out of view
                    int collapseTop = mCardStackView.getShowHeight() - getCollapseStartTop(bottomCount) + mCardStackView.getScrollY();
                    ObjectAnimator down = ObjectAnimator.ofFloat(cardView, View.Y, cardView.getY(), collapseTop + 400);
                    down.setInterpolator(new FastOutSlowInInterpolator());
                    mSet.play(down);
                    bottomCount++;
                } else if (i < mCardStackView.getSelectPosition()) {
                    // cards above the selected one move up out of view
                    ObjectAnimator up = ObjectAnimator.ofFloat(cardView, View.Y, cardView.getY(), mCardStackView.getScrollY() - MainActivity.getDisplayMetrics().heightPixels);
                    up.setInterpolator(new DecelerateInterpolator());
                    mSet.play(up);
                } else {
                    // Cards below the selection beyond getNumBottomShow are placed at showHeight
                    // plus scrollY.
                    mSet.play(ObjectAnimator.ofFloat(cardView, View.Y, cardView.getY(), mCardStackView.getShowHeight() + mCardStackView.getScrollY()));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void itemCollapseAnimatorSet(CardStackView.ViewHolder holder) {

        try {
            // Both tab icons are made visible for the cross-fade, then tabsrunning is set GONE
            // immediately after its fade-out is queued.
            MainActivity.tabs.setVisibility(View.VISIBLE);
            MainActivity.tabsrunning.setVisibility(View.VISIBLE);

            // Moving searchbar up
            MainActivity.searchbar.animate().setDuration(500).translationY(-1 * MainActivity.searchbar.getMeasuredHeight()).setInterpolator(new DecelerateInterpolator());
            MainActivity.tabsrunning.animate().setDuration(500).alpha(0).setInterpolator(new DecelerateInterpolator());
            MainActivity.tabs.animate().setDuration(500).alpha(1).setInterpolator(new DecelerateInterpolator());
            MainActivity.tabs.bringToFront();

            MainActivity.tabsrunning.setVisibility(View.GONE);

            // translateY accumulates each card's target Y down the stack, starting at the top
            // padding.
            int translateY = mCardStackView.getPaddingTop();
            double headerStep = 0;
            // With paddingTop 40, zero margins, 180 px headers, three cards and overlap gaps of
            // 10, the cards land at Y 40, 92 and 144.
            for (int i = 0; i < mCardStackView.getChildCount(); i++) {
                ViewGroup cardView = (ViewGroup) mCardStackView.getChildAt(i);
                CardStackView.LayoutParams itemLayoutParams = (CardStackView.LayoutParams) cardView.getLayoutParams();
                if (i == mCardStackView.getSelectPosition()) {
                    // 선택한 카드
                    TestStackAdapter.ColorItemViewHolder cardHolder = new TestStackAdapter.ColorItemViewHolder(cardView);
                    // The selected card's frame gets back the 20 px radius set in onBind, a tilt
                    // from getRotateFactor.getRotateNumber for the current tab count, and scaleX
                    // 0.95; its background must be a GradientDrawable.
                    GradientDrawable gradientDrawable = (GradientDrawable) cardHolder.mLayout.getBackground();
                    gradientDrawable.setCornerRadius(20.0f);
                    cardHolder.mLayout.setBackground(gradientDrawable);

                    cardView.animate().setDuration(500).rotationX(getRotateFactor.getRotateNumber(MainActivity.objectModel.webviewTabs.size())).setInterpolator(new FastOutSlowInInterpolator());
                    cardView.animate().setDuration(500).scaleX(0.95f).setInterpolator(new FastOutSlowInInterpolator());

                }
                cardView.clearAnimation();
                // Each card's top margin is added before the card is placed.
                translateY += itemLayoutParams.topMargin;


                // The first card lands at paddingTop plus its margin; each later card first steps
                // back twice getOverlapGaps so that cards overlap.
                if (i == 0) {
                    ObjectAnimator up = ObjectAnimator.ofFloat(cardView, View.Y, cardView.getY(), translateY);
                    up.setInterpolator(new DecelerateInterpolator());
                    mSet.play(up);

                } else {
                    translateY -= (mCardStackView.getOverlapGaps() * 2);
                    ObjectAnimator up = ObjectAnimator.ofFloat(cardView, View.Y, cardView.getY() , translateY);
                    up.setInterpolator(new DecelerateInterpolator());
                    mSet.play(up);



                }

                // The step per header shrinks as the stack grows: header height over 1.8 for two
                // cards, 2.5 for three, integer division by 3 for four, and 3.2 otherwise,
                // including a single card. The int += double truncates, so a 100 px header with
                // two cards adds 55, not 55.6.
                if (mCardStackView.getChildCount() == 2) {
                    headerStep = (double) itemLayoutParams.mHeaderHeight / 1.8;
                    translateY += headerStep;
                }else if (mCardStackView.getChildCount() == 3) {
                    headerStep = (double) itemLayoutParams.mHeaderHeight / 2.5;
                    translateY += headerStep;
                }else if (mCardStackView.getChildCount() == 4) {
                    translateY += itemLayoutParams.mHeaderHeight / 3;
                } else {
                    headerStep = (double) itemLayoutParams.mHeaderHeight/3.2;

                    translateY += headerStep;

                }


            }
        }catch (Exception e){
            // Failures are printed and swallowed; cards the loop had not reached get no animator.
            e.printStackTrace();
        }

    }

}
