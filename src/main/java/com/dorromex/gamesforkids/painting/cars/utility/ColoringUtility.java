/*
 * Builds three unmodifiable lookup tables that share one set of colour-name keys: a colour
 * resource, a pencil view id and a bucket view id. One key string can therefore pick the colour,
 * the pencil or bucket button, and, through the same names in MySoundManager's colour-sound map,
 * the spoken sound. The maps are built once, during static initialisation of the class.
 */
package com.dorromex.gamesforkids.painting.cars.utility;

import com.dorromex.gamesforkids.painting.cars.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ColoringUtility {
    /**
     * Colour name to colour resource id, with 20 entries; "color_picker" is not a key here, so
     * get("color_picker") returns null.
     */
    public static final Map<String, Integer> COLORS_MAPS = createMap();
    /**
     * Colour name to pencil view id; it holds the 20 colour keys plus "color_picker".
     */
    public static final Map<String, Integer> COLORS_BRUSH_ID_MAPS = createBrushMapID();
    /**
     * Colour name to bucket view id; it holds the same 21 keys as the brush map.
     */
    public static final Map<String, Integer> COLORS_BUCKET_ID_MAPS = createBucketMapID();

    /**
     * Each builder fills a HashMap and then wraps it read-only. Callers can look entries up, but
     * put or remove throws UnsupportedOperationException.
     */
    private static Map<String, Integer> createMap() {
        Map<String, Integer> myMap = new HashMap<>();
        myMap.put("aquamarine", R.color.aquamarine);
        myMap.put("beige", R.color.beige);
        myMap.put("black", R.color.black);
        myMap.put("blue", R.color.blue);
        myMap.put("bright_green", R.color.bright_green);
        myMap.put("brown", R.color.brown);
        myMap.put("copper", R.color.copper);
        // The key is spelled "crimpson". Lookups must use that exact spelling, and the other two
        // maps and the sound map use it too.
        myMap.put("crimpson", R.color.crimson);
        myMap.put("gold", R.color.gold);
        myMap.put("green", R.color.green);
        myMap.put("grey", R.color.grey);
        myMap.put("light_blue", R.color.light_blue);
        myMap.put("magenta", R.color.magenta);
        myMap.put("orange", R.color.orange);
        myMap.put("pink", R.color.pink);
        myMap.put("purple", R.color.purple);
        myMap.put("red", R.color.red);
        myMap.put("violet", R.color.vailet);
        myMap.put("white", R.color.white);
        myMap.put("yellow", R.color.yellow);
        return Collections.unmodifiableMap(myMap);
    }

    private static Map<String, Integer> createBrushMapID() {
        Map<String, Integer> myMap = new HashMap<>();
        myMap.put("aquamarine", R.id.pencil_aquamarine);
        myMap.put("beige", R.id.pencil_beige);
        myMap.put("black", R.id.pencil_black);
        myMap.put("blue", R.id.pencil_blue);
        myMap.put("bright_green", R.id.pencil_bright_green);
        myMap.put("brown", R.id.pencil_brown);
        myMap.put("copper", R.id.pencil_copper);
        myMap.put("crimpson", R.id.pencil_crimson);
        myMap.put("gold", R.id.pencil_gold);
        myMap.put("green", R.id.pencil_green);
        myMap.put("grey", R.id.pencil_grey);
        myMap.put("light_blue", R.id.pencil_light_blue);
        myMap.put("magenta", R.id.pencil_magenta);
        myMap.put("orange", R.id.pencil_orange);
        myMap.put("pink", R.id.pencil_pink);
        myMap.put("purple", R.id.pencil_purple);
        myMap.put("red", R.id.pencil_red);
        myMap.put("violet", R.id.pencil_vailet);
        myMap.put("white", R.id.pencil_white);
        myMap.put("yellow", R.id.pencil_yellow);
        // This key appears only in the two id maps and maps to the picker controls rather than to
        // a fixed colour.
        myMap.put("color_picker", R.id.color_picker);
        return Collections.unmodifiableMap(myMap);
    }

    /**
     * The keys mirror createBrushMapID one for one, so a key found in one id map is found in the
     * other.
     */
    private static Map<String, Integer> createBucketMapID() {
        Map<String, Integer> myMap = new HashMap<>();
        myMap.put("aquamarine", R.id.bucket_aquamarine);
        myMap.put("beige", R.id.bucket_beige);
        myMap.put("black", R.id.bucket_black);
        myMap.put("blue", R.id.bucket_blue);
        myMap.put("bright_green", R.id.bucket_bright_green);
        myMap.put("brown", R.id.bucket_brown);
        myMap.put("copper", R.id.bucket_copper);
        myMap.put("crimpson", R.id.bucket_crimson);
        myMap.put("gold", R.id.bucket_gold);
        myMap.put("green", R.id.bucket_green);
        myMap.put("grey", R.id.bucket_grey);
        myMap.put("light_blue", R.id.bucket_light_blue);
        myMap.put("magenta", R.id.bucket_magenta);
        myMap.put("orange", R.id.bucket_orange);
        myMap.put("pink", R.id.bucket_pink);
        myMap.put("purple", R.id.bucket_purple);
        myMap.put("red", R.id.bucket_red);
        myMap.put("violet", R.id.bucket_vailet);
        myMap.put("white", R.id.bucket_white);
        myMap.put("yellow", R.id.bucket_yellow);
        myMap.put("color_picker", R.id.color_picker_bucket);
        return Collections.unmodifiableMap(myMap);
    }
}
