// Stand-in for org.osmdroid.tileprovider.tilesource.ITileSource (osmdroid, served only as an Android archive).
package org.osmdroid.tileprovider.tilesource;

/** A source of map tiles, known by its name (in a tile archive: the provider column). */
public interface ITileSource {
    String name();
}
