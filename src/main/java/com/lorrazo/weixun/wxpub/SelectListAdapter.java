/*
 * Base adapter for a list of text rows; each item shows its toString in a recycled row whose
 * TextView is held by ViewHolder. getView shows the labels 确定, 全选 and 清空 in bold, with the first
 * in red. Any other label is black when it appears in the comma-separated list from
 * UserApp.getApp().getCityInfo("C"), and the 0xff939393 colour otherwise.
 */
package com.lorrazo.weixun.wxpub;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.weixun.WxResourceIds;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectListAdapter<T> extends BaseAdapter {
    private List<T> items = new ArrayList<T>();
    private Context context;
    private LayoutInflater inflater;
    private int selectedPos = 0;
    /**
     * flag, str and strs are scratch state that each getView call rewrites; flag records whether
     * the current label was found in strs.
     */
    boolean flag = false;
    String str;
    String[] strs;
    public static final class ViewHolder {
        public TextView label;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int which);
    }

    public final void setItems(final List<T> items, final int selectedPos) {
        this.items = items;
        // An empty list stores -1 as the selection; otherwise selectedPos is kept as given,
        // without a range check.
        this.selectedPos = items.size() <= 0 ? this.items.size() - 1
                : selectedPos;
    }

    public SelectListAdapter(final Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        // Labels come from toString, so getView's string comparisons depend on T's toString.
        return this.items.get(position).toString();
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        // The list is fetched and split again for every row bound; for example, "A,B" gives strs
        // {"A","B"}.
        str = UserApp.getApp().getCityInfo("C");
		strs = str.split(",");
		flag = false;

        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; a recycled row reuses the
        // ViewHolder stored in its tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    WxResourceIds.WxLayoutIds.selectListItem, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView
                    .findViewById(WxResourceIds.WxViewIds.itemLabel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String label = (String) getItem(position);
        holder.label.setText(label);

        if (label.equals("确定")) {
        	holder.label.setTextColor(Color.RED);
        	holder.label.getPaint().setFakeBoldText(true);
		}else if(label.equals("全选")){
			holder.label.setTextColor(Color.BLACK);
			holder.label.getPaint().setFakeBoldText(true);
		}else if (label.equals("清空")) {
			holder.label.setTextColor(Color.BLACK);
			holder.label.getPaint().setFakeBoldText(true);
		}else {
			// Bold must be reset here, because a recycled row may have shown one of the three bold
			// command labels.
			holder.label.getPaint().setFakeBoldText(false);
			// The match is exact and case-sensitive against each entry, and an entry keeps any
			// spaces that were around the commas.
			for(int i = 0 ; i < strs.length; i++){
				if (strs[i].equals(holder.label.getText().toString())) {
					flag = true;
					break;
				}
			}
			if (flag) {
				holder.label.setTextColor(Color.BLACK);
			} else {
				holder.label.setTextColor(0xff939393);
			}
		}

        return convertView;
    }

}
