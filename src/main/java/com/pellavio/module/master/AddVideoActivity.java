/*
 * Lets a user compose a post of text plus either images or one video, and publishes it. onCreate
 * requests two sets of temporary credentials: one builds the shared OSS client for images, the
 * other feeds the video upload client. initView then sets up a drag-sortable picker grid whose
 * last item is a "+" placeholder. Results from the picker, camera and video preview arrive in
 * onActivityResult, which either fills selectedPhotos and imageList or switches to a single video
 * with a saved cover frame. On publish, a video goes through the VOD client and images go to OSS
 * one after another, and each path ends in a JSON post to the publish endpoint and then
 * commitSuccess.
 */
package com.pellavio.module.master;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.laojiang.imagepickers.ImagePicker;
import com.laojiang.imagepickers.data.ImagePickType;
import com.laojiang.imagepickers.data.MediaDataBean;
import com.laojiang.imagepickers.ui.pager.view.ImagePagerActivity;
import com.laojiang.imagepickers.ui.video.VideoDetailActivity;
import com.laojiang.imagepickers.utils.GlideImagePickerDisplayer;
import com.laojiang.imagepickers.utils.ImagePickerFileProvider;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.base.BaseActivity;
import com.pellavio.common.Constant;
import com.pellavio.model.OSSKeyModel;
import com.pellavio.model.VideoPlayModel;
import com.pellavio.module.master.adapter.PostArticleImgAdapter;
import com.pellavio.module.master.mvp.OnRecyclerItemClickListener;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.ChooseImageUtil;
import com.pellavio.utils.Utils;
import com.pellavio.utils.time.TimeUtils;
import com.pellavio.view.PhotographPopWindow;
import com.pellavio.view.TipsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

