/*
 * Groups attribute resource ids for sizes, padding and colors. The order within each array fixes
 * each attribute's index in a TypedArray read with that array, so reordering shifts those indices.
 */
package com.lanmelix.wallpaper;

public final class AttrIds {
    public static final int[] sizeAttrs = {
            R.attr.itemWidth,
            R.attr.itemHeight,
            R.attr.verticalSpacing
    };
    public static final int[] paddingAttrs = {
            R.attr.containerPadding,
            R.attr.containerPaddingLeft,
            R.attr.containerPaddingTop,
            R.attr.containerPaddingRight,
            R.attr.containerPaddingBottom,
            R.attr.containerPaddingHorizontal,
            R.attr.containerPaddingVertical,
    };
    public static final int[] colorAttrs = {
            R.attr.backgroundColor
    };
}
