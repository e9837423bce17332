// Stand-in for the Aliyun VOD upload SDK's VodSessionCreateInfo: what to upload. The backend replacement
// asks for no credentials and takes the file whole, so keys, token, expiry, transcoding and part size are
// accepted and not used.
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class VodSessionCreateInfo {
    private String videoPath, imagePath;
    private SvideoInfo svideoInfo;
    private VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig();

    public String getVideoPath() {
        return videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public SvideoInfo getSvideoInfo() {
        return svideoInfo;
    }

    public VodHttpClientConfig getVodHttpClientConfig() {
        return vodHttpClientConfig;
    }

    public static class Builder {
        private final VodSessionCreateInfo info = new VodSessionCreateInfo();

        public Builder setVideoPath(String path) {
            info.videoPath = path;
            return this;
        }

        public Builder setImagePath(String path) {
            info.imagePath = path;
            return this;
        }

        public Builder setSvideoInfo(SvideoInfo svideoInfo) {
            info.svideoInfo = svideoInfo;
            return this;
        }

        public Builder setVodHttpClientConfig(VodHttpClientConfig config) {
            info.vodHttpClientConfig = config;
            return this;
        }

        public Builder setAccessKeyId(String accessKeyId) {
            return this;
        }

        public Builder setAccessKeySecret(String accessKeySecret) {
            return this;
        }

        public Builder setSecurityToken(String securityToken) {
            return this;
        }

        public Builder setExpriedTime(String expriedTime) {
            return this;
        }

        public Builder setIsTranscode(boolean transcode) {
            return this;
        }

        public Builder setPartSize(long partSize) {
            return this;
        }

        public VodSessionCreateInfo build() {
            return info;
        }
    }
}
