/*
 * Generic base for RecyclerView adapters: it keeps the application Context, a LayoutInflater and
 * an item list whose size is the default item count, and forwards a row click to the optional
 * ItemClickListener only when the position falls inside that list.
 */
package com.eltezo.playlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

abstract class BaseRecyclerAdapter<TData, TViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<TViewHolder> {

    public final Context context;
    public List<TData> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private ItemClickListener listener;
    BaseRecyclerAdapter(Context context) {
        // The application context is kept, while the inflater is built from the context that was
        // passed in, so inflation still uses that context's theme.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void dispatchItemClick(int pos, View view) {
        if (null != listener) {
            // Positions at or past the end of items are logged and not dispatched; this checks
            // items even in subclasses that override getItemCount.
            if (pos < items.size()) {
                listener.onItemClick(pos, view);
            } else {
                Log.e("Adapter", "pos_error");
            }
        }
    }

    protected Context getContext() {
        return context;
    }

    interface ItemClickListener {
        void onItemClick(int pos, View view);
    }
}
