/*
 * Property-name strings for view animations: X translation and X/Y scale.
 */
package com.melvania.zz.util;

public class AppConst {

    public final static String ANIM_TRANSLATION_X="translationX";
    public final static String ANIM_SCALE_X="scaleX";
    public final static String ANIM_SCALE_Y="scaleY";
    
}
