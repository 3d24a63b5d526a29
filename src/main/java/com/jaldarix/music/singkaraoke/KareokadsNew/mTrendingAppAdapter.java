/*
 * RecyclerView adapter for the trending-apps grid, built from the trading_grid_row layout. Each
 * row shows the app name and an icon that Glide loads from mAppConstant.halfUrl joined to the
 * item's icon path, and the icon plays the blink animation. setData replaces the list and redraws
 * every row. Tapping a row hands that item's app id and the host activity to
 * mAppConstant.mRateApp.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jaldarix.music.singkaraoke.R;

import java.util.ArrayList;

public class mTrendingAppAdapter extends RecyclerView.Adapter<mTrendingAppAdapter.ViewHolder> {

    private static final String TAG = "mTrendingAppAdapter";
    private LayoutInflater inflater;
    /**
     * Empty until setData runs, so the grid starts with no rows.
     */
    private ArrayList<mTrending_Apps_Model> data = new ArrayList<>();
    private Activity activity;
    protected int size;

    public mTrendingAppAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;

    }

    /**
     * Receives the per-column width from mTrendingAppScreen, a third of the display width.
     */
    public void setLayoutParams(int size) {
        this.size = size;

    }

    /**
     * The caller's list is held directly rather than copied, and notifyDataSetChanged rebinds
     * every visible row against it.
     */
    public void setData(ArrayList<mTrending_Apps_Model> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets RecyclerView attach the row while the
        // parent's layout params still apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trading_grid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A failure such as a null item or a bad URL build is logged and swallowed. The row keeps
        // stale content, but its click listener is still replaced below.
        try {
            holder.txtAppTitle.setText("" + data.get(position).getApp_name());
            // Selecting the title lets a marquee ellipsize set in the layout scroll names that are
            // too long.
            holder.txtAppTitle.setSelected(true);


            // Builds the URL by joining halfUrl and the icon path, for example a base ending in a
            // slash plus "a.png" gives base/a.png. centerCrop fills the ImageView.
            RequestBuilder<Drawable> drawable = Glide.with(activity).load(mAppConstant.halfUrl + data.get(position).getApp_icon()).centerCrop();
            drawable.into(holder.imgAppLogo);
            setFadeAnimation(holder.imgAppLogo);
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ");
        }

        // The position is fixed when the row is bound, and the list is read at that index when the
        // row is tapped.
        final int i = position;
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppConstant.mRateApp(activity, data.get(i).getApp_id());
            }
        });
    }

    private void setFadeAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.blink);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setData was given null.
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppLogo;
        TextView txtAppTitle;
        RelativeLayout main;
        LinearLayout rowbg;
        TextView txtadhint;

        ViewHolder(View itemView) {
            super(itemView);
            imgAppLogo = itemView.findViewById(R.id.imgAppLogo);
            txtAppTitle = itemView.findViewById(R.id.txtAppTitle);
            main = itemView.findViewById(R.id.main);
            rowbg = itemView.findViewById(R.id.rowbg);
            txtadhint = itemView.findViewById(R.id.txtadhint);

        }
    }
}
