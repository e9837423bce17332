/*
 * Offers a photo option, plus a video option only when the caller's isSelectVideo extra is true.
 * Each option starts the system camera with an output URI for a new timestamped file in this app's
 * external pictures or movies folder. The request code is reused as the result code, so the caller
 * learns the kind of capture from the code.
 */
package com.pellavio.module.master;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.laojiang.imagepickers.utils.ImagePickerFileProvider;
import com.pellavio.R;
import com.pellavio.base.BaseActivity;

import java.io.File;

/**
 * 拍摄：拍照，或在允许时（extra isSelectVideo）录像。The camera writes into a file of this app;
 * its path goes back in "diycamerapath" with result code 126 for a photo or 125 for a video.
 */
public class OpenCameraShootingActivity extends BaseActivity implements View.OnClickListener {

    private static final int RESULT_VIDEO = 125;
    private static final int RESULT_PHOTO = 126;

    /**
     * Set just before the camera opens and sent back when the capture succeeds.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_camera_shooting);
        ((TextView) findViewById(R.id.title_name)).setText("拍摄");
        findViewById(R.id.layout_title_left).setOnClickListener(this);
        findViewById(R.id.txt_shoot_photo).setOnClickListener(this);
        View video = findViewById(R.id.txt_shoot_video);
        video.setOnClickListener(this);
        video.setVisibility(getIntent().getBooleanExtra("isSelectVideo", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.txt_shoot_photo:
                shoot(MediaStore.ACTION_IMAGE_CAPTURE, Environment.DIRECTORY_PICTURES, ".jpg", RESULT_PHOTO);
                break;
            case R.id.txt_shoot_video:
                shoot(MediaStore.ACTION_VIDEO_CAPTURE, Environment.DIRECTORY_MOVIES, ".mp4", RESULT_VIDEO);
                break;
        }
    }

    private void shoot(String action, String dir, String suffix, int requestCode) {
        File folder = getExternalFilesDir(dir);
        folder.mkdirs();
        File file = new File(folder, "shoot_" + System.currentTimeMillis() + suffix);
        path = file.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, ImagePickerFileProvider.getAuthorities(this), file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app write to, and read, the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK sends a path back; on cancel this screen stays open and sets no result.
        if (resultCode == RESULT_OK) {
            setResult(requestCode, new Intent().putExtra("diycamerapath", path));
            finish();
        }
    }
}
