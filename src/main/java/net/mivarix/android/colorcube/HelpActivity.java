/*
 * Sets the help layout as the whole screen when the activity is created.
 */
package net.mivarix.android.colorcube;

import android.app.Activity;
import android.os.Bundle;

public class HelpActivity extends Activity {

	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.help);
	}
}
