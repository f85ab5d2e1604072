/*
 * Lists the input modes that a grid password view can be switched between.
 */
package com.mirivan.gamesdk.api.gridpasswordview;

public enum PasswordType {
    /***
     * 数字
     */
    NUMBER,

    TEXT,

    TEXTVISIBLE,

    TEXTWEB;

}
