/*
 * Stand-in for Cocos2d-x's web view: a WebView that takes Cocos2dxWebChromeClient as its chrome
 * client, as the engine's does.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.webkit.WebView;

public class Cocos2dxWebView extends WebView {
    public Cocos2dxWebView(Context context) {
        super(context);
        setWebChromeClient(new Cocos2dxWebChromeClient(context));
    }
}
