/*
 * Shows the navigation drawer menu from the static AppConstant.menuName and menuIcon arrays, which
 * are paired by index. The row count comes from menuName, so menuIcon needs at least as many
 * entries. A tap stores the tapped index in currentPos, redraws every row and reports the index to
 * the registered callback. setItemClickCallback must run before any tap, because the callback is
 * called without a null check.
 */
package com.jaldarix.music.singkaraoke.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.singkaraokeutils.AppConstant;

public class MenuDrawerAdapter extends RecyclerView.Adapter<MenuDrawerAdapter.ViewHolder> {
    private static final String TAG = "MenuAdapter";
    private OnClickCallback<Integer, String, String, String> mSingleCallback;
    private int currentPos = -1;
    private LayoutInflater inflater;
    private Activity activity;

    public MenuDrawerAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Concatenating with the empty string turns any array element into text, including a null
        // element, which becomes "null".
        holder.txtMenuName.setText("" + AppConstant.menuName[position]);
        if (position == currentPos) {
            holder.txtMenuName.setTextColor(activity.getResources().getColor(R.color.white));
            Glide.with(activity).load(AppConstant.menuIcon[position]).centerCrop().into(holder.imgMenuIcon);
        } else {
            Glide.with(activity).load(AppConstant.menuIcon[position]).centerCrop().into(holder.imgMenuIcon);
            holder.txtMenuName.setTextColor(activity.getResources().getColor(R.color.white));
        }
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the redraw so that the rebind sees the new selection.
                currentPos = position;
                notifyDataSetChanged();
                // Only the position carries data; the three strings are always empty here.
                mSingleCallback.onClickCallBack(position, "", "", "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return AppConstant.menuName.length;
    }

    public void setItemClickCallback(final OnClickCallback onItemClickCallback1) {
        this.mSingleCallback = onItemClickCallback1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main;
        TextView txtMenuName;
        ImageView imgMenuIcon;

        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgMenuIcon = itemLayoutView.findViewById(R.id.imgMenuIcon);
            txtMenuName = itemLayoutView.findViewById(R.id.txtMenuName);
            main = itemLayoutView.findViewById(R.id.main);
        }
    }
}
