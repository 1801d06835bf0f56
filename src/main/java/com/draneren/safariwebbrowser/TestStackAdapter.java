/*
 * Adapts BrowserModel items into cards for CardStackView: onCreateView inflates a layout chosen by
 * view type and wraps it in one of three holders, and bindView passes the item and position to
 * whichever holder it receives. Every position reports the no-header layout, whose holder rounds
 * and tints the card frame and attaches a new MyWebview to it on each bind. That holder pauses the
 * web view when its card collapses and resumes it when the card expands, using the model and
 * position saved at bind time. The other two holders only toggle a content area and set a title.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TestStackAdapter extends StackAdapter<BrowserModel> {

    public Context context;
    public TestStackAdapter(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type that onCreateView switches on, and every
        // position reports the no-header card.
        return R.layout.list_card_item_with_no_header;
    }
    @Override
    public void bindView(BrowserModel data, int position, CardStackView.ViewHolder holder) {
        // Each of the three holder classes extends CardStackView.ViewHolder directly and none
        // extends another, so at most one of these checks matches; a holder of any other class is
        // left unbound.
        if (holder instanceof ColorItemLargeHeaderViewHolder) {
            ((ColorItemLargeHeaderViewHolder) holder).onBind(data, position);
        }
        if (holder instanceof ColorItemWithNoHeaderViewHolder) {
            ((ColorItemWithNoHeaderViewHolder) holder).onBind(data, position);
        }
        if (holder instanceof ColorItemViewHolder) {
            ((ColorItemViewHolder) holder).onBind(data, position);
        }
    }
    @Override
    public CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Each branch inflates with attachToRoot false, so the returned view is the card
            // layout's own root rather than parent, and that root is what the holder casts to
            // ViewGroup.
            case R.layout.list_card_item:
                return new ColorItemViewHolder((ViewGroup) getLayoutInflater()
                        .inflate(R.layout.list_card_item, parent, false));
            case R.layout.list_card_item_larger_header:
                return new ColorItemLargeHeaderViewHolder((ViewGroup) getLayoutInflater()
                        .inflate(R.layout.list_card_item_larger_header, parent, false));
            case R.layout.list_card_item_with_no_header:
                return new ColorItemWithNoHeaderViewHolder((ViewGroup) getLayoutInflater()
                        .inflate(R.layout.list_card_item_with_no_header, parent, false));
            // Any view type not listed falls back to the plain card layout and holder.
            default:
                return new ColorItemViewHolder((ViewGroup) getLayoutInflater()
                        .inflate(R.layout.list_card_item, parent, false));
        }
    }
    /**
     * Plain card holder; UpDownAnimatorAdapter also wraps arbitrary card views in it only to reach
     * their frame_list_card_item view.
     */
    public static class ColorItemViewHolder extends CardStackView.ViewHolder {
        public View mLayout;
        public View mContainerContent;
        public TextView mTextTitle;
        public ColorItemViewHolder(ViewGroup parent) {
            super(parent);
            mLayout = parent.findViewById(R.id.frame_list_card_item);
            mContainerContent = parent.findViewById(R.id.container_list_content);
            mTextTitle = parent.findViewById(R.id.text_list_card_title);
        }

        @Override
        public void onItemExpand(boolean b) {
            // GONE rather than INVISIBLE, so a collapsed card's content takes no space.
            mContainerContent.setVisibility(b ? View.VISIBLE : View.GONE);
        }

        public void onBind(BrowserModel data, int position) {
            // The title shows the position number, not anything taken from data.
            mTextTitle.setText(String.valueOf(position));
        }

    }
    /**
     * Holder for the no-header card; it creates one MyWebview per bind and keeps the bound model
     * and position so that a later expand can resume the view with them.
     */
    public static class ColorItemWithNoHeaderViewHolder extends CardStackView.ViewHolder {
        public CustomLayout mLayout;
        public TextView mTextTitle;
        public MyWebview mWebView;
        public BrowserModel browserModel;
        public int posi;
        public ColorItemWithNoHeaderViewHolder(ViewGroup parent) {
            super(parent);
            mLayout = new CustomLayout(getContext());
            mLayout = mLayout.initView(getContext());
            // findViewById is generic, so the frame is cast to CustomLayout on assignment; the
            // layout must declare that view as a CustomLayout, or construction throws
            // ClassCastException.
            mLayout = parent.findViewById(R.id.frame_list_card_item);
        }

        public void onBind(BrowserModel data, int position) {
            // Saved here because the resume callback in onItemExpand reads them later.
            browserModel = data;
            posi = position;
            GradientDrawable shape = new GradientDrawable();

            // When objectModel.isDark() is true the card is tinted rgb(30,30,30), otherwise
            // rgb(240,240,240); SRC_IN replaces the drawable's color while keeping its rounded
            // shape.
            if (MainActivity.objectModel.isDark()) {
                shape.setColorFilter(Color.rgb(30, 30, 30), PorterDuff.Mode.SRC_IN);
            }else {
                shape.setColorFilter(Color.rgb(240, 240, 240), PorterDuff.Mode.SRC_IN);
            }

            // The radius is in pixels; UpDownAnimatorAdapter later casts this background to
            // GradientDrawable, sets the radius to 0 on expand and sets it back to 20 on collapse.
            shape.setCornerRadius(20);
            mLayout.setBackground(shape);
            // Clips children, including the web view, to the rounded outline of this background.
            mLayout.setClipToOutline(true);
            // A new MyWebview is created on every bind and replaces any view this holder held
            // before.
            mWebView = new MyWebview(getContext());

            mWebView.initView(getContext(), mLayout, position);
        }

        @Override
        public void onItemExpand(boolean b) {
            // setEnabletouch receives false while the card is expanded and true while it is
            // collapsed.
            mLayout.setEnabletouch(!b);
            if(!b){
                // Both branches post with a 1 ms delay on the main looper, so pause or resume runs
                // after the current call returns rather than inside it; the null checks cover an
                // expand or collapse before the first onBind.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mWebView != null) mWebView.onPause();
                    }
                }, 1);
            }else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView!=null) mWebView.onResume(browserModel, posi);
                    }
                }, 1);
                }

        }
    }
    /**
     * Holder for the large-header card; its content area follows the expand and collapse animation
     * states rather than the expand call alone.
     */
    public static class ColorItemLargeHeaderViewHolder extends CardStackView.ViewHolder {
        public View mLayout;
        public View mContainerContent;
        public TextView mTextTitle;


        public ColorItemLargeHeaderViewHolder(ViewGroup parent) {
            super(parent);
            mLayout = parent.findViewById(R.id.frame_list_card_item);
            mContainerContent = parent.findViewById(R.id.container_list_content);
            mTextTitle = parent.findViewById(R.id.text_list_card_title);
        }

        @Override
        public void onAnimationStateChange(int state, boolean start) {
            super.onAnimationStateChange(state, start);
            // Expand at its start shows the content. Collapse at its end hides it. Every other
            // state or edge leaves visibility as it is.
            if (state == AnimatorAdapter.ANIMATION_STATE_EXPAND && start) {
                onItemExpand(true);
            }
            if (state == AnimatorAdapter.ANIMATION_STATE_COLLAPSE && !start) {
                onItemExpand(false);
            }
        }

        public void onBind(BrowserModel data, final int position) {

            // With SRC_IN, white tints the existing background while keeping its shape.
            mLayout.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            // The title comes from MainActivity.mainList at this position, not from data, so that
            // list needs at least position + 1 entries, and each entry must be a BrowserModel.
            mTextTitle.setText(((BrowserModel) MainActivity.mainList.get(position)).getUrl());

            // A click on the text view asks the card's parent to handle an item click, so itemView
            // must sit directly inside a CardStackView at click time.
            itemView.findViewById(R.id.text_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CardStackView) itemView.getParent()).performItemClick(ColorItemLargeHeaderViewHolder.this);
                }
            });
        }

        @Override
        public void onItemExpand(boolean b) {

            mContainerContent.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }
}
