/*
 * Binds location messages: for content type 3 it shows the location block and renders the message
 * text with a location icon placed over a bracketed tag. It also makes the block open a map URL
 * built from the address, longitude and latitude in the item's extra info. buildExpressionText
 * produces the icon span, and dipToPx sizes that icon for the screen density.
 */
package com.lorrazo.weixun.msgview.e;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.weixun.msgview.MsgItemRenderer;
import com.lorrazo.weixun.msgview.ResIds;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocationMessageView extends MsgItemRenderer {
    @Override
    public void bindView(Map<String, Object> item, View convertView) {
        if (item == null)
            return;
        View locationview = CtActEnvHelper.findSubviewOfCtName(convertView, "wxmv_location");
        if (locationview == null)
            return;
        int type = DataUtils.IntParser.toInt(item.get("内容类型"));
        switch (type) {
        case 0:
            locationview.setVisibility(View.GONE);
            break;
        case 3:
            locationview.setVisibility(View.VISIBLE);
            // The text and the click listener are both set only when the text view exists, and the
            // listener goes on the whole block rather than on the text.
            TextView textView = (TextView) CtActEnvHelper.findSubviewOfCtName(convertView,"wxmsg_loc");
            if (textView != null) {
                String s = DataUtils.toText(item.get("内容"));
                if (s!=null && s.length()>0)
                    textView.setText(buildExpressionText(activity,s));
                else
                    textView.setText("");
                s = DataUtils.toText(item.get("额外信息"));
                Map<String,Object> infoEx = DataUtils.parseParams(s,"\n");
                // addr is URL-encoded but lon and lat go in as given; for example, lon 116.3 and
                // lat 39.9 give POI_X=116.3&POI_Y=39.9.
                String url = "act://showPoiMap/?title="+NetUtil.urlEncode((String)infoEx.get("addr"))
                        +"&POI_X="+(String)infoEx.get("lon")
                        +"&POI_Y="+(String)infoEx.get("lat");
                locationview.setOnClickListener(new LocationClickListener(this, url));
            }
            break;
        default:
            locationview.setVisibility(View.GONE);
        }
    }

    /**
     * 消息内容中文字和表情处理
     *
     * @param oldMessage
     *            原始内容
     * @return SpannableString
     */
    private static SpannableString buildExpressionText(Context context, String oldMessage) {
        SpannableString spannableString = new SpannableString(oldMessage);
        // Matches one bracketed run such as [loc]; an empty [] does not match, because at least
        // one character other than ] is required.
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        try {
            final Matcher matcher = pattern.matcher(spannableString);
            matcher.find(); // 先要找
            // When the text has no bracketed run, find() is false and group() throws
            // IllegalStateException, so the catch returns the text without an icon.
            final String group = matcher.group();

            final Drawable localDrawable = context.getResources().getDrawable(ResIds.drawable.location_icon);
            localDrawable.setBounds(0, 0,dipToPx(context, 19),dipToPx(context, 24));
            ImageSpan span = new ImageSpan(localDrawable, android.text.style.DynamicDrawableSpan.ALIGN_BASELINE);
            // The icon covers characters 0 up to the match length, wherever the match was found; a
            // 4-character tag turns the first 4 characters of the text into the icon.
            spannableString.setSpan(span, 0, group.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }

        return spannableString;

    }
    /**
     * dip转化成px
     */
    private static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 19 dip at density
        // 1.5 gives 28.5 + 0.5 = 29 px.
        return (int) (dip * density + 0.5f);
    }

}
