/*
 * Mutable width and height pair; the no-argument constructor leaves both at 0.
 */
package com.dalvonix.emapp.vmsvideo;

public class Resolution {
	public int width = 0;
	public int height = 0;

	public Resolution() {
		width = 0;
		height = 0;
	}

	public Resolution(int w, int h) {
		width = w;
		height = h;
	}
}
