/*
 * Contract for a widget that is configured from an AdLayout and can be hidden.
 */
package com.ds.widget;

import com.ds.ui.AdLayout;

public interface Widget {

    void setWidgetInfo(AdLayout ownInfo);

    void hide();
}
