/*
 * Shows the preference options of one deal item as a single-choice list. A choice reaches the
 * listener as "prefferences" with the outer position, the option's position and "single". It
 * reuses the customized item row layout and shows only the radio button and the option name.
 * mSelectedItem keeps the chosen row, and each tap rebinds every row so only that row is checked.
 */
package com.raltafen.foodchow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class DealItemPreferencesItemAdapter extends RecyclerView.Adapter<DealItemPreferencesItemAdapter.DealHolder> {

    private static final String TAG = "TestAdapter";

    private List<Deal.PrefOptionList> list = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener onItemClickListener;
    /**
     * Position of the owning entry in the outer list, passed unchanged as the listener's second
     * argument.
     */
    private int outterPosition;
    private String currency;
    /**
     * -1 until the first tap, so no option starts checked.
     */
    public int mSelectedItem = -1;

    public DealItemPreferencesItemAdapter(Activity activity, OnItemClickListener onItemClickListener, int outterPosition, String currency) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.outterPosition = outterPosition;
        this.currency = currency;
    }

    /**
     * Holds the given list itself and redraws. mSelectedItem is kept, so a list sent again shows
     * the same choice.
     */
    public void addAll(List<Deal.PrefOptionList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void newList() {
        this.list = new ArrayList<>();
    }

    @NonNull
    @Override
    public DealHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_deal_cutomied_item, parent, false);

        return new DealHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DealHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Each bind hides the add button and empties the amount and id texts, so a recycled row
        // does not show text left over from another option.
        holder.rbName.setVisibility(View.VISIBLE);
        holder.rbName.setChecked(position == mSelectedItem);
        holder.topping_qty_add_tv.setVisibility(View.GONE);

        holder.customize_item_name_tv.setText(list.get(position).name);
        holder.customize_item_amount_tv.setText("");
        holder.customize_item_id_tv.setText("");
        // Radio button and whole-row taps run the same steps, with notifyDataSetChanged last so
        // the rebind reads the new mSelectedItem. Example: option 1 is checked, a tap on option 3
        // sets mSelectedItem to 3, and after the rebind only row 3 is checked.
        holder.rbName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On ", "Click");
                mSelectedItem = position;
                onItemClickListener.onClick("prefferences", outterPosition, position, "single");
                notifyDataSetChanged();
            }
        });

        holder.deal_item_custom_ll.setOnClickListener(view -> {
            Log.e("On ", "Click");
            mSelectedItem = position;
            onItemClickListener.onClick("prefferences", outterPosition, position, "single");
            notifyDataSetChanged();
        });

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
     * ButterKnife.bind fills these six fields from the row view through
     * DealItemPreferencesItemAdapter$DealHolder_ViewBinding.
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
