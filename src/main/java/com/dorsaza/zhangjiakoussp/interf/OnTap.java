/*
 * Callback interface whose single method receives a ResponseGetAllStation together with a
 * GeoPoint.
 */
package com.dorsaza.zhangjiakoussp.interf;

import com.dorsaza.zhangjiakoussp.entity.response.dq.ResponseGetAllStation;
import com.fenvalio.android.maps.GeoPoint;

public interface OnTap {
    void callOnTap(ResponseGetAllStation pojo, GeoPoint geoPoint);
}
