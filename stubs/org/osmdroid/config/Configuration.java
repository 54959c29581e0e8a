// Stand-in for org.osmdroid.config.Configuration (osmdroid, served only as an Android archive).
package org.osmdroid.config;

import java.io.File;

/** Holds the one set of osmdroid settings of the app. */
public class Configuration {

    private static IConfigurationProvider instance;

    public static synchronized IConfigurationProvider getInstance() {
        if (instance == null) {
            instance = new IConfigurationProvider() {
                private File osmdroidBasePath;

                @Override
                public void setOsmdroidBasePath(File osmdroidBasePath) {
                    this.osmdroidBasePath = osmdroidBasePath;
                }
            };
        }
        return instance;
    }
}
