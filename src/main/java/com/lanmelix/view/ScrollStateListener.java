/*
 * Empty interface; it declares no callbacks for listeners to implement.
 */
package com.lanmelix.view;

public interface ScrollStateListener {

}
