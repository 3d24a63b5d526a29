/*
 * Binds a list of recordings to RecyclerView rows and handles each row's playback, sharing,
 * deletion and metadata-edit hand-off. Every row plays through one MediaPlayer supplied by the
 * caller. lastCheckedPosition marks the row drawn as playing, and pauseCheckedPosition marks the
 * row last started; a tap compares the two to decide whether to stop or to switch. Delete opens a
 * confirmation dialog that leads to remove, which deletes the file and its MediaStore row and then
 * calls SingKaraokeRecordingActivity.refreshView. Items with the ads flag get view type 1 and are
 * bound with no content.
 */
package com.jaldarix.music.singkaraoke.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeRecordingActivity;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;
import com.jaldarix.music.singkaraoke.singkaraokeutils.AppConstant;
import com.jaldarix.music.singkaraoke.singkaraokeutils.MyRecordingDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class KaraokeRecordingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored by reference, so changes the caller makes to it show here after
     * a notify call; getItemViewType and getItemCount read it directly.
     */
    ArrayList<MyRecordingDetails> myRecordingDetailsArrayList;
    private OnClickCallback<Integer, String, String, String> mSingleCallback;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    Activity mContext;
    public String TAG = "KaraokeRecordingAdapter";
    /**
     * -200 means no row is drawn as playing. It can never equal a real position, which is 0 or
     * more.
     */
    public int lastCheckedPosition = -200;
    /**
     * The last row started; it is not reset when playback stops, so it keeps the old index
     * afterwards.
     */
    public int pauseCheckedPosition = -1;
    /**
     * Shared with the caller. This adapter stops and resets it but never releases it.
     */
    public MediaPlayer mediaPlayer;

    public KaraokeRecordingAdapter(Activity mContext, ArrayList<MyRecordingDetails> myRecordingDetailsArrayList, MediaPlayer mediaPlayer) {
        this.mContext = mContext;
        this.mediaPlayer = mediaPlayer;
        this.myRecordingDetailsArrayList = myRecordingDetailsArrayList;
        // The same default art is shown while loading, for an empty URI and on failure. RGB_565
        // stores 2 bytes per pixel instead of 4, which halves thumbnail memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_default_album_art).showImageForEmptyUri(R.drawable.bg_default_album_art).showImageOnFail(R.drawable.bg_default_album_art)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete only removes
     * an empty directory.
     */
    public static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    public void setItemClickCallback(final OnClickCallback onItemClickCallback1) {
        this.mSingleCallback = onItemClickCallback1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not passed on, so ad rows get the same MyViewHolder layout as recordings.
        return this.createviewForList(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // view type 2 is a recording row, 1 is an ad row
        if (holder.getItemViewType() == 2) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.textViewSongName.setText(myRecordingDetailsArrayList.get(position).getSongTitle());
            myViewHolder.textViewArtistName.setText(myRecordingDetailsArrayList.get(position).getSongAlbum());
            final String imageUri = "content://media/external/audio/media/" + myRecordingDetailsArrayList.get(position).getSongId() + "/albumart";
            imageLoader.displayImage(imageUri, myViewHolder.imageViewSongThumb, options);
            // Only the row at lastCheckedPosition gets the pause icon and the selected background.
            // Every other row is reset to the plain look, because recycled holders may still show
            // an earlier state.
            if (position == lastCheckedPosition) {
                myViewHolder.playmusic.setImageResource(R.drawable.nishic_pause);
                myViewHolder.rowLayout.setBackground(mContext.getResources().getDrawable(R.drawable.nish_selectedlistbg));
            } else {
                myViewHolder.playmusic.setImageResource(R.drawable.nish_play_music);
                myViewHolder.rowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundnish));
            }
            // The listener captures the position at bind time. Example: row 3 plays and row 3 is
            // tapped, so playback stops and the method returns. Row 3 plays and row 5 is tapped,
            // so playback stops, falls through and starts row 5.
            myViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = myRecordingDetailsArrayList.get(position).getSongPath();
                    int currentPosition = pauseCheckedPosition;
                    Log.e(TAG, "onClickpat: " + currentPosition);
                    Log.e(TAG, "onClickbing: " + position);
                    // Stops only when something is playing. A paused or finished player skips
                    // straight to loading the tapped row.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        myViewHolder.playmusic.setImageResource(R.drawable.nish_play_music);
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        } catch (Exception e) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                        if (currentPosition == position) {
                            lastCheckedPosition = -200;
                            return;
                        }
                    }
                    // Failures here are only logged. prepare() then fails and is logged too, but
                    // the row is still marked as current. reset() also leaves the completed state a
                    // recording played to its end is in.
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both markers move together, so the next tap on this row is recognised as a
                    // stop.
                    lastCheckedPosition = pauseCheckedPosition = position;
                    // Redraws all rows so that the previously playing row loses its pause icon and
                    // highlight.
                    notifyDataSetChanged();
                }
            });
            // Stops playback, then hands the recording over through static fields and shows the
            // fullscreen call. The values stay set until they are overwritten.
            myViewHolder.linear_metadata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myViewHolder.seletedrealative.setVisibility(View.GONE);
                    myViewHolder.playmusic.setImageResource(R.drawable.nish_play_music);
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    // Cleared before the hand-off so that no earlier output path carries over.
                    AppConstant.outPutPath = "";
                    long songId = myRecordingDetailsArrayList.get(position).getSongId();
                    Constant.ad_b_recordlist_songUri = myRecordingDetailsArrayList.get(position).getSongPath();
                    // The bitmap field also receives the song path, not an image.
                    Constant.ad_b_recordlist_bitmap = myRecordingDetailsArrayList.get(position).getSongPath();
                    Constant.ad_b_recordlist_songname = myRecordingDetailsArrayList.get(position).getSongTitle();
                    Constant.ad_b_recordlist_AlbumName = myRecordingDetailsArrayList.get(position).getSongAlbum();
                    Constant.ad_b_recordlist_ArtistName = myRecordingDetailsArrayList.get(position).getSongArtist();
                    Constant.ad_b_recordlist_song_id = "" + songId;
                    Constant.ad_b_recordlist_imageUri = imageUri;
                    // Marker string set just before mShowFullscreen; the popup menu's
                    // change-metadata branch sets the same value.
                    mAppConstant.IdentifyActivity = "recording_chngemeta";
                    mAds_Manage_Class.mShowFullscreen(mContext);
                }
            });
            myViewHolder.linear_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myViewHolder.seletedrealative.setVisibility(View.GONE);
                    // The row's position now, not the one it was bound at, so a list that shrank
                    // since never shifts the dialog onto another recording.
                    int position = myViewHolder.getAdapterPosition();
                    Log.e(TAG, "onClick: position==" + position);
                    // If reading the item at this position throws, the item one position earlier is
                    // tried. A second failure is only logged.
                    try {
                        Log.e(TAG, "onClick: try==");
                        // When the holder is no longer laid out, position is NO_POSITION (-1).
                        // get(-1) throws, the fallback asks for -2, that throws too, and no dialog
                        // opens.
                        deleteFileDialog(position, myRecordingDetailsArrayList.get(position).getSongPath());
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            Log.e(TAG, "onClick: catch==");
                            deleteFileDialog(position - 1, myRecordingDetailsArrayList.get(position - 1).getSongPath());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
            myViewHolder.linear_sharedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myViewHolder.seletedrealative.setVisibility(View.GONE);
                    // Uses the position captured at bind time, unlike delete, which asks the
                    // holder for its current position.
                    shareFileDialog(position, myRecordingDetailsArrayList.get(position).getSongPath());
                }
            });
            myViewHolder.linear_drop_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The theme wrapper applies PopupTheme to the menu without changing the
                    // activity's own theme.
                    ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.PopupTheme);
                    PopupMenu popup = new PopupMenu(ctw, myViewHolder.linear_drop_down);
                    MenuInflater menuInflater = popup.getMenuInflater();
                    menuInflater.inflate(R.menu.popup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            int i = menuItem.getItemId();
                            // Each handled item returns true to consume the click; an unknown id
                            // returns false.
                            if (i == R.id.share) {
                                shareFileDialog(position, myRecordingDetailsArrayList.get(position).getSongPath());
                                return true;

                            } else if (i == R.id.delete) {
                                // This local shadows the bind-time position, so only the delete
                                // branch uses the holder's current position.
                                int position = myViewHolder.getAdapterPosition();
                                Log.e(TAG, "onClick: position==" + position);
                                try {
                                    Log.e(TAG, "onClick: try==");
                                    deleteFileDialog(position, myRecordingDetailsArrayList.get(position).getSongPath());
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                        Log.e(TAG, "onClick: catch==");
                                        deleteFileDialog(position - 1, myRecordingDetailsArrayList.get(position - 1).getSongPath());
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                return true;
                            } else if (i == R.id.changemetadata) {
                                myViewHolder.playmusic.setImageResource(R.drawable.nish_play_music);
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                AppConstant.outPutPath = "";
                                long songId = myRecordingDetailsArrayList.get(position).getSongId();
                                Constant.ad_b_recordlist_songUri = myRecordingDetailsArrayList.get(position).getSongPath();
                                Constant.ad_b_recordlist_bitmap = myRecordingDetailsArrayList.get(position).getSongPath();
                                Constant.ad_b_recordlist_songname = myRecordingDetailsArrayList.get(position).getSongTitle();
                                Constant.ad_b_recordlist_AlbumName = myRecordingDetailsArrayList.get(position).getSongAlbum();
                                Constant.ad_b_recordlist_ArtistName = myRecordingDetailsArrayList.get(position).getSongArtist();
                                Constant.ad_b_recordlist_song_id = "" + songId;
                                Constant.ad_b_recordlist_imageUri = imageUri;
                                mAppConstant.IdentifyActivity = "recording_chngemeta";
                                mAds_Manage_Class.mShowFullscreen(mContext);
                                return true;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
            });
        }
        Log.e(TAG, "onBindViewHolder: AdItem");
    }

    public Uri getUriFromFile(File param) {
        Uri outputFileUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            String my_package_name = "com.jaldarix.music.singkaraoke.provider";
            outputFileUri = FileProvider.getUriForFile(mContext, my_package_name, param);
        } else {
            outputFileUri = Uri.fromFile(param);
        }
        return outputFileUri;
    }

    @Override
    public int getItemViewType(int position) {
        // Decides the view type per item: ads_flag true gives 1, otherwise 2. onBindViewHolder
        // fills only type 2.
        boolean bFlagAds = myRecordingDetailsArrayList.get(position).isAds_flag();
        if (bFlagAds) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return myRecordingDetailsArrayList.size();
    }

    private RecyclerView.ViewHolder createviewForList(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recordlistinflate_allsongsitem_new, parent, false);
        return new MyViewHolder(view);
    }

    public void shareFileDialog(final int position, final String path) {
        File newFile = new File(path);
        // The authority is the application package name plus ".provider", so it has to match a
        // provider declared for that package, or getUriForFile throws.
        Uri shareAudioUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", newFile);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, shareAudioUri);
        // The wildcard audio type lets the chooser offer any app that accepts an audio stream.
        share.setType("audio/*");
        mContext.startActivity(Intent.createChooser(share, mContext.getText(R.string.send_to)));
    }

    /**
     * position is not passed on. The Yes handler passes the dialog button id to remove, which does
     * not read that argument.
     */
    public void deleteFileDialog(final int position, final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialog_title_delete));
        builder.setMessage(mContext.getString(R.string.dialog_text_delete));
        builder.setCancelable(true);
        builder.setPositiveButton(mContext.getString(R.string.dialog_action_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Any exception from remove is swallowed, and the dialog is closed either way.
                    remove(id, path);
                } catch (Exception e) {
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.dialog_action_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Deletes the file, then clears the media database entry for it, then asks the recordings
     * screen to reload through a static call. The list here is not edited directly.
     */
    public void remove(int position, String path) {
        File file = new File(path);
        boolean isDeletefile = file.delete();

        Uri file_uri = Uri.fromFile(new File(path));
        // A scan request for the now-missing file lets the media scanner drop what it knows about
        // it.
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file_uri);
        mContext.sendBroadcast(intent);
        // Deletes MediaStore rows whose DATA column equals the exact path, so a path spelled
        // differently matches nothing.
        mContext.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});

        // Static call; the list refresh depends on that activity rebuilding the data.
        SingKaraokeRecordingActivity.refreshView();
    }

    /**
     * Deletes one file and ignores the result; a directory is removed only if it is empty.
     */
    public void deleteAudioFile(String path) {
        File file = new File(path);
        file.delete();
    }

    /**
     * Holds the views of one row. The play layout is hidden and the drop-down shown for every row
     * at creation.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSongName, textViewArtistName;
        LinearLayout linearLayoutPlay, rowLayout;
        CircleImageView imageViewSongThumb;
        RelativeLayout linearLayoutItem, linear_metadata, linear_sharedia,linear_delete;
        ImageView linear_drop_down, playmusic;
        RelativeLayout relative_layout_error;
        RelativeLayout seletedrealative;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewSongName = itemView.findViewById(R.id.inflate_allsong_textsongname);
            textViewArtistName = itemView.findViewById(R.id.inflate_allsong_textsongArtisName);
            linearLayoutPlay = itemView.findViewById(R.id.linear_play);
            rowLayout = itemView.findViewById(R.id.jijij);
            imageViewSongThumb = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
            linearLayoutItem = itemView.findViewById(R.id.inflate_allsong_row);
            linear_drop_down = itemView.findViewById(R.id.linear_share);
            relative_layout_error = itemView.findViewById(R.id.relative_layout_error);
            seletedrealative = itemView.findViewById(R.id.seletedrealative);
            linear_metadata = itemView.findViewById(R.id.linear_metadata);
            linear_sharedia = itemView.findViewById(R.id.linear_sharedia);
            playmusic = itemView.findViewById(R.id.playmusic);
            linear_delete = itemView.findViewById(R.id.linear_delete);
            // Done once per holder, because no bind step changes these two views.
            linearLayoutPlay.setVisibility(View.GONE);
            linear_drop_down.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Copies source to destination through file channels. It returns without writing when source
     * is missing, and any copy exception is swallowed.
     */
    private void copyFile(File source, File destination) {
        FileChannel in = null;
        FileChannel out = null;

        try {
            // Checked before opening, so a missing source never creates or truncates the
            // destination.
            if (!source.exists()) {
                return;
            }

            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(destination).getChannel();

            if (out != null && in != null) {
                // A single transfer from offset 0 for the source's size at that moment.
                out.transferFrom(in, 0, in.size());
            }
        } catch (Exception e) {
        } finally {
            // Both channels are closed even after a failure; a null check covers the one that
            // never opened.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
