package com.amap.location.support.security.gnssrtk;

/**
 * The correction link handed to the solver; none is open while LinkTracker has no link.
 */
public class LinkInfo {
}
