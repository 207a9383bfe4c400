/*
 * Shows one titled section per food-item preference group of a deal, each with its own vertical
 * list of options. The group list lives in this adapter. onBindViewHolder writes the group name
 * and builds a fresh DealItemPreferencesItemAdapter for the row's nested RecyclerView. It hands
 * that adapter the activity, listener and currency from the constructor unchanged, plus the row
 * position.
 */
package com.raltafen.foodchow.adapter;

import android.app.Activity;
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

public class DealItemPreferrenceTitleAdapter extends RecyclerView.Adapter<DealItemPreferrenceTitleAdapter.DealHolder> {
    private static final String TAG = "TestAdapter";
    private boolean isCustomizeAvailable = false;
    private OnItemClickListener onItemClickListener;
    private Activity activity;
    private String currency;
    /**
     * Replaced by reference in addAll rather than copied, so the caller's list and this adapter
     * share one instance.
     */
    private List<Deal.FooditemprefrencewidgetList> list = new ArrayList<>();
    @Override
    public int getItemCount() {
        return list.size();

    }
    public DealItemPreferrenceTitleAdapter(Activity activity, OnItemClickListener onItemClickListener, String currency) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.currency = currency;

    }

    /**
     * Stores the given reference and redraws every row; a null list would make getItemCount throw.
     */
    public void addAll(List<Deal.FooditemprefrencewidgetList> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Swaps in an empty list but notifies nothing, so the rows on screen change only on the next
     * notify call.
     */
    public void newList() {
        this.list = new ArrayList<>();
    }
    @NonNull
    @Override
    public DealHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_deal_cutomied_title, parent, false);
        return new DealHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull DealHolder holder, final int position) {
        holder.tvTitle.setText(this.list.get(position).name);
        // A new nested adapter is built on each bind, with position identifying the preference
        // group, the same role outterPosition has in DealItemSizeItemAdapter.
        DealItemPreferencesItemAdapter optionAdapter = new DealItemPreferencesItemAdapter(this.activity, this.onItemClickListener, position, this.currency);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        holder.rvList.setLayoutManager(layoutManager);
        holder.rvList.setAdapter(optionAdapter);
        // Nested scrolling is off so the inner list does not scroll by itself inside the outer
        // one.
        holder.rvList.setNestedScrollingEnabled(false);
        // The nested list is filled from this group's prefOptionList after the adapter is
        // attached.
        optionAdapter.addAll(list.get(position).prefOptionList);

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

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
