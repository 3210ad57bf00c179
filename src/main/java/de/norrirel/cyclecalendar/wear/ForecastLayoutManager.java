/*
 * Lays out the forecast strip as one horizontal row in normal order, not reversed.
 */
package de.norrirel.cyclecalendar.wear;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Horizontal layout of the forecast strip.
 */
public class ForecastLayoutManager extends LinearLayoutManager {

	public ForecastLayoutManager(Context context) {
		super(context, HORIZONTAL, false);
	}
}
