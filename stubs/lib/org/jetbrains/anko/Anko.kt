// Stand-in for Anko (org.jetbrains.anko): the view, intent and toast helpers the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import java.io.Serializable

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { l(it) }

fun AdapterView<*>.onItemClick(l: (p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) -> Unit) =
    setOnItemClickListener { p0, p1, p2, p3 -> l(p0, p1, p2, p3) }

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

/**
 * Anko marks this getter as unavailable and it throws when called; here it returns
 * currentTextColor.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(intentFor(this, T::class.java, params), requestCode)

@PublishedApi internal fun intentFor(context: Context, cls: Class<*>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, cls)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Anko throws its own AnkoException for an extra of an unlisted type; here it is an
    // IllegalArgumentException.
    for ((k, v) in params) when (v) {
        null -> intent.putExtra(k, null as Serializable?)
        is Int -> intent.putExtra(k, v)
        is Long -> intent.putExtra(k, v)
        is Boolean -> intent.putExtra(k, v)
        is Double -> intent.putExtra(k, v)
        is Float -> intent.putExtra(k, v)
        is CharSequence -> intent.putExtra(k, v)
        is Bundle -> intent.putExtra(k, v)
        is Parcelable -> intent.putExtra(k, v)
        is Serializable -> intent.putExtra(k, v)
        else -> throw IllegalArgumentException("Intent extra $k has wrong type ${v.javaClass.name}")
    }
    return intent
}
