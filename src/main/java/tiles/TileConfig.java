package tiles;

import java.io.File;

/**
 * Offline-map settings: the base folder of the offline maps (the app's OffLineMaps folder), set
 * before an atlas page is inflated, as osmdroid's Configuration base path is.
 */
public class TileConfig {

    private static TileConfig instance;

    private File basePath;

    public static synchronized TileConfig getInstance() {
        if (instance == null) {
            instance = new TileConfig();
        }
        return instance;
    }

    public void setBasePath(File basePath) {
        this.basePath = basePath;
    }
}
