/*
 * Holds one pooja as it is listed: its id, name, description, material ids and image path, plus a
 * Bitmap slot. PoojaFragment copies the five strings into PoojaDetailsFragment's arguments when an
 * entry is tapped.
 */
package com.telnevex.apps.android.ashramonline;

import android.graphics.Bitmap;

public class PoojaDto {
    String id;
    String name;
    String description;
    String matIds;
    String image;
    /**
     * Starts null in the constructor and is set only through setImg; the details screen downloads
     * its picture from the image path instead.
     */
    Bitmap img;

    public PoojaDto(String id,String name, String description,String matIds, String image ) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.matIds = matIds;
        this.image = image;
        this.img = null;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Bitmap getImg() {
        return img;
    }

    public String getMatIds() {
        return matIds;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public void setMatIds(String matIds) {
        this.matIds = matIds;
    }

    public void setName(String name) {
        this.name = name;
    }
}
