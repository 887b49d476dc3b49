/*
 * Marker overlay that builds a popup for each tapped point and routes its buttons to listener
 * classes in this package. Taxi markers get a taxi layout and a call flow: showVehicleInfo can
 * lead to showCallConfirm, whose yes button stores the marker under curTaxi. Once that key is set,
 * later vehicle dialogs no longer offer to call. Other markers get route, phone or nearby buttons,
 * chosen from city config and the marker's subtitle, plus a click URL held on the overlay.
 */
package com.lorrazo.maps.objmap;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.res.DrawableIds;
import com.lorrazo.maps.res.LayoutIds;
import com.lorrazo.maps.nmap.MapMarker;
import com.lorrazo.maps.nmap.MapPopup;
import com.lorrazo.maps.nmap.NmapMapView;

import java.util.List;

/**
 * 各种POI做成的，地图上用来显示标注的Overlay
 */
public final class PoiOverlay extends com.lorrazo.maps.nmap.PoiOverlay {
	
	protected Context context;
	/*点击后链接的地址*/
	protected String clickUrl = null;

	/*用以判定是否选中相同的POI点*/
	public String selectionKey = null;
	/**
	 * 构造函数
	 * @param context Context
	 * @param mapView mapView
	 * @param marker 标注图标
	 * @param infoes 标注点
	 */
	public PoiOverlay(Context context, NmapMapView mapView, Drawable marker, List<MapMarker> infoes){
		super(context, mapView, marker, infoes);
		this.context = context;
	}

	/**
	 * 显示车辆信息
	 */
	public void showVehicleInfo(MapMarker item) {
		final AlertDialog.Builder builder = UserApp.createAlertBuilder(context);
        final String taxiNo = item.getTitle();
		builder.setTitle("车辆信息");
		// With no taxi saved under curTaxi, the dialog offers to call the driver; once a taxi is
		// saved, it only shows the details.
		if (UserApp.getApp().getRawCityInfo("curTaxi") == null) {
			builder.setMessage("车牌：" + taxiNo + "\n距离：" + item.getDescription() + "\n电话：" + item.getPhone() + "\n\n是否电话联系司机?");
			builder.setPositiveButton("是", new ConfirmCallClickListener(this, item));

			builder.setNegativeButton("否", new CancelClickListener());
		}
		else {
			builder.setMessage("车牌：" + taxiNo + "\n距离：" + item.getDescription() + "\n电话：" + item.getPhone());
		}

		UserApp.showDialogSafely(builder.create());
	}
	
	/**
	 * 显示是否叫车成功的提示框
	 */
	public static void showCallConfirm(final Context context, MapMarker item) {
		final AlertDialog.Builder confirmBuilder = UserApp.createAlertBuilder(context);
		confirmBuilder.setTitle("温馨提示");
		confirmBuilder.setMessage("是否成功叫车?");
		confirmBuilder.setPositiveButton("继续叫车", new DismissClickListener());
		// The negative button carries the yes answer and saves this marker as the current taxi;
		// the positive button only closes the prompt.
		confirmBuilder.setNegativeButton("是", new SaveTaxiClickListener(item));
		UserApp.showDialogSafely(confirmBuilder.create());
	}

    @Override
    protected MapPopup createBubble(MapMarker item) {
        MapPopup popup;
        if ("TAXI".equals(item.getSubtitle())) {
            // 对出租车有特殊的显示
            popup = new MapPopup(context, LayoutIds.taxiPopupLayout);
            // For a taxi titled ABC123 the key is TAXI:ABC123.
            selectionKey = item.getSubtitle() + ":" + item.getTitle();
            popup.setOnClickListener(new TaxiInfoClickListener(this, item));
            popup.setTitle(item.getTitle());
            popup.setSubtitle(item.getDescription());
            popup.setLeftButton(0, new CallTaxiClickListener(this, item));
        } else {
            popup = new MapPopup(context);
            popup.setSubtitle(item.getDescription());
            String title = item.getAddress();
            if(title == null || title.length() == 0)
                title = "中国";
            // Both switches default to 1, so route and phone buttons are on unless city config
            // sets another value.
            boolean enableRoute = "1".equals(UserApp.getApp().getCityInfoOr("APP_CONFIG.MAP.POI_OVERLAY.enableRoute","1"));
            boolean enableTel =  "1".equals(UserApp.getApp().getCityInfoOr("APP_CONFIG.MAP.POI_OVERLAY.enableTel","1"));
            // Road camera and SIMPLE markers never get a route button.
            if(enableRoute && !"ROAD_CAM".equals(item.getSubtitle()) && !"SIMPLE".equals(item.getSubtitle()))
                popup.setLeftButton(0, new RouteClickListener(this, item));
            // The nearby button is the fallback when calling is off or there is no phone, except
            // for SIMPLE markers, which then get no right button. For example, a marker with a
            // phone but enableTel set to 0 shows the nearby button.
            if(enableTel && (item.getPhone()!=null && item.getPhone().length()>0)){
                popup.setRightButton(0, new TelClickListener(this, item));
            }else if(!"SIMPLE".equals(item.getSubtitle())) {
                popup.setRightButton(DrawableIds.nearbyIcon, new NearbyClickListener(this, item));
            }
            selectionKey = item.getSubtitle() + ":" + item.getTitle();
            // For road cameras the title holds the video address, which becomes the click URL
            // while the popup shows a fixed heading instead.
            if ("ROAD_CAM".equals(item.getSubtitle())) {
            	clickUrl = item.getTitle();
            	title = "道路视频监控";
            } else {
            	// clickUrl lives on the overlay, not the popup, so UrlClickListener reads the
            	// value set by the most recently built non-taxi bubble.
            	clickUrl = item.clickUrl;
            }
            popup.setTitle(title);

            popup.setOnClickListener(new UrlClickListener(this));
        }
        return popup;
    }
}
