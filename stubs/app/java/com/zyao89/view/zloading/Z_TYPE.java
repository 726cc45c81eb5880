/*
 * Stand-in for the loading-dialog library com.zyao89.view.zloading (not served by any registry
 * here): the animation styles; this stand-in draws every one as a plain spinner.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    STAR_LOADING
}
