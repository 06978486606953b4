/*
 * Restacks a parsed keyboard layout into rows of a caller-given height and reports the resulting
 * total height instead of the layout's own. getHeight returns the base height until layoutKeys has
 * run. getNearestKeys is replaced by a linear hit test that returns at most one key.
 */
package com.jalnoza.silo.strokey;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class ScaledKeyboard extends Keyboard {

	/**
	 * 0 means layoutKeys has not run.
	 */
	public int computedHeight = 0;

	public ScaledKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	public void layoutKeys( boolean shortFirstRow, int rowHeight )
	{
		// Rows start below a top margin of 42% of rowHeight.
		int y = (int) (rowHeight * 0.42);

		int lastY = 0;
		int currentRow = 0;

		for(Keyboard.Key key : getKeys()) {
			// Code-0 keys keep their y and height and never start a row.
			if ((key.codes[0] == 0)) continue; //dummy

			// new row found; set offset
			if((lastY != 0) && (lastY != key.y)) {
				if( shortFirstRow && currentRow == 0 )
					y += rowHeight * 80 /100;
				else
					y += rowHeight;

				currentRow++;
			}
			lastY = key.y;

			if( shortFirstRow && currentRow == 0 )
				key.height = rowHeight * 80 / 100;
			else
				key.height = rowHeight;

			key.y = y;
		}
		setKeyHeight(rowHeight);
		getNearestKeys(0,0);
		// Example: rowHeight 100 with a short first row and three rows puts rows at y 42, 122 and
		// 222, giving a height of 222 + 100 + 1 = 323.
		computedHeight = y + rowHeight + rowHeight / 100;
	}

	@Override
	public int getHeight() {
		if (computedHeight == 0) {
			return super.getHeight();
		} else {
			return computedHeight;
		}
	}

	@Override
	public int[] getNearestKeys(int x, int y) {
		// The index is the key's position in getKeys(); keys whose code is 0 are counted but
		// never returned.
		int i = 0;
		for(Keyboard.Key key : getKeys()) {
			if ((key.codes[0] == 0)) { i++; continue; }
			// Bounds are half-open, so a point on a shared edge belongs to the key to its right or
			// below.
			if( x >= key.x && x < key.x + key.width && y >= key.y && y < key.y + key.height ) {
				return new int[]{i}; // key containing the point
			}
			i++;
		}
		// Points in gaps or outside every key give an empty array.
		return new int[0];
	}

  /**
   * Redeclared public so callers outside Keyboard subclasses can reach it; it only delegates.
   */
  @Override
  public void setKeyHeight( int h )
  {
    super.setKeyHeight( h );
  }
}
