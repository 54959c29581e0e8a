// Stand-in for org.osmdroid.tileprovider.tilesource.XYTileSource (osmdroid, served only as an Android archive).
package org.osmdroid.tileprovider.tilesource;

/** A z/x/y tile source; the stand-in keeps its name and loads nothing. */
public class XYTileSource implements ITileSource {

    private final String name;

    public XYTileSource(String aName, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels,
                        String aImageFilenameEnding, String[] aBaseUrl) {
        name = aName;
    }

    @Override
    public String name() {
        return name;
    }
}
