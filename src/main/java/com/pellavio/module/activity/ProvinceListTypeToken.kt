/*
 * Captures the generic List<ProvinceModel> type so Gson can parse the province list.
 */
package com.pellavio.module.activity

import com.google.gson.reflect.TypeToken
import com.pellavio.module.activity.model.ProvinceModel

class ProvinceListTypeToken : TypeToken<List<ProvinceModel>>()
