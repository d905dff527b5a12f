// Stand-in for the Umeng social SDK (no registry serves it): a plain share-service stand-in, only the members this app calls.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** The WeChat callback entry; without WeChat there is nothing to handle. */
public class WXCallbackActivity extends Activity {
}
