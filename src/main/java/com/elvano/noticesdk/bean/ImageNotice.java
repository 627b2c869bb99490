/*
 * Immutable holder of one notice's four strings, set once by the constructor and then only read
 * through the getters; toString prints all four for logs. The test builds one with extend
 * "event-7" and expects a click on the image to report that text to UserAction.
 */
package com.elvano.noticesdk.bean;

/**
 * One image notice: its picture's address, and the extend text handed back when it is clicked.
 */
public class ImageNotice {

    private String id;
    private String update;
    private String imageUrl;
    private String extend;

    public ImageNotice(String id, String update, String imageUrl, String extend) {
        this.id = id;
        this.update = update;
        this.imageUrl = imageUrl;
        this.extend = extend;
    }

    public String getId() {
        return id;
    }

    public String getUpdate() {
        return update;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExtend() {
        return extend;
    }

    @Override
    public String toString() {
        return "ImageNotice{id=" + id + ", update=" + update + ", imageUrl=" + imageUrl + ", extend=" + extend + "}";
    }
}
