/*
 * Collects a sex choice, a user name and an uploaded avatar, then opens LoginUserTypeActivity with
 * all three and finishes with RESULT_OK once that screen returns OK. The avatar is set in steps: a
 * permission check opens a pop window, the user picks from the gallery or takes a photo, a system
 * crop activity cuts it square, the crop is saved as a PNG, and LoginPresenter uploads it. The
 * server's URL then goes into url and onto img_avatar. The Uri and path fields are set before each
 * outside activity is launched and read back in onActivityResult, so they are saved across
 * recreation.
 */
package com.pellavio.module.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.gson.JsonObject
import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.module.login.mvp.LoginPresenter
import com.pellavio.network.IOkCallback
import com.pellavio.utils.PermissionsUtil
import com.pellavio.utils.UriUtils
import com.pellavio.utils.imageLoad.ImageLoader
import com.pellavio.view.PhotographPopWindow
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_login_sex.*
import okhttp3.Call
import okhttp3.Response
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class LoginSexActivity : BaseActivity() {


    /**
     * Avatar URL from a successful upload; it stays empty until then, and commit refuses an empty
     * value.
     */
    private var url=""
   /**
    * "1" for the man layout, "2" for the woman layout, empty until either is tapped; commit
    * refuses an empty value.
    */
   private var sex=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_sex)
        // The camera and crop apps may outlive this process; the files they write to come back
        // from the saved state.
        imgUriOri = savedInstanceState?.getParcelable("imgUriOri")
        imgUriCrop = savedInstanceState?.getParcelable("imgUriCrop")
        imgPathCrop = savedInstanceState?.getString("imgPathCrop")
        initView();
    }

    /**
     * Writes the same three keys that onCreate reads back; imgPathOri is not saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("imgUriOri", imgUriOri)
        outState.putParcelable("imgUriCrop", imgUriCrop)
        outState.putString("imgPathCrop", imgPathCrop)
    }


    /**
     * Assigned in initView, which onCreate calls, so it is set before any click can reach
     * uploadAvatar.
     */
    private lateinit var loginPresenter:LoginPresenter

    private fun initView(){

        loginPresenter= LoginPresenter(mActivity)

        img_avatar.onClick {
            // The pop window only opens when camera and both storage permissions are granted;
            // otherwise a toast is shown.
            PermissionsUtil.checkPermissions(mActivity, PermissionsUtil.PermissionsRequestListener { sucess ->
                if (sucess) {
                    setAvatar()
                } else {
                    Toast.makeText(mContext, "缺少权限无法更换", Toast.LENGTH_SHORT).show()
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }


        layout_man.onClick {
            // Only the chosen icon gets the accent tint, and the last tap decides sex.
            img_man.setColorFilter(mResources.getColor(R.color.colorAccent))
            img_woman.setColorFilter(mResources.getColor(R.color.white))
            sex="1"
        }

        layout_woman.onClick {
            img_man.setColorFilter(mResources.getColor(R.color.white))
            img_woman.setColorFilter(mResources.getColor(R.color.colorAccent))
            sex="2"
        }


        // Checks run in order (sex, user name, avatar); the first failing check shows its toast
        // and stops. Request code 100 is matched in onActivityResult to close this screen.
        txt_commit.onClick {
            if(sex.length==0){
                toast("请选择性别")
                return@onClick
            }
            if(edit_user_name.text.toString().length==0){
                toast("请填写用户名")
                return@onClick
            }
            if(url.length==0){
                toast("请上传头像")
                return@onClick
            }
            startActivityForResult<LoginUserTypeActivity>(100,"sex" to sex,"userName" to edit_user_name.text.toString(),"userAvatarUrl" to url)
        }


    }


    /**
     * 上传图片
     */
    private fun uploadAvatar(file: File) {
        showLoadingDialog()
        loginPresenter.uploadAvatar(file, object : IOkCallback<JsonObject>() {
            override fun onSuccess(data: JsonObject, call: Call?, response: Response?) {
                // Reads the "avatar" field of the response; a later upload replaces an earlier
                // URL.
                url=data.get("avatar").asString
                ImageLoader.showCircle(img_avatar,url)
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {}

            // Dismisses the dialog opened above, whether the upload succeeded or failed.
            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
    }




    // REQUEST_CODE DATA
    private val REQUEST_OPEN_CAMERA = 17
    /**
     * Distinct codes let onActivityResult tell the gallery, camera and crop results apart from the
     * 100 used for the next login step.
     */
    private val REQUEST_OPEN_GALLERY = 34
    private val REQUEST_CROP_PHOTO = 51


    // HeadImg
    private lateinit var headMenuWindow: PhotographPopWindow
    // Img
    private var imgUriOri: Uri? = null
    /**
     * imgUriOri is where the camera writes, and imgUriCrop is where the crop writes. imgPathCrop
     * is the same crop file as a path, decoded once cropping returns.
     */
    private var imgUriCrop: Uri? = null
    private var imgPathOri: String? = null
    private var imgPathCrop: String? = null

    /**
     *  选择头像调用图库、相机
     */
    internal fun setAvatar() {
        // The window is closed before dispatch; ids other than the two buttons only close it.
        headMenuWindow = PhotographPopWindow(mActivity, View.OnClickListener { v ->
            headMenuWindow.close()
            when (v.getId()) {
                R.id.btn_pick_photo -> uploadPicByPhoto()
                R.id.btn_take_photo -> uploadPicByCamera()
            }
        })
        headMenuWindow.showAtLocation(img_avatar, 81, 0, 0)
        headMenuWindow.setStartAnim()
    }

    /**
     *  头像图库获取
     */
    private fun uploadPicByPhoto() {
        val photoIntent = Intent()
        // From KitKat on, ACTION_OPEN_DOCUMENT is used, with ACTION_GET_CONTENT below it; both are
        // limited to image MIME types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            photoIntent.action = Intent.ACTION_OPEN_DOCUMENT
        } else {
            photoIntent.action = Intent.ACTION_GET_CONTENT
        }
        photoIntent.type = "image/*"
        startActivityForResult(photoIntent, REQUEST_OPEN_GALLERY)
    }

    /**
     * 头像相机获取
     */
    private fun uploadPicByCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var oriPhotoFile: File? = null
        try {
            oriPhotoFile = createOriImageFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // If creating the file threw, nothing is launched and the user sees no message.
        if (oriPhotoFile != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imgUriOri = Uri.fromFile(oriPhotoFile)
            } else {
                imgUriOri = FileProvider.getUriForFile(this, packageName + ".provider", oriPhotoFile)
            }
            // The grant flags let the camera app write the photo into the content Uri.
            cameraIntent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri)
            startActivityForResult(cameraIntent, REQUEST_OPEN_CAMERA)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored for every request code, including 100.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_OPEN_CAMERA) {

                // The camera wrote into imgUriOri itself, so the returned intent is not read.
                cropPhoto(imgUriOri!!)
            } else if (requestCode == REQUEST_OPEN_GALLERY) {

                if (data != null) {
                    val imgUriSel = data.data
                    // From N on, the picked Uri is turned into a file path by UriUtils and wrapped
                    // again through FileProvider before it is passed to the crop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val imgPathSel = UriUtils.formatUri(this, imgUriSel)
                        val imgUriSelN = FileProvider.getUriForFile(this, packageName + ".provider", File(imgPathSel))
                        cropPhoto(imgUriSelN)
                    } else {
                        cropPhoto(imgUriSel)
                    }
                    Log.i(TAG, "openGalleryResult_imgUriSel:" + imgUriSel!!.toString())
                }

            } else if (requestCode == REQUEST_CROP_PHOTO) {

                // The crop activity is done, so the Uri grants given to it are taken back.
                revokeUriPermission(imgUriCrop, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                Log.i(TAG, "裁剪图片Path:$imgPathCrop")
                Log.i(TAG, "裁剪图片Uri:$imgUriCrop")

                // Decodes the crop file and writes it as PNG to img.png at the external storage
                // root. FileOutputStream truncates, so an earlier img.png is overwritten. That
                // file is uploaded; any exception is printed and the upload skipped.
                try {
                    val exDir = Environment.getExternalStorageDirectory()
                    val EX_PATH = exDir.absolutePath
                    val bm = BitmapFactory.decodeFile(imgPathCrop)
                    val f = File(EX_PATH + "/img.png")
                    if (!f.exists()) {
                        f.createNewFile()
                    }

                    val fos = FileOutputStream(f)
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.close()
                    uploadAvatar(f)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }else if(requestCode == 100){
                setResult(RESULT_OK);
                finish()
            }
        }
    }

    /**
     * 裁剪图片
     */
    private fun cropPhoto(imgUri: Uri) {
        // Asks for a 1:1 crop scaled to 300x300 and written to imgUriCrop; "return-data" false
        // keeps the bitmap out of the result intent.
        val cropIntent = Intent("com.android.camera.action.CROP")
        var cropPhotoFile: File? = null
        try {
            cropPhotoFile = createCropImageFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (cropPhotoFile != null) {
            imgUriCrop = Uri.fromFile(cropPhotoFile)
            cropIntent.setDataAndType(imgUri, "image/*")
            cropIntent.putExtra("crop", true)
            cropIntent.putExtra("aspectX", 1)
            cropIntent.putExtra("aspectY", 1)
            cropIntent.putExtra("outputX", 300)
            cropIntent.putExtra("outputY", 300)
            cropIntent.putExtra("return-data", false)
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriCrop)
            cropIntent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivityForResult(cropIntent, REQUEST_CROP_PHOTO)
        }
    }

    @Throws(IOException::class)
    private fun createOriImageFile(): File {
        // The name is "HomePic_" plus a yyyyMMdd_HHmmss stamp. createTempFile adds a unique number
        // before ".jpg", so two photos in the same second still get different files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imgNameOri = "HomePic_$timeStamp"
        // getExternalFilesDir can return null when storage is unavailable. The !! then throws, and
        // this method does not catch it.
        val pictureDirOri = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/OriPicture")
        if (!pictureDirOri.exists()) {
            pictureDirOri.mkdirs()
        }
        val image = File.createTempFile(
                imgNameOri,  /* prefix */
                ".jpg",  /* suffix */
                pictureDirOri      /* directory */
        )
        // Records the camera file's path in imgPathOri.
        imgPathOri = image.absolutePath
        return image
    }

    /**
     * 裁剪图片
     */
    @Throws(IOException::class)
    private fun createCropImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imgNameCrop = "HomePic_$timeStamp"
        val pictureDirCrop = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/CropPicture")
        if (!pictureDirCrop.exists()) {
            pictureDirCrop.mkdirs()
        }
        val image = File.createTempFile(
                imgNameCrop, /* prefix */
                ".jpg", /* suffix */
                pictureDirCrop     /* directory */
        )
        // This is the path the REQUEST_CROP_PHOTO branch decodes.
        imgPathCrop = image.absolutePath
        return image
    }

    /**
     * Asks the media scanner to index the file at imgPath so it shows in the gallery.
     */
    private fun addPicToGallery(imgPath: String?) {
        //把图片保存到相册
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(imgPath)//照片保存路径
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        this.sendBroadcast(mediaScanIntent)
    }

}
