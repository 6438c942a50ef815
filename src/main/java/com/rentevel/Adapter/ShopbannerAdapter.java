/*
 * Shows shop banners as fixed-size image cells built in code, each loading its banner image by
 * URL.
 */
package com.rentevel.Adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.rentevel.Pojo.ShopBannerClass;
import com.rentevel.Utils.AppController;

import java.util.ArrayList;

public class ShopbannerAdapter extends RecyclerView.Adapter<ShopbannerAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ShopBannerClass> list;

    public ShopbannerAdapter(Context mContext, ArrayList<ShopBannerClass> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        NetworkImageView imageView = new NetworkImageView(mContext);
        // The size is 240 by 96 dp converted to pixels; for example, density 2.0 gives 480 by 192
        // px. The padding of 4 is in raw pixels, not dp.
        imageView.setLayoutParams(new RecyclerView.LayoutParams((int) (240 * density), (int) (96 * density)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(4, 4, 4, 4);
        return new ViewHolder(imageView);
    }

    /**
     * The cast holds because onCreateViewHolder always makes the item view a NetworkImageView,
     * which the holder's constructor also requires.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((NetworkImageView) holder.itemView).setImageUrl(list.get(position).getImage(), AppController.getInstance().getImageLoader());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(NetworkImageView itemView) {
            super(itemView);
        }
    }
}
