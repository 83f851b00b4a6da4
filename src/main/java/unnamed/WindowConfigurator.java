/*
 * Window setup that sets the display cutout mode in the window's layout attributes to value 1.
 */
package unnamed;

import android.view.Window;

public class WindowConfigurator extends BaseWindowConfigurator {

    @Override // unnamed.BaseWindowConfigurator
    public void configure(Window window) {
        LayoutParamsHelper.setCutoutMode(window.getAttributes(), 1);
    }
}
