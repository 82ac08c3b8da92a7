/*
 * Nine named colors, whose ordinals run in declared order from Blue at 0 to Pink at 8.
 */
package com.melnevel.sunshine.utils;

public enum MaterialColor
{
	Blue, Indigo, Green, Red, BlueGrey, Black, Purple, Orange, Pink
}
