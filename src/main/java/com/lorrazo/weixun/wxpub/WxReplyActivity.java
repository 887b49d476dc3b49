/*
 * Reply screen that inherits all of WxPublishActivity's compose behaviour unchanged.
 */
package com.lorrazo.weixun.wxpub;

public class WxReplyActivity extends WxPublishActivity {

}
