/*
 * Subclass of igexin's GActivity whose lifecycle overrides only call the parent and add nothing.
 */
package yzx.com.ucspush;

import android.os.Bundle;

import com.igexin.sdk.GActivity;

public class UcsGActivity extends GActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
