/*
 * Binds favorites to item views that show a favicon and a name, and forwards clicks and long
 * clicks with the adapter position to the registered listeners. It keeps the caller's list by
 * reference, so changes to that list show up on the next bind or notify. While collapsed it shows
 * at most eight items. toggleExpand only flips the flag, so the caller must notify the adapter to
 * redraw.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.net.ConnectivityManager;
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

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {
    public Context context;
    private List<FavoriteItem> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;
    public boolean shouldExpand = false;

    // data is passed into the constructor
    public FavoritesAdapter(Context context, List<FavoriteItem> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }
    /**
     * True only when there is active network info and it reports connected. getActiveNetworkInfo
     * is called twice.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    // convenience method for getting data at click position
    public FavoriteItem getItem(int id) {
        return mData.get(id);
    }

    /**
     * Collapsed, 12 favorites give 8 rows and 5 give 5. Expanded, every item is shown.
     */
    @Override
    public int getItemCount() {
        if (shouldExpand) {
            return mData.size();
        }
        return Math.min(mData.size(), 8);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String host = "";
        UrlMaster urlMaster = new UrlMaster();
        try{
            // A URL without a scheme, such as "example.com", throws MalformedURLException, and
            // host stays the empty string.
            URL url = new URL(mData.get(position).getUrl());
            host = url.getHost();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        holder.title.setMaxLines(1);
        holder.title.setEllipsize(TextUtils.TruncateAt.END);
        // Loads a 144 px icon from a favicon service by host. The second request, keyed by
        // UrlMaster's base domain, runs only if the first one fails.
        Glide.with(context).load("https://api.faviconkit.com/" + host +"/144")
                .error(Glide.with(context).load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(mData.get(position).getUrl()))).into(holder.imageView);
        holder.linearLayout.setClipToOutline(true);
        // An empty saved name falls back to a capitalised name that UrlMaster derives from the
        // URL.
        if (mData.get(position).getName().equals("")) {
            holder.title.setText(urlMaster.capitalize(urlMaster.getSingleName(mData.get(position).getUrl())));
        } else {
            holder.title.setText(mData.get(position).getName());
        }
        // The background is picked per bind from the shared dark flag, so rebound rows follow
        // theme changes.
        holder.linearLayout.setBackgroundResource(MainActivity.objectModel.isDark() ? R.drawable.fav_item_dark : R.drawable.fav_item_light);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView imageView;
        public LinearLayout linearLayout;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fav_icon);
            linearLayout = itemView.findViewById(R.id.itemBackground);
            title = itemView.findViewById(R.id.nameUrl);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, for a row that is
            // being removed, so listeners can receive -1.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener != null) mLongClickListener.onLongClick(view, getAdapterPosition());
            // Returning true consumes the long press, so no click is sent after it.
            return true;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public void setLongClickListener(LongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    // implemented by the owner to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface LongClickListener {
        void onLongClick(View view, int position);
    }
    public void toggleExpand() {
        shouldExpand = !shouldExpand;
    }
}
