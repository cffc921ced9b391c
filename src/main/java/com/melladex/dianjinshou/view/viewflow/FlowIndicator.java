/*
 * A ViewFlow switch listener that is also given the flow and its scroll positions.
 */
package com.melladex.dianjinshou.view.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);

}
