/*
 * Holds a URL and maps it to the first DiaxURI constant whose URI text appears inside it.
 */
package de.velleren.common.library.dongle;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public class MyAvType {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DiaxURI getDiaxUri () {
        for (DiaxURI uri : DiaxURI.values()) {
            // Substring match in enum declaration order, so if one URI text contains another the
            // earlier constant wins; null when none match.
            if (url.contains(uri.getUri())) {
                return uri;
            }
        }

        return null;
    }
}
