// Stand-in for the Google Maps SDK, whose renderer lives in the Play services app, absent here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Remembers where its image comes from: an asset path or a bitmap. */
public final class BitmapDescriptor {

    private final String assetName;
    private final Bitmap bitmap;

    BitmapDescriptor(String assetName, Bitmap bitmap) {
        this.assetName = assetName;
        this.bitmap = bitmap;
    }

    /**
     * The SDK exposes neither getter.
     */
    public String getAssetName() {
        return assetName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
