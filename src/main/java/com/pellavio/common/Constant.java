/*
 * Holds app-wide constants: storage directories on external storage, content-type ids with their
 * keys, user sex and user-type values, and two integer codes.
 */
package com.pellavio.common;

import android.os.Environment;

public class Constant {
    //app基础路径
    public static String APPPATH = "com.pellavio";
    //app图片保存路径地址
    public static String IMAGEBASEPATH = Environment.getExternalStorageDirectory().getPath() + "/" + APPPATH + "/images/";
    //app数据库路径
    public static String DBPATH = Environment.getExternalStorageDirectory().getPath() + "/" + APPPATH + "/db/";
    //app视频保存路径地址
    public static String VIDEO_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + APPPATH + "/video/";
    //app音频保存路径地址
    public static String MUSIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + APPPATH + "/music/";
    //竞赛id
    public static final String TYPE_COMPETITION_ID = "1001";
    public static final String TYPE_COMPETITION = "competition";
    //教学id
    public static final String TYPE_TEACHING_ID = "1002";
    public static final String TYPE_TEACHING = "teaching";
    //演出id
    public static final String TYPE_PERFORMANCE_ID = "1003";
    public static final String TYPE_PERFORMANCE = "performance";
    //音频id
    public static final String TYPE_MUSIC_ID = "1004";
    //搜索内容
    public static final String KEY_SEARCH_CONTENT = "searchContent";
    //文章源
    public static final String TYPE_SOURCE_ARTICLE = "article";
    /**
     * The video id and the video key have the same value, "video"; the live pair likewise share
     * "live".
     */
    public static final String TYPE_SOURCE_VIDEO_ID = "video";
    public static final String TYPE_SOURCE_VIDEO = "video";
    public static final String TYPE_SOURCE_MUSIC_ID = "audio";
    public static final String TYPE_SOURCE_LIVE_ID = "live";
    public static final String TYPE_SOURCE_LIVE = "live";
    public static final String TYPE_SOURCE_MASTER_TALK_ID = "masterTalk";
    public static final String KEY_TYPE = "type";
    //性别
    public static final String KEY_USER_SEX = "sex";
    public static final String SEX_MAN = "1";
    public static final String SEX_WOMAN = "2";

    /**
     * Distinct values, so code comparing against them can tell these two cases apart.
     */
    public static final int LOGIN_USER_TYPE_ACTIVITY = 100;
    public static final int LOGIN_SEX_ACTIVITY = 101;

    //用户类型
    public static final String USER_TYPE_BEGINNER = "BEGINNER";
    public static final String USER_TYPE_ENTHUSIAST = "ENTHUSIAST";
    public static final String USER_TYPE_TEACHER = "TEACHER";
    public static final String USER_TYPE_PROFESSIONAL = "PROFESSIONAL";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_AVATAR_URL = "userAvatarUrl";
}
