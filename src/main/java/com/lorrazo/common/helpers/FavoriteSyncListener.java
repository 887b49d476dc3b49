/*
 * Receives the result of the favorites download started by FavoriteManager.syncIfNeeded, and
 * clears lastSyncStart on cancel, error and success so that another download can start.
 */
package com.lorrazo.common.helpers;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.List;
import java.util.Map;

final class FavoriteSyncListener implements CtDataLoader.OnCtDataEvent {

    public final void afterFetchData() {
    	
    }

    /**
     * Only success advances lastSyncTime, so after a cancel or error the next syncIfNeeded call
     * downloads again.
     */
    public final void onDataCanceled() {
        FavoriteManager.lastSyncStart = 0L;
    }

    public final void onDataError(String message){
    	FavoriteManager.lastSyncStart = 0L;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public final void onDataLoaded(CtDataLoader loader) {
        
    	List items = (List)loader.dataMap.get("itemList");
        if (items.size() > 0) {
            FavoriteManager.Favorite favorite = new FavoriteManager.Favorite(loader.theCtx);
            for (int i=0; i<items.size(); i++) {
                Map row = (Map)items.get(i);
                favorite.loadFromUpperMap(row);
                // Rows already present by id are skipped. New rows are saved with reflectOnline
                // false, so they are not posted back to the server.
                if (!favorite.existsLocally())
                    favorite.save(false);
            }

        }
        FavoriteManager.lastSyncTime = System.currentTimeMillis();
        // Stored under the same per-user key that syncIfNeeded reads when the user changes or the
        // tick is not yet loaded.
        UserApp.getApp().setAppParam((new StringBuilder()).append("APP_CONFIG.lastFavSyncTick.").append(FavoriteManager.syncUser).toString(), Long.toString(FavoriteManager.lastSyncTime));
        FavoriteManager.lastSyncStart = 0L;
    }
}
