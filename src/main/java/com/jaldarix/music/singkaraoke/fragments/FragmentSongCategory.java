/*
 * Each view creation reruns the query into the parallel ids and names lists, sorted by name, so
 * index i of one matches index i of the other. The receiver is registered on the host activity in
 * onCreateView and removed in onDestroy. The chosen id sits in a static Constant field set by the
 * subclass, because the receiver runs only after the ad broadcast. The tag sets the broadcast
 * action and, through the shared IdentifyActivity, decides which fragment acts.
 */
package com.jaldarix.music.singkaraoke.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeLoadSongActivity;

import java.util.ArrayList;

/**
 * Lists the phone's artists, albums or genres by name from MediaStore. A tap keeps the chosen id,
 * goes through the ad turn tagged tag, and the receiver then opens SingKaraokeLoadSongActivity
 * with that one's songs.
 */
public abstract class FragmentSongCategory extends Fragment {

    private final Uri uri;
    private final String nameColumn;
    /**
     * Used both in the "<package>.<tag>_event" action and as the value stored in IdentifyActivity.
     */
    private final String tag;
    /**
     * Sent unchanged as the "tagFor" extra to SingKaraokeLoadSongActivity.
     */
    private final String tagFor;
    private final int icon;
    RecyclerView recyclerView;
    RelativeLayout relative_layout_error;
    /**
     * Filled together, one pair per cursor row, and read by the same index in the adapter.
     */
    private final ArrayList<Long> ids = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();

    FragmentSongCategory(Uri uri, String nameColumn, String tag, String tagFor, int icon) {
        this.uri = uri;
        this.nameColumn = nameColumn;
        this.tag = tag;
        this.tagFor = tagFor;
        this.icon = icon;
    }

    /**
     * The id tapped, kept in its Constant field until the ad turn ends.
     */
    abstract void keepChosenId(long id);

    /**
     * Reads back what keepChosenId stored; the receiver calls it after the ad turn.
     */
    abstract long chosenId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allsongs, container, false);
        // Reuses the all-songs layout with its toolbar hidden.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recycler_allSongs);
        relative_layout_error = view.findViewById(R.id.relative_layout_error);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Registered on the activity rather than the fragment, so onDestroy must unregister it
        // from that same activity.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + "." + tag + "_event"));

        // Cleared first because onCreateView runs again whenever the view is recreated; without
        // this, rows would appear twice.
        ids.clear();
        names.clear();
        // Reads only _ID and the name column, sorted by the name column. A null cursor leaves both
        // lists empty.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{BaseColumns._ID, nameColumn}, null, null, nameColumn);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                names.add(cursor.getString(1));
            }
            cursor.close();
        }
        // The error view appears only when no row came back; otherwise the adapter reads the lists
        // as they are.
        if (names.isEmpty()) {
            relative_layout_error.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setAdapter(new NameAdapter());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exception is swallowed so a receiver that was never registered, as when no view was
        // ever created, does not crash the teardown.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every category fragment that is alive gets the broadcast, but only the one whose tag
            // is in IdentifyActivity acts, and it clears the tag afterwards.
            if (mAppConstant.IdentifyActivity.equals(tag)) {
                Intent intent1 = new Intent(getActivity(), SingKaraokeLoadSongActivity.class);
                intent1.putExtra("tagFor", tagFor);
                // Sent as a long extra, the value keepChosenId stored at tap time.
                intent1.putExtra("id", chosenId());
                getActivity().startActivity(intent1);
                mAppConstant.IdentifyActivity = "";
            }
        }
    };

    class NameAdapter extends RecyclerView.Adapter<NameAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_drawer_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Every row shows the same icon, the one the subclass passed in.
            holder.icon.setImageResource(icon);
            holder.name.setText(names.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the id matches the row the user
                    // tapped even if the rows have shifted since binding.
                    keepChosenId(ids.get(holder.getAdapterPosition()));
                    mAppConstant.IdentifyActivity = tag;
                    mAds_Manage_Class.mShowFullscreen(getActivity());
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;

            /**
             * Reuses the drawer row layout and hides its sub-name, since only a name is shown.
             */
            ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.drawer_icon);
                name = itemView.findViewById(R.id.drawer_itemName);
                itemView.findViewById(R.id.drawer_itemsubName).setVisibility(View.GONE);
            }
        }
    }
}
