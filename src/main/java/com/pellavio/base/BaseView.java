/*
 * Lets presenters obtain a Context from the view they drive.
 */
package com.pellavio.base;

import android.content.Context;

public interface BaseView {
    Context getContext();

}
