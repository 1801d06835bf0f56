/*
 * Binds a list of ReadingList entries to RecyclerView rows built from the bookmark_item layout.
 * Each row shows its title on one line, plus a favicon that Glide loads from a favicon service and
 * falls back to Google's favicon endpoint. Clicks and long clicks on a row go to optional
 * listeners along with the adapter position. The list is kept by reference, so after the caller
 * changes it the adapter must be notified.
 */
package com.draneren.safariwebbrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ReadingListAdapter extends RecyclerView.Adapter<ReadingListAdapter.ViewHolder> {
    public Context context;
    private List<ReadingList> mData;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;
    private LayoutInflater mInflater;
    public boolean shouldExpand = false;

    // data is passed into the constructor
    public ReadingListAdapter(Context context, List<ReadingList> data) {

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is not copied, so edits made to it appear on the next bind once the
        // adapter is notified.
        this.mData = data;
    }

    // inflates the cell layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.bookmark_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each cell
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // UrlMaster is only used to get the base domain for the fallback favicon request.
        UrlMaster urlMaster = new UrlMaster();

        String host = "";
        try {
            host = new URL(this.mData.get(position).getUrl()).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Titles are clipped to one line and end in an ellipsis, so long page titles cannot change
        // the row height.
        holder.title.setMaxLines(1);
        holder.title.setEllipsize(TextUtils.TruncateAt.END);

        // favicon service first, Google favicons as fallback
        Glide.with(context)
                .load("https://api.faviconkit.com/" + host + "/144")
                .error(
                        Glide.with(context)
                                .load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(this.mData.get(position).getUrl()))
                ).into(holder.imageView);

        holder.title.setText(this.mData.get(position).getTitle());

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public LinearLayout linearLayout;

        public ImageView imageView;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fav_icon);
            linearLayout = itemView.findViewById(R.id.itemBackground);
            title = itemView.findViewById(R.id.nameUrl);
            // The whole row responds to touches, not just the icon or the title.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The position is passed through unchecked, and it can be RecyclerView.NO_POSITION
                // if the row is being removed.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener == null) {
                // The method returns true whether or not a listener is set, so the long press is
                // always consumed and no ordinary click follows it.
                return true;
            }
            mLongClickListener.onLongClick(view, getAdapterPosition());
            return true;

        }
    }

    // convenience method for getting data at click position
    public ReadingList getItem(int i) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return this.mData.get(i);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Passing null turns off click forwarding, because onClick checks for null.
        this.mClickListener = itemClickListener;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    public void toggleExpand() {
        // This only flips the flag; no rows are rebound here.
        this.shouldExpand = !shouldExpand;
    }

    public interface LongClickListener {
        void onLongClick(View view, int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

    }
}
