/*
 * Drives the game by sending synthetic MotionEvents to the view and by reading or writing its
 * fields through reflection. Each test starts in openTitle, which builds the activity, gives it
 * window focus and keeps the content frame's first child as view. A mode is picked by rolling the
 * centre cube two cells along one arm. Cell (i, j) is turned into a screen point from iMPointX,
 * iMPointY and iMag, read at call time, so drags follow panning and zoom. Game time moves only
 * when a test idles the main looper, and stored preferences outlast reopen within a test.
 */
package net.mivarix.android.colorcube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the game as PlayActivity hosts it: touches on touchView and the game clock. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	private ActivityController<PlayActivity> controller;
	private touchView view;

	@Before
	public void openTitle() {
		controller = Robolectric.buildActivity(PlayActivity.class).setup();
		controller.windowFocusChanged(true);
		view = (touchView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// One draw runs before any touch; the tests repeat this whenever the title comes back,
		// before a mode is picked.
		draw();
	}

	@Test
	public void startHandsStringsAndShowsTitle() {
		assertEquals(controller.get().getString(R.string.rank), touchView.rank);
		assertEquals(controller.get().getString(R.string.nawsave), touchView.nawsave);
		assertEquals(0, num("iMod"));
		assertEquals(1, grid("iCube")[2][2]);
		assertEquals(1, grid("iFloor")[4][2]);
	}

	@Test
	public void titleArmsPickModesAndInnerTilePicksNothing() {
		// A one-cell roll stays on the title with the cube showing 6 at (3, 2). It is rolled back
		// so the arm loop below starts from the centre.
		drag(2, 2, 3, 2);
		seconds(1);
		assertEquals(0, num("iMod"));
		assertEquals(6, grid("iCube")[3][2]);
		drag(3, 2, 2, 2);

		// {1, 0} gives iTimeX 10, {0, 1} gives 20 and {-1, 0} gives 5; the fourth arm {0, -1}
		// opens the ranking screen instead.
		int[][] arms = {{1, 0, 10}, {0, 1, 20}, {-1, 0, 5}};
		for (int[] arm : arms) {
			mode(arm[0], arm[1]);
			assertEquals(1, num("iMod"));
			assertEquals(arm[2], num("iTimeX"));
			toTitle();
		}
	}

	@Test
	public void playSpawnsOnTheClockAndPlusAddsACube() {
		mode(1, 0);
		assertEquals(1, cubes());
		untilTime(3);
		assertTrue(draw().contains("TIME 00:03"));
		// By game second 3 one more cube has appeared without any touch.
		assertEquals(2, cubes());
		// The bottom-right corner is the + button, which adds a cube at once.
		tap(view.getWidth() - 10, view.getHeight() - 10);
		assertEquals(3, cubes());
		// Losing and regaining focus keeps mode 1 and all three cubes.
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		assertEquals(1, num("iMod"));
		assertEquals(3, cubes());
	}

	@Test
	public void dragRollsByTheFaceTablesOntoFreeCellsOnly() {
		mode(1, 0);
		// Cube 2 at (1, 1), cube 4 at (0, 2) and cube 5 at (4, 4), all on plain tiles.
		board(new int[] {1, 1, 2, 0}, new int[] {0, 2, 4, 0}, new int[] {4, 4, 5, 0});
		drag(1, 1, 2, 1, 2, 2, 1, 2, 1, 1);
		int[][] cube = grid("iCube");
		assertEquals(3, cube[1][1]); // 2 →DL 4 →UR 6 →DL 1 →UR 3
		// The roll into (0, 2) is refused because cube 4 sits there, so the cube stays on (1, 2)
		// showing 1.
		drag(1, 1, 1, 2, 0, 2);
		assertEquals(4, cube[0][2]);
		assertEquals(1, cube[1][2]);
		// (5, 4) lies off the 5×5 board, so the cube stays put with its face unchanged.
		drag(4, 4, 5, 4);
		assertEquals(5, cube[4][4]);
	}

	@Test
	public void matchesTurnWhiteAndFullLinesClear() {
		mode(1, 0);
		untilTime(4);
		// Cubes of value 7 fill row i = 0 and column j = 4, except their shared corner (0, 4),
		// which holds cube 2 on floor 1; cube 3 sits on floor 2 at (2, 2).
		int[][] cells = new int[10][];
		for (int k = 0; k < 4; k++) {
			cells[2 * k] = new int[] {0, k, 7, 0};
			cells[2 * k + 1] = new int[] {k + 1, 4, 7, 0};
		}
		cells[8] = new int[] {0, 4, 2, 1};
		cells[9] = new int[] {2, 2, 3, 2};
		board(cells);
		set("iScor", 0);
		untilTime(12);
		int[][] cube = grid("iCube");
		// That is 10200 in all: the layout has two cubes on coloured floors, and the two full
		// lines hold ten cells when the corner is counted in each.
		assertEquals(50 * 2 * 2 + 100 * 10 * 10, num("iScor"));
		assertEquals(0, cube[0][0]);
		assertEquals(0, cube[4][4]);
		// (2, 2) lies on neither line, so its cube turns to 7 and stays, and its floor becomes 4.
		assertEquals(7, cube[2][2]);
		assertEquals(4, grid("iFloor")[2][2]);
	}

	@Test
	public void mapUnlocksPansZoomsAndLocks() {
		mode(1, 0);
		// The tap at (50, 50) toggles iMapFix; while it is 1, drags pan the map.
		tap(50, 50);
		assertEquals(1, num("iMapFix"));
		int x = num("iMPointX"), y = num("iMPointY"), mag = num("iMag");
		touch(MotionEvent.ACTION_DOWN, 160, 100);
		// A drag of 10·mag by 20·mag pixels moves the map point by 10 and 20, so a pan is screen
		// pixels divided by iMag.
		touch(MotionEvent.ACTION_MOVE, 160 + 10 * mag, 100 + 20 * mag);
		touch(MotionEvent.ACTION_UP, 160 + 10 * mag, 100 + 20 * mag);
		assertEquals(x + 10, num("iMPointX"));
		assertEquals(y + 20, num("iMPointY"));
		touch(MotionEvent.ACTION_DOWN, 160, 100);
		// 2·mag moves of one pixel each still add up to 2, so moves smaller than iMag are not
		// lost.
		for (int k = 1; k <= 2 * mag; k++) {
			touch(MotionEvent.ACTION_MOVE, 160 + k, 100);
		}
		touch(MotionEvent.ACTION_UP, 160 + 2 * mag, 100);
		assertEquals(x + 12, num("iMPointX"));

		// The first finger goes down and the second joins 100 pixels to its right; widening the
		// gap to 300 triples iMag.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		pinch(MotionEvent.ACTION_POINTER_DOWN, 100);
		pinch(MotionEvent.ACTION_MOVE, 300);
		assertEquals(3 * mag, num("iMag"));
		pinch(MotionEvent.ACTION_MOVE, 700); // 3 × 7 = 21
		// Zoom is held to 20 at most and 2 at least.
		assertEquals(20, num("iMag"));
		pinch(MotionEvent.ACTION_MOVE, 50); // 3 × 0.5 = 1
		assertEquals(2, num("iMag"));
		touch(MotionEvent.ACTION_UP, 100, 200);

		// Tapping (50, 50) again sets iMapFix back to 0, after which a 100-pixel drag leaves the
		// map point where it was.
		tap(50, 50);
		assertEquals(0, num("iMapFix"));
		x = num("iMPointX");
		touch(MotionEvent.ACTION_DOWN, 160, 100);
		touch(MotionEvent.ACTION_MOVE, 260, 100);
		touch(MotionEvent.ACTION_UP, 260, 100);
		assertEquals(x, num("iMPointX"));
	}

	@Test
	public void pauseStopsTheClockContinuePlaysOnTitleReturns() {
		mode(1, 0);
		untilTime(2);
		pause();
		assertTrue(draw().containsAll(Arrays.asList(touchView.cont, touchView.top, touchView.save)));
		seconds(3);
		assertEquals(2, num("iTime"));
		// Menu item 1 continues the game; item 2 leads back to the title, as toTitle uses it.
		menu(1);
		assertEquals(1, num("iMod"));
		seconds(2);
		assertTrue(num("iTime") > 2);
		toTitle();
		assertEquals(0, num("iMod"));
	}

	@Test
	public void saveClosesAndTheNextStartRestoresToThePauseMenu() {
		// Picks the {0, 1} mode, whose iTimeX of 20 must come back after the restart.
		mode(0, 1);
		untilTime(4);
		board(new int[] {1, 3, 5, 2});
		set("iScor", 450);
		pause();
		// Menu item 3 saves, and the activity then finishes.
		menu(3);
		assertTrue(controller.get().isFinishing());
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("true", Preference.read(c, "Continue"));
		controller.pause().stop().destroy();
		// The fields are reset through the old view, so the values checked after reopening can
		// only come from what was saved.
		board();
		set("iScor", 0);
		set("iTime", 0);
		set("iTimeX", 10);

		openTitle();
		// Reopening lands in mode 2, the pause menu, with time limit, score and the one saved cube
		// restored.
		assertEquals(2, num("iMod"));
		assertEquals(20, num("iTimeX"));
		assertEquals(450, num("iScor"));
		assertEquals(5, grid("iCube")[1][3]);
		assertEquals(2, grid("iFloor")[1][3]);
		// The restored game stays paused until Continue is chosen, which also writes Continue back
		// as "false".
		seconds(2);
		assertEquals(4, num("iTime"));
		menu(1);
		assertEquals("false", Preference.read(c, "Continue"));
		seconds(2);
		assertTrue(num("iTime") > 4);
	}

	@Test
	public void leavingWhilePlayingSaves() {
		mode(1, 0);
		// Pausing the activity mid-game saves as the menu would: it stores mode 2 for the next
		// start and writes "end" as "true".
		controller.pause();
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("true", Preference.read(c, "Continue"));
		assertEquals("2", Preference.read(c, "iMod"));
		assertEquals("true", Preference.read(c, "end"));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void gameOverWhenNoPlainTileIsFreeAndEasyIsNotRanked() {
		mode(0, 1);
		gameOver(5000);
		assertTrue(draw().contains("GAME OVER"));
		// GAME OVER is drawn first; two seconds later mode 3 offers restart, title and ranking.
		seconds(2);
		assertEquals(3, num("iMod"));
		assertTrue(draw().containsAll(Arrays.asList(touchView.resta, touchView.top, touchView.rank)));
		// No name dialog appears, because the {0, 1} mode keeps no ranking.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		menu(3);
		assertEquals(4, num("iMod"));
	}

	@Test
	public void rankedGameOverAsksForANameAndKeepsTheTopSeven() {
		Context c = RuntimeEnvironment.getApplication();
		// Fills NOMAL slots 1 to 7 with P1 to P7 and scores 900 down to 300.
		for (int k = 1; k < 8; k++) {
			Preference.write(c, "NOMAL" + k + "N", "P" + k);
			Preference.write(c, "NOMAL" + k + "S", "" + (1000 - 100 * k));
		}
		// Reopens so that the next start reads these stored scores.
		reopen();
		mode(1, 0);
		// 300 only ties the seventh entry, which brings no dialog, so a tie does not enter the
		// table.
		gameOver(300);
		seconds(2);
		assertEquals(3, num("iMod"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		menu(1);
		gameOver(600);
		seconds(2);
		// Focus is taken away while the dialog is answered and given back afterwards, as when a
		// dialog covers the window.
		controller.windowFocusChanged(false);
		// Twelve letters are typed, but only the first ten are kept and drawn.
		enterName("ABCDEFGHIJKL");
		controller.windowFocusChanged(true);
		assertEquals(4, num("iMod"));
		assertTrue(draw().contains("ABCDEFGHIJ"));
		tap(view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(0, num("iMod"));
		// The new 600 goes below P4's existing 600, and P7 with 300 drops off the end.
		String[] names = {"P1", "P2", "P3", "P4", "ABCDEFGHIJ", "P5", "P6"};
		String[] scores = {"900", "800", "700", "600", "600", "500", "400"};
		for (int k = 1; k < 8; k++) {
			assertEquals(names[k - 1], Preference.read(c, "NOMAL" + k + "N"));
			assertEquals(scores[k - 1], Preference.read(c, "NOMAL" + k + "S"));
		}

		draw();
		// {-1, 0} uses the HARD table, whose unused slots read "-----".
		mode(-1, 0);
		gameOver(100);
		seconds(2);
		enterName("H");
		assertEquals("H", Preference.read(c, "HARD1N"));
		assertEquals("100", Preference.read(c, "HARD1S"));
		assertEquals("-----", Preference.read(c, "HARD2N"));
	}

	@Test
	public void rankingScreenShowsStoredScoresAndATouchReturns() {
		Context c = RuntimeEnvironment.getApplication();
		Preference.write(c, "HARD1N", "ACE");
		Preference.write(c, "HARD1S", "5000");
		reopen();
		// {0, -1} opens the ranking screen straight from the title.
		mode(0, -1);
		assertEquals(4, num("iMod"));
		assertTrue(draw().containsAll(Arrays.asList("ACE", "5000", "-----")));
		tap(view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(0, num("iMod"));
	}

	private void reopen() {
		// Tears the activity down fully before building a new one, so preferences written
		// meanwhile are read at the next start.
		controller.pause().stop().destroy();
		openTitle();
	}

	private void mode(int di, int dj) {
		// Rolls the centre cube two cells along (di, dj), then waits a second before the mode is
		// checked.
		drag(2, 2, 2 + di, 2 + dj, 2 + 2 * di, 2 + 2 * dj);
		seconds(1);
	}

	private void pause() {
		// The pause button is in the bottom-left corner; on a 480×800 view this taps (40, 760).
		tap(view.getWidth() / 12, view.getHeight() - view.getWidth() / 12);
	}

	private void toTitle() {
		pause();
		menu(2);
		draw();
	}

	private void menu(int k) {
		// Item k sits k quarters down the height; with h = 800 this is 800 / 20 · 5 · k = 200, 400
		// or 600. h / 20 is divided first, so heights that are not a multiple of 20 round down.
		tap(view.getWidth() / 2, view.getHeight() / 20 * 5 * k);
	}

	/** Fills every tile but (0, 0), a coloured one, then presses + with the given score. */
	private void gameOver(int score) {
		board(new int[] {0, 0, 0, 1});
		int[][] cube = grid("iCube");
		for (int[] row : cube) {
			Arrays.fill(row, 5);
		}
		cube[0][0] = 0;
		set("iScor", score);
		// The + press is what finds no free plain tile, and the score set just before is the one
		// the game ends with.
		tap(view.getWidth() - 10, view.getHeight() - 10);
	}

	private void enterName(String name) {
		// The name dialog must already be showing; otherwise there is no dialog here and the next
		// line fails.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the OK click before the test looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the view and returns the texts that it drew. */
	private List<String> draw() {
		List<String> texts = new ArrayList<>();
		// Only the drawText(String, float, float, Paint) overload is recorded, in call order; text
		// drawn through other overloads is missed. The bitmap only gives the canvas the view's
		// size.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	private static void seconds(double s) {
		// idleFor moves the paused looper's clock forward and runs every message due by then; 1.5
		// s becomes 1500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (s * 1000)));
	}

	private void untilTime(int t) {
		// Advances in 50 ms steps until iTime reaches t; it never ends while the clock is stopped,
		// so it is used only while a game runs.
		while (num("iTime") < t) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private int x(int i, int j) {
		// With iMPointX 16, iMag 3 and cell (2, 2), x = (16 + 20 − 20) · 3 = 48.
		return (num("iMPointX") + 10 * i - 10 * j) * num("iMag");
	}

	private int y(int i, int j) {
		// Each step in i or j moves the point 6 down; with iMPointY 10, iMag 3 and cell (2, 2), y
		// = (10 + 12 + 12) · 3 = 102.
		return (num("iMPointY") + 6 * i + 6 * j) * num("iMag");
	}

	private void touch(int action, int x, int y) {
		// One pointer with down and event times of 0, so the events carry no timing.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Two fingers at (100, 200) and (100 + spread, 200). */
	private void pinch(int action, int spread) {
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int k = 0; k < 2; k++) {
			props[k].id = k;
			coords[k].x = 100 + k * spread;
			coords[k].y = 200;
		}
		// On ACTION_POINTER_DOWN the pointer index goes into the high bits, so index 1 is the
		// finger going down: 5 | 1 << 8 = 261; moves pass unchanged.
		int a = action == MotionEvent.ACTION_POINTER_DOWN ? action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : action;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Rolls the cube at (i, j) through the given cells, one roll a cell. */
	private void drag(int i, int j, int... cells) {
		// The release is sent at the start cell, so where the cube ends up comes only from the
		// moves.
		touch(MotionEvent.ACTION_DOWN, x(i, j), y(i, j));
		touch(MotionEvent.ACTION_MOVE, x(i, j), y(i, j));
		// Cells are read as (i, j) pairs; an odd count would index past the end.
		for (int k = 0; k < cells.length; k += 2) {
			touch(MotionEvent.ACTION_MOVE, x(cells[k], cells[k + 1]), y(cells[k], cells[k + 1]));
		}
		touch(MotionEvent.ACTION_UP, x(i, j), y(i, j));
	}

	/** Empties the board onto plain tiles, then puts cube c on tile f for each {i, j, c, f}. */
	private void board(int[]... cells) {
		// iCube2 gets the same values as iCube, so the two grids agree after the layout.
		int[][] floor = grid("iFloor"), cube = grid("iCube"), cube2 = grid("iCube2");
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				floor[i][j] = cube[i][j] = cube2[i][j] = 0;
			}
		}
		for (int[] c : cells) {
			// A later entry for the same cell overwrites an earlier one; an empty call leaves a
			// bare board of plain tiles.
			cube[c[0]][c[1]] = cube2[c[0]][c[1]] = c[2];
			floor[c[0]][c[1]] = c[3];
		}
	}

	private int cubes() {
		int n = 0;
		for (int[] row : grid("iCube")) {
			for (int c : row) {
				n += c == 0 ? 0 : 1;
			}
		}
		return n;
	}

	private Field field(String name) {
		try {
			// Only fields declared on touchView itself are found; a missing name fails the test
			// with AssertionError.
			Field f = touchView.class.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}

	private Object get(String name) {
		try {
			return field(name).get(view);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private void set(String name, Object value) {
		try {
			field(name).set(view, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private int num(String name) {
		// Unboxes the reflected value; a field that is not an int throws ClassCastException.
		return (Integer) get(name);
	}

	private int[][] grid(String name) {
		return (int[][]) get(name);
	}
}
