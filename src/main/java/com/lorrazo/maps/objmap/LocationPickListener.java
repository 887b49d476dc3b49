/*
 * Receives the reverse-geocoding outcome for the fetcher of a LocationFetcherHandler and finishes
 * the fetch. A result selects a place label and calls deliverLocation, while a cancel or an error
 * is passed on to the fetcher's callback.
 */
package com.lorrazo.maps.objmap;

final class LocationPickListener implements AddressLookup.AddressLookupListener {
    private LocationFetcherHandler owner;
    LocationPickListener(LocationFetcherHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(String address, String placeName, String detail) {
        owner.owner.dismissDialog();
        // If the fetch was paused by Back, by the timeout or by a finishing Activity, the result
        // is dropped once the dialog is closed.
        if(owner.owner.paused)
            return;
        owner.owner.placeName = placeName;
        // retryCount chooses the label: 3 uses detail, 2 uses address, and any other value keeps
        // placeName. For example, with retryCount 2 the address itself becomes the label.
        if(owner.owner.retryCount == 3)
            owner.owner.placeName = detail;
        else if(owner.owner.retryCount == 2)
            owner.owner.placeName = address;
        owner.owner.address = address;
        // This one fixed label text is replaced with the same default label that deliverLocation
        // uses for a null name.
        if(owner.owner.placeName != null && owner.owner.placeName.equals("从地图上选取"))
            owner.owner.placeName = "我的位置";

        LocationFetcher.deliverLocation(owner.owner, owner.owner.longitude, owner.owner.latitude, owner.owner.placeName, owner.owner.address);
    }

    @Override
    public final void onCancel() {
        owner.owner.dismissDialog();
        if(owner.owner.callback != null)
            owner.owner.callback.onCancel();
    }

    @Override
    public final void onError(String errorMessage) {
        owner.owner.dismissDialog();
        if(owner.owner.callback != null)
            owner.owner.callback.onError(errorMessage);
    }
}
