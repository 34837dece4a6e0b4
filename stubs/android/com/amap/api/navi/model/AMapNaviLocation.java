/*
 * Stand-in for the AMap navigation SDK: a position during navigation. The stand-in navigates
 * nowhere itself, so none is ever made.
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
