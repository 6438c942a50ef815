/*
 * Holds one main banner. Only image has a getter, which BannerAdapter reads to give each banner
 * page its URL; the other fields are written through setters.
 */
package com.rentevel.Pojo;

public class MainBannerClass {
    private String id, name, image, type, redirection_id;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRedirection_id(String redirection_id) {
        this.redirection_id = redirection_id;
    }
}
