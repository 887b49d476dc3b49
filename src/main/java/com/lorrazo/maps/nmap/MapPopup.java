/*
 * Inflates a map info bubble layout and wires its title, subtitle and optional side buttons, with
 * the main views looked up once at inflation and kept in fields. The side buttons start out
 * pointing at a BubbleClickForwarder. Through it they reach whatever listener setOnClickListener
 * stores later, until setLeftButton or setRightButton gives them their own.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.maps.MapResources;

public final class MapPopup {
    protected View view;
    public Object tag;
    protected Context context;
    protected String title;
    protected String subtitle;
    protected View titleView;
    protected View subtitleView;
    protected View.OnClickListener clickListener;
    protected View leftButton;
    protected View rightButton;


    public MapPopup(Context context) {
        this.context = context;
        inflateLayout(MapResources.LayoutIds.mapPopup);
    }

    public MapPopup(Context context, int layoutId) {
        this.context = context;
        this.inflateLayout(layoutId);
    }

    private void inflateLayout(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the caller attaches getView() itself, as PoiOverlay does
        // through the map view.
        view = inflater.inflate(layoutId, null);
        titleView = view.findViewById(MapResources.ViewIds.popupTitle);
        subtitleView = view.findViewById(MapResources.ViewIds.popupSubtitle);
        leftButton = view.findViewById(MapResources.ViewIds.popupLeftButton);
        rightButton = view.findViewById(MapResources.ViewIds.popupRightButton);

        // One forwarder serves both buttons. Any looked-up view may be null when the layout lacks
        // that id, hence the checks.
        BubbleClickForwarder forwarder = new BubbleClickForwarder(this);
        if (leftButton != null)
            leftButton.setOnClickListener(forwarder);
        if (rightButton != null)
            rightButton.setOnClickListener(forwarder);
    }

    public final void setTitle(String s) {
        title = s;
        if (titleView != null) {
            // The view is made visible as soon as it gets text, and it must be a TextView for the
            // cast below.
            titleView.setVisibility(View.VISIBLE);
            ((TextView) titleView).setText(s);
        }
    }

    public final void setSubtitle(String s) {
        this.subtitle = s;
        if (subtitleView != null) {
            subtitleView.setVisibility(View.VISIBLE);
            ((TextView) subtitleView).setText(s);
        }
    }

    public final void setOnClickListener(View.OnClickListener listener) {
        // Stored for the forwarder as well. The dedicated click button gets the listener if the
        // layout has one; otherwise the title view does.
        this.clickListener = listener;
        if (view != null) {
            View btnView = view.findViewById(MapResources.ViewIds.popupClickButton);
            if (btnView != null) {
                btnView.setOnClickListener(listener);
            } else if (titleView != null) {
                titleView.setOnClickListener(listener);
            }
        }
    }

    public final View getView() {
        return view;
    }

    public final void setLeftButton(int resId, View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            // The divider is shown along with the button.
            View sep = view.findViewById(MapResources.ViewIds.popupLeftDivider);
            sep.setVisibility(View.VISIBLE);
            // A resId of 0 keeps the layout's own background.
            if (resId > 0) {
                leftButton.setBackgroundResource(resId);
            }
            // Replaces the forwarder even when listener is null, whereas setRightButton keeps the
            // forwarder in that case.
            leftButton.setOnClickListener(listener);
        }
    }

    public final void setRightButton(int resId, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            View sep = view.findViewById(MapResources.ViewIds.popupRightDivider);
            sep.setVisibility(View.VISIBLE);
            if (resId > 0) {
                rightButton.setBackgroundResource(resId);
            }
            if (listener != null)
                rightButton.setOnClickListener(listener);
        }
    }
}
