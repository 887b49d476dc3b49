/*
 * Binds image messages in a chat list: for content type 2 it loads a thumbnail of the attachment
 * into the item's image view. It also records the thumbnail and medium-size URLs in lists that
 * belong to this view and are reset when the chat id changes. ImageClickListener later reads those
 * lists, so a tap hands the viewer every image recorded for that chat, not just the tapped one.
 */
package com.lorrazo.weixun.msgview.c;

import android.view.View;
import android.widget.ImageView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.weixun.msgview.MsgItemRenderer;
import com.lorrazo.weixun.msgview.ResIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ImageMessageView extends MsgItemRenderer {

    /**
     * Thumbnail URLs (sizeType=1) in the order they were first bound. Each index matches the same
     * index in middleImages.
     */
    List<String> images = new ArrayList<String>();// 图片
    List<String> middleImages = new ArrayList<String>();// 中等大小
    private String lastChatId = "";// 缓存一下页面值

    @Override
    public void bindView(Map<String, Object> item, View convertView) {
        if (item == null)
            return;
        View imageview = CtActEnvHelper.findSubviewOfCtName(convertView, "wxmv_image");
        if (imageview == null)
            return;
        // Type 0 and any unknown type hide the image block; only type 2 shows it.
        int type = DataUtils.IntParser.toInt(item.get("内容类型"));
        switch (type) {
        case 0:
            imageview.setVisibility(View.GONE);
            break;
        case 2:
            imageview.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView)CtActEnvHelper.findSubviewOfCtName(convertView,"wxmsg_image");
            if (imageView != null) {
                String s = DataUtils.toText(item.get("额外信息"));
                // The extra info is parsed as newline-separated parameters; a missing or empty
                // attId falls through to the placeholder drawable.
                Map<String,Object> infoEx = DataUtils.parseParams(s,"\n");
                String picId = DataUtils.toText(infoEx.get("attId"));
                if (picId!=null && picId.length()>0) {
                    // The two URLs differ only in sizeType: 1 is loaded here and serves as the
                    // lookup key, while 3 is only stored for the viewer.
                    String smallImgUrl = UserApp.getBaseUrl()+"ctweixun.nx?action=getPic&picId="+picId+"&sizeType=1&loadingImgRes=pic_ico";
                    String middleImgUrl = UserApp.getBaseUrl()+"ctweixun.nx?action=getPic&picId="+picId+"&sizeType=3&loadingImgRes=pic_ico";
                    CtWebImageLoader.loadImageUrlToView(activity, imageView, smallImgUrl);

                    String isNew = "true";
                    // This duplicate check runs before the chat-change clear below, against the
                    // lists as they stood after the previous bind.
                    for (int i = 0; i < images.size(); i++) {
                        if (smallImgUrl.equals(images.get(i))){
                            isNew = "false";
                        }
                    }
                    // 不同的会话，不同的图片集合
                    if (!activity.getIntent().getStringExtra("chatId").equals(lastChatId)) {
                        images.clear();
                        middleImages.clear();
                    }
                    if (isNew.equals("true")){
                        images.add(smallImgUrl);
                        middleImages.add(middleImgUrl);
                    }
                    // lastChatId starts empty, so the first bind that has a chat id clears lists
                    // that are still empty. Recording the id after the add keeps later binds in
                    // the same chat from clearing.
                    lastChatId = activity.getIntent().getStringExtra("chatId");
                    imageView.setOnClickListener(new ImageClickListener(this, smallImgUrl));
                }else{
                    imageView.setImageResource(ResIds.drawable.image_placeholder);
                }
            }
            break;
        default:
            imageview.setVisibility(View.GONE);
        }
    }
}
