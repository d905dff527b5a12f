/*
 * Empty subclass; all WeChat callback handling comes from its Umeng parent.
 */
package com.evnotor.ttxl.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
