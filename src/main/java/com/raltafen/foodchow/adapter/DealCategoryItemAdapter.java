/*
 * Shows the items of one deal category as rows with a radio button. Each row gives the item name,
 * a description that is hidden when empty, and a customized label when the item has preferences,
 * custom options or sizes. Tapping a row or its radio button marks it as mSelectedItem. It then
 * either reports the item to the listener as "noCustomized" or opens DealItemCustomizedActivity
 * for it and reports it as "all", and finally rebinds every row. While binding, checkItem also
 * marks a row selected when its name matches an order in the host DealItemChooseActivity's items
 * list, so the host must be that activity.
 */
package com.raltafen.foodchow.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.DealItemChooseActivity;
import com.raltafen.foodchow.activities.DealItemCustomizedActivity;
import com.raltafen.foodchow.interfaces.OnItemClickListener;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.Deal;

import java.util.ArrayList;
import java.util.List;

public class DealCategoryItemAdapter extends RecyclerView.Adapter<DealCategoryItemAdapter.DealHolder> {

    private static final String TAG = "TestAdapter";
    private List<Deal.ItemListWidget> list = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the row shown checked, shared by all rows; -1 matches no position, so no row starts
     * checked.
     */
    public int mSelectedItem = -1;
    /**
     * Indexes of the enclosing deal group and of this category within it, passed unchanged to
     * every listener call so the receiver can locate the tapped item.
     */
    private int outterPosition, positions ;
    private String currency;

    public DealCategoryItemAdapter(Activity activity, OnItemClickListener onItemClickListener, int outterPosition ,int positions, String currency) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.outterPosition = outterPosition;
        this.positions = positions;
        this.currency = currency;
        Log.e("Position= ",this.positions+" get");
    }

    /**
     * Keeps the caller's list itself rather than a copy and rebinds all rows.
     */
    public void addAll(List<Deal.ItemListWidget> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Swaps in an empty list without notifying, so rows on screen stay until the next notify call.
     */
    public void newList(){
        list = new ArrayList<>();
    }

    @Override
    public DealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_deal_category_item, parent, false);
        return new DealHolder(view);
    }

    @Override
    public void onBindViewHolder(final DealHolder holder, final int position) {
        holder.tvName.setText(list.get(position).itemName);
        holder.tvDescription.setText(list.get(position).description);
        // Runs before the radio button is set, so a cart match found here shows at once. Because
        // mSelectedItem is shared, when rows 0 and 2 both match cart items, binding row 2 moves
        // the check to row 2 and a later rebind of row 0 moves it back.
        checkItem(position);
holder.rbName.setChecked(position == mSelectedItem);
        // The description is visible only for non-null, non-empty text.
        if(list.get(position).description != null && !list.get(position).description.equals("")){
            holder.tvDescription.setVisibility(View.VISIBLE);
        }else{
            holder.tvDescription.setVisibility(View.GONE);
        }
        // The customized label is hidden only when all three flags are 0; any nonzero flag shows
        // it.
        if(list.get(position).isPreference == 0 && list.get(position).isCustom == 0 && list.get(position).isSizeAvailable==0)
        {
            holder.tvCustomized.setVisibility(View.GONE);
        }
        else
        {
            holder.tvCustomized.setVisibility(View.VISIBLE);
        }

        // Uses the position captured at bind time; each rebind replaces this listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle lasts only briefly: notifyDataSetChanged below rebinds the row and
                // sets the check from mSelectedItem again.
                if(holder.rbName.isChecked()){
                    holder.rbName.setChecked(false);
                }else{
                    holder.rbName.setChecked(true);
                }
                // Uses the same three-flag test as the label: an item with no options is selected
                // in place and reported with its row index as a string.
                if(list.get(position).isPreference == 0 && list.get(position).isCustom == 0 && list.get(position).isSizeAvailable ==0)
                {
                    mSelectedItem = position;
                    onItemClickListener.onClick("noCustomized",outterPosition,positions,position+"");
                    notifyDataSetChanged();
                }
                else
                {
                    // Sends the item to DealItemCustomizedActivity as Gson JSON, along with its
                    // name, row index and currency. The activity is started with request code 11,
                    // so its result returns to the host's onActivityResult. The row is still
                    // selected and reported as "all" straight away.
                    Intent intent = new Intent(activity, DealItemCustomizedActivity.class);
                    intent.putExtra("data", new Gson().toJson(list.get(position)));
                    intent.putExtra("name", list.get(position).itemName);
                    intent.putExtra("position", position);
                    intent.putExtra("currency", currency);
                    activity.startActivityForResult(intent, 11);
                    mSelectedItem = position;
                    onItemClickListener.onClick("all",outterPosition,positions,position+"");
                    notifyDataSetChanged();
                }

            }
        });
        // Repeats the row click logic, since the radio button takes its own taps and they do not
        // reach the row's listener.
        holder.rbName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.rbName.isChecked()){
                    holder.rbName.setChecked(false);
                }else{
                    holder.rbName.setChecked(true);
                }
                if(list.get(position).isPreference == 0 && list.get(position).isCustom == 0 && list.get(position).isSizeAvailable == 0)
                {
                    mSelectedItem = position;
                    onItemClickListener.onClick("noCustomized",outterPosition,positions,position+"");
                    notifyDataSetChanged();
                }
                else
                {
                    Intent intent = new Intent(activity, DealItemCustomizedActivity.class);
                    intent.putExtra("data", new Gson().toJson(list.get(position)));
                    intent.putExtra("name", list.get(position).itemName);
                    intent.putExtra("position", position);
                    intent.putExtra("currency", currency);
                    activity.startActivityForResult(intent, 11);
                    mSelectedItem = position;
                    onItemClickListener.onClick("all",outterPosition,positions,position+"");
                    notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * Sets mSelectedItem to this row when any cart order has exactly the same item name. With no
     * match, or an empty cart, the value is left as it was.
     */
    private void checkItem(int position) {
        ArrayList<CartOrders> items;
        items = ((DealItemChooseActivity)activity).items;
        for(int j = 0; j< items.size(); j++){
            if(list.get(position).itemName.equals(items.get(j).getItem_name())){
                mSelectedItem = position;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Row views are filled in by ButterKnife.bind in the constructor, through the matching
     * _ViewBinding class.
     */
    public class DealHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        RegularTextView tvName;
        @BindView(R.id.tvDescription)
        RegularTextView tvDescription;
        @BindView(R.id.tvCustomized)
        RegularTextView tvCustomized;
        @BindView(R.id.rbName)
        RadioButton rbName;

        public DealHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Delegates to the base class, which returns RecyclerView.NO_ID for every position.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
