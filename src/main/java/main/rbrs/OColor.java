package main.rbrs;

import android.graphics.Color;

public class OColor {
	private final int color;

	public OColor(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public OColor(int r, int g, int b, int a) {
		color = Color.argb(a, r, g, b);
	}

	public int GetColor() {
		return color;
	}
}
