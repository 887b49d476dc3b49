/*
 * Reacts to the road video data load. A cancel or an error shows a short toast. A finished load
 * stores the loader's current list on the owner and opens road video only when that list has
 * entries.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class RoadVideoDataListener implements CtDataLoader.OnCtDataEvent {
    private CityChangeHandler owner;

    RoadVideoDataListener(CityChangeHandler owner) {
        this.owner = owner;
    }

    public final void onDataCanceled() {
        UserApp.showShortToast(owner.activity, "操作中止");
    }

    public final void onDataError(String errorMsg) {
        UserApp.showShortToast(owner.activity, errorMsg);
    }

    public final void afterFetchData() {
    }

    public final void onDataLoaded(CtDataLoader loader) {
        // dataList is replaced before the size check, so an empty result still overwrites the
        // previous list.
        owner.dataList = owner.dataLoader.getCurrentDataListSS();
        if (owner.dataList.size() > 0)
            owner.openRoadVideo();
        else
            UserApp.showShortToast(owner.activity, "抱歉，此城市暂不提供道路视频！");
    }

}
