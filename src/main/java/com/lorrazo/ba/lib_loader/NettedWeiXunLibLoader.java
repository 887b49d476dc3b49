/*
 * Registers activity parsers for the message view, publish, reply and a school notice screen, then
 * fills the shared MsgItemBinder renderer list with four renderers. The isEmpty check keeps a
 * repeated onAppInit from adding duplicates, but it also skips all four whenever anything else has
 * already put a renderer in that list.
 */
package com.lorrazo.ba.lib_loader;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.weixun.msgview.MsgItemBinder;
import com.lorrazo.weixun.msgview.c.ImageMessageView;
import com.lorrazo.weixun.msgview.chat.ChatMsgBinder;
import com.lorrazo.weixun.msgview.e.LocationMessageView;
import com.lorrazo.weixun.msgview.voice.VoiceMsgItemRenderer;

public class NettedWeiXunLibLoader extends AppLibLoader {
	@Override
	public void onAppInit() {
		AppUrlManager.registerActParser("viewwx", "com.lorrazo.weixun.wxinfo.WxMsgInfoActivity");
		AppUrlManager.registerActParser("wxpub", "com.lorrazo.weixun.wxpub.WxPublishActivity");
		AppUrlManager.registerActParser("wxreply", "com.lorrazo.weixun.wxpub.WxReplyActivity");
		AppUrlManager.registerActParser("oahuizhe", "com.lorrazo.weixun.msgview.schoolOA.WxSchoolOaHuizheActivity");
		// the chat rows' renderers: time and badge, text, picture, position, voice
		if (MsgItemBinder.renderers.isEmpty())
			java.util.Collections.addAll(MsgItemBinder.renderers, new ChatMsgBinder(), new ImageMessageView(),
					new LocationMessageView(), new VoiceMsgItemRenderer());
	}
}
