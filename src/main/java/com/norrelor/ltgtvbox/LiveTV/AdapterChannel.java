/*
 * Fills a RecyclerView list of channels from M3UItem entries. Each row shows the channel name and
 * reports clicks to the listener. Each row also downloads its logo on a separate thread and hands
 * the bitmap back through a Handler. The holder constructor picks a starting icon from the "tag"
 * value saved in shared preferences and sets up focus highlighting. It also replaces the adapter's
 * context with the row view's context, which the later resource lookups read.
 */
package com.norrelor.ltgtvbox.LiveTV;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Utils.AppConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdapterChannel extends RecyclerView.Adapter<AdapterChannel.StringViewHolder> {

    /**
     * Receives the item and position of a clicked row; it is called without a null check, so it
     * has to be non-null before any row is clicked.
     */
    private OnItemClickListenerChannell listener;
    private Context mContext;
    /**
     * The constructor stores the caller's list itself, so this empty list is discarded and later
     * edits to the caller's list reach the adapter.
     */
    private List<M3UItem> mStrings = new ArrayList<>();

    public AdapterChannel(Context context, List<M3UItem> strings, OnItemClickListenerChannell listener) {
        this.mContext = context;
        this.mStrings = strings;
        this.listener = listener;
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent and made focusable even in touch mode,
        // so they can take focus and show the highlight.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_and_group_list, parent, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new StringViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StringViewHolder holder, final int position) {

        holder.icon_text.setText(mStrings.get(position).getChannelName());
        // The click handler captures the position at bind time and looks the item up again only
        // when the row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickChannel(mStrings.get(position), position);
            }
        });

        // A null logo URL skips the download and shows the placeholder straight away.
        if (mStrings.get(position).getLogoURL() != null){
            // Created on the binding thread with no explicit Looper, so its posted work runs on
            // that thread, where the ImageView may be changed.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    // A failed open is only printed; the stream stays null and execution still
                    // goes on to the decode.
                    try {
                        inputStream = new URL(mStrings.get(position).getLogoURL()).openStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    try {
                        // The stream is closed once decoding has finished, before the result is
                        // posted.
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A logo that could not be read gets the placeholder too.
                            if (bitmap != null) holder.icon_image.setImageBitmap(bitmap);
                            else holder.icon_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no));
                        }
                    });
                }
            };
            // Each bind with a logo URL starts a fresh thread, so a row that is bound again
            // downloads its logo again.
            Thread thread= new Thread(runnable);
            thread.start();
        }else {
            holder.icon_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no));
        }


    }

    @Override
    public int getItemCount() {
        return mStrings.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position counts as its own view type, so RecyclerView reuses a holder only for
        // that same position, and each new position gets a freshly built holder.
        return position;
    }

    public class StringViewHolder extends RecyclerView.ViewHolder {
        TextView icon_text;
        ImageView icon_image;

        public StringViewHolder(final View itemView) {
            super(itemView);

            // Overwrites the adapter's shared context with this row's context; the bind code and
            // the focus listener read it afterwards.
            mContext = itemView.getContext();

            icon_image = itemView.findViewById(R.id.icon_image);
            icon_text = itemView.findViewById(R.id.icon_text);

            // The saved "tag" picks the starting icon: live, series, movies and search each map to
            // their own drawable, and any other value or a missing key leaves the image unchanged.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(AppConstants.SHARED_TAG, Context.MODE_PRIVATE);
            if (sharedPreferences.getString("tag", "").equals("live")) {
                icon_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tv));

            } else if (sharedPreferences.getString("tag", "").equals("series")) {
                icon_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.series));

            } else if (sharedPreferences.getString("tag", "").equals("movies")) {
                icon_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie));

            }else if (sharedPreferences.getString("tag", "").equals("search")){
                icon_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.search));

            }


            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    // Gaining focus restyles the row at once, with black text on the selected
                    // background.
                    if (hasFocus) {
                        icon_text.setTextColor(mContext.getResources().getColor(R.color.black));
                        itemView.setBackground(mContext.getResources().getDrawable(R.drawable.selected_backgro));

                    } else {
                        // The row is unmarked 150 ms later, without holding the main thread, unless
                        // focus has come back to it by then.
                        itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (itemView.hasFocus()) return;
                                itemView.setBackground(mContext.getResources().getDrawable(R.drawable.unselected_backgro));
                                icon_text.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                            }
                        }, 150);
                    }
                }
            });

        }
    }

    /**
     * Callback for a clicked channel row, given its item and adapter position.
     */
    public interface OnItemClickListenerChannell {
        void onItemClickChannel(M3UItem item, int position);
    }
}
