/*
 * Custom view that draws a chart of float values: bars coloured by value band, or a line through
 * the column midpoints, with a title and labels along the bottom. The constructor or setValue
 * supplies values and labels, and onDraw scales each value between the minimum and maximum found
 * by getMin and getMax.
 */
package com.android.hiddenmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.Log;
import android.view.View;

public class GraphView extends View {

	/**
	 * Compared with the type field in onDraw: true draws bars, false draws a line.
	 */
	public static boolean BAR = true;
	public static boolean LINE = false;
	
	private Paint paint;
	private String[] verlabels;
	private String[] horlabels;
	private String title;
	private boolean type;

	private float[] values;
	/**
	 * Cuts the decimal text rather than rounding: 12.3456 with 1 decimal gives dot at 2, cut at 4,
	 * so "12.3"; 5.0 stays "5.0" because the cut is not inside the text.
	 */
	private static String doubleToString(double value, int decimalsAfterPoint) {
		String result = Double.toString(value);

		int dotLocation = result.indexOf('.');
		if (dotLocation > 0) {
			int cutLocation = dotLocation +
			    decimalsAfterPoint + 1;

			if (cutLocation < result.length()) {
				result = result.substring(0, cutLocation);
			}
		}

		return result;
	}
	public GraphView(Context context, float[] values, String title,
			String[] horlabels, String[] verlabels, boolean type) {
		super(context);
		
		// A null values or title leaves that field unset; null label arrays become empty ones so
		// the label loop draws nothing.
		if (values != null)
			this.values = values;
		if (title != null)
			this.title = title;
		if (horlabels == null)
			this.horlabels = new String[0];
		else
			this.horlabels = horlabels;
		if (verlabels == null)
			this.verlabels = new String[0];
		else
			this.verlabels = verlabels;
		this.type = type;
		paint = new Paint();
	}

	public void setValue(float[] values, String[] horlabels,
			String[] verlabels) {
		Log.d("GraphView", "setValue  values :  " + values + " horlabels :" + horlabels);
		// A null values array keeps the previous data; labels are replaced either way.
		if (values != null)
			this.values = values;

		if (horlabels == null)
			this.horlabels = new String[0];
		else
			this.horlabels = horlabels;
		
		if (verlabels == null)
			this.verlabels = new String[0];
		else
			this.verlabels = verlabels;		
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Leaves a 40 px border on each side for the chart and shifts columns 10 px right.
		float border = 40;
		float horstart = 10;
		float height = getHeight();
		float width = getWidth() - 1;
		float max = getMax();
		float min = getMin();
		float diff = max - min;
		float graphheight = height - (2 * border);
		float graphwidth = width - (2 * border);
		
		paint.setTextAlign(Align.LEFT);
		float vers = verlabels.length - 1;
		
		for (int i = 0; i < verlabels.length; i++) {
			paint.setColor(Color.WHITE);
			float y = ((graphheight / vers) * i) + horstart;
			paint.setColor(Color.WHITE);
		}
		
		int horlabelcount = horlabels.length - 1;
		float hor_datalength = horlabels.length;
		// Labels share the chart width evenly: width 480 with 4 labels gives 100 px each, so label
		// 1 is centred at (2*110+99)/2 = 159.5, 10 px above the bottom.
		float hor_width = (width - (2 * border)) / hor_datalength;
		
		for (int i = 0; i < horlabelcount+1; i++) {
			paint.setColor(Color.BLACK);
			float labelh = (i * hor_width + horstart);
			float labelcenter = 2 * labelh + (hor_width - 1);
			float labelhalf = labelcenter / 2;

			paint.setTextAlign(Align.CENTER);
			// Edge labels align inward so the first and last stay inside the view.
			if (i == horlabelcount)
				paint.setTextAlign(Align.RIGHT);
			if (i == 0)
				paint.setTextAlign(Align.LEFT);
			
			paint.setColor(Color.WHITE);
			
			// A label that fails to draw is skipped and the rest still draw.
			try{
				canvas.drawText(horlabels[i], labelhalf, height - 10, paint);
			}
			catch (Exception ex) {
				
			}
			
		}

		paint.setTextAlign(Align.CENTER);
		canvas.drawText(title, (graphwidth / 2) + horstart, border - 4, paint);

		// Equal max and min would give diff 0 and divide by zero, so nothing is plotted then.
		if (max != min) {
			if (type == BAR) {
				float datalength = values.length;
				float colwidth = (width - (2 * border)) / datalength;
				
				for (int i = 0; i < values.length; i++) {
					// Bands: 0 or less is invisible, up to 15 light grey, up to 25 yellow, up to
					// 35 green, above 35 blue.
					if (values[i] <= 0)
						paint.setColor(Color.TRANSPARENT);
					else if (values[i] <= 15)
						paint.setColor(Color.LTGRAY);
					else if (values[i] > 15 && values[i] <= 25)
						paint.setColor(Color.YELLOW);
					else if (values[i] > 25 && values[i] <= 35)
						paint.setColor(Color.GREEN);
					else if (values[i] > 35)
						paint.setColor(Color.BLUE);

					// Height 400 gives graphheight 320; with min 0, max 40 and value 20, h is 160,
					// so the bar runs from y 200 down to 361.
					float val = values[i] - min;
					float rat = val / diff;
					float h = graphheight * rat;
					float labelh = (i * colwidth + horstart);
					float labelcenter = 2 * labelh + (colwidth - 1);
					float labelhalf = labelcenter / 2;
					canvas.drawRect(i * colwidth + horstart, border
							- h + graphheight, (i * colwidth) + (colwidth - 1)
							+ horstart, (height - (border - 1)), paint);
					paint.setColor(Color.WHITE);
					// The value, cut to one decimal, is written 20 px above the bar top.
					canvas.drawText(doubleToString(values[i],1), labelhalf,
							border - h + graphheight - 20, paint);
				}
			} else {
				float datalength = values.length;
				float colwidth = (width - (2 * border)) / datalength;
				float halfcol = colwidth / 2;
				float lasth = 0;
				
				// Each segment joins the previous midpoint to this one, so the first value draws
				// nothing and lasth carries its height forward.
				for (int i = 0; i < values.length; i++) {
					float val = values[i] - min;
					float rat = val / diff;
					float h = graphheight * rat;
					if (i > 0) {
						canvas.drawLine((i - 1) * colwidth + (horstart + 1)
								+ halfcol, (border - lasth) + graphheight, i
								* colwidth + (horstart + 1) + halfcol,
								(border - h) + graphheight, paint);
					}
					lasth = h;
				}
			}
		}
	}

	private float getMax() {
		// Starts from Integer.MIN_VALUE so any value replaces it; with no values that start value
		// is returned.
		float largest = Integer.MIN_VALUE;
		for (int i = 0; i < values.length; i++)
			if (values[i] > largest)
				largest = values[i];
		return largest;
	}

	private float getMin() {
		float smallest = Integer.MAX_VALUE;
		for (int i = 0; i < values.length; i++)
			if (values[i] < smallest)
				smallest = values[i];
		return smallest;
	}

	
}
