/*
 * Widget collection service that gives each adapter request a fresh WidgetDataProvider bound to
 * this service's context.
 */
package com.talrotor.ssapunjab.Services.Widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService
{


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new WidgetDataProvider(this, intent);
    }

}
