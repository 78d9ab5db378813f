package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.iplay.WCP2007.BIGPool3D;

// The local high-score table (offline) and its multi-tap name entry.
public class LocalScoresTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
	}

	@Before
	public void offline()
	{
		// 0 is offline. 190 is the online service the JAD names.
		BIGPool3D.onlineMode = 0;
		PlayerProfile.reset();
		PlayerProfile.userName = "";
	}

	@After
	public void online() throws Exception
	{
		BIGPool3D.onlineMode = 190;
		PlayerProfile.reset();
		// The emptied table is saved, so later tests load nothing from this one.
		SaveManager.save();
		Emulator.enter(0);
	}

	@Test
	public void anEmptyTableSaysSo() throws Exception
	{
		Emulator.enter(18);
		assertEquals("No high scores yet.", Text.curLines[0]);
		Emulator.press(-7);
		assertEquals(0, Display.currentState);
	}

	@Test
	public void aWaitingScoreTakesTheTypedNameIntoTheTableAndIsKept() throws Exception
	{
		PlayerProfile.needsName = true;
		PlayerProfile.playerScore = 700;
		Emulator.enter(18);
		// 2 cycles A, B, C, then its digit; # is an underscore; 0 and 1 are digits; the right soft key clears
		Emulator.press(50, 50, 50, 50, 35, 48, 49, 52);
		// The right soft key turns to 22 (clear) once the field holds text. The -7 below then
		// removes the G.
		Emulator.waitUntil(() -> Display.rightSoftKey == 22, 1000);
		Emulator.press(-7);
		Emulator.press(-6);

		assertFalse(PlayerProfile.needsName);
		assertEquals(1, PlayerProfile.entryCount);
		assertEquals("2_01", PlayerProfile.entryNames[0]);
		assertEquals("1\u00a02_01 700", Text.curLines[1]);

		SaveManager.load();
		assertEquals("2_01", PlayerProfile.entryNames[0]);
		assertEquals(700, PlayerProfile.entryScores[0]);
	}

	@Test
	public void lettersCycleWithinASecondAndANewPressLaterStartsANewLetter() throws Exception
	{
		PlayerProfile.needsName = true;
		Emulator.enter(18);
		Emulator.press(50, 50);
		// More than the one-second window, so the next press of 2 starts a new letter.
		Thread.sleep(1200);
		Emulator.press(50, 57, 57, 57, 57, 57, 57);
		Emulator.press(52, 53, 54, 55, 56, 52, 53); // ten letters fill the name
		Emulator.press(50, 50); // a full name takes no letter, nor does the second press change its last one
		Emulator.press(-6);
		assertEquals("BAwGJMPTGJ", PlayerProfile.entryNames[0]); // 9: W X Y Z, its digit, then the letters in the other case
	}

	static void score(String name, int points)
	{
		PlayerProfile.userName = name;
		PlayerProfile.playerScore = points;
		PlayerProfile.needsName = true;
		PlayerProfile.save();
	}

	@Test
	public void theTableKeepsTheTenBestInOrder()
	{
		PlayerProfile.entryCount = 10; // as the online rankings leave it
		score("S100", 100);
		// The table counts from its own count, not from what entryCount held.
		assertEquals(1, PlayerProfile.entryCount);
		for (int points = 200; points <= 1100; points += 100) score("S" + points, points);
		// 50 does not beat the tenth score and is dropped.
		score("Low", 50);

		assertEquals(10, PlayerProfile.entryCount);
		assertArrayEquals(new int[] { 1100, 1000, 900, 800, 700, 600, 500, 400, 300, 200 }, PlayerProfile.entryScores);
		assertEquals("S1100", PlayerProfile.entryNames[0]);
		assertTrue(!PlayerProfile.needsName);
	}

	@Test
	public void aScoreUnderAnEmptyNameKeepsTheEntriesBelowItAfterARestart()
	{
		score("BOB", 1200);
		score("ANN", 700);
		score("", 900); // Select with the field left empty
		PlayerProfile.reset();
		SaveManager.load();

		assertEquals(3, PlayerProfile.entryCount);
		// An empty name is stored as it is and keeps its place among the others after a reload.
		assertArrayEquals(new String[] { "BOB", "", "ANN" }, Arrays.copyOf(PlayerProfile.entryNames, 3));
		assertArrayEquals(new int[] { 1200, 900, 700 }, Arrays.copyOf(PlayerProfile.entryScores, 3));
	}
}
