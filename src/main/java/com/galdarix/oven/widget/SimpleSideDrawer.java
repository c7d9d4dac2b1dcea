package com.galdarix.oven.widget;

/**
 * Type of an unused field in MainActivity; the side drawer is the SlidingMenu.
 */
public class SimpleSideDrawer {
}
