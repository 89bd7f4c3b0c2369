/*
 * Keeps Baidu map markers that share one icon and z-index so they can be hidden and reused instead
 * of being added and removed each time. obtain takes a pooled marker, moves it and shows it, or
 * adds a new one to the map when the pool is empty. recycle hides a marker and pools it, or
 * removes it from the map once the pool is full. clear removes every pooled marker from the map.
 */
package com.prirotra.ycm.pursue.toolbox;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.LinkedList;
import java.util.List;

/**
 * marker 池，[包含一个用于取的方法和一个
 * 用于回收的方法]
 */
public class RecycledPlayerPool {
    private static final int MAX_RECYECLED_SIZE = 100;
    private List<Marker> mRecyecledMarkers = new LinkedList<Marker>();
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mBackground;
    private int mZIndex;

    public RecycledPlayerPool(BaiduMap baiduMap, BitmapDescriptor background, int zIndex) {
        mBaiduMap = baiduMap;
        mBackground = background;
        mZIndex = zIndex;
    }

    public void recycle(Marker marker) {
        // A marker is kept while the pool holds 100 or fewer, so the pool can grow to 101 entries;
        // after that a recycled marker is taken off the map.
        if (mRecyecledMarkers.size() <= MAX_RECYECLED_SIZE) {
            marker.setVisible(false);
            mRecyecledMarkers.add(marker);
        } else {
            marker.remove();
        }
    }

    public void clear() {
        for (Marker item : mRecyecledMarkers) {
            item.remove();
        }

        mRecyecledMarkers.clear();
    }


    public Marker obtain(LatLng latLng) {
        Marker marker;
        if (mRecyecledMarkers.size() > 0) {
            // Takes the oldest pooled marker; only its position and visibility are reset, and it
            // keeps whatever icon and z-index it already had.
            marker = mRecyecledMarkers.remove(0);
            marker.setPosition(latLng);
            marker.setVisible(true);
        } else {
            // An anchor of 0.5, 0.5 centres the icon on the point.
            OverlayOptions overlay = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(mBackground)
                    .zIndex(mZIndex)
                    .draggable(false);

            marker = (Marker) mBaiduMap.addOverlay(overlay);
        }

        return marker;
    }

}
