package com.zaldedor.selphi;

import android.content.Context;

import com.beltara.pichincha.R;
import com.zaldedor.fphiwidgetcore.FPhiWidgetAndroid;
import com.zaldedor.fphiwidgetcore.FPhiWidgetDrawerAbstract;
import com.zaldedor.fphiwidgetcore.WidgetConfiguration;
import com.zaldedor.fphiwidgetcore.WidgetResourceManager;

/**
 * The face-capture activity: the widget's state graph with the selphi drawer. Start it with
 * startActivityForResult and a WidgetConfiguration in the "configuration" extra.
 */
public class WidgetActivity extends FPhiWidgetAndroid {
	@Override
	protected int getGraphResourceId(Context context) {
		// The graph comes from this app's resources, so the raw widget_graph resource must exist
		// here.
		return R.raw.widget_graph;
	}

	@Override
	protected FPhiWidgetDrawerAbstract getDrawer(WidgetResourceManager resourceManager, WidgetConfiguration configuration) {
		// A new drawer on each call, built from the given resource manager and configuration.
		return new Drawer(resourceManager, configuration);
	}
}
