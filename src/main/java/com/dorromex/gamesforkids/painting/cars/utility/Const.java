/*
 * Holds the fixed 896 by 896 pixel image size.
 */
package com.dorromex.gamesforkids.painting.cars.utility;

public class Const {
    public static final int IMAGE_HEIGHT = 896;
    public static final int IMAGE_WIDTH = 896;
}
