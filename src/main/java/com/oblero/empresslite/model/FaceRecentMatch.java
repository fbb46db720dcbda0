/*
 * Pairs a user id with a Bitmap image. The fields are public and also have accessors, so both
 * routes change the same state; the no-argument constructor leaves both null.
 */
package com.oblero.empresslite.model;

import android.graphics.Bitmap;

public class FaceRecentMatch {
   public  String user_id;
   public  Bitmap user_image;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Bitmap getUser_image() {
        return user_image;
    }

    public void setUser_image(Bitmap user_image) {
        this.user_image = user_image;
    }

    public FaceRecentMatch(String user_id, Bitmap user_image) {
        this.user_id = user_id;
        this.user_image = user_image;
    }

    public FaceRecentMatch() {
    }
}
