/*
 * Abstract BaseAdapter subclass that adds no members of its own.
 */
package com.lanmelix.view;

import android.widget.BaseAdapter;

public abstract class FlowAdapter extends BaseAdapter{

}
