// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.search.MKDrivingRouteResult (the SDK can't be had): only a
// parameter type of MKSearchListener; the stand-in's search gives no such result.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
