// Stand-in for org.osmdroid.config.IConfigurationProvider (osmdroid, served only as an Android archive).
package org.osmdroid.config;

import java.io.File;

/** osmdroid's settings. */
public interface IConfigurationProvider {
    /** The folder osmdroid keeps its offline maps under; set before a map view is inflated. */
    void setOsmdroidBasePath(File osmdroidBasePath);
}
