package com.dalvonix.emapp.model;

/**
 * 检查服务器状态的事件，仅作为通知事件
 */
public class CheckServerStatusEvent {
}
