/*
 * Fills a RecyclerView list of group titles taken from M3UItem entries and reports the clicked
 * item and its position to the listener. Rows reuse the channel row layout with the icon hidden.
 * Each holder swaps the text color, the icon tint and the background as focus moves.
 */
package com.norrelor.ltgtvbox.LiveTV;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class AdapterGroup extends RecyclerView.Adapter<AdapterGroup.StringViewHolder> {

    private Context mContext;
    private OnItemClickListener listener;
    private List<M3UItem> mStrings = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list reach the
     * adapter.
     */
    public AdapterGroup(Context context, List<M3UItem> strings, OnItemClickListener listener) {
        this.mContext = context;
        this.mStrings = strings;
        this.listener = listener;
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same layout as the channel list; rows are focusable in touch mode so the
        // highlight can appear.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_and_group_list, parent, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new StringViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StringViewHolder holder, final int position) {

        holder.icon_text.setText(mStrings.get(position).getGroupTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time picks the item handed to the listener.
                listener.onItemClick(mStrings.get(position), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mStrings.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means a holder is reused only for the same position.
        return position;
    }

    public class StringViewHolder extends RecyclerView.ViewHolder {
        TextView icon_text;
        ImageView icon_image;

        public StringViewHolder(final View itemView) {
            super(itemView);

            // Replaces the adapter's context with this row's context, which the focus listener
            // then uses.
            mContext = itemView.getContext();

            icon_image = itemView.findViewById(R.id.icon_image);
            icon_text = itemView.findViewById(R.id.icon_text);

            // The icon from the shared layout is hidden, so group rows show text only.
            icon_image.setVisibility(View.GONE);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    // Unlike the channel list, both gaining and losing focus restyle the row
                    // immediately, with no delayed recheck; the tint is still applied to the
                    // hidden icon.
                    if (hasFocus) {
                        icon_text.setTextColor(mContext.getResources().getColor(R.color.black));

                        ImageViewCompat.setImageTintList(icon_image, ColorStateList.valueOf(mContext.getResources().getColor(R.color.black)));

                        itemView.setBackground(mContext.getResources().getDrawable(R.drawable.selected_backgro));

                    }else {
                        itemView.setBackground(mContext.getResources().getDrawable(R.drawable.unselected_backgro));
                        icon_text.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                        ImageViewCompat.setImageTintList(icon_image, ColorStateList.valueOf(mContext.getResources().getColor(R.color.lightgray)));
                    }
                }
            });

        }
    }

    /**
     * Callback for a clicked group row, given its item and adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(M3UItem item, int position);
    }
}
