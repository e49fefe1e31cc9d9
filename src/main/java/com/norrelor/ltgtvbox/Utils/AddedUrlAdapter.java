/*
 * Lists the saved playlist entries, each with its name and an active or inactive icon, and lets
 * the user manage an entry by clicking it. The click opens a two-item dialog. The first item flips
 * the entry's isActive flag between "1" and "0" and saves it through DatabaseHelper. The second
 * item asks for confirmation, deletes the row from the database and hands the model to MyListener.
 * Turning an entry on also stores its address as the shared root URL through AppConstants.
 */
package com.norrelor.ltgtvbox.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.ltgtvbox.LiveTV.AdapterGroup;
import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Utils.Database.AddedUrlModel;
import com.norrelor.ltgtvbox.Utils.Database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AddedUrlAdapter extends RecyclerView.Adapter<AddedUrlAdapter.StringViewHolder> {

    /**
     * Backed by the caller's list. Deleting an entry does not remove it from this list; only the
     * callback is told.
     */
    private List<AddedUrlModel> mStrings = new ArrayList<>();
    Context mContext;
    private int lastPosition = -1;
    DatabaseHelper db;

    private AdapterGroup.OnItemClickListener listener;
    MyListener myListener;

    public class StringViewHolder extends RecyclerView.ViewHolder {

        ImageView isActiveImg,deleteBtnImg;
        TextView addedUrlTv;


        public StringViewHolder(final View itemView) {
            super(itemView);


            mContext = itemView.getContext();
            isActiveImg = itemView.findViewById(R.id.activeBtnImg);
            addedUrlTv  = itemView.findViewById(R.id.addedUrlTv);


            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemView.setBackground(mContext.getResources().getDrawable(R.drawable.selected_settings));
                    } else {
                        itemView.setBackground(null);
                    }
                }
            });
        }
    }

    public AddedUrlAdapter(List<AddedUrlModel> strings, Context context,MyListener myListener) {
        this.mStrings = strings;
        this.mContext = context;
        // One DatabaseHelper is built per adapter from the constructor's context and is used for
        // every update and delete.
        this.db = new DatabaseHelper(context);
        this.myListener = myListener;
    }


    @Override
    public void onBindViewHolder(final StringViewHolder holder, int position) {
        // Final so the dialog callbacks, which run later, act on this row's model object and
        // change it in place.
        final AddedUrlModel model = mStrings.get(position);
        holder.addedUrlTv.setText(mStrings.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Choose adding method");
                String[] items = new String[]{"Active / Deactive", "Delete"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Any value other than "1" counts as inactive, so the else branch sets
                            // it to "1". Deactivating leaves the stored root URL untouched.
                            if (model.isActive().equals("1")) {
                                model.setIsActive("0");
                                db.updatedetails(model);
                               holder.isActiveImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_aktifet_contactus_pasif));
                            } else {
                                model.setIsActive("1");
                                // The address is saved as the root URL before the row is updated,
                                // so activating an entry overwrites whatever root URL was stored
                                // before.
                                new AppConstants().setSharedRootUrl(model.getAdress(), mContext);
                                db.updatedetails(model);
                                holder.isActiveImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_aktifet_contactus_aktif));
                            }
                        } else {
                            AlertDialog.Builder dbuilder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
                            dbuilder.setTitle("Warning");
                            dbuilder.setMessage("Do you want to remove your playlist ?");
                            dbuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The dialog closes first, then the row is removed from the
                                    // database and myListener receives the deleted model. Updating
                                    // the list and the display is left to that listener.
                                    dialog.cancel();
                                    db.deleteUrl(model);
                                    myListener.callback(model);
                                }
                            });
                            dbuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = dbuilder.create();
                            alert.show();
                        }
                    }
                });
                builder.create().show();
            }
        });


        // Name and icon are set from the model on every bind, so a rebound row always shows the
        // current isActive value.
        holder.addedUrlTv.setText(model.getName());
        if (model.isActive().equals("1")) {
           holder.isActiveImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_aktifet_contactus_aktif));
        }
        else {
            holder.isActiveImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_aktifet_contactus_pasif));
        }


    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.added_url_item, parent, false);
        // Focusable in both modes so the focus listener fires under key navigation as well as
        // touch.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        return new StringViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. RecyclerView reuses a holder only for the same type,
        // so a row's holder is never recycled into another position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mStrings.size();
    }

    public interface OnItemClickListener {
        void onItemClick(M3UItem mStrings);
    }

    /**
     * Called after an entry has been deleted from the database, with that entry's model.
     */
    public interface MyListener{
        void callback(AddedUrlModel model);
    }

}
