/*
 * Receives the result of BasePoster.requestLocation. A usable fix is stored on the poster and
 * shown in the tvMyPos view, and a chained poster then posts it as location content.
 */
package com.lorrazo.weixun.wxpub.post;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.util.helpers.LocationHelper;

final class LocationListener
implements LocationHelper.Callback
{
    final BasePoster owner;

    LocationListener(BasePoster basePoster)
    {
        this.owner = basePoster;
    }

    @Override
	public final void onLocated(double longitude, double latitude, String address)
    {
        // A longitude or latitude below 1.0 counts as no fix and is dropped, so a fix of (0, 0)
        // never reaches the poster.
        if (longitude < 1.0 || latitude < 1.0)
            return;
        owner.address = address;
        owner.longitude = longitude;
        owner.latitude = latitude;
        CtActEnvHelper.setViewValue(owner.activity, "tvMyPos", owner.address);
        if (owner.chained)
        {
        	owner.content = "[位置]" + owner.address;
            owner.submitPost();
        }
    }

    @Override
	public final void onError(String errMsg)
    {
        UserApp.showAlert(owner.activity, "定位出错", errMsg);
    }

    @Override
	public final void onCancel()
    {
        UserApp.showAppToast("定位操作取消");
    }
}
