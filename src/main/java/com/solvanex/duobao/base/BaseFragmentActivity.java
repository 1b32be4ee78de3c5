package com.solvanex.duobao.base;

/**
 * The base of screens that host support fragments; BaseActivity already is a FragmentActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}
