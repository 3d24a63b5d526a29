/*
 * Lists device songs in a RecyclerView, plays a short preview of a tapped song through one shared
 * MediaPlayer, and highlights the row that is playing. Tapping a row's play icon stops the
 * preview, copies that song's details into static fields of Constant, and asks mAds_Manage_Class
 * to show a fullscreen ad tagged with the screen that owns this list. getFilter narrows the shown
 * list by artist, title or album, keeping the full list in mArrayList. Helpers pick a temporary
 * output directory, delete a file tree and add a press effect to a view.
 */
package com.jaldarix.music.singkaraoke.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.models.SongDetail;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;
import com.jaldarix.music.singkaraoke.singkaraokeutils.AppConstant;
import com.jaldarix.music.singkaraoke.singkaraokeutils.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class KaraokaeSongsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Activity mContext;
    ArrayList<SongDetail> songDetailsList;
    String fragmentname;
    public MediaPlayer mediaPlayer;
    /**
     * Holds the highlighted, playing row; -200 matches no position, so no row is highlighted.
     * pauseCheckedPosition remembers the last started row, so a second tap on it stops playback.
     */
    public int lastCheckedPosition = -200;
    public int pauseCheckedPosition = -1;

    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The full, unfiltered source list. The constructor points it at the same list object as
     * songDetailsList, and only the filter later gives songDetailsList a different list.
     */
    public ArrayList<SongDetail> mArrayList=new ArrayList<>();
    private HashMap<String, Boolean> hashMapSelectedSong;
    private static final String TAG = "KaraokaeSongsListAdapter";

    public KaraokaeSongsListAdapter(Activity mContext, ArrayList<SongDetail> songDetailsList, String fragmentname) {
        super();
        this.mContext = mContext;
        this.songDetailsList = songDetailsList;
        this.mArrayList = songDetailsList;
        this.fragmentname = fragmentname;
        // One player serves every row; each new preview resets and reuses it.
        mediaPlayer = new MediaPlayer();
        hashMapSelectedSong = new HashMap<>();
        hashMapSelectedSong.put("default", false);

        // The same default album art shows while loading, for an empty URI and on failure; RGB_565
        // stores 2 bytes per pixel, half of ARGB_8888, at the cost of transparency.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_default_album_art)
                .showImageForEmptyUri(R.drawable.bg_default_album_art)
                .showImageOnFail(R.drawable.bg_default_album_art)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is passed on but every row gets the same layout and holder.
        return createviewForList(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only type 2 rows, those without the ad flag, are filled here; type 1 rows are left as
        // inflated.
        if (holder.getItemViewType() == 2) {

            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.textViewSongName.setText(songDetailsList.get(position).getTitle());
            myViewHolder.textViewArtistName.setText(songDetailsList.get(position).getAlbum_name());
            final String imageUri = "content://media/external/audio/media/" + songDetailsList.get(position).getId() + "/albumart";
            imageLoader.displayImage(imageUri, myViewHolder.imageViewSongThumb, options);

            // The playing row shows the pause image, the play icon and the selected background;
            // every other row is reset, since recycled holders may carry the old highlight.
            if (position == lastCheckedPosition) {

                myViewHolder.linearLayoutPlay.setVisibility(View.VISIBLE);
                myViewHolder.playmusic.setImageResource(R.drawable.nishic_pause);
                myViewHolder.linearLayoutItem.setBackground(mContext.getResources().getDrawable(R.drawable.nish_selectedlistbg));

            } else {
                myViewHolder.playmusic.setImageResource(R.drawable.nish_play_music);
                myViewHolder.linearLayoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundnish));
                myViewHolder.linearLayoutPlay.setVisibility(View.GONE);
            }

            myViewHolder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Read before any state changes, so the code can tell whether this tap is on
                    // the row that was last started.
                    int previousPosition = pauseCheckedPosition;
                    Log.e(TAG, "onClickpat: " + previousPosition);
                    Log.e(TAG, "onClickbing: " + position);

                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            myViewHolder.playmusic.setImageResource(R.drawable.nish_play_music);

                            // If the first stop and reset throw, they are tried once more, and
                            // anything thrown then escapes the click handler.
                            try {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            } catch (Exception e) {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            }

                            // A tap on the row already playing only stops it: the highlight index
                            // is cleared and no new song starts. pauseCheckedPosition keeps its
                            // value, so the next tap on this row starts it again because the
                            // player is then no longer playing.
                            if (previousPosition == position) {
                                lastCheckedPosition = -200;
                                return;

                            }
                        }
                    }

                    try {
                        // The reset returns the player to its idle state, which setDataSource
                        // needs. If the path fails, prepare below throws as well and that error is
                        // only printed.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(songDetailsList.get(position).getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // prepare runs synchronously on the calling thread before start.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both indexes move to the new row; notifyDataSetChanged rebinds every row, so
                    // the old highlight is cleared and the new one drawn.
                    lastCheckedPosition = pauseCheckedPosition = position;
                    notifyDataSetChanged();
                }

            });


            myViewHolder.linearLayoutPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The preview is stopped before the ad or the next screen takes over.
                    if (mediaPlayer != null) {
                        myViewHolder.playmusic.setImageResource(R.drawable.nish_play_music);
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }

                    AppConstant.outPutPath = "";

                    // These static fields carry the chosen song to whatever code runs after the
                    // ad; the imageUri is the album-art URI built when this row was bound.
                    int songId = songDetailsList.get(position).getId();
                    Constant.ad_b_songlist_songUri = songDetailsList.get(position).getPath();
                    Constant.ad_b_songlist_songname = songDetailsList.get(position).getTitle();
                    Constant.ad_b_songlist_AlbumName = songDetailsList.get(position).getAlbum_name();
                    Constant.ad_b_songlist_ArtistName = songDetailsList.get(position).getArtist();
                    Constant.ad_b_songlist_song_id = songId + "";
                    Constant.ad_b_songlist_imageUri = imageUri;

                    // Each known list name sets a distinct IdentifyActivity tag before the ad; a
                    // name that matches none of these sets nothing and shows no ad.
                    if (fragmentname.equals("FragmentSongs")) {
                        mAppConstant.IdentifyActivity = "FragmentSongs_singsong";
                        mAds_Manage_Class.mShowFullscreen(mContext);
                    } else if (fragmentname.equals("loadAlbumSongs")) {
                        mAppConstant.IdentifyActivity = "loadAlbumSongs_singsong";
                        mAds_Manage_Class.mShowFullscreen(mContext);
                    } else if (fragmentname.equals("loadArtisSongs")) {
                        mAppConstant.IdentifyActivity = "loadArtisSongs_singsong";
                        mAds_Manage_Class.mShowFullscreen(mContext);
                    } else if (fragmentname.equals("loadGenersSongs")) {
                        mAppConstant.IdentifyActivity = "loadGenersSongs_singsong";
                        mAds_Manage_Class.mShowFullscreen(mContext);
                    } else if (fragmentname.equals("SingKaraokeSearchSongActivity")) {
                        mAppConstant.IdentifyActivity = "SearchSongActivity_singsong";
                        mAds_Manage_Class.mShowFullscreen(mContext);
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        if (songDetailsList != null) {
            return songDetailsList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case. An empty constraint restores the full list. This runs off
                // the main thread, so it fills a local list; publishResults swaps the shown one.
                ArrayList<SongDetail> songDetailsList;
                // Lowercasing here and on each field makes the match ignore case; a query "ABba"
                // matches the title "Dancing Queen by abba".
                String charString = constraint.toString().toLowerCase();
                if (charString.isEmpty()) {
                    songDetailsList = mArrayList;
                }

                else {
                    ArrayList<SongDetail> filteredList = new ArrayList<>();
                    for (SongDetail song : mArrayList) {
                        if (song.getArtist().toLowerCase().contains(charString)||
                                song.getTitle().toLowerCase().contains(charString)||
                                song.getAlbum_name().toLowerCase().contains(charString))
                        {
                            filteredList.add(song);
                        }
                    }

                    songDetailsList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = songDetailsList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Applies the filtered list and rebinds everything. The highlight moves to where the
                // playing song now stands, or to no row if it was filtered out.
                SongDetail playing = lastCheckedPosition >= 0 && lastCheckedPosition < songDetailsList.size() ? songDetailsList.get(lastCheckedPosition) : null;
                songDetailsList = (ArrayList<SongDetail>) results.values;
                // indexOf returns -1 when nothing was playing or the song was filtered out, so
                // both indexes then match no row; a song playing at index 5 that lands at index 1
                // is highlighted at 1.
                lastCheckedPosition = pauseCheckedPosition = songDetailsList.indexOf(playing);
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Looks up each child view once when a row is inflated, so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);

            textViewSongName = itemView.findViewById(R.id.inflate_allsong_textsongname);
            textViewArtistName = itemView.findViewById(R.id.inflate_allsong_textsongArtisName);
            txtduration = itemView.findViewById(R.id.txtduration);
            linearLayoutPlay = itemView.findViewById(R.id.linear_play);
            playmusic = itemView.findViewById(R.id.playmusic);
            pausemusic = itemView.findViewById(R.id.pausemusic);
            imageViewSongThumb = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
            imageViewHeadPhone = itemView.findViewById(R.id.image_head_phone);
            imageViewRecording = itemView.findViewById(R.id.image_voice_recording);
            tv_play = itemView.findViewById(R.id.tv_play);
            linearLayoutItem = itemView.findViewById(R.id.inflate_allsong_row);
            linear_action_layout = itemView.findViewById(R.id.linear_action_layout);

        }

        TextView textViewSongName, textViewArtistName, txtduration;
        CircleImageView imageViewSongThumb;
        ImageView imageViewRecording, imageViewHeadPhone, playmusic, pausemusic;
        ImageView linearLayoutPlay;
        CustomTextView tv_play;
        RelativeLayout linearLayoutItem;
        LinearLayout linear_action_layout;

    }


    /**
     * Deletes depth-first: children go before their directory, because File.delete does not remove
     * a directory that still has entries.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    /**
     * Returns a hidden .tmp folder under Singkaraokeoffline, creating it if absent. From API 19 on
     * it always uses primary external storage; below that it uses SECONDARY_STORAGE when that
     * variable is set, has enough free space and the folder can be made there, otherwise primary
     * storage.
     */
    public File getAudioOutPutPath() {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            file = new File(file_path + "/Singkaraokeoffline/.tmp");
            if (!file.exists()) {
                file.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            final String file_path = System.getenv("SECONDARY_STORAGE");
            file = new File(file_path + "/Singkaraokeoffline/.tmp");
            File tempfile = new File(System.getenv("SECONDARY_STORAGE"));
            long freeSpace = tempfile.getFreeSpace();
            // fall back to primary storage when secondary storage is low on space or not writable
            if (freeSpace < 150000000) {
                String file_path2 = Environment.getExternalStorageDirectory().getAbsolutePath();
                file = new File(file_path2 + "/Singkaraokeoffline/.tmp");
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else if (!file.exists()) {
                // mkdirs returns false when the folder could not be created, which also sends it
                // to primary storage.
                if (!file.mkdirs()) {
                    String file_path2 = Environment.getExternalStorageDirectory().getAbsolutePath();
                    file = new File(file_path2 + "/Singkaraokeoffline/.tmp");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
            }


        } else {
            final String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            file = new File(file_path + "/Singkaraokeoffline/.tmp");
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return file;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose song carries the ad flag get type 1, all others type 2; onBindViewHolder
        // fills only type 2.
        return (songDetailsList.get(position).isAds_flag()) ? 1 : 2;
    }

    /**
     * Lays a translucent black filter over the view's background while pressed and removes it on
     * release or cancel. The listener returns false, so the view's own click handling still runs.
     */
    public void buttonEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The try catches the case of a view with no background, whose getBackground
                    // returns null.
                    try {
                        v.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {

                    try {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                }
            }
            return false;
        });
    }

    private RecyclerView.ViewHolder createviewForList(ViewGroup viewGroup, int viewLayout) {

        // Every row, whatever its view type, uses this single layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_allsongsitem_new, viewGroup, false);

        return new MyViewHolder(view);

    }

}
