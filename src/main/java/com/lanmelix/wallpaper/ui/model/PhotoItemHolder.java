/*
 * Wraps one inflated row and hands out its two text views and four image views, finding each by id
 * on the first call to its getter and keeping it for later calls. If an id is missing, the getter
 * returns null and searches again on the next call; a view of another type makes the cast throw.
 */
package com.lanmelix.wallpaper.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.wallpaper.R;

public final class PhotoItemHolder {
    /**
     * The row that every getter searches; it is set once, so each kept view belongs to this row.
     */
    private View root;
    private TextView dayText;
    private TextView monthText;

    public PhotoItemHolder(View row) {
        this.root = row;
    }

    public final TextView getDayText() {
        if (this.dayText == null) {
            dayText = ((TextView) root.findViewById(R.id.day));
        }

        return dayText;
    }

    public final TextView getMonthText() {
        if (this.monthText == null) {
            monthText = ((TextView) root.findViewById(R.id.month));
        }

        return monthText;
    }

    private ImageView bigImage;

    public final ImageView getBigImage() {
        if (bigImage == null) {
            bigImage = ((ImageView) root.findViewById(R.id.bigImg));
        }

        return bigImage;
    }

    private ImageView image1;

    public final ImageView getImage1() {
        if (image1 == null) {
            image1 = ((ImageView) root.findViewById(R.id.img1));
        }

        return image1;
    }

    private ImageView image2;

    public final ImageView getImage2() {
        if (image2 == null) {
            image2 = ((ImageView) root.findViewById(R.id.img2));
        }

        return image2;
    }

    private ImageView image3;

    public final ImageView getImage3() {
        if (image3 == null) {
            image3 = ((ImageView) root.findViewById(R.id.img3));
        }

        return image3;
    }
}
