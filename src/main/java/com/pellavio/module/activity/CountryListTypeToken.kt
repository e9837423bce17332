/*
 * Subclassing TypeToken keeps the List<CountryModel> element type at runtime, so Gson can
 * deserialize into it.
 */
package com.pellavio.module.activity

import com.google.gson.reflect.TypeToken
import com.pellavio.module.activity.model.CountryModel

class CountryListTypeToken : TypeToken<List<CountryModel>>()
