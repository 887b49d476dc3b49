// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.MKGeneralListener (the SDK can't be had): the
// type of BMapManager.init's listener; the stand-in reports nothing through it.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
