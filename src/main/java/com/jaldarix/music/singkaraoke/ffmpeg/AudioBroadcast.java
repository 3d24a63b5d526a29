/*
 * Turns a broadcast's "status" extra into the Settings video success flag: 1 for "vocal_success",
 * otherwise 0 plus a long toast.
 */
package com.jaldarix.music.singkaraoke.ffmpeg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jaldarix.music.singkaraoke.prefrences.Settings;

public class AudioBroadcast extends BroadcastReceiver {
    Settings settings;
    public static int only_once=0;
    @Override
    public void onReceive(final Context context, Intent intent) {

        settings = Settings.getSettings(context);
        // only_once is static, so only the first broadcast this process handles sets the flag;
        // later ones do nothing while it stays nonzero.
        if(only_once==0){
            only_once=only_once+1;
            if(intent.getStringExtra("status").equals("vocal_success")){
                try {
                    settings.SetSuccessFlagVideo(1);
                } catch (Exception e){

                }

            }else{
                settings.SetSuccessFlagVideo(0);
                Toast.makeText(context,"There appears to be some issue with this audio.\n Please try with another song.",Toast.LENGTH_LONG).show();
            }
        }



    }
}
