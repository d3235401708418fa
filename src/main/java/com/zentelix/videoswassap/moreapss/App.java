package com.zentelix.videoswassap.moreapss;

/**
 * One app of the wall: its id and the url of its page, then the name, description and image
 * that More reads from that page.
 */
public class App {

    private String id, url, name, description, imgUrl;

    public App(String id, String url, String name, String description) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