public class AddVideoActivity extends BaseActivity {
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.img_video)
    ImageView imgVideo;
    @BindView(R.id.layout_video)
    FrameLayout layoutVideo;
    @BindView(R.id.txt_right_tv)
    TextView txtRightTv;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.text_show)
    TextView textShow;
    /**
     * Most images a post can hold; both the adapter and the picker's maxNum are sized from it.
     */
    public static final int IMAGE_SIZE = 9;
    /**
     * Grid items in display order. initView seeds it with the "+" placeholder, and new images are
     * inserted at index 0 so the placeholder stays last.
     */
    private ArrayList<MediaDataBean> selectedPhotos = new ArrayList<>();//图片选择后的实体
    /**
     * Rebuilt after each pick so that each image carries a sequential position for the pager.
     * checkIsPhoto and uploadImageOSS walk it by index and treat its last entry as the
     * placeholder.
     */
    private ArrayList<MediaDataBean> imageList;//预览图片用的实体
    private RecyclerView mRecyclerView;
    private TextView mTv;
    private ItemTouchHelper mItemTouchHelper;
    private PostArticleImgAdapter photoAdapter;
    /**
     * Request and result codes handed to the image picker; onActivityResult recognises a picker
     * result by RESULT_CODE alone.
     */
    private static final int REQUEST_CODE = 101;
    private static final int RESULT_CODE = 202;
    private PhotographPopWindow headMenuWindow;//相册弹窗
    private String cachePath;//缓存图片路径
    private List<MediaDataBean> resultList;//选择返回的数据
    /**
     * Running counter, used only while imageList is rebuilt to assign positions.
     */
    private int i = 0;
    //上传到阿里云vod视频点播
    private VODSVideoUploadClient vodsVideoUploadClient;
    /**
     * Video upload credentials. getAliSts fills them, and uploadVideo reads them when it builds
     * its session.
     */
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    /**
     * Expiry passed with every session and every token refresh; nothing here changes it.
     */
    private String expriedTime = "2019-12-05T12:31:08Z";

    private String videoPath;//选择的视频的本地路径

    /**
     * Set by getOSSParams and null until that request succeeds, which checkIsPhoto checks before
     * any image upload.
     */
    private OSSKeyModel mOSSKeyModel;//获取到的oss参数

    /**
     * Public URLs of the images already uploaded, appended in upload order and sent by commitImg.
     */
    private List<String> OssImageList = new ArrayList<>();
    /**
     * Index into imageList of the image currently being uploaded.
     */
    private int idx;

    /**
     * Receives one empty message per video progress callback; handleMessage does nothing with it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_video);
        // Binds the annotated views, so the fields above are null before this line.
        ButterKnife.bind(mActivity);
        titleName.setText("发布大咖说");
        txtRightTv.setText("发布");
        //获取oss参数
        getOSSParams();
        // Both credential requests are asynchronous and are sent before initView runs; getAliSts'
        // success handler calls into the upload client that initView creates.
        getAliSts();
        //初始化
        initView();

    }

    //获取视频上传参数
    public void getAliSts() {
        // The body is an empty JSON object. onError does nothing, so on failure the credential
        // fields keep their previous values and only the loading dialog is closed.
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/master/talk/ali/video/sts/access/info", "{}", mActivity, new IOkCallback<VideoPlayModel>() {
            @Override
            public void onSuccess(VideoPlayModel t, Call call, Response response) {
                // These fields feed the session built in uploadVideo and renew a running upload's
                // token. Until this succeeds they keep their initial values.
                accessKeyId = t.getAccessKeyId();
                accessKeySecret = t.getAccessKeySecret();
                securityToken = t.getSecurityToken();
                vodsVideoUploadClient.refreshSTSToken(accessKeyId, accessKeySecret, securityToken, expriedTime);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    //获取图片上传参数
    public void getOSSParams() {
        // The loading dialog opened here is closed by whichever of the two credential requests
        // finishes.
        showLoadingDialog();
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/master/talk/ali/oss/sts/access/info", "", mActivity, new IOkCallback<OSSKeyModel>() {
            @Override
            public void onSuccess(OSSKeyModel t, Call call, Response response) {
                mOSSKeyModel = t;
                // The OSS client is built only once these credentials arrive, so every image
                // upload depends on this success.
                initOSS();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToast("获取STS凭证失败");
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });


    }

    /**
     * OSS SDK初始化
     */
    public void initOSS() {
        // Builds a client from the current STS values and stores it on the App instance, where
        // uploadImageOSS reads it back. Each call replaces the stored client.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(mOSSKeyModel.getAccessKeyId(), mOSSKeyModel.getAccessKeySecret(), mOSSKeyModel.getSecurityToken());
        OSSClient oss = new OSSClient(getApplicationContext(), "https://oss-cn-hangzhou.aliyuncs.com", credentialProvider);
        App.getInstances().setOSS(oss);
    }


    @OnClick({R.id.iv_back, R.id.txt_right_tv, R.id.layout_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txt_right_tv:
                // Publishing needs a video, some text, or at least one image besides the
                // placeholder. For example, no video, blank text and an imageList holding only the
                // placeholder (size 1) is refused with a toast.
                if (!Utils.notBlank(videoPath) && !Utils.notBlank(etContent.getText().toString().trim()) && imageList.size() <= 1) {
                    showToast("视频和图片至少选择一个");
                    return;
                }
                // The chosen branch runs only after the user confirms. A video takes precedence:
                // when videoPath is set, images are not uploaded.
                TipsDialog.showTipsWithCancel(mContext, "是否发布", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (Utils.notBlank(videoPath)) {
                            //有视频
                            uploadVideo();
                        } else {
                            //发布图片或文字
                            checkIsPhoto();
                        }
                    }
                });

                break;
            case R.id.layout_video:
                // Request code 103 comes back to onActivityResult, where RESULT_OK removes the
                // video and restores the grid.
                Intent intent = new Intent(mContext, VideoPlayActivity.class);
                intent.putExtra("video", videoPath);
                mActivity.startActivityForResult(intent, 103);
                break;
        }
    }

    //上传video
    private void uploadVideo() {
        // Stays open until commitVideo's request finishes or the upload fails.
        showLoadingDialog();
        // Up to 2 retries, with 15 s (15 * 1000 ms) connection and socket timeouts.
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();

        // The title is the file name, so a path ending in clip.mp4 gives the title clip.mp4; the
        // category id is fixed at 1.
        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle(new File(videoPath).getName());
        svideoInfo.setDesc("");
        svideoInfo.setCateId(1);

        String videoPathString = new File(videoPath).getAbsolutePath();
        // The cover image is the video.png that saveImg wrote when the video was chosen, and the
        // credentials are whatever getAliSts last stored. The part size 1048576 is 1 MiB, so a 5.5
        // MiB file is sent in 6 parts.
        final VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(Constant.IMAGEBASEPATH + "video.png")
                .setVideoPath(videoPathString)
                .setAccessKeyId(accessKeyId)
                .setAccessKeySecret(accessKeySecret)
                .setSecurityToken(securityToken)
                .setExpriedTime(expriedTime)
                .setIsTranscode(false)
                .setSvideoInfo(svideoInfo)
                .setPartSize(1048576)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();

        vodsVideoUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                // Chains straight into the publish request; commitVideo's onFinish closes the
                // loading dialog.
                commitVideo(videoId, imageUrl);
                Log.d(TAG, "onUploadSucceedvideoId:" + videoId + "imageUrl" + imageUrl);
            }

            @Override
            public void onUploadFailed(String code, String message) {
                Log.d(TAG, "onUploadFailedcode" + code + "message" + message);
                // The dialog and toast are touched only inside a Runnable posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showToast("上传失败");
                    }
                });
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                // The percentage uses integer math: 512000 of 2048000 bytes logs 25%.
                Log.d(TAG, "onUploadProgress - " + (uploadedSize * 100 / totalSize) + "%");
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSTSTokenExpried() {
                Log.d(TAG, "onSTSTokenExpried");
                // Fetches fresh credentials; getAliSts' success handler passes them to
                // refreshSTSToken on this client.
                getAliSts();
            }

            @Override
            public void onUploadRetry(String code, String message) {
                Log.d(TAG, "onUploadRetrycode" + code + "message" + message);
            }

            @Override
            public void onUploadRetryResume() {
                Log.d(TAG, "onUploadRetryResume");
            }
        });
    }


    //检查是否有图片上传
    private void checkIsPhoto() {
        // With no image besides the "+" placeholder (last in imageList) the post goes out as text
        // only. Otherwise uploads start at index 0, and commitImg is reached through the upload chain.
        showLoadingDialog();
        selectedPhotos.size();
        if (imageList != null && imageList.size() > 1) {
            // Without OSS credentials the shared client was never built, so the upload is refused
            // here.
            if (mOSSKeyModel == null) {
                dismissLoadingDialog();
                showToast("获取STS凭证失败");
                return;
            }
            // idx is reset so that uploads always begin at the first image.
            idx = 0;
            uploadImageOSS(imageList.get(idx).getMediaPath());
        } else {
            commitText();
        }

    }

    //上传图片到OSS
    private void uploadImageOSS(final String path) {
        //objectKey
        final String objectKey = "mappingServicedev/master/talk/file/image_master_talk_/" + TimeUtils.getNowString(new SimpleDateFormat("yyyyMMdd", Locale.getDefault())) + "/" + UUID.randomUUID() + ".png";
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(mOSSKeyModel.getBucketName(), objectKey, path);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress = currentSize / totalSize;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each progress callback reopens the loading dialog on the UI thread.
                        showLoadingDialog();
                    }
                });
            }
        });


        // Runs asynchronously through the client that initOSS stored; completion continues the
        // chain below.
        App.getInstances().getOSS().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.d("ObjKey", request.getObjectKey());
                {
                    // The object key built above puts each image in a folder named by the upload
                    // day (yyyyMMdd) under a random UUID name, so two uploads of one file never
                    // share a key. A processing style query is appended to the public URL before
                    // it is stored.
                    String imgURL = App.getInstances().getOSS().presignPublicObjectURL(mOSSKeyModel.getBucketName(), objectKey);
                    OssImageList.add(imgURL + "?x-oss-process=style/master_talk_image");
                    Log.d("imgURL", imgURL);
                    // Uploads run strictly one at a time, each success starting the next. The last
                    // index uploaded is size - 2, which skips the placeholder. With 3 images plus
                    // the placeholder (size 4), idx 0, 1 and 2 are uploaded; after idx 2 the test
                    // 2 < 2 fails and commitImg runs.
                    if (idx < imageList.size() - 2) {
                        idx++;
                        String mediaPath = imageList.get(idx).getMediaPath();
                        uploadImageOSS(mediaPath);
                    } else
                        commitImg();
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                dismissLoadingDialog();
                // The user is told and the errors are logged. No further image is uploaded and
                // commitImg is never reached, so nothing is published.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("上传失败");
                    }
                });
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }

    //上传视频到服务器
    public void commitVideo(String videoId, String coverImg) {
        // Body of a video post: the VOD video id, the cover URL returned by the upload, and the
        // trimmed text, which may be empty.
        ArrayMap<String, Object> map = new ArrayMap<String, Object>();
        map.put("videoId", videoId);
        map.put("attachmentType","video");
        map.put("videoCover",coverImg);
        map.put("content",etContent.getText().toString().trim());
        String json = mGson.toJson(map);
        // onError does nothing. onFinish closes the dialog in either case, and only onSuccess
        // leaves the screen.
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/master/talk/publish", json, mActivity, new IOkCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject t, Call call, Response response) {
                commitSuccess();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    private void commitImg(){
        // Body of an image post. imageUrls is whatever Utils.getAllImg makes of the collected
        // URLs, and content is added only when the trimmed text is not blank.
        ArrayMap<String, Object> map = new ArrayMap<String, Object>();
        map.put("attachmentType","image");
        map.put("imageUrls",Utils.getAllImg(OssImageList));
        if (Utils.notBlank(etContent.getText().toString().trim())){
            map.put("content",etContent.getText().toString().trim());
        }
        String json = mGson.toJson(map);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/master/talk/publish", json, mActivity, new IOkCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject t, Call call, Response response) {
                commitSuccess();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    /**
     * Shared success path for all three post types. It flags the user model for refresh and saves
     * it, returns RESULT_OK to the caller and closes the screen.
     */
    private void commitSuccess(){
        App.getUserModel().setRefreshing(true);
        App.saveUser();
        showToast("发布成功");
        setResult(RESULT_OK);

        finish();
    }

    private void commitText() {
        // No upload precedes a text post, so the dialog that checkIsPhoto opened is closed at
        // once.
        dismissLoadingDialog();
        ArrayMap<String, Object> map = new ArrayMap<String, Object>();
        map.put("attachmentType", "text");
        map.put("content", etContent.getText().toString().trim());
        String json = mGson.toJson(map);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/master/talk/publish", json, mActivity, new IOkCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject t, Call call, Response response) {
                commitSuccess();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }


    private void initView() {
        // Picker cache folder on external storage, created if absent and passed to the picker in
        // uploadPicByPoto.
        cachePath = Environment.getExternalStorageDirectory() + "/bjhj/file/";
        File f = new File(cachePath);
        if (!f.exists()) {
            f.mkdirs();
        }

        mTv = findViewById(R.id.tv);

        mRecyclerView = findViewById(R.id.recycler_view_picker);
        // The placeholder's path is the plus-icon prefix string, then the package name, then the
        // mipmap id. Item clicks tell the placeholder from real media by checking whether the path
        // contains that prefix.
        String addPhotosStr = getString(R.string.glide_plus_icon_string) + Utils.getPackageInfo(mContext).packageName + "/mipmap/" + R.mipmap.post_icon_photo;//设置+号的字符串
        MediaDataBean mediaBean = new MediaDataBean();
        mediaBean.setMediaPath(addPhotosStr);
        selectedPhotos.add(mediaBean);

        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is given the selectedPhotos list itself, so every change to it is followed
        // by notifyDataSetChanged.
        photoAdapter = new PostArticleImgAdapter(IMAGE_SIZE, this, selectedPhotos);
        mRecyclerView.setAdapter(photoAdapter);

        imageList = new ArrayList<>();

        // The drag callback is given the adapter and both lists; its listener below drives the mTv
        // strip.
        MyCallBack myCallBack = new MyCallBack(photoAdapter, selectedPhotos, imageList);
        mItemTouchHelper = new ItemTouchHelper(myCallBack);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // Tapping the placeholder opens the add-media popup. A type 0 item opens the pager
                // at its position, and any other type opens the video detail screen. The pager
                // lookup indexes imageList by adapter position, so the two lists are expected to
                // line up.
                if (selectedPhotos.get(holder.getAdapterPosition()).getMediaPath().contains(getString(R.string.glide_plus_icon_string))) {
                    photosPopupWindow();//打开添加图片的对话框
                } else {
                    MediaDataBean bean = selectedPhotos.get(holder.getAdapterPosition());
                    if (bean.getType() == 0) {
                        ImagePagerActivity.start(mActivity, imageList, imageList.get(holder.getAdapterPosition()).getPosition());
                    } else {
                        VideoDetailActivity.start(mActivity, bean);
                    }

                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                // The last item is the placeholder, which cannot be dragged.
                if (holder.getLayoutPosition() == selectedPhotos.size() - 1) {
                    return;
                }
                mItemTouchHelper.startDrag(holder);

            }
        });

        myCallBack.setDragListener(new MyCallBack.DragListener() {
            @Override
            public void deleteState(boolean isDelete) {
                // mTv shows dark red with one text while the callback reports delete state, and
                // light red with the other text otherwise.
                if (isDelete) {
                    mTv.setBackgroundResource(R.color.holo_red_dark);
                    mTv.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    mTv.setText(getResources().getString(R.string.post_delete_tv_d));
                    mTv.setBackgroundResource(R.color.holo_red_light);
                }
            }

            @Override
            public void dragState(boolean isStart) {
                // The strip is visible only while a drag is in progress.
                if (isStart) {
                    mTv.setVisibility(View.VISIBLE);
                } else {
                    mTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void clearView() {
            }
        });

        // Created after getAliSts has been sent. It is paused and resumed with the activity and
        // released in onDestroy.
        vodsVideoUploadClient = new VODSVideoUploadClientImpl(getApplicationContext());
        vodsVideoUploadClient.init();
    }

    private void photosPopupWindow() {
        //强制隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(titleName.getWindowToken(), 0);

        }

        //初始化图片选择弹窗
        headMenuWindow = new PhotographPopWindow(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before either action starts.
                headMenuWindow.close();
                switch (v.getId()) {
                    case R.id.btn_pick_photo:
                        uploadPicByPoto();
                        break;
                    case R.id.btn_take_photo:
                        uploadPicByCamera();
                        break;
                }
            }
        });
        headMenuWindow.showAtLocation((View) findViewById(R.id.recycler_view_picker), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        headMenuWindow.setStartAnim();
    }

    protected void uploadPicByPoto() {
        // Remaining capacity is 9 - size + 1, because selectedPhotos counts the placeholder; with
        // 3 images (size 4), up to 6 more can be picked. Videos are offered only while the list
        // holds just the placeholder.
        ImagePicker.Builder builder = new ImagePicker.Builder()
                .pickType(ImagePickType.MUTIL) //设置选取类型(ImagePickType.ONLY_IMAGE:单选图片   ImagePickType.ONLY_VIDEO:单选视频  ImagePickType.MIX:单选混合，可以拍摄)
                .maxNum(IMAGE_SIZE - selectedPhotos.size() + 1)  //设置可多选的最大图片数量
                .needCamera(false)  //设置是否需要显示相机按钮
                .cachePath(cachePath)  //设置缓存地址
                .displayer(new GlideImagePickerDisplayer())  //设置图片加载器
                .needVideo(selectedPhotos.size() == 1);//设置是否需要选择视频

        builder.build()
                .start(mActivity, REQUEST_CODE, RESULT_CODE);
    }

    private void uploadPicByCamera() {
        // Recording a video is allowed only while no image has been added. The camera screen
        // answers with result code 125 for a video or 126 for a photo.
        Intent intent = new Intent(mContext,OpenCameraShootingActivity.class);
        intent.putExtra("isSelectVideo",selectedPhotos.size() == 1);
        mActivity.startActivityForResult(intent,102);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps a running video upload in step with the activity's foreground state.
        vodsVideoUploadClient.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vodsVideoUploadClient.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vodsVideoUploadClient.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE comes from the picker. 125 and 126 carry a recorded video or a photo path
        // in "diycamerapath". These are matched on resultCode alone, before the 103 case is
        // checked.
        if (resultCode == RESULT_CODE) {
            if (data == null) {
                return;
            }
            // The picker returns MediaDataBean items under ImageBeans. The first item's type picks
            // the branch: type 1 is handled as a video, anything else as images.
            resultList = data.getParcelableArrayListExtra("ImageBeans");
            Log.i("获取到的图片数据===", resultList.toString());
            if (resultList.get(0).getType() != 1) {
                // New images go to the front so the placeholder stays last. imageList is then
                // rebuilt, giving positions 0, 1, 2 and so on to the type 0 items in grid order.
                selectedPhotos.addAll(0, resultList);
                photoAdapter.notifyDataSetChanged();
                if (imageList != null) {
                    imageList.clear();
                }
                i = 0;
                for (MediaDataBean mediaBean : selectedPhotos) {
                    if (mediaBean.getType() == 0) {
                        mediaBean.setPosition(i);
                        imageList.add(mediaBean);
                        i++;
                    }
                }
                textShow.setVisibility(View.VISIBLE);
            } else {
                // Video mode hides the grid and its hint and shows the preview frame. saveImg
                // writes the cover frame before showVideo loads the thumbnail.
                mRecyclerView.setVisibility(View.GONE);
                layoutVideo.setVisibility(View.VISIBLE);
                textShow.setVisibility(View.GONE);
                videoPath = resultList.get(0).getMediaPath();
                saveImg();
                showVideo();
            }

        } else if (resultCode == 125) {
            if (data == null) {
                return;
            }
            String diycamerapath = data.getStringExtra("diycamerapath");//获取拍摄返回的视频
            ArrayList<MediaDataBean> result = new ArrayList<>();
            MediaDataBean mediaDataBean = new MediaDataBean();
            mediaDataBean.setType(1);
            mediaDataBean.setMediaPath(diycamerapath);
            result.add(mediaDataBean);
            // The recorded video is appended as type 1, and the screen switches to the video
            // preview just as in the picker branch.
            selectedPhotos.add(mediaDataBean);
            photoAdapter.notifyDataSetChanged();

            mRecyclerView.setVisibility(View.GONE);
            textShow.setVisibility(View.GONE);
            layoutVideo.setVisibility(View.VISIBLE);
            videoPath = diycamerapath;
            saveImg();
            showVideo();
        } else if (resultCode == 126) {
            if (data == null) {
                return;
            }
            String diycamerapath = data.getStringExtra("diycamerapath");//获取拍摄返回的图片
            MediaDataBean mediaDataBean = new MediaDataBean();
            mediaDataBean.setType(0);
            mediaDataBean.setMediaPath(diycamerapath);
            // A camera photo goes to the front and imageList is rebuilt. This loop assigns a
            // position to every entry of selectedPhotos, whatever its type.
            selectedPhotos.add(0, mediaDataBean);
            photoAdapter.notifyDataSetChanged();
            if (imageList != null) {
                imageList.clear();
            }
            i = 0;
            for (MediaDataBean mediaBean : selectedPhotos) {
                mediaBean.setPosition(i);
                imageList.add(mediaBean);
                i++;
            }
            textShow.setVisibility(View.VISIBLE);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // Undoes video mode: the grid comes back and videoPath is emptied, so publish falls
            // back to images or text.
            mRecyclerView.setVisibility(View.VISIBLE);
            layoutVideo.setVisibility(View.GONE);
            textShow.setVisibility(View.VISIBLE);
            // Only the app's own recording (OpenCameraShootingActivity) is deleted, never a picked file.
            if (videoPath.startsWith(String.valueOf(getExternalFilesDir(null)))) {
                Utils.delSDFile(videoPath);
            }
            videoPath = "";
        }

    }

    //显示video的缩略图
    private void showVideo() {
        // thumbnail(0.1f) shows a tenth-size version first while the full frame loads.
        Glide.with(mContext).load(videoPath).centerCrop().thumbnail(0.1f).into(imgVideo);
    }

    //保存视频预览图
    private void saveImg() {
        try {
            File filepath = new File(videoPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(AddVideoActivity.this, ImagePickerFileProvider.getAuthorities(AddVideoActivity.this), filepath);
            } else {
                Uri.fromFile(filepath);
            }

            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(filepath.getAbsolutePath());// videoPath 本地视频的路径
            // getFrameAtTime takes microseconds, so 1000 is 1 ms in. OPTION_PREVIOUS_SYNC takes
            // the last sync frame at or before that time.
            Bitmap bitmap = media.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);

            // Written over one fixed file name, so each chosen video replaces the previous cover;
            // uploadVideo reads the same path.
            File file = new File(Constant.IMAGEBASEPATH, "video.png");
            Bitmap compressed = ChooseImageUtil.compressImage(bitmap);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            compressed.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            // Errors are only logged, and uploadVideo still points at video.png whether or not it
            // was written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
