package com.jaldarix.music.singkaraoke.singkaraokeutils;

/**
 * Conversions between player positions in milliseconds, seek bar percentages and time labels.
 */
public class Utility {

    /**
     * Position as a whole percentage of the duration, 0 when the duration is not known yet.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Label for a time: "m:ss", or "h:mm:ss" once it reaches an hour, e.g. 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = (milliseconds % 3600000) / 60000;
        long seconds = (milliseconds % 60000) / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Milliseconds at a seek bar percentage of the duration.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
