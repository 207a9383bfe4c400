/*
 * Renders a single "Size" section for a deal, whose body is a nested vertical list of sizes.
 * addAll keeps the size list here. On bind, the whole list goes to a newly built
 * DealItemSizeItemAdapter together with the listener, currency and row position. That row position
 * becomes the inner adapter's outterPosition.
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

public class DealItemSizeTitleAdapter extends RecyclerView.Adapter<DealItemSizeTitleAdapter.DealHolder> {
    private static final String TAG = "TestAdapter";
    private OnItemClickListener onItemClickListener;
    private Activity activity;
    private String currency;
    /**
     * Replaced by reference in addAll, so the nested adapter receives the caller's own list.
     */
    private List<Deal.SizeListWidget> list = new ArrayList<>();

    @Override
    public int getItemCount() {
        // Always one row, even with an empty size list, so the "Size" title shows above an empty
        // nested list in that case.
        return 1;

    }
    public DealItemSizeTitleAdapter(Activity activity, OnItemClickListener onItemClickListener, String currency) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.currency = currency;

    }

    /**
     * Storing the list and notifying rebinds the single row, which builds a fresh inner adapter
     * holding the new sizes.
     */
    public void addAll(List<Deal.SizeListWidget> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Swaps in an empty list without notifying, so the nested list keeps its sizes until the next
     * bind.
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
        holder.tvTitle.setText("Size");
        // With one row, position is always 0, so size clicks report outer position 0. Each bind
        // makes a new inner adapter whose mSelectedItem starts at -1, so a rebind shows no size
        // checked.
        DealItemSizeItemAdapter sizeAdapter = new DealItemSizeItemAdapter(this.activity, this.onItemClickListener, position, this.currency);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        holder.rvList.setLayoutManager(layoutManager);
        holder.rvList.setAdapter(sizeAdapter);
        // Nested scrolling is off so the inner list does not scroll by itself inside the outer
        // view.
        holder.rvList.setNestedScrollingEnabled(false);
        sizeAdapter.addAll(list);

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Holds the title and nested list of the single section row; ButterKnife.bind fills them
     * through DealItemSizeTitleAdapter$DealHolder_ViewBinding.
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
