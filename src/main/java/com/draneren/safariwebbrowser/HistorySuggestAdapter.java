/*
 * Backs the suggestion list of history matches. Each row shows a HistoryItem's title over its URL,
 * both held to one line. Its favicon is loaded through Glide from a host-keyed icon service,
 * falling back on failure to a second service keyed by UrlMaster's base domain. The list is used
 * in the order given, and every entry is shown. Taps go to onItemClickHistorySuggest and long
 * presses to onLongClick, each with the row's adapter position, which getItem maps back to the
 * HistoryItem.
 */
package com.draneren.safariwebbrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class HistorySuggestAdapter extends RecyclerView.Adapter<HistorySuggestAdapter.ViewHolder> {

    public boolean shouldExpand = false;

    public UrlMaster urlMaster = new UrlMaster();

    /**
     * Kept by reference, so the caller can change the list and then notify the adapter.
     */
    private List<HistoryItem> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;

    public Context context;

    public HistorySuggestAdapter(Context context, List<HistoryItem> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public HistorySuggestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.history_suggest_item, parent, false);
        return new HistorySuggestAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistorySuggestAdapter.ViewHolder holder, int position) {

        // If the URL does not parse, host stays empty and only the stack trace is printed. The
        // row is still bound.
        URL pageUrl = null;
        String host = "";
        try {
            // The host feeds only the first favicon request; the texts below come straight from
            // the item's fields.
            pageUrl = new URL(mData.get(position).getUrl());
            host = pageUrl.getHost();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        holder.title.setMaxLines(1);
        holder.title.setEllipsize(TextUtils.TruncateAt.END);
        // Both text views are held to one line with an ending ellipsis, so long titles and URLs do
        // not wrap.
        holder.url.setMaxLines(1);
        holder.url.setEllipsize(TextUtils.TruncateAt.END);

        String url = "https://api.faviconkit.com/"+host+"/144";
        // Both requests target the same ImageView; the second one loads only if the first fails.
        Glide.with(context)
                .load(url)
                .error(Glide.with(context).load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(mData.get(position).getUrl())))
                .into(holder.imageView);


        // Reads the url field directly here, while the icon request goes through getUrl().
        holder.url.setText(mData.get(position).url);
        holder.title.setText(mData.get(position).title);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public HistoryItem getItem(int id) {
        return mData.get(id);
    }

    public void toggleExpand() {
        this.shouldExpand = !this.shouldExpand;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        /**
         * title holds the page title and url holds the address, bound from title_suggest and
         * url_suggest.
         */
        public TextView title,url;

        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fav_icon_suggest);

            url = itemView.findViewById(R.id.url_suggest);
            title = itemView.findViewById(R.id.title_suggest);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION (-1) while the row is being removed, and it is
            // passed on as is.
            if (mClickListener != null) mClickListener.onItemClickHistorySuggest(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener != null) mLongClickListener.onLongClick(view, getAdapterPosition());
            // Returning true consumes the long press, so no regular click follows it.
            return true;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(HistorySuggestAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setLongClickListener(HistorySuggestAdapter.LongClickListener itemLongClickListener) {
        this.mLongClickListener = itemLongClickListener;
    }

    public interface ItemClickListener {
        /**
         * Named apart from the other adapters' onItemClick(View, int), so one class can implement
         * this interface and theirs and still tell suggestion taps apart.
         */
        void onItemClickHistorySuggest(View view, int position);
    }

    public interface LongClickListener {
        void onLongClick(View view, int position);
    }
}
