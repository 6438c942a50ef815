/*
 * Feeds a ViewPager one BannerFragment per banner, each showing that banner's image. getItem
 * passes the image URL through the fragment's arguments, so a page recreated by the framework
 * still finds it.
 */
package com.rentevel.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.rentevel.Pojo.MainBannerClass;
import com.rentevel.Utils.AppController;

import java.util.ArrayList;

public class BannerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<MainBannerClass> alistBanner;

    public BannerAdapter(FragmentManager fm, ArrayList<MainBannerClass> alistBanner) {
        // Only the visible page is resumed; the others are kept at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.alistBanner = alistBanner;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("image", alistBanner.get(position).getImage());
        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Read live from the list, so any change to it must be followed by notifyDataSetChanged.
        return alistBanner.size();
    }

    /**
     * One banner page: the banner's image.
     */
    public static class BannerFragment extends Fragment {
        /**
         * Builds the page in code: a NetworkImageView, centre-cropped to fill the page, that loads
         * the URL from the arguments through the shared image loader.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            NetworkImageView imageView = new NetworkImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageUrl(getArguments().getString("image"), AppController.getInstance().getImageLoader());
            return imageView;
        }
    }
}
