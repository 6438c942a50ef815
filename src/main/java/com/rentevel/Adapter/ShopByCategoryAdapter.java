/*
 * Shows each category in an item_category cell with its name and its image, loaded by URL through
 * the shared image loader. It handles no taps and reads the list it was given on every bind, so
 * changes to that list need a notify call.
 */
package com.rentevel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.rentevel.Pojo.ShopByCategoryClass;
import com.rentevel.R;
import com.rentevel.Utils.AppController;

import java.util.ArrayList;

public class ShopByCategoryAdapter extends RecyclerView.Adapter<ShopByCategoryAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ShopByCategoryClass> list;

    public ShopByCategoryAdapter(Context mContext, ArrayList<ShopByCategoryClass> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Text and image are set on every bind, so a recycled cell never keeps the previous
        // category.
        holder.txtCategory.setText(list.get(position).getName());
        holder.imgCategory.setImageUrl(list.get(position).getImage(), AppController.getInstance().getImageLoader());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Views are looked up once per holder rather than on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView imgCategory;
        TextView txtCategory;

        ViewHolder(View itemView) {
            super(itemView);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            txtCategory = itemView.findViewById(R.id.txtCategory);
        }
    }
}
