/*
 * Extension helpers: a short toast on any Context, three View visibility setters (invisible keeps
 * the layout space, hide removes it), and a private Gson parse into the reified type T.
 */
package com.garrirel.pos.cimenpos.common

import android.content.Context
import android.view.View
import android.widget.Toast

import com.google.gson.Gson

/**
 * 类扩展函数
 */
fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

private inline fun <reified T : Any> Gson.fromJson(json: String?): T {
    return Gson().fromJson(json, T::class.java)
}
