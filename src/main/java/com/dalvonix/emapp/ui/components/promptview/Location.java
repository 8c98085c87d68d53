package com.dalvonix.emapp.ui.components.promptview;

/**
 * Where the prompt pop-up sits: above the message bubble, lined up with its left or right edge.
 */
public class Location {
    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
}
