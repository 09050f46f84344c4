// Stand-in for the ad SDK's init callback, which no registry here serves; names as the app calls them.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {

    void suceess();

    void failed(VivoAdError vivoAdError);
}
