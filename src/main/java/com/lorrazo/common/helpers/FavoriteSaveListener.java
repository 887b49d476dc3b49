/*
 * Completes the server path of Favorite.save. On success the favorite is written to the local
 * table, on error a toast shows its label and the message, and a cancel leaves the local table
 * untouched.
 */
package com.lorrazo.common.helpers;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class FavoriteSaveListener implements CtDataLoader.OnCtDataEvent {

    private FavoriteManager.Favorite favorite;

    FavoriteSaveListener(FavoriteManager.Favorite favorite) {
        this.favorite = favorite;
    }

    public final void afterFetchData() {
    	
    }

    public final void onDataCanceled() {
    	
    }

    public final void onDataError(String message) {
    	UserApp.showAppToast("\u4FDD\u5B58" + favorite.label + "\u51FA\u9519\uFF1A" + message);
    }

    public final void onDataLoaded(CtDataLoader loader) {
    	favorite.saveLocally();
    }
}
