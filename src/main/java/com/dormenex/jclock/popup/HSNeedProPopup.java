/*
 * An empty Activity with no layout or behaviour of its own.
 */
package com.dormenex.jclock.popup;

import android.app.Activity;

public class HSNeedProPopup extends Activity {
}
