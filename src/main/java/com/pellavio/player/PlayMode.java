/*
 * Lists the three play modes and cycles them in the order LOOP, SHUFFLE, SINGLE, then back to
 * LOOP; a null mode falls back to the default, LOOP.
 */
package com.pellavio.player;

/**
 * Enum represent the mode of play.
 */

public enum PlayMode {
    SINGLE,
    LOOP,
    SHUFFLE;

    public static PlayMode getDefault() {
        return LOOP;
    }

    public static PlayMode switchNextMode(PlayMode playMode) {
        if (playMode == null) {
            return getDefault();
        }
        switch (playMode) {
            case LOOP:
                return SHUFFLE;
            case SHUFFLE:
                return SINGLE;
            case SINGLE:
                return LOOP;
            default:
                return getDefault();
        }
    }
}
