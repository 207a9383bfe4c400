/*
 * Shows the categories of one deal group, each row holding the category name over a nested
 * vertical list of that category's items. Every bind builds a fresh DealCategoryItemAdapter for
 * the row. It passes down the activity, listener and currency, the group index received at
 * construction, and the row's own index as the category index, so item taps reach the listener
 * tagged with both.
 */
package com.raltafen.foodchow.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.interfaces.OnItemClickListener;
import com.raltafen.foodchow.model.Deal;

import java.util.ArrayList;
import java.util.List;

public class DealCategpryListAdapter extends RecyclerView.Adapter<DealCategpryListAdapter.DealHolder> {

    private static final String TAG = "TestAdapter";
    private List<Deal.CategoryList> list = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener onItemClickListener;
    private int outterPosition, innerPosition;
    private String currency;

    public DealCategpryListAdapter(Activity activity, OnItemClickListener onItemClickListener, int outterPosition, String currency) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.outterPosition = outterPosition;
        this.currency =currency;
    }

    /**
     * Keeps the caller's list itself rather than a copy and rebinds all rows.
     */
    public void addAll(List<Deal.CategoryList> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so visible rows remain until the next refresh.
     */
    public void newList(){
        list = new ArrayList<>();
    }

    @Override
    public DealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_deal_category, parent, false);
        return new DealHolder(view);
    }

    @Override
    public void onBindViewHolder(final DealHolder holder, int position) {
        holder.tvItemName.setText(list.get(position).categryName);
        // A new inner adapter on each bind means a recycled row starts with mSelectedItem at -1,
        // so its checked item comes only from cart matches.
        DealCategoryItemAdapter adapter = new DealCategoryItemAdapter(activity,onItemClickListener, outterPosition, position,currency);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        holder.rvList.setLayoutManager(layoutManager);
        holder.rvList.setAdapter(adapter);
        // Disabling nested scrolling lets the inner list move with the outer one instead of
        // scrolling on its own.
        holder.rvList.setNestedScrollingEnabled(false);
        // Filling the list after setAdapter works because addAll calls notifyDataSetChanged on the
        // attached adapter.
        adapter.addAll(list.get(position).itemListWidget);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class DealHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvItemName)
        RegularTextView tvItemName;
        @BindView(R.id.rvList)
        RecyclerView rvList;

        public DealHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
