/*
 * Removes centre-panned vocals from an audio file by running an ffmpeg command through NativeKit
 * inside a service. onStartCommand reads the input, output and progress-file paths from intent
 * extras and records the pid of the process named "vocalaudioprocess". cutAudioSegments then reads
 * the first track's rates with MediaExtractor and starts a worker thread that runs the command. On
 * completion the output goes to the media scanner, and sendBroadCast reports "vocal_success" or
 * "vocal_fail", kills the recorded process and stops the service. seekUpdation and its Runnable
 * form a separate 500 ms polling loop over mediaPlayer and handler.
 */
package com.jaldarix.music.singkaraoke.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class ExtractAudioService extends Service {

	 private Handler handler;

	/**
	 * Pid of the last running service whose process name contains "vocalaudioprocess"; stays 0
	 * when none matches, and is later passed to killProcess.
	 */
	public int process_id;
	String outputpath, textPath;
	int KEY_CHANNEL_COUNT = 0;
	/**
	 * Filled from track 0 in cutAudioSegments and kept at their previous values (0 at first) when
	 * reading fails, which sends the worker into the first branch.
	 */
	int bitRate = 0, sampleRate = 0;

	MediaPlayer mediaPlayer;

	NotificationManager notificationManager;
	Notification myNotification;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices;
		runningServices = manager.getRunningServices(1000);

		// Find the pid of the separate process this service runs in, so it can be killed when done
		for (int i = 0; i < runningServices.size(); i++) {
			Log.e("running process", runningServices.get(i).process + "====and pid=" + runningServices.get(i).pid);

			if (runningServices.get(i).process.contains("vocalaudioprocess")) {

				process_id = runningServices.get(i).pid;
			}
		}
		String inputPath = intent.getStringExtra("inputpath");
		outputpath = intent.getStringExtra("outputpath");
		textPath = intent.getStringExtra("textpath");

		// The format probe runs here on the calling thread; only the ffmpeg run moves to the
		// worker thread.
		cutAudioSegments(inputPath, this, outputpath);

		// The system will not recreate the service after it is killed, so a job lost with the
		// process is not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void cutAudioSegments(final String inputPath, final Context context, final String outputPath) {

		MediaExtractor mediaExtractor = new MediaExtractor();
		try {
			// A failure is only printed; getTrackFormat then throws inside the next try and the
			// rates keep their old values.
			mediaExtractor.setDataSource(inputPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {

			// Only the first track's format is read.
			MediaFormat format = mediaExtractor.getTrackFormat(0);


			if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
				bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);

			} else
				format.getInteger(MediaFormat.KEY_BIT_RATE);


			if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
				sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			} else
				format.getInteger(MediaFormat.KEY_SAMPLE_RATE);


			KEY_CHANNEL_COUNT = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

		} catch (Exception e) {
		}
		// Released before the thread starts, because the worker needs only the paths and the rate
		// fields.
		mediaExtractor.release();

		// Each command inverts one channel and downmixes to mono, cancelling centre-panned vocals
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, 44100 Hz at 128000 bps takes this branch, 48000 Hz at 320000 bps
				// takes the next, and 48000 Hz at 192000 bps falls to the last.
				if (sampleRate <= 44100 && bitRate <= 128000) {

					// -progress writes key=value progress lines to textPath, the pan gain of -.95
					// scales the inverted right channel, -q:a 2 selects the quality level and -y
					// overwrites an existing output file.
					String[] commandLineArgs = new String[]{
							"-progress",
							textPath,
							"-i",
							inputPath,
							"-af",
							"pan=stereo|c0=c0|c1=-.95*c1",
							"-q:a", "2",
							"-ac", "1",
							"-y",
							outputPath
					};

					// Blocks this worker thread until the native run returns.
					if (NativeKit.getInstance().process(commandLineArgs)) {
						// The scan is asynchronous, so it may still be pending when the broadcast
						// fires.
						scanMediaCard(outputPath);

						sendBroadCast(process_id, "com.andromania.ffmpeg.AudioBroadcast", "vocal_success", context);
						Log.e("start process ", "for karoke success");
					} else {
						sendBroadCast(process_id, "com.andromania.ffmpeg.AudioBroadcast", "vocal_fail", context);
						Log.e("start process ", "for karoke fail");
					}
				} else if (sampleRate >= 48000 && bitRate >= 320000) {
					String[] commandLineArgs = new String[]{
							"-progress",
							textPath,
							"-i",
							inputPath,
							"-af",
							"pan=stereo|c0=c0|c1=-.95*c1",
							"-q:a", "2",
							"-ac", "1",
							"-y",
							outputPath

					};


					if (NativeKit.getInstance().process(commandLineArgs)) {
						scanMediaCard(outputPath);

						sendBroadCast(process_id, "com.andromania.ffmpeg.AudioBroadcast", "vocal_success", context);
						Log.e("start process ", "for karoke success");
					} else {
						sendBroadCast(process_id, "com.andromania.ffmpeg.AudioBroadcast", "vocal_fail", context);
						Log.e("start process ", "for karoke fail");
					}

				} else {
					String[] commandLineArgs = new String[]{
							"-progress",
							textPath,
							"-i",
							inputPath,
							"-af",
							"pan=stereo|c0=c0|c1=-.95*c1",
							"-q:a", "2",
							"-ac", "1",
							"-y",
							outputPath

					};

					if (NativeKit.getInstance().process(commandLineArgs)) {
						scanMediaCard(outputPath);

						sendBroadCast(process_id, "com.andromania.ffmpeg.AudioBroadcast", "vocal_success", context);
						Log.e("start process ", "for karoke success");
					} else {
						sendBroadCast(process_id, "com.andromania.ffmpeg.AudioBroadcast", "vocal_fail", context);
						Log.e("start process ", "for karoke fail");
					}

				}
				Log.e("start process ", "for karoke");
			}
		}).start();
	}

	/**
	 * Sends the status broadcast first, because killProcess can end the current process before the
	 * calls after it run.
	 */
	public static void sendBroadCast(int processId, String action, String message, Context context) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("status", message);
		context.sendBroadcast(intent);

		android.os.Process.killProcess(processId);
		context.stopService(new Intent(context, ExtractAudioService.class));
	}


	public void scanMediaCard(String filePath) {
		try {

			// A null MIME-type array lets the scanner infer the type from the file.
			MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {

						}

					});
		} catch (Exception e) {

		}
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			seekUpdation();
		}
	};

	/**
	 * Example: with duration 60000 and position 58500, 58500 is below 59000, so there is no
	 * reload; 60000 ≥ 59500 then reposts run 500 ms later.
	 */
	public void seekUpdation() {
		if (mediaPlayer != null) {
			int mCurrentPosition = mediaPlayer.getCurrentPosition();

			if (mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration() - 1000) {
				mediaPlayer.reset();
				try {
					mediaPlayer.setDataSource(outputpath);
					mediaPlayer.prepare();
					mediaPlayer.start();
					// Seeking after start resumes the reloaded file at the old position instead of
					// at 0.
					mediaPlayer.seekTo(mCurrentPosition);
				} catch (Exception e) {

				}
			}
		}

		if (mediaPlayer.getDuration() >= mediaPlayer.getCurrentPosition() + 1000) {
			handler.postDelayed(run, 500);
		} else {
			handler.removeCallbacks(run);
		}
	}


}
