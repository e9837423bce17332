// Stand-in for imagepickers (com.laojiang.imagepickers.ImagePicker): opens the picker screen, which answers the
// caller with the given result code and an "ImageBeans" ArrayList<MediaDataBean>.
package com.laojiang.imagepickers;

import android.app.Activity;
import android.content.Intent;

import com.laojiang.imagepickers.data.ImagePickType;
import com.laojiang.imagepickers.ui.grid.ImagePickerActivity;
import com.laojiang.imagepickers.utils.GlideImagePickerDisplayer;

public class ImagePicker {
    private static GlideImagePickerDisplayer sDisplayer = new GlideImagePickerDisplayer();
    private final Builder options;

    private ImagePicker(Builder options) {
        this.options = options;
    }

    public static GlideImagePickerDisplayer getDisplayer() {
        return sDisplayer;
    }

    public void start(Activity activity, int requestCode, int resultCode) {
        if (options.displayer != null) sDisplayer = options.displayer;
        Intent intent = new Intent(activity, ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_MULTI, options.pickType == ImagePickType.MUTIL)
                .putExtra(ImagePickerActivity.EXTRA_MAX, options.maxNum)
                .putExtra(ImagePickerActivity.EXTRA_VIDEO, options.needVideo)
                .putExtra(ImagePickerActivity.EXTRA_RESULT_CODE, resultCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static class Builder {
        private ImagePickType pickType = ImagePickType.SINGLE;
        private int maxNum = 1;
        private boolean needVideo;
        private GlideImagePickerDisplayer displayer;

        public Builder pickType(ImagePickType pickType) {
            this.pickType = pickType;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        /** This stand-in has no camera entry (the app shoots with its own screen), so this changes nothing. */
        public Builder needCamera(boolean needCamera) {
            return this;
        }

        /** Where the camera entry would save; unused without it. */
        public Builder cachePath(String cachePath) {
            return this;
        }

        public Builder displayer(GlideImagePickerDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        /** Whether videos are offered beside the images. */
        public Builder needVideo(boolean needVideo) {
            this.needVideo = needVideo;
            return this;
        }

        public ImagePicker build() {
            return new ImagePicker(this);
        }
    }
}
