package com.dalvonix.emapp.model;

/**
 * 连接VPN的事件，仅作为通知事件
 */
public class ConnectVpnEvent {
}
