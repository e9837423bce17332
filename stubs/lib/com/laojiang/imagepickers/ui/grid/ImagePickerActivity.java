// Stand-in for imagepickers' picker screen: a grid of the device's images (and videos when asked) from the media
// store, or from a walk of external storage when the media store lists none. One tap picks in single mode; several
// images are ticked and confirmed in multi mode; a video is always picked alone.
package com.laojiang.imagepickers.ui.grid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.laojiang.imagepickers.ImagePicker;
import com.laojiang.imagepickers.data.MediaDataBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePickerActivity extends Activity {
    public static final String EXTRA_MULTI = "multi", EXTRA_MAX = "maxNum", EXTRA_VIDEO = "needVideo", EXTRA_RESULT_CODE = "resultCode";
    private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    private static final String[] VIDEO_EXT = {".mp4", ".3gp", ".mkv", ".webm", ".mov"};

    private final List<MediaDataBean> items = new ArrayList<>();
    private final ArrayList<MediaDataBean> selected = new ArrayList<>();
    private boolean multi;
    private int max;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multi = getIntent().getBooleanExtra(EXTRA_MULTI, false);
        max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 1));
        boolean withVideo = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        load(withVideo);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText(withVideo ? "选择图片或视频" : "选择图片");
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) finishWith(selected);
            }
        });
        bar.addView(done);
        root.addView(bar);
        updateDone();

        if (items.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(ImagePickerActivity.this);
                    ImageView image = new ImageView(ImagePickerActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                    TextView mark = new TextView(ImagePickerActivity.this);
                    mark.setTextColor(Color.WHITE);
                    mark.setBackgroundColor(0x99000000);
                    cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                MediaDataBean bean = items.get(position);
                ImagePicker.getDisplayer().display(ImagePickerActivity.this, bean.getMediaPath(), (ImageView) cell.getChildAt(0));
                int index = selected.indexOf(bean);
                String mark = bean.getType() == 1 ? "视频" : index >= 0 ? " " + (index + 1) + " " : "";
                ((TextView) cell.getChildAt(1)).setText(mark);
                cell.getChildAt(1).setVisibility(mark.isEmpty() ? View.GONE : View.VISIBLE);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(items.get(position));
            }
        });
        if (!items.isEmpty()) root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void pick(MediaDataBean bean) {
        if (!multi || bean.getType() == 1) {
            finishWith(Collections.singletonList(bean));
        } else if (selected.contains(bean)) {
            selected.remove(bean);
        } else if (selected.size() >= max) {
            Toast.makeText(this, "最多只能选择" + max + "张", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(bean);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + max + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private void finishWith(List<MediaDataBean> picked) {
        ArrayList<MediaDataBean> result = new ArrayList<>(picked);
        for (int i = 0; i < result.size(); i++) result.get(i).setPosition(i);
        setResult(getIntent().getIntExtra(EXTRA_RESULT_CODE, RESULT_OK), new Intent().putParcelableArrayListExtra("ImageBeans", result));
        finish();
    }

    /** Newest first. */
    private void load(boolean withVideo) {
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        if (withVideo) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        if (items.isEmpty()) walk(Environment.getExternalStorageDirectory(), withVideo, 6);
        final Map<MediaDataBean, Long> modified = new HashMap<>();
        for (MediaDataBean bean : items) modified.put(bean, new File(bean.getMediaPath()).lastModified());
        Collections.sort(items, new Comparator<MediaDataBean>() {
            @Override
            public int compare(MediaDataBean a, MediaDataBean b) {
                return Long.compare(modified.get(b), modified.get(a));
            }
        });
    }

    private void query(Uri uri, int type) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) add(path, type);
            }
        } finally {
            cursor.close();
        }
    }

    private void walk(File dir, boolean withVideo, int depth) {
        File[] files = dir == null || depth < 0 ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (!name.startsWith(".")) walk(file, withVideo, depth - 1);
            } else if (endsWith(name, IMAGE_EXT)) {
                add(file.getAbsolutePath(), 0);
            } else if (withVideo && endsWith(name, VIDEO_EXT)) {
                add(file.getAbsolutePath(), 1);
            }
        }
    }

    private static boolean endsWith(String name, String[] extensions) {
        for (String ext : extensions) if (name.endsWith(ext)) return true;
        return false;
    }

    private void add(String path, int type) {
        MediaDataBean bean = new MediaDataBean();
        bean.setMediaPath(path);
        bean.setType(type);
        items.add(bean);
    }
}
