/*
 * Supplies the pages of a ViewPager, one per category, each holding a vertical RecyclerView. The
 * page whose category id is -10 lists deals through DealListAdapter; every other page lists items
 * through MenuPagerRecyclerAdapter, which also receives the listener, the order flag and the shop
 * details. Page titles are the category names. The currency and deal list are read only when a
 * page is instantiated, so setCurrency and addAllDealList need to run before the deals page is
 * created.
 */
package com.raltafen.foodchow.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.interfaces.onItemAddRemove;
import com.raltafen.foodchow.model.Category;
import com.raltafen.foodchow.model.Deal;

import java.util.ArrayList;
import java.util.List;

public class MenuPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    private ArrayList<Category> arrayListCategory;
    onItemAddRemove mListner;
    String shop_Name, shop_MobileNo;
    private boolean Is_Order;
    private List<Deal> dealList = new ArrayList<>();
    /**
     * Overwritten by every instantiateItem call, so it refers to the most recently created page's
     * list.
     */
    private RecyclerView recyclerView;
    private String currency;

    public MenuPagerAdapter(Context context, ArrayList<Category> arrayListcategory, onItemAddRemove mListner, boolean isOrder, String shopName, String shop_No) {
        this.context = context;
        this.arrayListCategory = arrayListcategory;
        this.mListner = mListner;
        Is_Order = isOrder;
        shop_Name = shopName;
        shop_MobileNo = shop_No;
    }

    public void setCurrency (String cur){
        this.currency = cur;
    }

    public void addAllDealList(List<Deal> dealList) {
        this.dealList = dealList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayListCategory.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the root view returned by instantiateItem, so the menu_pager_adapter root
        // must be a LinearLayout or this cast throws ClassCastException.
        return view == ((LinearLayout) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_pager_adapter, container, false);
        recyclerView = view.findViewById(R.id.menuRecyclerView);

        // category id -10 marks the deals page
        if (arrayListCategory.get(position).getCategory_id() == -10) {
            // The context is cast to Activity here, so the deals page can only be built from an
            // Activity context.
            DealListAdapter mAdapter = new DealListAdapter((Activity) context, currency);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            // Deals are added after the adapter is attached, from whatever list addAllDealList
            // last set; before any such call it is the empty list from the field initialiser.
            mAdapter.addAll(dealList);
        } else {
            // Receives the whole category list plus this page's position rather than a single
            // category.
            MenuPagerRecyclerAdapter mAdapter = new MenuPagerRecyclerAdapter(context, arrayListCategory, position, mListner, Is_Order, shop_Name, shop_MobileNo);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(mAdapter);
        }

        ViewPager vp = (ViewPager) container;
        // The page must be added to the container here; destroyItem removes the same view.
        vp.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        LinearLayout linearLayout = (LinearLayout) object;
        vp.removeView(linearLayout);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return arrayListCategory.get(position).getCategory_name();
    }

}
