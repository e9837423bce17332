/*
 * Formats a millisecond duration as mm:ss, or h:mm:ss once it reaches an hour.
 */
package com.pellavio.musicmanage;

import android.annotation.SuppressLint;

public class TimeUtils {
    @SuppressLint("DefaultLocale")
    public static String formatDuration(int duration) {
        int seconds = duration / 1000;
        int hours = seconds / 60 / 60;
        int minutes = seconds / 60 % 60;
        seconds = seconds % 60;

        if (hours != 0) {
            // %2d pads hours with a space, so 3725000 ms gives " 1:02:05".
            return String.format("%2d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

}
