/*
 * Holds one public static array of integer attribute ids.
 */
package app.styles;

public final class Styleable {
    public static final int[] attrIds = {16842948, 16842964, 2130968679, 2130968872, 2130969091, 2130969117, 2130969162, 2130969179, 2130969180};
}
