package com.lorvero.ipchanger.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list. Each row is an ItemViewHolder that inflates its own layout
 * and hands a tap to the OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter<T>.ItemViewHolder> {
    private final Context context;
    /**
     * Null until setData is called. getItemCount treats null as an empty list.
     */
    private List<T> data;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        // The list is kept, not copied. Later changes to it show only after another notify.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Throws if setData was never called or if the position is out of range.
     */
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept as the parent for inflating rows and as the argument to the click listener. It is
        // null until the adapter is attached.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.onBindView(position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ItemViewHolder(int layoutId) {
            // Rows must be built after attachment so the RecyclerView supplies layout params.
            // attachToRoot is false because the RecyclerView adds the row itself.
            super(LayoutInflater.from(context).inflate(layoutId, recyclerView, false));
            itemView.setOnClickListener(this);
        }

        public final <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }

        public abstract void onBindView(int position);

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // This is the laid-out position, which can differ from the adapter position while
                // an update is pending.
                onItemClickListener.onItemClick(recyclerView, itemView, getLayoutPosition());
            }
        }
    }
}
