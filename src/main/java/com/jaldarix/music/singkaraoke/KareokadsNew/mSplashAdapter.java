/*
 * RecyclerView adapter for the splash screen's grid of trending apps, built from the
 * splash_trading_grid_row layout. Each row shows the app name and an icon that Glide loads from
 * mAppConstant.halfUrl joined to the item's icon path, and the icon plays the blink animation.
 * setData swaps the whole list and redraws every row. Tapping a row passes that item's app id and
 * the host activity to mAppConstant.mRateApp.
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

public class mSplashAdapter extends RecyclerView.Adapter<mSplashAdapter.ViewHolder> {

    private static final String TAG = "mSplashAdapter";
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getItemCount returns 0 before setData runs.
     */
    private ArrayList<mTrending_Apps_Model> data = new ArrayList<>();
    private Activity activity;
    protected int size;

    public mSplashAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    /**
     * Stores the column width the host screen computes, a third of the display width.
     */
    public void setLayoutParams(int size) {
        this.size = size;
    }

    /**
     * Keeps the caller's list itself, so later edits to it appear on the next bind;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setData(ArrayList<mTrending_Apps_Model> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still applies its layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_trading_grid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Any exception here, such as a null item, is logged and swallowed, so the row keeps
        // whatever it showed before and the click listener below is still set. Prefixing "" turns
        // a null name into the text "null" instead of throwing.
        try {
            holder.txtAppTitle.setText("" + data.get(position).getApp_name());
            // A selected TextView is what lets a marquee ellipsize, if the layout sets one, scroll
            // long names.
            holder.txtAppTitle.setSelected(true);
            // The icon URL is plain concatenation: a base ending in a slash plus "icon.png" gives
            // base/icon.png. centerCrop fills the view and trims overflow.
            RequestBuilder<Drawable> drawable = Glide.with(activity).load(mAppConstant.halfUrl + data.get(position).getApp_icon()).centerCrop();
            drawable.into(holder.imgAppLogo);
            setFadeAnimation(holder.imgAppLogo);
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ");
        }

        // The index is captured when the row is bound, and the list is read at that index only
        // when the row is tapped.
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
     * Looks each view up once per inflated row so later binds skip findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppLogo;
        TextView txtAppTitle;
        RelativeLayout main;
        TextView txtadhint;
        LinearLayout rowbg;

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
