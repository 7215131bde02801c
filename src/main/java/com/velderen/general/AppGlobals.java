/*
 * Holds one process-wide static int counter, zero until some code sets it.
 */
package com.velderen.general;

public class AppGlobals {

    public static int counter;
}
