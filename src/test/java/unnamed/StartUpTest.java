/*
 * After Emulator.start, checks that text, images and online mode are ready and which menu flags
 * hide entries, then follows the splash screen's two paths.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.iplay.WCP2007.BIGPool3D;

public class StartUpTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
	}

	@Test
	public void startLoadsAndShowsTheEntriesThisBuildOffers()
	{
		assertTrue(Text.initialized);
		assertTrue(Display.images[16] != null && Display.images[19] != null);
		assertEquals(190, BIGPool3D.onlineMode);
		// A set flag hides an entry, as the local scores line shows, so false here means the entry
		// is shown.
		assertFalse(LevelData.isFlagSet(1, 0, 5)); // online entry 213
		assertTrue(LevelData.isFlagSet(1, 0, 6)); // local scores 36 stay hidden while online
		assertFalse(LevelData.isFlagSet(1, 5, 3)); // language option
		assertFalse(LevelData.isFlagSet(1, 0, 3)); // trick shots 105
	}

	@Test
	public void splashGoesOnByItselfToTheLanguageMenuOnTheFirstRunThenToTheMainMenu() throws Exception
	{
		// Language 0 means no choice has been made yet, which sends the splash to the language
		// menu instead of the title.
		SaveManager.playerData.language = 0;
		Emulator.enter(16);
		Actor first = Display.currentScreen;
		assertTrue(first instanceof SplashScreen);
		Emulator.waitUntil(() -> Display.currentState == 27, 5000);
		assertTrue(Display.currentScreen instanceof TitleScreen);

		Emulator.press(53); // English
		assertEquals(261, SaveManager.playerData.language);
		assertEquals(17, Display.currentState);
		Emulator.press(53);
		assertEquals(0, Display.currentState);
	}

	@Test
	public void laterRunsSkipTheLanguageMenuAndFiveSkipsTheSplash() throws Exception
	{
		SaveManager.playerData.language = 261;
		Emulator.enter(16);
		// With a language already stored, 5 skips the splash and goes to state 15, and a second
		// press goes on to the main menu.
		Emulator.press(53);
		assertEquals(15, Display.currentState);
		Emulator.press(53);
		assertEquals(0, Display.currentState);
	}
}
