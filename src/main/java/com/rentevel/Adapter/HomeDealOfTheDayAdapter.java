/*
 * Lists deal sections through HomeProductAdapter's binding and makes each section's product taps
 * open ProductDetailActivity with that product's id.
 */
package com.rentevel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentevel.Activity.ProductDetailActivity;
import com.rentevel.Pojo.SectionDealModelClass;
import com.rentevel.Utils.ItemClickListener;

import java.util.ArrayList;

/**
 * The active deals, shown like home sections. A deal product opens its detail from here, because
 * the listener's itemClicked(View, int) indexes the home grid's list, not the deals.
 */
public class HomeDealOfTheDayAdapter extends HomeProductAdapter {
    private ItemClickListener clickListener;

    public HomeDealOfTheDayAdapter(Context mContext, ArrayList<SectionDealModelClass> list) {
        // No HomeFragment is given, so variant picks in deal rows skip onDataPassB.
        super(mContext, list, null);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    ItemClickListener productClicked(final int section) {
        return new ItemClickListener() {
            @Override
            public void itemClicked(View view, int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("prod_id", list.get(section).getClasses().get(position).getId());
                mContext.startActivity(intent);
            }
        };
    }
}
