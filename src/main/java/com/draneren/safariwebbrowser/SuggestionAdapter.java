/*
 * Feeds a RecyclerView with rows of suggestion strings, one string per row, shown on a single
 * ellipsized line. Each row has an arrow button that copies its string into
 * MainActivity.searchText, and a search icon tinted by the dark-mode flag. Row taps and long
 * presses go through ViewHolder to the optional ItemClickListener and LongClickListener, along
 * with the adapter position. The list given to the constructor is held by reference rather than
 * copied.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    public boolean shouldExpand = false;
    /**
     * Same list object the caller passed, so later edits by the caller show up here only once
     * RecyclerView is told of them.
     */
    private List<String> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;
    /**
     * Used to build the icon drawables during each bind.
     */
    public Context context;

    // data is passed into the constructor
    public SuggestionAdapter(Context context, List<String> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.sugest_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the text views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set on every bind because a recycled holder may come back from any other position.
        holder.title.setMaxLines( 1 );
        holder.title.setEllipsize( TextUtils.TruncateAt.END );
        holder.title.setText(mData.get(position));
        // The listener captures the position at bind time; if items shift without a rebind, the
        // button copies whatever string now sits at that index.
        holder.iconicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.searchText.setText(mData.get(position));
            }
        });

        // A fresh drawable is built on every bind: a 6dp icon inside 17dp of padding.
        holder.iconicsButton.setBackground(new IconicsDrawable(context)
                .icon(CommunityMaterial.Icon.cmd_arrow_top_left)
                .color(Color.rgb(68,138,254))
                .sizeDp(6).paddingDp(17));

        // The tint follows MainActivity.objectModel.isDark() at bind time, so a theme change only
        // reaches rows bound afterwards.
        holder.searchSuggestButton.setBackground(new IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_ios_search)
                .sizeDp(6).color(MainActivity.objectModel.isDark() ? Color.WHITE : Color.BLACK).paddingDp(14));

    }

    /**
     * Throws IndexOutOfBoundsException for any i outside 0 to getItemCount()-1.
     */
    public String getItem(int i){return mData.get(i);}

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public TextView title;
        public IconicsButton iconicsButton;
        public IconicsImageView searchSuggestButton;
        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every later bind.
            iconicsButton = itemView.findViewById(R.id.copyTextButton);
            searchSuggestButton=itemView.findViewById(R.id.search_icon_suggest);
            title = itemView.findViewById(R.id.suggestText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is passed on as is, and can be RecyclerView.NO_POSITION (-1)
            // while the adapter is updating.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true even with no listener set, so the long press is consumed and no click
            // follows when the finger lifts.
            if (mLongClickListener == null) return true;
            mLongClickListener.onLongClick(view, getAdapterPosition());
            return true;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Passing null clears the listener, and taps then do nothing.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // allows clicks events to be caught
    public void setLongClickListener(LongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface LongClickListener {
        void onLongClick(View view, int position);
    }

    /**
     * Inverts shouldExpand, so two calls restore the original value.
     */
    public void toggleExpand(){
        this.shouldExpand = !this.shouldExpand;
    }




}
