package mx.sellatia;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list and never adds their indicators to the
 * TabWidget; these empty shadows (named in robolectric.properties) let the framework's TabHost run
 * as on a device, so MainCivoActivity's tab views exist.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
