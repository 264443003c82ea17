package com.synoria.views;

/**
 * One map colour script shipped as a raw resource: its resource id and the file name it is copied
 * to for the engine.
 */
public class MapStyleBean {
    private final int id;
    private final String fileName;

    public MapStyleBean(int id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }
}
