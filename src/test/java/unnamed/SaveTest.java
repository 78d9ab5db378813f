/*
 * Puts a recognisable value into each section of the save (settings, option figures, local scores
 * with a pending score, game state and unlock flags), saves, loads and checks that each value
 * comes back. Afterwards the profile and language are reset and saved again, so later tests load a
 * plain store. A second test sets the storage-full flag and checks that Select then leads to state
 * 20 instead of the usual one.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.iplay.WCP2007.BIGPool3D;

// Every section of the save goes into MicroEmulator's record store and comes back the same.
public class SaveTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
	}

	@Test
	public void allFiveSectionsComeBackFromTheRecordStore()
	{
		Settings settings = SaveManager.playerData;
		settings.soundOn = true;
		settings.vibrateOn = false;
		settings.language = 264;

		// The figures are read as one byte array from offset 0; only the last byte is set, so
		// finding 42 in the last entry checks that the end of the layout survives.
		byte[] figures = new byte[Options.getSize()];
		figures[Options.getSize() - 1] = 42; // the last figure of the last column
		SaveManager.options.readFrom(figures, 0);

		PlayerProfile.reset();
		LocalScoresTest.score("Ann", 900);
		LocalScoresTest.score("Bo_7", 300);
		// Set after the score calls, whose save clears needsName, so that a pending score also
		// gets stored.
		PlayerProfile.needsName = true;
		PlayerProfile.playerScore = 120;

		GameState.resetState();
		GameState.turn = 1;
		GameState.scores[1] = 5;
		GameState.timer = 123456;
		GameState.xs[15] = -20000;
		GameState.alive[3] = false;

		FlagStore.reset();
		FlagStore.unlockedFaces[6] = true;
		FlagStore.unlockedTricks[5] = true;

		assertTrue(SaveManager.save());
		SaveManager.load();

		assertTrue(settings.soundOn);
		assertFalse(settings.vibrateOn);
		assertEquals(264, settings.language);
		assertEquals(42, SaveManager.options.getEntry(3, 3).values[1]);
		assertEquals(2, PlayerProfile.entryCount);
		assertArrayEquals(new String[] { "Ann", "Bo_7" }, new String[] { PlayerProfile.entryNames[0], PlayerProfile.entryNames[1] });
		assertEquals(300, PlayerProfile.entryScores[1]);
		assertTrue(PlayerProfile.needsName);
		assertEquals(120, PlayerProfile.playerScore);
		assertEquals(1, GameState.turn);
		assertEquals(5, GameState.scores[1]);
		assertEquals(123456, GameState.timer);
		assertEquals(-20000, GameState.xs[15]);
		assertFalse(GameState.alive[3]);
		assertTrue(FlagStore.unlockedFaces[6] && FlagStore.unlockedTricks[5] && !FlagStore.unlockedTricks[4]);

		PlayerProfile.reset();
		// 261 is English, the language the other tests expect.
		SaveManager.playerData.language = 261;
		SaveManager.save();
	}

	@Test
	public void aFullStoreSendsDisplayToItsState() throws Exception
	{
		Emulator.enter(0);
		BIGPool3D.storageFull = true;
		try
		{
			Emulator.press(53);
			assertEquals(20, Display.currentState);
		} finally
		{
			// Cleared in finally so that a failed assertion does not leave the store full for the
			// tests that follow.
			BIGPool3D.storageFull = false;
		}
		Emulator.press(53);
		assertEquals(0, Display.currentState);
	}
}
