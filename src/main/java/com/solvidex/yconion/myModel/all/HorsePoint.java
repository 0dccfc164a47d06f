/*
 * Empty class with no fields or methods; AllDevLiandongPoint declares a field of this type.
 */
package com.solvidex.yconion.myModel.all;

public class HorsePoint {
}
