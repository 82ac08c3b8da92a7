/*
 * Wraps one Bitmap that is set in the constructor and only read afterward; null is accepted and
 * returned as is.
 */
package com.melnevel.sunshine.entity;

import android.graphics.Bitmap;

/**
 * 图片实体，持有一个bitmap
 **/
public class BitmapHolder {

    private Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
