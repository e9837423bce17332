package com.pellavio.module.video.live

import com.pellavio.base.App
import com.pellavio.model.UserModel

/**
 * Recomputed on every read, so it tracks the current user model.
 */
private val s: String
    get() {
        val userModel: UserModel = App.getUserModel()
        return userModel.userId
    }
