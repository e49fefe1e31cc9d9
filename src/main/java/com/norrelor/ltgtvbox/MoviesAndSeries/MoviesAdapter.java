/*
 * Binds playlist entries to movie cards in a RecyclerView, each showing the entry's name, group
 * title and logo. Clicking a card stores its stream URL through AppConstants.setSharedUrl and then
 * opens VideoMoviesSeries with the group name as an extra. The list passed to the constructor is
 * read here and never changed; the activity swaps in a whole new adapter to show another group.
 * Cards are focusable and highlight while they hold focus.
 */
package com.norrelor.ltgtvbox.MoviesAndSeries;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Video.VideoMoviesSeries;

import java.util.List;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.ViewHolder> {

    boolean isFav = false;
    private Context context;
    private List<M3UItem> items;


    public MoviesAdapter(Context context, List<M3UItem> items) {
        this.context = context;
        this.items = items;
    }


    /**
     * Because getItemViewType returns the position, every position gets its own view type.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflates without attaching to the parent, since RecyclerView attaches the view itself;
        // making it focusable in touch mode lets cards take focus, and so the highlight, after
        // touch input too.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_item, parent, false);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder myViewHolder, final int position) {
        myViewHolder.name.setText(items.get(position).getChannelName());
        myViewHolder.groupname.setText(items.get(position).getGroupTitle());
        // The listener reads items at the position captured when the card was bound. The stream
        // URL travels through the shared setting rather than the intent, and an entry with a null
        // channel name does nothing on click.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).getChannelName() != null) {
                    new AppConstants().setSharedUrl(
                            items.get(position).getStreamURL(), context);
                    Intent intent = new Intent(context, VideoMoviesSeries.class);
                    intent.putExtra("groupName", items.get(position).getGroupTitle());
                    context.startActivity(intent);

                }
            }
        });
        try {
            if (items.get(position).getLogoURL() != null) {
                // Glide loads the logo asynchronously, sized to 200 by 400 pixels; an entry with a
                // null logo URL shows R.drawable.no instead.
                Glide.with(context)
                        .load(items.get(position).getLogoURL())
                        .override(200, 400)
                        .into(myViewHolder.movieImage);
            } else
                myViewHolder.movieImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no));
        } catch (Exception ex) {
            // A failure here is only logged, so binding of the other fields and the click listener
            // stays in place.
            Log.e("Error", ex.getMessage());
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Because each position has its own type, RecyclerView reuses a holder only for the same
        // position, never across positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView movieImage;
        TextView groupname;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.card_view_image_title);
            movieImage = itemView.findViewById(R.id.card_view_image);
            groupname = itemView.findViewById(R.id.card_view_group_title);


            // Gaining focus applies the highlight at once, a black title on selected_backgro; the
            // delayed task below restores dimgray text and no background.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        name.setTextColor(context.getResources().getColor(R.color.black));
                        itemView.setBackground(context.getResources().getDrawable(R.drawable.selected_backgro));

                    } else {
                        // The highlight is cleared 300 ms later, without holding the main thread,
                        // unless focus has come back to the card by then.
                        itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (itemView.hasFocus()) return;
                                itemView.setBackground(null);
                                name.setTextColor(context.getResources().getColor(R.color.dimgray));
                            }
                        }, 300);
                    }
                }
            });
        }

    }


}
