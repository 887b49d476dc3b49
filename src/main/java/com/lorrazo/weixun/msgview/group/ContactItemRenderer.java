/*
 * Binds one group member row: inactive members get greyed text and the default avatar as their
 * photo. It then attaches a click listener carrying that member's id, group id, friend status and
 * role, plus the city-level BBS publish flag.
 */
package com.lorrazo.weixun.msgview.group;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.weixun.msgview.ResIds;
import com.lorrazo.weixun.msgview.MsgItemRenderer;

import java.util.Map;

@SuppressLint("ResourceAsColor")
public final class ContactItemRenderer extends MsgItemRenderer {
	@SuppressLint("NewApi")
	@Override
	public void bindView(Map<String, Object> item, View view) {
		if(item==null)
			return;
		ImageView iv=(ImageView)CtActEnvHelper.findSubviewOfCtName(view, "item_photo");
		TextView tvname=(TextView)CtActEnvHelper.findSubviewOfCtName(view, "item_name");
		TextView tvid=(TextView)CtActEnvHelper.findSubviewOfCtName(view, "item_memo");
		String state=DataUtils.toText(item.get("是否激活"));
		// Only the text "1" counts as activated; any other value takes the inactive branch, and
		// the active branch leaves the photo as it is.
		if(state.equals("1")){
			//COLOR为字体颜色
			tvname.setTextColor(Color.BLACK);
			tvid.setTextColor(Color.BLACK);
		}else{
			iv.setImageResource(ResIds.Drawables.defaultAvatar);
			// 0xff8c8c8c is an opaque mid grey, used for the name and memo of inactive members.
			tvname.setTextColor(0xff8c8c8c);
			tvid.setTextColor(0xff8c8c8c);
		}
		String exists=DataUtils.toText(item.get("是否存在"));
		String identity=DataUtils.toText(item.get("教师家长"));
		String publishFlag= UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
		String userId=DataUtils.toText(item.get("成员编号"));
		String bbsId=DataUtils.toText(item.get("群编号"));
		// A fresh listener replaces the previous one on each bind, so a recycled row view always
		// acts on the current item's values.
		view.setOnClickListener(new ContactItemClickListener(this, userId, publishFlag, exists, bbsId,identity));
	}
}
