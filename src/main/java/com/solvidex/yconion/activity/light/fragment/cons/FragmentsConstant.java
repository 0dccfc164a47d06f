/*
 * Holds string tags naming on and off states for the HSI, CCT and effect modes, used when showing
 * or hiding fragments.
 */
package com.solvidex.yconion.activity.light.fragment.cons;

public class FragmentsConstant {
    //fragment show and hide
    public static final String HSI_OFF = "HSI_OFF";
    public static final String HSI_ON = "HSI_ON";
    public static final String CCT_OFF = "CCT_OFF";
    public static final String CCT_ON = "CCT_ON";
    public static final String EFFECT_OFF = "EFFECT_OFF";
    public static final String EFFECT_ON = "EFFECT_ON";
}
