/*
 * Shows each matching channel as a row with its name, restyles the row as it gains or loses focus,
 * and on click routes playback by the stream URL. A URL containing "series" or "movie" is stored
 * in shared preferences and VideoMoviesSeries is opened. Any other URL is stored together with the
 * tag "t", and VideoTvActivity is opened. The list is the caller's own reference, so the caller's
 * changes appear once it notifies the adapter.
 */
package com.norrelor.ltgtvbox.Search;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Video.VideoMoviesSeries;
import com.norrelor.ltgtvbox.Video.VideoTvActivity;

import java.util.ArrayList;
import java.util.List;

public  class  SearchAdapter extends RecyclerView.Adapter<SearchAdapter.StringViewHolder> {

    private List<M3UItem> mStrings = new ArrayList<>();
    private Context mContext;

    public class StringViewHolder extends RecyclerView.ViewHolder {

        ImageView icon_image;
        TextView icon_text;

        public StringViewHolder(final View itemView) {
            super(itemView);


            // Overwrites the adapter-wide mContext with this row's context. Every handler in this
            // adapter reads mContext, so the most recently created holder decides which context
            // they all use.
            mContext = itemView.getContext();
            icon_image = itemView.findViewById(R.id.icon_image);
            icon_text = itemView.findViewById(R.id.icon_text);


            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A focused row gets the selected background with black text and a black icon
                    // tint. Losing focus restores the unselected background and light gray for
                    // both.
                    if (hasFocus) {
                        icon_text.setTextColor(mContext.getResources().getColor(R.color.black));
                        ImageViewCompat.setImageTintList(icon_image,
                                ColorStateList.valueOf(mContext.getResources().getColor(R.color.black)));
                        itemView.setBackground(mContext.getResources().getDrawable(R.drawable.selected_backgro));

                    } else {
                        itemView.setBackground(mContext.getResources().getDrawable(R.drawable.unselected_backgro));
                        icon_text.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                        ImageViewCompat.setImageTintList(icon_image,
                                ColorStateList.valueOf(mContext.getResources().getColor(R.color.lightgray)));
                    }
                }
            });
        }
    }


    public SearchAdapter(Context context, List<M3UItem> strings) {
        this.mContext = context;
        this.mStrings = strings;
    }



    @Override
    public void onBindViewHolder(final StringViewHolder holder, final int position) {
        // The click handler reads the item at the position bound here, looking it up in mStrings
        // when the click happens.
        holder.icon_text.setText(mStrings.get(position).getChannelName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routing is a plain substring test on the whole URL. For example, any URL with
                // "/movie/" anywhere in it goes to VideoMoviesSeries.
                if (mStrings.get(position).getStreamURL().contains("series") || mStrings.get(position).getStreamURL().contains("movie")) {
                    AppConstants o = new AppConstants();
                    // The URL is written before the activity starts. apply() updates the in-memory
                    // preferences at once, so the started screen can read the value straight away.
                    o.setSharedUrl(mStrings.get(position).getStreamURL(),mContext);

                    mContext.startActivity(new Intent(mContext, VideoMoviesSeries.class));
                }
                else {
                    AppConstants o = new AppConstants();
                    // Only the live branch writes the tag; the movie/series branch leaves whatever
                    // tag was stored before.
                    o.sharedTag("t", mContext);
                    o.setSharedUrl(mStrings.get(position).getStreamURL(),mContext);
                    mContext.startActivity(new Intent(mContext, VideoTvActivity.class));
                }

            }
        });
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search, parent, false);
        return new StringViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mStrings.size();
    }
}
