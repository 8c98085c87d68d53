package com.dalvonix.emapp.model;

/**
 * 通知退出登录的事件
 */
public class LogOutEvent {
}
