/*
 * Each test enters a display state through the emulator, presses the player's keys and then checks
 * Display's state, the shown Text lines or what SaveManager kept. The class setup chooses English
 * and loads its strings once, so the screen texts in the assertions are the English ones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// The menus, options, language, picture grids and statistics, driven with the player's keys.
public class ScreensTest
{
	/**
	 * DOWN, UP, LEFT and RIGHT are the game's action codes, not key codes; 53 is the 5 key and -7
	 * the right soft key.
	 */
	static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, SELECT = 53, BACK = -7;

	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
		SaveManager.playerData.language = 261;
		Text.loadLanguage(new int[] { 0 });
	}

	@Test
	public void downSkipsHiddenEntriesAndSelectOpensTheEntrysState() throws Exception
	{
		Emulator.enter(0);
		// Play, Career, Trick Shots, Options, online; the local scores and More Games are hidden; then Help
		Emulator.press(DOWN, DOWN, DOWN, DOWN, DOWN);
		Emulator.press(SELECT);
		assertEquals(6, Display.currentState);

		Emulator.press(UP, SELECT);
		assertEquals(29, Display.currentState); // up from the first entry stays on it: Controls
		Emulator.press(BACK, BACK);
		assertEquals(0, Display.currentState);
	}

	@Test
	public void backGoesToTheParentThatDisplayNames() throws Exception
	{
		// Each pair is a state and the state that Back is expected to lead to from it.
		int[][] parents = { { 5, 0 }, { 27, 5 }, { 24, 12 }, { 12, 6 }, { 14, 19 }, { 19, 0 } };
		for (int[] parent : parents)
		{
			Emulator.enter(parent[0]);
			Emulator.press(BACK);
			assertEquals("back from " + parent[0], parent[1], Display.currentState);
		}
	}

	@Test
	public void aTitleOnlyStateGoesOnToItsTitlesNextState() throws Exception
	{
		Emulator.enter(17);
		Emulator.press(SELECT);
		assertEquals(0, Display.currentState);
	}

	@Test
	public void aHelpPageLongerThanTheScreenScrollsWithinItsLines() throws Exception
	{
		Emulator.enter(24);
		assertEquals(0, Text.getScrollState()); // at the top, more below
		Emulator.press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(2, Text.getScrollState()); // at the end
		Emulator.press(UP, UP, UP, UP, UP, UP);
		assertEquals(0, Text.scrollPosition);
		Emulator.press(SELECT);
		assertEquals(24, Display.currentState);
	}

	@Test
	public void soundAndVibrationFlipInPlaceAndAreSaved() throws Exception
	{
		SaveManager.playerData.soundOn = false;
		// Clearing this flag shows the vibration entry; it is set again below, and then the second
		// options entry opens the language menu, state 27.
		LevelData.setFlag(5, 4, false); // as on a device that vibrates
		Emulator.enter(5);
		Emulator.press(SELECT);
		assertEquals(5, Display.currentState);
		assertEquals("Sound: On", Text.curLines[1]);
		Emulator.press(DOWN, SELECT);
		// The starting value was never set, so the test keeps whatever the toggle gave and then
		// checks that it survives a load.
		boolean vibrate = SaveManager.playerData.vibrateOn;

		// Loading without an explicit save proves that each toggle writes the store by itself.
		SaveManager.load();
		assertTrue(SaveManager.playerData.soundOn);
		assertEquals(vibrate, SaveManager.playerData.vibrateOn);
		Emulator.press(SELECT);
		assertEquals(!vibrate, SaveManager.playerData.vibrateOn);
		LevelData.setFlag(5, 4, true);

		Emulator.enter(5);
		Emulator.press(DOWN, SELECT);
		assertEquals(27, Display.currentState);
	}

	@Test
	public void aChosenLanguageShowsAtOnceAndIsKept() throws Exception
	{
		Emulator.enter(27);
		// The second entry is French (262), whose strings replace the English ones at once.
		Emulator.press(DOWN, SELECT);
		assertEquals(262, SaveManager.playerData.language);
		assertEquals("Menu principal", Text.getString(8));
		SaveManager.load();
		assertEquals(262, SaveManager.playerData.language);

		Emulator.enter(27);
		// The first entry brings English back, so later tests see English text.
		Emulator.press(SELECT);
		assertEquals("Main Menu", Text.getString(8));
	}

	@Test
	public void aLockedPictureCantBeChosenAnUnlockedOneIsStoredAndBackClearsIt() throws Exception
	{
		FlagStore.reset();
		FlagStore.unlockedTricks[2] = true;
		Emulator.enter(19);
		Emulator.press(SELECT);
		assertEquals(2, Display.currentState);
		assertTrue(Display.currentScreen instanceof MenuScreen);

		Emulator.press(RIGHT, SELECT);
		// The flags were reset and only trick 2 unlocked, so Select on trick 1 stays on the grid.
		assertEquals(2, Display.currentState); // trick 1 is locked
		Emulator.press(RIGHT, SELECT);
		assertEquals(7, Display.currentState);
		assertEquals(2, LevelData.getSlot(Display.subState));

		Emulator.press(BACK);
		assertEquals(2, Display.currentState);
		Emulator.press(BACK);
		assertEquals(19, Display.currentState);
		// Back clears the stored picture slot as well as leaving the grid.
		assertEquals(0, Display.subState);

		Emulator.enter(23); // an opponent, then the faces: the first four are open
		Emulator.press(SELECT, RIGHT, RIGHT, RIGHT, SELECT);
		assertEquals(4, Display.currentState);
		assertEquals(3, LevelData.getSlot(Display.subState));
	}

	@Test
	public void statisticsMoveBetweenColumnsAndPagesThenHandOverToTheMatch() throws Exception
	{
		Emulator.enter(1);
		Emulator.press(SELECT);
		LevelMenu table = (LevelMenu) Display.currentScreen;
		// column is private, so reflection reads it; it starts on the last column, 3, and RIGHT
		// does not move past it.
		java.lang.reflect.Field column = LevelMenu.class.getDeclaredField("column");
		column.setAccessible(true);
		assertEquals(3, column.getInt(table));
		Emulator.press(RIGHT);
		assertEquals(3, column.getInt(table));
		Emulator.press(LEFT, LEFT, LEFT, LEFT);
		assertEquals(0, column.getInt(table));

		Emulator.press(DOWN, DOWN, DOWN);
		assertEquals(1, table.pageIndex); // four rows, three a page
		Emulator.press(UP, UP);
		assertEquals(0, table.pageIndex);

		ListData row = SaveManager.options.getEntry(0, 1);
		assertEquals(2, row.labelIds[0]);
		// itemCounts[0] is one past the last row of column 0, so asking for it gives null.
		assertEquals(null, SaveManager.options.getEntry(0, Options.itemCounts[0]));

		// Back from the match returns to the state that was previous before the match opened, not
		// to the statistics table.
		int before = Display.previousState;
		Emulator.press(SELECT);
		assertEquals(7, Display.currentState);
		assertEquals(0, Display.result);
		assertFalse(Display.currentScreen instanceof LevelMenu);
		Emulator.press(BACK);
		assertEquals(before, Display.currentState);
	}
}
