package com.pellavio.module.activity

import com.google.gson.reflect.TypeToken
import com.pellavio.module.activity.model.ProvinceModel

/**
 * Subclassing keeps the List<ProvinceModel> type argument available to Gson at runtime.
 */
class ProvinceListTypeToken : TypeToken<List<ProvinceModel>>()
