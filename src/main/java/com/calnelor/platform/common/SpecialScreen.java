/*
 * Plain mutable holder pairing a special-screen flag with a screen height and width.
 */
package com.calnelor.platform.common;

public class SpecialScreen {
    public boolean isSpecial;
    public int screenHeight;
    public int screenWidth;
}
