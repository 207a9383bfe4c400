/*
 * Lists the customization categories of a deal; each row shows the category name above a nested
 * list of that category's options. Each row's options go to a DealItemCustomizedItemAdapter built
 * from the category's selection type, limits and options. All of these inner adapters share the
 * listener passed in here. categoryAdapters holds them by row position, so they last as long as
 * the list given to addAll.
 */
package com.raltafen.foodchow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

public class DealItemCustomizedTitleAdapter extends RecyclerView.Adapter<DealItemCustomizedTitleAdapter.DealHolder> {

    private static final String TAG = "TestAdapter";

    private List<Deal.FoodItemCustomizationwidgetList> list = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener onItemClickListener;
    private String currency;
    /**
     * The inner adapter of each category, by position, kept so its selection and unit count
     * survive a rebind of the row.
     */
    private SparseArray<DealItemCustomizedItemAdapter> categoryAdapters = new SparseArray<>();

    public DealItemCustomizedTitleAdapter(Activity activity, OnItemClickListener onItemClickListener, String currency) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.currency = currency;

    }

    /**
     * Clearing categoryAdapters is needed because its keys are positions in the old list. Without
     * it, a new category at the same position would reuse the previous category's adapter, with
     * its selection and counts.
     */
    public void addAll(List<Deal.FoodItemCustomizationwidgetList> list) {
        this.list = list;
        categoryAdapters.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in an empty list but keeps categoryAdapters and does not notify the view.
     */
    public void newList() {
        this.list = new ArrayList<>();
    }

    @NonNull
    @Override
    public DealHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_deal_cutomied_title, parent, false);

        return new DealHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DealHolder holder, @SuppressLint("RecyclerView") int position) {

        Log.e("Name = ", list.get(position).customCatName);
        holder.tvTitle.setText(list.get(position).customCatName);
        // The inner adapter is made on the row's first bind and reused after, so its selection
        // and unit count stay when the row is rebound. This row's position is passed as
        // outterPosition, so each click reports both category and option positions.
        DealItemCustomizedItemAdapter categoryAdapter = categoryAdapters.get(position);
        if (categoryAdapter == null) {
            categoryAdapter = new DealItemCustomizedItemAdapter(activity,list.get(position).selectionType, onItemClickListener, position, currency,
                    list.get(position).minVal, list.get(position).maxVal);
            categoryAdapters.put(position, categoryAdapter);
        }
        // A fresh vertical layout manager is set on each bind, replacing any that the recycled row
        // held.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        holder.rvList.setLayoutManager(layoutManager);
        holder.rvList.setAdapter(categoryAdapter);
        // Turns off nested scrolling for the inner list, so scrolls on it are not passed up as
        // nested scrolls.
        holder.rvList.setNestedScrollingEnabled(false);
        // The options are handed over again on every bind. The inner addAll keeps that adapter's
        // selection and counts, so a rebound row shows the same choices.
        categoryAdapter.addAll(list.get(position).ingredientwidgetList);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    /**
     * ButterKnife.bind fills tvTitle and rvList from the row view through
     * DealItemCustomizedTitleAdapter$DealHolder_ViewBinding.
     */
    public class DealHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTitle)
        RegularTextView tvTitle;
        @BindView(R.id.rvList)
        RecyclerView rvList;

        public DealHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
