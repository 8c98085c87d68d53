package com.dalvonix.emapp.model;

/**
 * 通用的事件类型
 */
public enum CommonEventType {
    // 升级文件
    UPGRADE_FILE
}
