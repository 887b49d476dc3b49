/*
 * Feeds the picker's list of entry maps to a grid. Each cell shows a fixed icon and the entry's
 * name, and gets a click listener bound to its position. The adapter holds the same list object
 * that the picker filled, plus the drawer and picker that the listener reads.
 */
package com.lorrazo.maps.objmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorrazo.maps.R.DrawableIds;
import com.lorrazo.maps.R.LayoutIds;
import com.lorrazo.maps.R.ViewIds;

import java.util.List;
import java.util.Map;

public final class CityListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> items;
    /**
     * The picker and drawer fields are package-private so CityItemClickListener can reach them.
     */
    CityPicker cityPicker;
    SlidingDrawer drawer;

    public CityListAdapter(Context context, List<Map<String,Object>> items, SlidingDrawer drawer, CityPicker cityPicker) {
        this.context  = context;
        this.items  = items;
        this.drawer = drawer;
        this.cityPicker = cityPicker;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only a null convertView is inflated, with no parent; a recycled view is filled in again.
        if(convertView == null ) {
            convertView = inflater.inflate(LayoutIds.city_grid_item, null);
        }

        ImageView image = (ImageView) convertView.findViewById(ViewIds.city_item_image);
        TextView  text  = (TextView) convertView.findViewById(ViewIds.city_item_name);

        image.setImageResource(DrawableIds.city_item_icon);
        // Every entry needs an itemName key, because a missing one makes toString throw.
        text.setText(items.get(position).get("itemName").toString());
        // A new listener is set on every bind, so a recycled cell reports its current position and
        // not the one it had before.
        convertView.setOnClickListener(new CityItemClickListener(this, position));
        return convertView;
    }

}
