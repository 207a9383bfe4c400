/*
 * Shows a deal as one expandable row per item group, titled "CHOOSE ITEM n *", each holding a
 * nested list of the group's categories built by DealCategpryListAdapter. Which rows are open
 * depends on selectedposition and on isIdContain, which checks the host DealActivity's items list
 * for an order in the group. A group that is already ordered shows a Clear button instead. Clear
 * calls removeData, which drops the group's orders from that list and subtracts their prices from
 * the host's additionalPrice, then rebinds every row. The host must be a DealActivity, since both
 * helpers cast to it.
 */
package com.raltafen.foodchow.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.DealActivity;
import com.raltafen.foodchow.interfaces.OnItemClickListener;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.Deal;

import java.util.ArrayList;
import java.util.List;

public class DealItemAdapter extends RecyclerView.Adapter<DealItemAdapter.DealHolder> {

    private static final String TAG = "TestAdapter";
    private List<Deal.ItemGroupList> list = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener onItemClickListener;
    private String currency;
    private boolean isClear = false;
    /**
     * Index of the group row opened in addition to row 0 when that group has no order.
     */
    private int selectedposition = 0;

    private int innerPosition = -1;
    public DealItemAdapter(Activity activity, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Does not notify, so the new value shows only after the next rebind.
     */
    public void setSelectedposition(int selectedposition) {
        this.selectedposition = selectedposition;
    }

    /**
     * Stores the flag and rebinds every row.
     */
    public void setClear(boolean isClear) {
        this.isClear = isClear;
        notifyDataSetChanged();
    }
    public void addAll(List<Deal.ItemGroupList> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so changes made by the caller alter what this adapter shows.
     */
    public List<Deal.ItemGroupList> getList() {
        return list;
    }

    public void newList(){
        list = new ArrayList<>();
    }

    @Override
    public DealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_deal, parent, false);
        return new DealHolder(view);
    }

    @Override
    public void onBindViewHolder(final DealHolder holder, final int position) {
        holder.tvName.setText("CHOOSE ITEM "+list.get(position).groupNo+" *");
        // A row is open when it is row 0 or selectedposition and its group has no order. Ordered
        // groups are closed with Clear shown, and all others are closed without Clear. For
        // example, with selectedposition 2 and an order for row 0's group, row 0 shows Clear, row
        // 1 is closed and row 2 is open.
        if(position == 0 && !isIdContain(position)){
            holder.llMain.setVisibility(View.VISIBLE);
            holder.tvClear.setVisibility(View.GONE);
        }else if(position == selectedposition && !isIdContain(position)){
            holder.llMain.setVisibility(View.VISIBLE);
            holder.tvClear.setVisibility(View.GONE);
        }else if(isIdContain(position)){
            holder.tvClear.setVisibility(View.VISIBLE);
            holder.llMain.setVisibility(View.GONE);
        }else{
            holder.llMain.setVisibility(View.GONE);
            holder.tvClear.setVisibility(View.GONE);
        }

        // Flips llMain open or closed whether or not Clear is showing. This state lives only in
        // the view, so the next rebind resets it by the rules above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.tvClear.getVisibility() == View.VISIBLE){
                    if(holder.llMain.getVisibility() == View.VISIBLE){
                        holder.llMain.setVisibility(View.GONE);
                    }else{
                        holder.llMain.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(holder.llMain.getVisibility() == View.VISIBLE){
                        holder.llMain.setVisibility(View.GONE);
                    }else{
                        holder.llMain.setVisibility(View.VISIBLE);
                    }
                }


            }
        });

        // A fresh category adapter on each bind gets this row's index as the group index, which
        // its item rows pass on to the listener.
        DealCategpryListAdapter adapter = new DealCategpryListAdapter(activity,onItemClickListener, position, currency);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        holder.rvList.setLayoutManager(layoutManager);
        holder.rvList.setAdapter(adapter);
        holder.rvList.setNestedScrollingEnabled(false);
        adapter.addAll(list.get(position).categoryList);

        // After removal, the full rebind runs isIdContain again, so the group loses its Clear
        // button and reopens if it is row 0 or selectedposition.
        holder.tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeData(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Matches cart orders to this row by deal group number; an empty cart gives false.
     */
    public boolean isIdContain(int position) {
        ArrayList<CartOrders> items;
        items = ((DealActivity)activity).items;
        for(int j = 0; j< items.size(); j++){
            if(list.get(position).groupNo == (items.get(j).getDealGroup())){
                return true;
            }
        }

        return false;
    }

    /**
     * Removes each cart order whose category id equals the id of any category in this group, and
     * subtracts its original_item_customize_price from the host's additionalPrice. A price that
     * fails to parse is logged and the order is removed anyway, so the total keeps that amount.
     * Example: with orders A (category 5, price 2.5) and B (category 7) and group categories {5},
     * A is removed and additionalPrice drops by 2.5. B, now at index 0, is then checked and kept.
     */
    public void removeData(int position) {
        ArrayList<CartOrders> items;
        items = ((DealActivity)activity).items;
        for(int j = 0; j< items.size(); j++){
            for(int k = 0; k< list.get(position).categoryList.size(); k++){
                if(list.get(position).categoryList.get(k).categryId == items.get(j).getCategory_id()){
                    try {
                        float itemTotalPrice = Float.valueOf(items.get(j).getOriginal_item_customize_price());
                        ((DealActivity)activity).additionalPrice = ((DealActivity)activity).additionalPrice - itemTotalPrice;
                    }catch (Exception e){
                        Log.e("Price Exception = ", e.getMessage());
                    }
                    items.remove(j);
                    // re-check the element that shifted into index j
                    j--;
                    // Leaves the category scan, since index j now holds a different order that
                    // must be checked from the first category.
                    break;
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Views are injected by ButterKnife.bind in the constructor.
     */
    public class DealHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        RegularTextView tvName;
        @BindView(R.id.rvList)
        RecyclerView rvList;
        @BindView(R.id.llMain)
        LinearLayout llMain;
        @BindView(R.id.tvClear)
        RegularTextView tvClear;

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
