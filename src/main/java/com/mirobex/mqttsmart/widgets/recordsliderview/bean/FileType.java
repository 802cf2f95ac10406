/*
 * A value holder: isFile can change later, while the folder, name and full path are fixed at
 * construction.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.bean;

/**
 * Where a cloud clip is cached: whether the file is there, its folder, its name and its full path.
 */
public class FileType {
    /**
     * The only public, mutable field; the others are reached through getters.
     */
    public boolean isFile;
    private final String path;
    private final String name;
    private final String filePath;

    public FileType(boolean isFile, String path, String name, String filePath) {
        this.isFile = isFile;
        this.path = path;
        this.name = name;
        this.filePath = filePath;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
