/*
 * Backs the browsing-history RecyclerView: the constructor reverses the given HistoryItem list,
 * and each bound row shows the item's full URL beside a favicon. Glide loads the favicon from an
 * icon service keyed by the URL's host, then from a second service keyed by UrlMaster's base
 * domain if the first load fails. getItemCount returns the full list size whatever shouldExpand
 * holds. Taps and long presses go to the listeners set through the setters, with the adapter
 * position, and getItem maps that position back into the reversed list.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    public boolean shouldExpand = false;

    public UrlMaster urlMaster = new UrlMaster();

    private List<HistoryItem> mData;
    private LayoutInflater mInflater;
    private HistoryAdapter.ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;

    public Context context;

    public HistoryAdapter(Context context, List<HistoryItem> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // newest entries first
        Collections.reverse(data);
        this.mData = data;
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.history_item, parent, false);
        return new HistoryAdapter.ViewHolder(view);
    }

    /**
     * True only when an active network exists and reports itself connected. getActiveNetworkInfo
     * returns null when there is no active network, and the first test catches that before
     * isConnected is called.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder holder, int position) {

        // If the URL does not parse, host stays empty and only the stack trace is printed. The
        // row is still bound.
        URL pageUrl = null;
        String host = "";
        try {
            // Parsed only to get the host for the first favicon request; the title below shows the
            // raw URL string.
            pageUrl = new URL(mData.get(position).getUrl());
            host = pageUrl.getHost();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        holder.title.setMaxLines(1);
        holder.title.setEllipsize(TextUtils.TruncateAt.END);

        String url = "https://api.faviconkit.com/"+host+"/144";
        // The fallback request is built on every bind, but Glide starts it only if the first load
        // fails.
        Glide.with(context)
                .load(url)

                .error(Glide.with(context).load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(mData.get(position).getUrl())))
                .into(holder.imageView);


        // Shows the full URL, cut to one line with an ending ellipsis by the settings above.
        holder.title.setText(mData.get(position).getUrl());
    }

    @Override
    public int getItemCount() {
        // Every history entry is shown.
        return mData.size();
    }

    public HistoryItem getItem(int id) {
        return mData.get(id);
    }

    public void toggleExpand() {
        this.shouldExpand = !this.shouldExpand;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        public TextView title;

        public ImageView imageView;

        public LinearLayout linearLayout;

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
            // The position may be NO_POSITION (-1) while the row is being removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the press even with no listener, so no click follows it.
            if (mLongClickListener != null) mLongClickListener.onLongClick(view, getAdapterPosition());
            return true;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(HistoryAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setLongClickListener(HistoryAdapter.LongClickListener itemLongClickListener) {
        this.mLongClickListener = itemLongClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface LongClickListener {
        void onLongClick(View view, int position);
    }
}
