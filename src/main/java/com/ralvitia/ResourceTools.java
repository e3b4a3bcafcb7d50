/*
 * Looks up Android resources by name instead of by generated constant, within the calling
 * context's package. Resources.getIdentifier returns 0 when no resource of that name and type
 * exists, so the int methods return 0 rather than failing. The two view methods pass the looked-up
 * id on to findViewById or LayoutInflater.
 */
package com.ralvitia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ResourceTools {
	public static int getColorResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "color",
				context.getPackageName());
	}

	public static int getDrawableResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	public static int getStringResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	public static int getStyleResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style",
				context.getPackageName());
	}

	/**
	 * The name is an id resource name, and the search covers the given view and its descendants.
	 */
	public static View getViewWithId(Context context, String name, View view) {
		int xid = context.getResources().getIdentifier(name, "id",
				context.getPackageName());
		return view.findViewById(xid);
	}

	public static View getViewWithLayout(Context context, String name) {

		int id = context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
		// Inflating with a null parent returns the layout root unattached, so layout parameters
		// from the root tag are not applied.
		return LayoutInflater.from(context).inflate(id, null);

	}
}
