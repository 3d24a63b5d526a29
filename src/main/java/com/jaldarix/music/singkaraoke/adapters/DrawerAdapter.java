/*
 * Fills a navigation drawer list from a list of DrawerItem records, each row showing an icon, a
 * title and a subtitle. Rows are inflated in onCreateViewHolder and filled by position in
 * onBindViewHolder, and only the first row reacts to a tap, by opening the recording screen.
 */
package com.jaldarix.music.singkaraoke.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeRecordingActivity;
import com.jaldarix.music.singkaraoke.models.DrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder> {

    public static final String PLAIN_TEXT_TYPE = "text/plain";

    ArrayList<DrawerItem> drawerItemsList;
    Context mContext;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> drawerItemsList) {

        super();
        mContext = context;
        this.drawerItemsList = drawerItemsList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup i_ViewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself.
        View view = inflater.inflate(R.layout.custom_drawer_item, i_ViewGroup, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {

        // The icon resource is set as the view's background, not its image source.
        myViewHolder.icon.setBackgroundResource(drawerItemsList.get(i).getImgResID());
        myViewHolder.textViewItem.setText(drawerItemsList.get(i).getItemName());
        myViewHolder.textViewSubItem.setText(drawerItemsList.get(i).getSubItemName());

        myViewHolder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position captured when the row was bound; index 0 opens
                // SingKaraokeRecordingActivity and every other row ignores taps.
                if (i == 0) {
                    mContext.startActivity(new Intent(mContext, SingKaraokeRecordingActivity.class));
                }
            }


        });


        // The view with id view is hidden on every row, whatever its position.
        myViewHolder.view.setVisibility(View.GONE);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView textViewItem, textViewSubItem;
        View view;
        LinearLayout linearLayoutItem;

        public MyViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.drawer_icon);
            textViewItem = itemView.findViewById(R.id.drawer_itemName);
            textViewSubItem = itemView.findViewById(R.id.drawer_itemsubName);
            linearLayoutItem = itemView.findViewById(R.id.itemLayout);
            view = itemView.findViewById(R.id.view);
        }
    }


    @Override
    public int getItemCount() {
        return drawerItemsList.size();
    }


}
