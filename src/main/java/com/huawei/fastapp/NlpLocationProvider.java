/*
 * Starts and stops location updates through an NlpLocationClient for a LocationRequest2.
 * requestLocation needs a request handle and registers the request's callback. removeLocation
 * unregisters the callback and drops the handle from LocationManager2, skipping whichever of the
 * two is null.
 */
package com.huawei.fastapp;

public final class NlpLocationProvider {
    public NlpLocationClient nlpClient = new NlpLocationClient();

    public final void requestLocation(LocationRequest2 request) {
        if (request.getRequestHandle() == null) {
            Logger2.debug("NLPProvider", "locationRequest is invalid");
            return;
        }
        Logger2.debug("NLPProvider", "requestLocation, LocationRequest is " + request.getLocationRequest().toString());
        nlpClient.requestLocationUpdates(request.getRequestHandle(), request.getCallback());
    }

    public final void removeLocation(LocationRequest2 request) {
        if (request.getCallback() != null) {
            nlpClient.removeLocationUpdates(request.getCallback());
        }
        if (request.getRequestHandle() != null) {
            LocationManager2.getInstance().removeRequest(request.getRequestHandle());
        }
    }
}
