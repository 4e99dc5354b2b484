/*
 * Checks the title activity under Robolectric. setupActivity carries it through creation and
 * resume. Button clicks are read back as the Intent the shadow recorded, not as a real change of
 * screen. The help test then builds HelpActivity from that same Intent.
 */
package net.mivarix.android.colorcube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorCubeActivityTest {

	@Test
	public void launchShowsAdAndClearsEndThenStartOpensPlay() {
		ColorCubeActivity a = Robolectric.setupActivity(ColorCubeActivity.class);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(a.getActionBar());
		assertTrue(a.findViewById(R.id.adView) instanceof AdView);
		// Starting the title writes "end" as "false"; PlayActivityTest expects leaving a game to
		// write "true".
		assertEquals("false", Preference.read(a, "end"));

		// button1 starts play and button3 opens help.
		a.findViewById(R.id.button1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void helpButtonOpensHowToPlay() {
		ColorCubeActivity a = Robolectric.setupActivity(ColorCubeActivity.class);
		a.findViewById(R.id.button3).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
		ViewGroup content = help.findViewById(android.R.id.content);
		// Expects the help layout's first child to be a ScrollView wrapping the TextView; any
		// other nesting makes these casts throw.
		TextView text = (TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0);
		assertEquals(help.getString(R.string.how), text.getText().toString());
	}
}
