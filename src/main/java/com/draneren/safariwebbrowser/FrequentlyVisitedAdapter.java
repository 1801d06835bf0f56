/*
 * Backs a RecyclerView of frequently visited URLs, each row showing a favicon and the page's base
 * domain. Each bind parses the URL for its host and asks Glide for a favicon from one icon service
 * keyed by that host. If that load fails, it tries a second service keyed by the base domain that
 * UrlMaster returns. The shouldExpand flag, flipped by toggleExpand, caps getItemCount at four
 * rows until it is set. Taps and long presses reach the listeners given through the two setters,
 * together with the row's adapter position.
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

public class FrequentlyVisitedAdapter extends RecyclerView.Adapter<FrequentlyVisitedAdapter.ViewHolder> {

    /**
     * Read by getItemCount; false keeps the list collapsed.
     */
    public boolean shouldExpand = false;

    public UrlMaster urlMaster = new UrlMaster();

    /**
     * Held by reference, not copied, so later changes to the caller's list show up once the
     * adapter is notified.
     */
    private List<String> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;

    public Context context;

    public FrequentlyVisitedAdapter(Context context, List<String> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public FrequentlyVisitedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FrequentlyVisitedAdapter.ViewHolder holder, int position) {

        // If the URL does not parse, host stays empty and only the stack trace is printed. The
        // row is still bound.
        URL pageUrl = null;
        String host = "";
        try {
            pageUrl = new URL(mData.get(position));
            host = pageUrl.getHost();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        holder.title.setMaxLines(1);
        holder.title.setEllipsize(TextUtils.TruncateAt.END);

        String url = "https://api.faviconkit.com/"+host+"/144";
        // Glide loads asynchronously into the view; the error() request starts only if the first
        // load fails, and both requests target the same ImageView.
        Glide.with(context)
                .load(url)
                .error(Glide.with(context).load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(mData.get(position))))
                .into(holder.imageView);

        holder.title.setText(urlMaster.getBaseDomain(mData.get(position)));
        // The theme is read at bind time, so rows already on screen keep their old background
        // until they are bound again.
        if (MainActivity.objectModel.isDark) {
            holder.linearLayout.setBackgroundResource(R.drawable.fav_item_dark);
        } else {
            holder.linearLayout.setBackgroundResource(R.drawable.fav_item_light);
        }
    }

    @Override
    public int getItemCount() {
        // collapsed view shows at most four entries
        if (shouldExpand) {
            return mData.size();
        } else {
            // For example, 10 entries give 4 rows collapsed and 10 expanded, and 2 entries give 2
            // either way.
            return Math.min(mData.size(), 4);
        }
    }

    public String getItem(int id) {
        return mData.get(id);
    }

    /**
     * Only flips the flag; the row count changes when the RecyclerView next asks for it, such as
     * after the caller notifies the adapter.
     */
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
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and it is passed on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press even when no listener is set, so a normal
            // click does not follow it.
            if (mLongClickListener != null) mLongClickListener.onLongClick(view, getAdapterPosition());
            return true;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Passing null turns long-press callbacks off.
     */
    public void setLongClickListener(LongClickListener itemLongClickListener) {
        this.mLongClickListener = itemLongClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface LongClickListener {
        void onLongClick(View view, int position);
    }
}
