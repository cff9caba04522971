package com.dorsavia.android.driver.model;

/**
 * The color is fixed at construction, while index and colorRes stay writable by subclasses and the
 * package.
 */
public class VehicleAppearance {

	protected int index;
	protected int colorRes;
	final VehicleColor color;

	public VehicleAppearance(VehicleColor color, int index, int colorRes) {
		this.color = color;
		this.index = index;
		this.colorRes = colorRes;
	}
	
	public int getColorRes() {
		return this.colorRes;
	}
}
