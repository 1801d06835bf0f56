/*
 * Turns a list of DownloadItem into rows, each with a title, an icon chosen from the title's
 * extension, a progress bar, size and speed text, and a cancel button. The list is the one passed
 * to the constructor and is not copied, so removals made elsewhere must be followed by a notify
 * call here. When a Downloader is given, binding the last row installs a listener that updates
 * that row's views and the status stored in its item. The cancel button cancels the download
 * through the downloader, and the listener's onCancel then fades the row out and removes it from
 * MainActivity.objectModel.downloadItems. Row taps and long presses go to the listeners set with
 * setClickListener and setLongClickListener.
 */
package com.draneren.safariwebbrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import ir.siaray.downloadmanagerplus.classes.Downloader;
import ir.siaray.downloadmanagerplus.enums.DownloadReason;
import ir.siaray.downloadmanagerplus.enums.DownloadStatus;
import ir.siaray.downloadmanagerplus.interfaces.DownloadListener;
import ir.siaray.downloadmanagerplus.model.DownloadItem;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> implements View.OnTouchListener {

    /**
     * Holds a reference to the caller's list; getItemCount and every bind read from it directly.
     */
    private List<DownloadItem> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;
    public Rect rect;
    public boolean shouldExpand = false;
    public UrlMaster urlMaster = new UrlMaster();
    public Context context;
    /**
     * May be null. In that case the cancel buttons do nothing and no row gets download callbacks.
     */
    public Downloader downloader;

    // data is passed into the constructor
    public DownloadAdapter(Context context, List<DownloadItem> data, Downloader downloader) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.downloader = downloader;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.download_item, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Returns false when no active network exists, as well as when the active network is not
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try
        {
            if(mData.get(position).getTitle() != null)
                holder.title.setText(mData.get(position).getTitle());

            // Every bind replaces the button's listeners, so a recycled holder never keeps the
            // previous row's click handler.
            holder.cancel_button.setOnTouchListener(this);

            holder.cancel_button.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View view) {
                    try
                    {
                        // Cancels by the item's token and also deletes its file. The row's position
                        // is read now, since earlier rows may have been removed since the bind.
                        int current = holder.getAdapterPosition();
                        // The current position can be NO_POSITION (-1) while rows are changing;
                        // get(-1) then throws, and the catch only prints it.
                        if(downloader != null && mData.get(current) != null) {
                            // Cancelling through the downloader leads to the listener's onCancel,
                            // which fades and removes the row when this is the listened row.
                            downloader.cancel(mData.get(current).getToken());
                            downloader.deleteFile(mData.get(current).getToken(), null);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });


            String title = mData.get(position).getTitle();
            // The text from the last dot onward picks the icon; for example, "song.mp3" gives
            // ".mp3". Matching is case-sensitive, so ".PNG" or ".jpg" falls to the generic file
            // icon, as does a title without a dot.
            int dot = title == null ? -1 : title.lastIndexOf(".");
            String extension = dot >= 0 ? title.substring(dot) : "";
            addIcon(extension, holder.imageView);

            // A row starts as an active download; the SUCCESSFUL and CANCELED states change it
            // here, so a recycled holder keeps nothing of the row it showed before.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setAlpha(1f);
            holder.download_speed.setVisibility(View.VISIBLE);
            holder.download_size.setVisibility(View.VISIBLE);
            holder.cancel_button.setText(R.string.cancel);
            holder.cancel_button.setTextColor(Color.rgb(255, 59, 48));
            holder.cancel_button.setEnabled(true);
            holder.cancel_button.setAlpha(1f);
            // Only SUCCESSFUL and CANCELED change the default look. PENDING, PAUSED, RUNNING and
            // any other status, such as FAILED, keep the active-download look set above.
            if(mData.get(position).getDownloadStatus() == DownloadStatus.SUCCESSFUL){
                holder.progressBar.setVisibility(View.GONE);
                holder.download_speed.setVisibility(View.GONE);
                holder.download_size.setVisibility(View.GONE);
                holder.cancel_button.setText(R.string.completed);
                holder.cancel_button.setTextColor(Color.GREEN);
                holder.cancel_button.setEnabled(false);
                holder.cancel_button.setAlpha(.4f);

            }else if(mData.get(position).getDownloadStatus() == DownloadStatus.PENDING || mData.get(position).getDownloadStatus() == DownloadStatus.PAUSED){
            }else if(mData.get(position).getDownloadStatus() == DownloadStatus.CANCELED){
                // A cancelled row hides only its progress bar; the size, speed and active cancel
                // button stay.
                holder.progressBar.setVisibility(View.GONE);
            }else if(mData.get(position).getDownloadStatus() == DownloadStatus.RUNNING){
            }

            // The downloader serves the newest download, the last row, so only that row's bind
            // hands it a listener, which captures the row's holder. Callbacks read the row's
            // position from the holder, as rows before it may have been removed.
            if(this.downloader!= null && position == mData.size() - 1)
                downloader.setListener(new DownloadListener() {
                    @Override
                    public void onPending(int progress, int downloadedBytes, int totalBytes, DownloadItem downloadItem) {
                        mData.get(holder.getAdapterPosition()).setDownloadStatus(DownloadStatus.PENDING);
                    }

                    @Override
                    public void onRunning(int progress, int downloadedBytes, int totalBytes, float speed, DownloadItem downloadItem) {
                        // 1048576 is 1024 × 1024 bytes per megabyte; for example, 5242880
                        // downloaded of 10485760 total shows "5.00MB/10.00MB". String.format uses
                        // the default locale, which setLocale may have changed, so the decimal
                        // separator follows the chosen language.
                        double downloadedMb = (double) downloadedBytes / 1048576;
                        double totalMb = (double) totalBytes / 1048576;
                        String downStr = String.format("%.2f", downloadedMb);
                        String totalStr = String.format("%.2f", totalMb);
                        String speedStr = String.format("%.2f", speed);
                        holder.download_size.setText(downStr + "MB/" + totalStr + "MB  ");
                        holder.download_speed.setText(speedStr + "KB/s");
                        // Sets the bar directly to the progress value that the callback reports.
                        holder.progressBar.setProgress(progress);
                    }

                    @Override
                    public void onPause(int progress, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem downloadItem) {

                    }
                    @Override
                    public void onCancel(int progress, int downloadedBytes, DownloadItem downloadItem) {
                        try {
                            // The position is taken once, when the cancel arrives, and used again
                            // 400 ms later when the fade ends. The removal goes through
                            // MainActivity.objectModel.downloadItems, so it only matches this
                            // adapter when that is the same list as mData.
                            final int position = holder.getAdapterPosition();
                            mData.get(position).setDownloadStatus(DownloadStatus.CANCELED);
                            holder.progressBar.animate().setDuration(400).alpha(0).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    MainActivity.objectModel.downloadItems.remove(position);
                                    notifyItemRemoved(position);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onComplete(int progress, DownloadItem downloadItem) {
                        // The button switches to the completed look right away, while the progress
                        // bar fades out over 400 ms and is then removed from the layout.
                        holder.progressBar.animate().setDuration(400).alpha(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
                        holder.cancel_button.setText(R.string.completed);
                        holder.cancel_button.setTextColor(Color.GREEN);
                        holder.cancel_button.setEnabled(false);
                        holder.cancel_button.setAlpha(.4f);
                        // Guards against a row that no longer exists because it was removed
                        // meanwhile.
                        if(holder.getAdapterPosition() != RecyclerView.NO_POSITION){
                            mData.get(holder.getAdapterPosition()).setDownloadStatus(DownloadStatus.SUCCESSFUL);
                        }
                    }

                    @Override
                    public void onFail(int progress, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem downloadItem) {
                        // Only the stored status becomes FAILED; the row keeps its active look
                        // until it is bound again.
                        Toast.makeText(context, "failed : reason " + reason.toString(), Toast.LENGTH_SHORT).show();
                        mData.get(holder.getAdapterPosition()).setDownloadStatus(DownloadStatus.FAILED);
                    }
                });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Matches the extension exactly, including the leading dot, and picks an icon from the
     * Android, image, video and music icons or the generic file icon. The empty string takes the
     * generic icon like any unknown extension.
     */
    public void addIcon(String extension, ImageView imageView){
        IconicsDrawable icon ;
        switch (extension){
            case ".apk":
            case ".xapk":
                icon = new IconicsDrawable(context).icon(FontAwesome.Icon.faw_android);
                break;
            case ".png":
            case ".jpeg":
                icon = new IconicsDrawable(context).icon(Ionicons.Icon.ion_image);
                break;
            case ".mp4":
                icon = new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_videocam);
                break;
            case ".mp3":
                icon = new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_musical_notes);
                break;
            case "":
            default:
                icon = new IconicsDrawable(context).icon(FontAwesome.Icon.faw_file);
                break;
        }
        // Uses the same blue as the back button, with 20 dp padding around a 10 dp icon.
        imageView.setBackground(icon.color(Color.rgb( 68, 138, 255)).paddingDp(20).sizeDp(10));

    }

    /**
     * Reads the shared list directly and throws for an index outside it.
     */
    public DownloadItem getItem(int id) {
        return mData.get(id);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(.4f);

                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The card color is picked once, when the holder is created, from the dark flag at that
     * moment; a later bind does not change it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title;
        public ImageView imageView;
        public LinearLayout linearLayout;
        public ProgressBar progressBar;
        public CardView cardView;
        public IconicsButton cancel_button;
        public TextView download_speed;
        public TextView download_size;


        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardDownload);
            if(MainActivity.objectModel.isDark()) cardView.setCardBackgroundColor(Color.GRAY);
            else cardView.setCardBackgroundColor(Color.WHITE);
            title = itemView.findViewById(R.id.download_item_title);
            imageView = itemView.findViewById(R.id.download_item_icon);
            progressBar = itemView.findViewById(R.id.downloadProgress);
            cancel_button = itemView.findViewById(R.id.cancel_download_button);
            download_size = itemView.findViewById(R.id.download_item_size);
            download_speed = itemView.findViewById(R.id.download_item_speed);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the list is changing, and the
            // listener is given that value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
        @Override
        public boolean onLongClick(View view) {
            if (DownloadAdapter.this.mLongClickListener == null)
                return true;
            else {
                DownloadAdapter.this.mLongClickListener.onLongClick(view, this.getAdapterPosition());
                return true;
            }
        }
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public void setLongClickListener(LongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface LongClickListener{
        void onLongClick(View v, int position);
    }
    /**
     * Flips shouldExpand; this adapter never reads the flag itself.
     */
    public void toggleExpand() {
        this.shouldExpand = !this.shouldExpand;
    }
    /**
     * Animates the bar's progress from its current value to progressTo × 100 over 200 ms; for
     * example, 42 animates to 4200.
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo)
    {
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo * 100);
        animation.setDuration(200);
        animation.start();
    }

}
