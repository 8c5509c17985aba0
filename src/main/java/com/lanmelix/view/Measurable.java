/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.lanmelix.view;

public interface Measurable {

}
