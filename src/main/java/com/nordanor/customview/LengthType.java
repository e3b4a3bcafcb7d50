/*
 * Chooses the auto-close delay: short is 1200 ms, long is 3000 ms.
 */
package com.nordanor.customview;

public enum LengthType {
	LENGTH_LONG, LENGTH_SHORT;
}
