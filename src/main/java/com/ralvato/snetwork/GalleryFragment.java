/*
 * Shows a swipeable full-screen pager of remote images, one page per URL, starting at the
 * requested index. The fragment reads its arguments, and a nested adapter builds a plain ImageView
 * per page and loads each URL into it with Picasso.
 */
package com.ralvato.snetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.Picasso;

/**
 * Full-screen image viewer. Arguments: "item" (start index) and "img_array" (full image URLs).
 * Back pops it off the host's back stack.
 */
public class GalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        // requireArguments throws if the fragment was created without arguments; a missing
        // img_array only gives an empty pager.
        String[] images = requireArguments().getStringArray("img_array");
        ViewPager2 pager = view.findViewById(R.id.gallery_pager);
        pager.setAdapter(new GalleryAdapter(images != null ? images : new String[0]));
        // Jumps straight to the start page without animation; with no item argument the pager
        // starts at the first image.
        pager.setCurrentItem(requireArguments().getInt("item", 0), false);
        return view;
    }

    /**
     * Static, so it holds only the URL array and not the fragment.
     */
    private static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.mViewHolder> {

        private final String[] images;

        GalleryAdapter(String[] images) {
            this.images = images;
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // ViewPager2 pages must fill the pager.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new mViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            // A recycled page gets the new position's image. The array index follows the adapter
            // position directly, so the array must not change after construction.
            Picasso.get().load(images[position]).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return images.length;
        }

        static class mViewHolder extends RecyclerView.ViewHolder {
            mViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
