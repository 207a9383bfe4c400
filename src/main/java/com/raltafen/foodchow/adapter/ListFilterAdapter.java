/*
 * Binds cuisines as rows with a name, a bracketed count and a radio button, acting as a
 * single-choice filter. The chosen id lives in the shared MyConstants.selectedCuisineId, and the
 * checked button is held both in MyConstants.selectedCuisine and in the local selected field. A
 * click updates all three and passes the id to the OnFilterSelectListner, and binding the matching
 * row passes it again.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.interfaces.OnFilterSelectListner;
import com.raltafen.foodchow.model.Cuisine;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;

public class ListFilterAdapter extends BaseAdapter {
    ArrayList<String> selectedSizeIdList = new ArrayList<>();
    OnFilterSelectListner mListner;
    static ArrayList<Cuisine> list;
    private LayoutInflater inflater;
    /**
     * Last radio button checked through this adapter; it is unchecked on the next click so two
     * rows do not appear checked at once.
     */
    private RadioButton selected;

    public ListFilterAdapter(Context context, OnFilterSelectListner mListner, ArrayList<Cuisine> list) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.mListner = mListner;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // The row is inflated once and its views are cached; a recycled row reuses the holder from
        // its tag.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.list_item_filter_detail_adapter, null);
            holder = new ViewHolder();
            holder.filterTitle = view.findViewById(R.id.detail_filter_tv);
            holder.radioBtn = view.findViewById(R.id.detail_filter_radiobtn);
            holder.filterTxtCount = view.findViewById(R.id.detail_filter_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // On every bind, the row matching the stored id is checked again and the listener is
        // notified; any other row is unchecked, as its view may be a recycled checked one. The callback can therefore fire each time that row scrolls into view. A null
        // stored id matches no row.
        if (list.get(position).getId().equalsIgnoreCase(MyConstants.selectedCuisineId)){
            holder.radioBtn.setChecked(true);
            selected = holder.radioBtn;
            MyConstants.selectedCuisine = holder.radioBtn;
            mListner.onCuisineFiterSelect(list.get(position).getId());
        } else {
            holder.radioBtn.setChecked(false);
        }

        // Re-attached on each bind, so the click records the id of the cuisine now at this
        // position.
        holder.radioBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selected != null){
                    selected.setChecked(false);
                }
                holder.radioBtn.setChecked(true);
                MyConstants.selectedCuisine = holder.radioBtn;
                selected = holder.radioBtn;
                MyConstants.selectedCuisineId = list.get(position).getId();
                mListner.onCuisineFiterSelect(MyConstants.selectedCuisineId);
            }
        });
        holder.filterTitle.setText(list.get(position).getName());
        // For example, a total count of 12 shows as "(12)".
        holder.filterTxtCount.setText("(" + list.get(position).getTotalcount() + ")");
        return view;
    }

    /**
     * Joins the strings with commas and no trailing comma; for example, ["a","b","c"] gives
     * "a,b,c" and a one-item list gives just that item.
     */
    private String getComaSeparatedStringFromList(ArrayList<String> sesionList) {
        String withComa = "";

        for (int i = 0; i < sesionList.size(); i++) {
            if (i == sesionList.size() - 1) {
                withComa += sesionList.get(i);
            } else {
                withComa += sesionList.get(i) + ",";
            }
        }
        return withComa;
    }

    /**
     * Holds the three child views of a row, stored in the view tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView filterTitle;
        RadioButton radioBtn;
        TextView filterTxtCount;
    }
}
