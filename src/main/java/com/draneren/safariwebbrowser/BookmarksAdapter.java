/*
 * Binds a list of Bookmark entries to RecyclerView rows, each showing a title and a favicon loaded
 * with Glide. Row taps and long presses are reported to listeners that are set after construction.
 * The adapter keeps the list passed to its constructor, so whoever changes that list must call the
 * matching notify method. ViewHolder turns view clicks into listener calls that carry the row's
 * adapter position.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.ViewHolder> {

    private List<Bookmark> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;
    /**
     * Flipped by toggleExpand; onBindViewHolder does not read it.
     */
    public boolean shouldExpand = false;
    public Context context;
    // data is passed into the constructor
    public BookmarksAdapter(Context context, List<Bookmark> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.bookmark_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Takes the host from the bookmark URL. If the URL does not parse, the stack trace is
        // printed and host stays an empty string.
        UrlMaster urlMaster = new UrlMaster();
        String host= "";
        try {
            URL url = new URL(mData.get(position).getUrl());
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Limits the title to one line, ending in an ellipsis when it is too long.
        holder.title.setMaxLines(1);
        holder.title.setEllipsize(TextUtils.TruncateAt.END);
        // The first Glide request asks a favicon service by host. If that fails, the error request
        // asks a second service using the value urlMaster.getBaseDomain returns for the same URL.
        Glide.with(context).load("https://api.faviconkit.com/"+host+"/144").error(Glide.with(context).load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(mData.get(position).getUrl()))).into(holder.imageView);
        holder.title.setText(mData.get(position).getTitle());

    }
    public void toggleExpand() {
        if(shouldExpand){
            shouldExpand = false;
        }else{
            shouldExpand = true;
        }
    }
    // total number of rows
    @Override
    public int getItemCount() {
        // The row count is read live from the shared list, so it changes as soon as that list
        // does.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , View.OnLongClickListener{
        public TextView  title;
        public ImageView imageView;
        public LinearLayout linearLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView =  itemView.findViewById(R.id.fav_icon);
            linearLayout = itemView.findViewById(R.id.itemBackground);
            title = itemView.findViewById(R.id.nameUrl);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, which can be
            // RecyclerView.NO_POSITION while a removal is still waiting for layout.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());

        }

        @Override
        public boolean onLongClick(View view) {
            // Both branches return true, which consumes the long press so no ordinary click
            // follows it.
            if( mLongClickListener == null){
                return true;
            }else {
                mLongClickListener.onLongClick(view, getAdapterPosition());
                return true;
            }

        }

    }
    // convenience method for getting data at click position
    public Bookmark getItem(int id) {
        // Indexes the list directly, so an id outside 0 to size minus 1 throws
        // IndexOutOfBoundsException.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public void setLongClickListener(LongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    // the listener implements this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface LongClickListener {
        void onLongClick(View view, int position);
    }
}
