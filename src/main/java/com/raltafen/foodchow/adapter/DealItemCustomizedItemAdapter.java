/*
 * Shows the options of one deal customization category and reports each choice to a shared
 * listener, tagged "customized" with the category's position and the option's position. With
 * selectType 0 each row has a radio button: a tap stores the row in mSelectedItem and rebinds all
 * rows so only that row is checked, and the listener gets "single". Otherwise each row has an add
 * button and a plus/minus counter: rowQuantity keeps each row's count, cbCount keeps the sum over
 * rows and maxVal caps it, and the listener gets the row's new count as text.
 */
package com.raltafen.foodchow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.interfaces.OnItemClickListener;
import com.raltafen.foodchow.model.Deal;
import com.raltafen.foodchow.utils.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class DealItemCustomizedItemAdapter extends RecyclerView.Adapter<DealItemCustomizedItemAdapter.DealHolder> {

    private static final String TAG = "TestAdapter";

    private List<Deal.IngredientwidgetList> list = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener onItemClickListener;
    /**
     * Position of this category in the outer list, sent as the listener's second argument so the
     * receiver knows which category the option belongs to.
     */
    private int outterPosition;
    private String currency;
    /**
     * Row chosen in single mode; -1 at start, so no radio button is checked until a tap.
     */
    public int mSelectedItem = -1;
    /**
     * Total units chosen across all rows of this adapter. Add and plus raise it only after
     * comparing it to maxVal, and minus lowers it.
     */
    final int[] cbCount = {0};
    /**
     * Units chosen on each row, by position, so a rebound row shows and goes on from its own count.
     */
    final SparseIntArray rowQuantity = new SparseIntArray();
    /**
     * maxVal is the cap for cbCount: once cbCount equals it, add and plus show a toast instead of
     * counting. Example: maxVal 2, one unit on row 0 and one on row 1, then a tap on row 2's add
     * gives only the toast.
     */
    int minVal, maxVal;
    public int selectType; //1= Multiple 0:Single

    public DealItemCustomizedItemAdapter(Activity activity, int selectType, OnItemClickListener onItemClickListener, int outterPosition, String currency, int minVal, int maxVal) {
        this.activity = activity;
        this.selectType = selectType;
        this.onItemClickListener = onItemClickListener;
        this.outterPosition = outterPosition;
        this.currency = currency;
        this.minVal = minVal;
        this.maxVal = maxVal;
    }

    /**
     * Keeps the given list itself and redraws every row. mSelectedItem, cbCount and rowQuantity
     * are left as they are, so a list sent again keeps its choices.
     */
    public void addAll(List<Deal.IngredientwidgetList> list) {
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
    public void onBindViewHolder(@NonNull DealHolder holder, @SuppressLint("RecyclerView") int position) {
        // selectType 0 takes the single path; any other value takes the multiple path below.
        if (selectType == 0) {
            holder.rbName.setVisibility(View.VISIBLE);
            holder.rbName.setChecked(position == mSelectedItem);
            holder.topping_qty_add_tv.setVisibility(View.GONE);

            holder.customize_item_name_tv.setText(list.get(position).ingredientName);
            // A price of 0 shows no amount; otherwise the text is the currency, a space, then the
            // price.
            if (list.get(position).price == 0){
                holder.customize_item_amount_tv.setText("");
            }else {
                holder.customize_item_amount_tv.setText(currency + " " + list.get(position).price);
            }
            // Radio button and whole-row taps run the same steps. notifyDataSetChanged comes last,
            // so the rebind reads the new mSelectedItem and unchecks the row chosen before.
            holder.rbName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("On ", "Click");
                    mSelectedItem = position;
                    onItemClickListener.onClick("customized", outterPosition, position, "single");
                    notifyDataSetChanged();
                }
            });

            holder.deal_item_custom_ll.setOnClickListener(view -> {
                mSelectedItem = position;
                onItemClickListener.onClick("customized", outterPosition, position, "single");
                notifyDataSetChanged();
            });

        } else {
            // The add button shows only while the row holds no units; the counter takes its place
            // once a unit is added.
            holder.topping_qty_add_tv.setVisibility(rowQuantity.get(position) > 0 ? View.GONE : View.VISIBLE);
            holder.rbName.setVisibility(View.GONE);

            holder.customize_item_name_tv.setText(list.get(position).ingredientName);
            if (list.get(position).price == 0){
                holder.customize_item_amount_tv.setText("");
            }else {
                holder.customize_item_amount_tv.setText(currency + " " + list.get(position).price);
            }


            // Fresh per bind and shared by this row's three listeners. It starts from the units
            // this row already holds, which the bind shows again.
            final int[] quantity = {rowQuantity.get(position)};
            holder.topping_qty_tv.setText(Integer.toString(quantity[0]));
            holder.qty_layout.setVisibility(quantity[0] > 0 ? View.VISIBLE : View.GONE);

            // Add starts from zero: it sets the count to 1 rather than adding to it. It then
            // animates the counter in, hides itself and saves 1 for this row before the listener
            // hears "1".
            holder.topping_qty_add_tv.setOnClickListener(view -> {

                if (cbCount[0] == maxVal) {
                    CommonFunctions.ToastShort(activity, "You can select maximum  " + maxVal + " items");
                } else {
                    cbCount[0]++;
                    quantity[0] = 0;
                    quantity[0]++;

                    holder.qty_layout.setVisibility(View.VISIBLE);
                    holder.topping_qty_tv.setText(Integer.toString(quantity[0]));
                    Animation anim = AnimationUtils.loadAnimation(activity, com.raltafen.foodchow.R.anim.fab_scale_up);
                    holder.qty_layout.startAnimation(anim);
                    holder.topping_qty_add_tv.setVisibility(View.GONE);
                    rowQuantity.put(position, quantity[0]);

                    onItemClickListener.onClick("customized", outterPosition, position, String.valueOf(quantity[0]));
                }
            });

            // Plus reads the count from the shown text, raises it and stores it. At the cap the
            // count stays as it is, but the text is rewritten and the listener is still called
            // with that count. Example: text 2 with cbCount below maxVal gives 3, stored and
            // reported.
            holder.qty_plus.setOnClickListener(view -> {

                if (cbCount[0] == maxVal) {
                    CommonFunctions.ToastShort(activity, "You can select maximum  " + maxVal + " items");
                } else {
                    cbCount[0]++;
                    quantity[0] = Integer.parseInt(holder.topping_qty_tv.getText().toString().trim());
                    quantity[0]++;
                    rowQuantity.put(position, quantity[0]);
                }
                holder.topping_qty_tv.setText(Integer.toString(quantity[0]));
                onItemClickListener.onClick("customized", outterPosition, position, String.valueOf(quantity[0]));
            });


            // Minus lowers both this row's count and cbCount. At 0 the counter hides and the add
            // button animates back, as on a first bind. Example: count 1, tap minus, 0 is saved
            // and "0" reported.
            holder.topping_qty_minus_tv.setOnClickListener(view -> {
                quantity[0]--;
                cbCount[0]--;
                rowQuantity.put(position, quantity[0]);
                if (quantity[0] == 0) {
                    Animation anim = AnimationUtils.loadAnimation(activity, com.raltafen.foodchow.R.anim.fab_scale_up);
                    holder.topping_qty_add_tv.startAnimation(anim);
                    holder.topping_qty_add_tv.setVisibility(View.VISIBLE);
                    holder.qty_layout.setVisibility(View.GONE);
                }
                holder.topping_qty_tv.setText(Integer.toString(quantity[0]));
                onItemClickListener.onClick("customized", outterPosition, position, String.valueOf(quantity[0]));
            });
        }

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
     * ButterKnife.bind fills these fields from the row view through
     * DealItemCustomizedItemAdapter$DealHolder_ViewBinding, before onBindViewHolder reads them.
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
        @BindView(R.id.topping_qty_add_tv)
        TextView topping_qty_add_tv;
        @BindView(R.id.topping_qty_minus_tv)
        TextView topping_qty_minus_tv;
        @BindView(R.id.topping_qty_tv)
        TextView topping_qty_tv;
        @BindView(R.id.topping_qty_plus_tv)
        TextView qty_plus;
        @BindView(R.id.qty_plus_minus_layout)
        RelativeLayout qty_layout;
        @BindView(R.id.deal_item_custom_ll)
        LinearLayout deal_item_custom_ll;

        public DealHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
