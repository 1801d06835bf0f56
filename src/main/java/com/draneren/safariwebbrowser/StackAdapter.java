package com.draneren.safariwebbrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the cards of a CardStackView: one card per item of the data, created with onCreateView and
 * filled with bindView. updateData hands the items to the stack, which binds only the cards it
 * does not hold yet, so every card is bound once.
 */
public abstract class StackAdapter<T> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<T> mData = new ArrayList<>();
    CardStackView mCardStackView;

    public StackAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void updateData(List<T> data) {
        mData = data;
        if (mCardStackView != null) {
            mCardStackView.refreshView();
        }
    }

    public abstract void bindView(T data, int position, CardStackView.ViewHolder holder);

    public abstract CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType);
}
