/*
 * Temporarily shows the title bubble on one clicked marker: highlight swaps in an icon with the
 * bubble, and run, posted by the activity after a delay, swaps the icon without it back. It reads
 * the activity's homeMarker, markers list and buildMarkerView, so the chosen icon matches
 * redrawPoints: home icon, selected icon for the last point, plain icon for the others.
 */
package com.obvanor.tasty.business.operator.addoreditdispatch;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.obvanor.tasty.R;

// Shows a marker's title bubble; run() hides it again
class MarkerHighlighter implements Runnable
{
    /**
     * The marker highlighted last; run acts on it.
     */
    private Marker marker;

    final AddOrEditDispatchActivity activity;

    MarkerHighlighter(AddOrEditDispatchActivity activity)
    {
        this.activity = activity;
    }

    public void highlight(Marker marker)
    {
        // A marker still highlighted from an earlier click is restored first, so at most one
        // bubble shows at a time.
        if (this.marker != null)
        {
            run();
        }

        if (marker.equals(activity.homeMarker))
        {
            activity.homeMarker.setIcon(BitmapDescriptorFactory.fromView(activity.buildMarkerView(R.drawable.ic_dispatch_home, true, activity.areaName)));
        }
        else if (marker.equals(activity.markers.get(activity.markers.size() - 1)))
        {
            marker.setIcon(BitmapDescriptorFactory.fromView(activity.buildMarkerView(R.drawable.ic_dispatch_mark_selected, true, activity.getString(R.string.long_press_to_drag))));
        }
        else
        {
            marker.setIcon(BitmapDescriptorFactory.fromView(activity.buildMarkerView(R.drawable.ic_dispatch_mark, true, activity.getString(R.string.long_press_to_drag))));
        }

        this.marker = marker;
    }

    @Override
    public void run()
    {
        // Same three cases as highlight, with the bubble hidden.
        if (marker.equals(activity.homeMarker))
        {
            activity.homeMarker.setIcon(BitmapDescriptorFactory.fromView(activity.buildMarkerView(R.drawable.ic_dispatch_home, false, activity.areaName)));
        }
        else if (marker.equals(activity.markers.get(activity.markers.size() - 1)))
        {
            marker.setIcon(BitmapDescriptorFactory.fromView(activity.buildMarkerView(R.drawable.ic_dispatch_mark_selected, false, activity.getString(R.string.long_press_to_drag))));
        }
        else
        {
            marker.setIcon(BitmapDescriptorFactory.fromView(activity.buildMarkerView(R.drawable.ic_dispatch_mark, false, activity.getString(R.string.long_press_to_drag))));
        }
    }
}
