/*
 * Renders the home sections as a vertical list in which each row nests a horizontal
 * ProductListAdapter. onBindViewHolder builds a fresh inner adapter on every bind and gives it
 * homeFragment and the section index. It also wraps product taps so the outer listener learns
 * which section they came from. The list is typed with a wildcard so deal sections can be shown
 * too.
 */
package com.rentevel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.HomeFragment;
import com.rentevel.Pojo.ProductListModelClass;
import com.rentevel.Pojo.SectionModelClass;
import com.rentevel.R;
import com.rentevel.Utils.ItemClickListener;
import com.rentevel.Utils.ItemClickListenerNew;

import java.util.ArrayList;

/**
 * Each home section: its title and a row of its products. Product taps report
 * itemClicked(view, productIndex, sectionIndex); variant picks reach homeFragment with the
 * section index. A section without a product list shows its title only.
 */
public class HomeProductAdapter extends RecyclerView.Adapter<HomeProductAdapter.ViewHolder> {
    Context mContext;
    /**
     * Package-visible so HomeDealOfTheDayAdapter can look up sections and their products.
     */
    ArrayList<? extends SectionModelClass> list;
    private HomeFragment homeFragment;
    private ItemClickListenerNew clickListener;

    public HomeProductAdapter(Context mContext, ArrayList<? extends SectionModelClass> list, HomeFragment homeFragment) {
        this.mContext = mContext;
        this.list = list;
        this.homeFragment = homeFragment;
    }

    public void setClickListener(ItemClickListenerNew itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_section, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SectionModelClass section = list.get(position);
        holder.txtSectionTitle.setText(section.getHeaderTitle());
        ArrayList<ProductListModelClass> products = section.getClasses();
        // A section whose classes is null hides the product row and gets an empty list, so the
        // inner adapter's size call still works.
        holder.recSectionProducts.setVisibility(products == null ? View.GONE : View.VISIBLE);
        ProductListAdapter productAdapter = new ProductListAdapter(mContext, products == null ? new ArrayList<ProductListModelClass>() : products);
        // homeFragment and subAdapter are set before setClickListener; the listener passed is not
        // a HomeFragment, so it does not replace the fragment set here.
        productAdapter.homeFragment = homeFragment;
        productAdapter.subAdapter = String.valueOf(position);
        productAdapter.setClickListener(productClicked(position));
        holder.recSectionProducts.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        holder.recSectionProducts.setAdapter(productAdapter);
    }

    /**
     * The returned listener captures the section; for example, tapping product 3 in section 2
     * reports itemClicked(view, 3, 2). With no listener set, the tap is dropped. Subclasses
     * override this method to handle taps themselves.
     */
    ItemClickListener productClicked(final int section) {
        return new ItemClickListener() {
            @Override
            public void itemClicked(View view, int position) {
                if (clickListener != null) {
                    clickListener.itemClicked(view, position, section);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSectionTitle;
        RecyclerView recSectionProducts;

        ViewHolder(View itemView) {
            super(itemView);
            txtSectionTitle = itemView.findViewById(R.id.txtSectionTitle);
            recSectionProducts = itemView.findViewById(R.id.recSectionProducts);
        }
    }
}
