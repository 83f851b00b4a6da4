/*
 * Chooses PROVIDER once, when the class loads. Normally a proxy of the WebView support library's
 * provider factory interface, built on the handler from usa.c(), is wrapped in he9. A missing
 * class gives a z9 fallback instead, and reflection failures are passed to an3.l and leave
 * PROVIDER null.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public abstract class WebViewProviderLoader {
    public static final u5b PROVIDER;

    static {
        u5b factory;

        try {
            InvocationHandler handler = usa.c();
            WebViewProviderFactoryBoundaryInterface compatInstance = (WebViewProviderFactoryBoundaryInterface)yx0.p(WebViewProviderFactoryBoundaryInterface.class, handler);
            factory = new he9(compatInstance);
        }
        catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            an3.l(ex);
            factory = null;
        }
        catch (ClassNotFoundException ignored) {
            factory = new z9(7);
        }

        PROVIDER = factory;
    }
}
