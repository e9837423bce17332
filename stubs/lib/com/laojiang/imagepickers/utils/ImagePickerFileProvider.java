// Stand-in for imagepickers (com.laojiang.imagepickers.utils.ImagePickerFileProvider): the FileProvider that shares
// picked and recorded files (declared in the manifest with the authority below and @xml/image_picker_file_paths).
package com.laojiang.imagepickers.utils;

import android.content.Context;
import android.support.v4.content.FileProvider;

public class ImagePickerFileProvider extends FileProvider {
    public static String getAuthorities(Context context) {
        return context.getPackageName() + ".imagepicker.provider";
    }
}
