package com.dorsavia.android.driver.model;

/**
 * The color is fixed at construction, while index and count stay writable by subclasses and the
 * package.
 */
public class VehicleAppearance {

	protected int index;
	protected int count;
	final VehicleColor color;

	public VehicleAppearance(VehicleColor color, int index, int count) {
		this.color = color;
		this.index = index;
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}
}
