// Compile-only stand-in for the THS single sign-on plug-in module (not shipped): only the signatures the web shell needs
// to compile; removed from the classes after compile, so WebViewActivity's Class.forName check skips it.
package com.dorsaza.thssso.js;

import cn.com.ths.sso.UserInfo;

public class THSsoJs {
    public THSsoJs(UserInfo userInfo) {
    }
}
