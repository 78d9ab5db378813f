package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartUpTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
	}

	@Test
	public void splashGoesOnByItselfToTheLanguageMenuOnTheFirstRunThenToTheMainMenu() throws Exception
	{
		Actor first = Display.currentScreen;
		assertTrue(first instanceof SplashScreen);
		assertEquals(16, Actor.stepCountA);
		Emulator.waitUntil(() -> Display.currentState == 27, 5000);
		assertTrue(Display.currentScreen instanceof TitleScreen);

		Emulator.press(53); // English
		assertEquals(261, SaveManager.playerData.score);
		assertEquals(17, Display.currentState);
		Emulator.press(53);
		assertEquals(0, Display.currentState);
	}
}
