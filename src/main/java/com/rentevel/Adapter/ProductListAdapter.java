/*
 * Binds ProductListModelClass rows and routes two kinds of events. Taps go to the single
 * ItemClickListener with the row position; variant picks go to homeFragment with the row position
 * and subAdapter. onBindViewHolder chooses which prices and controls to show from attrOnOff,
 * qtyOnOff and localSeclected, so the display changes by updating those fields and notifying the
 * adapter.
 */
package com.rentevel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.rentevel.HomeFragment;
import com.rentevel.Pojo.ProductListAttributesClass;
import com.rentevel.Pojo.ProductListModelClass;
import com.rentevel.R;
import com.rentevel.Utils.AppController;
import com.rentevel.Utils.ItemClickListener;

import java.util.ArrayList;

/**
 * Products with image, name, price and sale price. A product with variants (attrOnOff "1") gets a
 * picker whose variant's prices are shown, and Add, or the quantity control once it is in the
 * cart (qtyOnOff "1"). Taps on the item, Add, + and − report itemClicked(view, position).
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ProductListModelClass> list;
    private ItemClickListener clickListener;
    /**
     * A variant pick goes to homeFragment's onDataPassB with subAdapter: "" for the home grid,
     * whose listener is the fragment itself, or the section index set by HomeProductAdapter.
     */
    HomeFragment homeFragment;
    String subAdapter = "";

    public ProductListAdapter(Context mContext, ArrayList<ProductListModelClass> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        // When the listener is a HomeFragment it also becomes homeFragment, so the home grid needs
        // only this call; other listeners leave homeFragment as it was.
        this.clickListener = itemClickListener;
        if (itemClickListener instanceof HomeFragment) {
            homeFragment = (HomeFragment) itemClickListener;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ProductListModelClass product = list.get(position);
        holder.txtName.setText(product.getName());
        holder.imgProduct.setImageUrl(product.getImage(), AppController.getInstance().getImageLoader());
        String price = product.getPrice();
        String sprice = product.getSprice();
        boolean variants = "1".equals(product.getAttrOnOff());
        boolean inCart = "1".equals(product.getQtyOnOff());
        // Cleared first, so a row without variants keeps no listener left from the product it
        // showed before.
        holder.spinnerVariant.setOnItemSelectedListener(null);
        if (variants) {
            ArrayList<ProductListAttributesClass> attributes = product.getProductListAttributesClasses();
            ArrayList<String> names = new ArrayList<>();
            // attrOnOff "1" requires a non-null attribute list. Its names fill the picker in the
            // same order, so a picker index is also an attribute index.
            for (ProductListAttributesClass attribute : attributes) {
                names.add(attribute.getName());
            }
            holder.spinnerVariant.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, names));
            holder.spinnerVariant.setSelection(product.getLocalSeclected());
            holder.spinnerVariant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    int position = holder.getAdapterPosition();
                    // The Spinner also reports the selection made by setSelection once it is laid
                    // out; comparing with localSeclected drops that report. For example, with
                    // localSeclected 2, pos 2 is ignored, while pos 0 in row 5 sends
                    // onDataPassB(mainId_filterId, mainName, name, 0, "5", subAdapter). The row
                    // position is read at pick time because the holder may have been rebound.
                    if (homeFragment != null && position != RecyclerView.NO_POSITION && pos != list.get(position).getLocalSeclected()) {
                        ProductListAttributesClass attribute = list.get(position).getProductListAttributesClasses().get(pos);
                        homeFragment.onDataPassB(attribute.getMainId() + "_" + attribute.getFilterId(), attribute.getMainName(), attribute.getName(), pos, String.valueOf(position), subAdapter);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // localSeclected must index the attribute list. With variants, the picked variant's
            // prices replace the product's; for example, localSeclected 1 shows the second
            // variant's price and sprice.
            price = attributes.get(product.getLocalSeclected()).getPrice();
            sprice = attributes.get(product.getLocalSeclected()).getSprice();
        }
        holder.txtPrice.setText(price);
        holder.txtSprice.setText(sprice);
        holder.spinnerVariant.setVisibility(variants ? View.VISIBLE : View.GONE);
        // Without variants, neither Add nor the quantity control shows. With variants, Add shows
        // until qtyOnOff is "1", and then the quantity control replaces it.
        holder.btnAdd.setVisibility(variants && !inCart ? View.VISIBLE : View.GONE);
        holder.layQty.setVisibility(variants && inCart ? View.VISIBLE : View.GONE);
        // Set on every row, even when the quantity control is hidden.
        holder.txtQty.setText(product.getQtyOldValue());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        NetworkImageView imgProduct;
        TextView txtName, txtPrice, txtSprice, txtQty;
        Spinner spinnerVariant;
        AppCompatButton btnAdd;
        LinearLayout layQty;

        ViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            txtName = itemView.findViewById(R.id.txtName);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtSprice = itemView.findViewById(R.id.txtSprice);
            txtQty = itemView.findViewById(R.id.txtQty);
            spinnerVariant = itemView.findViewById(R.id.spinnerVariant);
            btnAdd = itemView.findViewById(R.id.btnAdd);
            layQty = itemView.findViewById(R.id.layQty);
            itemView.setOnClickListener(this);
            btnAdd.setOnClickListener(this);
            itemView.findViewById(R.id.cart_plus_img).setOnClickListener(this);
            itemView.findViewById(R.id.cart_minus_img).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }
}
