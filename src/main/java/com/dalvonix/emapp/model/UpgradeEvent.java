/*
 * Wraps one FileVersion for resource upgrades; it stays null until setFileVersion is called.
 */
package com.dalvonix.emapp.model;

/**
 * 资源升级使用的事件
 */
public class UpgradeEvent {

    // 升级文件
    private FileVersion fileVersion;

    public FileVersion getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(FileVersion fileVersion) {
        this.fileVersion = fileVersion;
    }
}
