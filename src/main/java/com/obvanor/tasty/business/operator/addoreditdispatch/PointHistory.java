/*
 * Records the working point list before each change so undo can restore it. Each snapshot is
 * stored as a JSON string, so later changes to the live list or to its points do not alter it.
 */
package com.obvanor.tasty.business.operator.addoreditdispatch;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.store.dispatch.PointDto;
import com.obvanor.tasty.util.JsonUtils;

import java.util.ArrayList;

// Undo stack of point lists, kept as JSON snapshots with the newest first
public class PointHistory
{
    private ArrayList<String> savedPoints = new ArrayList<>();

    /**
     * Returns and removes the newest snapshot, or null when there is none or it cannot be parsed.
     */
    public ArrayList<PointDto> pop()
    {
        ArrayList<PointDto> points = null;
        if (hasHistory())
        {
            String json = savedPoints.remove(0);
            try
            {
                points = JsonUtils.fromJson2(json, new TypeToken<ArrayList<PointDto>>()
                {});
            }
            catch (Exception e)
            {
            }
        }
        return points;
    }

    public void push(ArrayList<PointDto> points)
    {
        String json;
        try
        {
            json = JsonUtils.toJsonList(points);
        }
        catch (Exception e)
        {
            // A list that fails to serialize is not recorded.
            return;
        }
        savedPoints.add(0, json);
    }

    public boolean hasHistory()
    {
        return savedPoints.size() > 0;
    }
}
