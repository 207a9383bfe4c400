/*
 * Lists the size choices of a deal as radio rows, showing one at a time as checked. Each row shows
 * a size's name, id and price, with the currency in front of the price. A click on the radio
 * button or the whole row stores its position in mSelectedItem. It then reports the choice to the
 * OnItemClickListener with tag "size", the outer row position and the size name, and redraws every
 * row. The list and the selection live only in this adapter instance.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.interfaces.OnItemClickListener;
import com.raltafen.foodchow.model.Deal;

import java.util.ArrayList;
import java.util.List;

public class DealItemSizeItemAdapter extends RecyclerView.Adapter<DealItemSizeItemAdapter.DealHolder> {

    private static final String TAG = "TestAdapter";
    private OnItemClickListener onItemClickListener;
    private Context activity;private String currency;
    private List<Deal.SizeListWidget> list = new ArrayList<>();
    /**
     * Position of the checked size, -1 meaning none; addAll does not reset it, so after a new list
     * the same index stays checked.
     */
    public int mSelectedItem = -1;
    /**
     * Position of this list's row in the enclosing adapter, passed unchanged as the second
     * argument of every click callback.
     */
    private int outterPosition;

    @Override
    public int getItemCount() {
        return list.size();

    }
    public DealItemSizeItemAdapter(Context activity, OnItemClickListener onItemClickListener, int outterPosition, String currency) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.outterPosition = outterPosition;
        this.currency = currency;

    }

    /**
     * Keeps the caller's list reference and redraws all rows.
     */
    public void addAll(List<Deal.SizeListWidget> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public void newList() {
        this.list = new ArrayList<>();
    }
    @NonNull
    @Override
    public DealHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_deal_cutomied_item, parent, false);
        return new DealHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull DealHolder holder, final int position) {
        holder.rbName.setVisibility(View.VISIBLE);
        // The check is set on every bind because recycled holders would otherwise keep another
        // row's checked state.
        holder.rbName.setChecked(position == mSelectedItem);
        // The quantity text in the shared row layout is hidden for sizes.
        holder.topping_qty_add_tv.setVisibility(View.GONE);
        holder.customize_item_name_tv.setText(list.get(position).sizeName);
        // Currency and price join with a space, e.g. currency "$" and price 9.5 give "$ 9.5".
        holder.customize_item_amount_tv.setText(currency+ " "+list.get(position).price);
        holder.customize_item_id_tv.setText(list.get(position).sizeId);
        holder.rbName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On ","Click");
                mSelectedItem = position;
                // The name is read back from the row's text view, which this bind set from
                // sizeName.
                onItemClickListener.onClick("size",outterPosition,position, holder.customize_item_name_tv.getText().toString());
                // Redrawing every row clears the old check, since each bind compares its position
                // with mSelectedItem. With row 0 selected, a click on row 2 sets mSelectedItem to
                // 2, so row 0 rebinds unchecked and row 2 checked.
                notifyDataSetChanged();
            }
        });

        // The row layout repeats the radio button's handler, so a tap anywhere on the row makes
        // the same selection.
        holder.deal_item_custom_ll.setOnClickListener(v -> {
            Log.e("On ","Click");
            mSelectedItem = position;
            onItemClickListener.onClick("size",outterPosition,position, holder.customize_item_name_tv.getText().toString());
            notifyDataSetChanged();
        });
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Holds the views of one size row; ButterKnife.bind fills them through
     * DealItemSizeItemAdapter$DealHolder_ViewBinding.
     */
    public class DealHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rbName)
        RadioButton rbName;
        @BindView(R.id.customize_item_name_tv)
        TextView customize_item_name_tv;
        @BindView(R.id.customize_item_id_tv)
        TextView customize_item_id_tv;
        @BindView(R.id.customize_item_amount_tv)
        TextView customize_item_amount_tv;
        @BindView(R.id.deal_item_custom_ll)
        LinearLayout deal_item_custom_ll;
        @BindView(R.id.topping_qty_add_tv)
        TextView topping_qty_add_tv;
        public DealHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
