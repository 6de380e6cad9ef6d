/*
 * Static picker settings: the largest selection size, the single and multi mode codes, the default
 * mode and a camera flag.
 */
package com.dalrazo.app.sales.ui.photopick;

public class PickConfig {
    public static int maxPickCount = 9;
    public static int modeSingle = 1;
    public static int modeMulti = 3;
    /**
     * Copied from modeSingle once, when the class loads; later changes to modeSingle do not change
     * it.
     */
    public static int modeDefault = modeSingle;
    public static boolean showCamera = false;
}
