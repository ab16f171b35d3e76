/*
 * Empty WXEntryActivity for this package; all behaviour comes from MyWXEntryActivity.
 */
package com.telratec.hkmj.wxapi;

import com.jalbevo.wechat.MyWXEntryActivity;

public class WXEntryActivity extends MyWXEntryActivity {

}
