/*
 * Mutable static strings shared across the process; each starts empty and stays so until some code
 * assigns it.
 */
package com.pellavio.vod.constants;

/**
 * 当前播放的参数（直播流地址或点播vid和STS凭证）
 */
public class PlayParameter {
    public static String PLAY_PARAM_TYPE = "";
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
}
