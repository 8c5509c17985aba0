/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.lanmelix.wallpaper;

public final class Placeholders {
}
