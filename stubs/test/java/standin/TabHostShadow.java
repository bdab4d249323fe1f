// Stand-in for the part of a device's TabHost that Robolectric's own shadow leaves out: each added
// tab also puts its indicator view into the TabWidget, as on a device. Named in
// robolectric.properties; used by the tests and the start.
package standin;

import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
	@Override
	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		TabWidget tabWidget = getTabWidget();
		TextView indicator = new TextView(tabWidget.getContext());
		indicator.setText(((ShadowTabSpec) Shadow.extract(spec)).getIndicatorLabel());
		tabWidget.addView(indicator);
	}
}
