/*
 * Builds one list row for each ObjLaptime, reusing a recycled row when the list offers one and
 * otherwise inflating the layout id given to the constructor. Times are in milliseconds and are
 * shown as hours, minutes, seconds and tenths.
 */
package com.welvivel.sportstimerfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row a lap: its number, its time and its difference to the lap before, in the faster or the
 * slower colour.
 */
public class adapterLaptime extends ArrayAdapter<ObjLaptime> {

	private final int mResource;

	public adapterLaptime(Context context, int resource, List<ObjLaptime> laptimes) {
		super(context, resource, laptimes);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows an earlier lap, so every field below is set again, including
		// the colour.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		}
		ObjLaptime lap = getItem(position);
		((TextView) row.findViewById(R.id.lapNumber)).setText(String.valueOf(lap.GetLapNumber()));
		((TextView) row.findViewById(R.id.lapTime)).setText(Format(lap.GetLapTime()));
		TextView diff = (TextView) row.findViewById(R.id.lapDiff);
		// The sign comes from GetIsFaster and goes in front of the formatted diff: a faster lap
		// with a diff of 1500 shows "-00:00:01.5".
		diff.setText((lap.GetIsFaster() ? "-" : "+") + Format(lap.GetLapDiff()));
		diff.setTextColor(getContext().getResources().getColor(lap.GetIsFaster() ? R.color.fasterLap : R.color.slowerLap));
		return row;
	}

	/** 3723456 ms gives "01:02:03.4". */
	private static String Format(long time) {
		// Tenths are cut off, not rounded: 456 ms gives 4. Hours do not wrap, so 100 hours prints
		// as "100".
		return String.format("%02d:%02d:%02d.%d", time / 3600000, time / 60000 % 60, time / 1000 % 60, time % 1000 / 100);
	}
}
