// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK): remembers its source.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image, from a drawable resource or a bitmap.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Test hook: the drawable resource id, 0 for a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** Test hook: the bitmap, null for a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
