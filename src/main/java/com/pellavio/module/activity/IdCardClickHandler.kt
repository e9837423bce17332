/*
 * Handles a tap on the member's ID card image, branching on the member's audit status. Until the
 * status equals "AUDIT_PASS", it requests camera and external storage read/write permissions and,
 * when they are granted, opens image selection so a new card photo can be chosen. If they are
 * refused, it shows the missing-camera-permission toast instead. Once the audit has passed, no
 * upload is offered and the stored card image opens read-only in ImageViewPageActivity.
 */
package com.pellavio.module.activity

import android.content.Intent
import android.view.View
import com.pellavio.R
import com.pellavio.module.master.ImageViewPageActivity
import com.pellavio.utils.PermissionsUtil

class IdCardClickHandler(val activity: MemberDetailActivity) : (View?) -> Unit {
    override fun invoke(p1: View?) {
        if (activity.member.auditStatus != "AUDIT_PASS") {
            PermissionsUtil.checkPermissions(activity, object : PermissionsUtil.PermissionsRequestListener {
                override fun accept(permitted: Boolean?) {
                    if (permitted!!) {
                        activity.showSelectImage()
                    } else {
                        activity.showToast(activity.getString(R.string.msg_lack_of_camera_permission))
                    }
                }
            },
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            // The single idCardUrl is wrapped in a one-element list sent as "images", and
            // "position" 0 selects that only entry.
            val list = ArrayList<String>()
            list.add(activity.member.idCardUrl)
            val intent = Intent(activity.mContext, ImageViewPageActivity::class.java)
            intent.putExtra("images", list)
            intent.putExtra("position", 0)

            activity.mContext.startActivity(intent)
        }
    }
}
