/*
 * Extends AbsWXCallbackActivity and adds nothing, so all of its behavior is inherited.
 */
package cn.lannotro.oidhegska.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
