// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK): a marker kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a {@link com.google.android.gms.maps.GoogleMap}. {@link #remove()} takes it off the
 * map's list.
 */
public final class Marker {

    private final List<Marker> owner;
    private final BitmapDescriptor icon;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final float rotation;
    private final float alpha;

    /** Made by GoogleMap.addMarker; owner is the map's marker list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.rotation = options.getRotation();
        this.alpha = options.getAlpha();
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getRotation() {
        return rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    /** Test hook (not in the real API): the image it was made with. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
