/*
 * A RecyclerView adapter that binds one item layout through convert, places header views above the
 * items and shows an empty view when there are no items.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the BaseRecyclerViewAdapterHelper 2.x adapter, which no registry here serves.
 * Written from this app's calls: one item layout bound by convert, header views above the items,
 * an empty view in place of no items, and child clicks reported with positions that leave the
 * headers out (the same positions getItem takes).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int ITEM_VIEW = 0;
    private static final int EMPTY_VIEW = -1;
    private static final int HEADER_VIEW = -100;

    private final int layoutResId;
    private final List<View> headerViews = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    private View emptyView;
    private OnItemChildClickListener onItemChildClickListener;
    protected Context mContext;

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> newData) {
        // The stub copies the given list, unlike the library, which keeps the list it is given, so
        // later changes to the caller's list do not reach this adapter.
        data = newData == null ? new ArrayList<>() : new ArrayList<>(newData);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return headerViews.size();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    private boolean showsEmptyView() {
        return data.isEmpty() && emptyView != null;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + (showsEmptyView() ? 1 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return HEADER_VIEW - position;
        }
        return showsEmptyView() ? EMPTY_VIEW : ITEM_VIEW;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == ITEM_VIEW) {
            view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        } else {
            view = viewType == EMPTY_VIEW ? emptyView : headerViews.get(HEADER_VIEW - viewType);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        viewType == EMPTY_VIEW ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (getItemViewType(position) == ITEM_VIEW) {
            convert(holder, data.get(position - headerViews.size()));
        }
    }
}
