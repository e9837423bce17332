package com.pellavio.base;

/**
 * Base for activities that host BaseFragment pages (their mActivity is this BaseActivity).
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
