/*
 * Holds a title string and a drawable, both set once in the constructor and read through two
 * getters; the class has no setters.
 */
package com.norrelor.ltgtvbox.MoviesAndSeries;

import android.graphics.drawable.Drawable;

public class ModelItem {


    String title;

    Drawable imgDrawable;

    public ModelItem(String title, Drawable imgDrawable) {
        super();
        this.title = title;
        this.imgDrawable = imgDrawable;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getImgDrawable() {
        return imgDrawable;
    }


}
