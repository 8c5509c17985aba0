/*
 * A LinearLayout plus a package-visible int field, built from a Context only.
 */
package com.lanmelix.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * ColumnsView中的一个单元格，index为它在适配器中的位置
 */
public class ColumnCell extends LinearLayout {
	int index;

	public ColumnCell(Context context) {
		super(context);
	}
}
