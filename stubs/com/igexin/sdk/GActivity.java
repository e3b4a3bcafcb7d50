// Stand-in for the GeTui push SDK's GActivity (an empty shell activity).
package com.igexin.sdk;

import android.app.Activity;

public class GActivity extends Activity {
}
