/*
 * Renders plain messages with only what MsgItemRenderer provides, declaring nothing of its own.
 */
package com.lorrazo.weixun.msgview.d;

import com.lorrazo.weixun.msgview.MsgItemRenderer;

public final class PlainMessageView extends MsgItemRenderer {
}
