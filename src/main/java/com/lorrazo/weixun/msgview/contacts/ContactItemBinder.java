/*
 * Styles a contact row from two flags. A contact of type "1" shows its portrait and hides the
 * quanzk view, and if it is not activated it gets the inactive portrait and a grey name. Other
 * types only get a black name.
 */
package com.lorrazo.weixun.msgview.contacts;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.weixun.msgview.MsgItemRenderer;
import com.lorrazo.weixun.msgview.ResIds;

import java.util.Map;

/**
 * 微讯数据绑定器，用于将各View自动绑定数据
 */
@SuppressLint("ResourceAsColor") 
public final class ContactItemBinder extends MsgItemRenderer {
    
    // 当视图绑定到数据时调用
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi") 
    @Override
    public final void bindView(Map<String, Object> data, View view) {
        if(data == null) return;
        
        ImageView contactsItemPortrait = (ImageView) CtActEnvHelper.findSubviewOfCtName(view,"contacts_item_portrait");
        TextView contactsItemName = (TextView) CtActEnvHelper.findSubviewOfCtName(view,"contacts_item_name");
        TextView contactsItemQuanzk = (TextView) CtActEnvHelper.findSubviewOfCtName(view,"contacts_item_quanzk");
       
        // Both flags are compared with "1"; any other value counts as another type or as not
        // activated.
        String lxrlx= DataUtils.toText(data.get("联系人类型"));
        String sfjh=DataUtils.toText(data.get("是否激活"));
        	if (lxrlx.equals("1")) {
    		contactsItemPortrait.setVisibility(View.VISIBLE);
    		contactsItemQuanzk.setVisibility(View.GONE);
    		if (!sfjh.equals("1")) {
    			contactsItemPortrait
				.setImageResource(ResIds.Drawables.inactivePortrait);
    			// 0xFF8C8C8C is opaque grey.
    			contactsItemName.setTextColor(0xFF8C8C8C);
			}else{
				contactsItemName.setTextColor(Color.BLACK);
			}
    	}else{
			contactsItemName.setTextColor(Color.BLACK);
		}
 
    }
    
}
