// Stand-in for the Umeng social SDK (no registry serves it): a plain share-service stand-in, only the members this app calls.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** The share callback screen the app extends; nothing is shared here, so it handles nothing. */
public class WXCallbackActivity extends Activity {
}
