/*
 * Drives the online screens through the emulator against a local PoolServer: each test starts a
 * fresh server, switches the game online and clears the player's profile, then seeds the server
 * with requests made as other devices through Emulator.otherDevice. After that it enters display
 * state 18 and presses keys. The game's requests answer asynchronously, so the tests wait on the
 * pair of soft-key labels that marks each screen before checking Text, PlayerProfile or the
 * server's own records.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.iplay.WCP2007.BIGPool3D;

// LoginScreen with RequestQueue, ServerApi and HttpTransport against the stand-in server.
public class OnlineTest
{
	/**
	 * The User-Agent the game sends; PoolServer keys stored values by User-Agent, so otherDevice
	 * calls made with it act as this very phone.
	 */
	static final String DEVICE = "BIGPool3D/1.0.0";
	/**
	 * Key codes as Emulator.press takes them; 53 is the key code of the 5 key.
	 */
	static final int UP = 1, DOWN = 6, SELECT = 53, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
	}

	@Before
	public void online() throws Exception
	{
		Emulator.freshServer();
		// 190 is the online mode and 0 the offline one, as these tests set and then check them.
		BIGPool3D.onlineMode = 190;
		PlayerProfile.reset();
		PlayerProfile.userName = "";
		PlayerProfile.loggedIn = false;
	}

	@After
	public void leave() throws Exception
	{
		BIGPool3D.onlineMode = 190;
		Emulator.enter(0);
	}

	static void softKeys(int left, int right) throws InterruptedException
	{
		// Gives up after five seconds; -1 on a side stands for a screen that shows no label there.
		Emulator.waitUntil(() -> Display.leftSoftKey == left && Display.rightSoftKey == right, 5000);
	}

	static String shownText()
	{
		StringBuffer text = new StringBuffer();
		// Joins every shown line with spaces so an assertion can search the whole screen and print
		// it when it fails.
		for (int i = 0; i < Text.totalLines; i++) text.append(Text.curLines[i]).append(' ');
		return text.toString();
	}

	// the account screen: this device's nickname is unknown, so the player is a guest
	static void openAccountScreen() throws InterruptedException
	{
		// With sessionActive set, state 18 opens the account screen; without it, the same state
		// opens the online menu, as the later tests show.
		BIGPool3D.sessionActive = true;
		Emulator.enter(18);
		softKeys(23, -1);
	}

	@Test
	public void aGuestLogsInWithNameAndPinAndIsRegistered() throws Exception
	{
		openAccountScreen();
		Emulator.press(SELECT); // Login
		Emulator.press(50, 51, DOWN, 35); // A, D, then the PIN field, where # goes
		while (Display.rightSoftKey == 22) Emulator.press(RIGHT_SOFT); // clear what the field held
		Emulator.press(49, 50, 51, 52, LEFT_SOFT);

		Emulator.waitUntil(() -> PlayerProfile.loggedIn, 5000);
		assertEquals("AD", PlayerProfile.userName);
		assertEquals("1234", BIGPool3D.pinCode);
		assertTrue(shownText(), shownText().contains("AD") && shownText().contains("registered"));
		Emulator.press(LEFT_SOFT);
		assertEquals(8, Display.currentState);
		// 1 is the server's success code, given here because the name is known and the PIN
		// matches.
		assertEquals(1, Emulator.otherDevice(DEVICE, "M7Register", "AD", "1234")); // the server knows AD with this PIN
	}

	@Test
	public void aTakenNameIsRefusedWithTheServersMessageAndBackReturnsToTheNameEntry() throws Exception
	{
		// A different User-Agent registers AD first, so this device's attempt gets the taken-name
		// answer rather than a wrong-PIN one.
		Emulator.otherDevice("another phone", "M7Register", "AD", "99");
		openAccountScreen();
		Emulator.press(SELECT, 50, 51, LEFT_SOFT);
		softKeys(-1, 21);
		assertTrue(shownText(), shownText().contains("taken"));
		Emulator.press(RIGHT_SOFT);
		Emulator.waitUntil(() -> Display.leftSoftKey == 23 && Display.rightSoftKey == 22, 2000); // the name is still there
		assertTrue(!PlayerProfile.loggedIn);
	}

	@Test
	public void rankingsShowTheTopThenThePageAroundThePlayer() throws Exception
	{
		// Players P1 to P12 score 990 down to 880, so AD's 5 ranks 13th of 13.
		for (int i = 1; i <= 12; i++)
		{
			Emulator.otherDevice("phone " + i, "M7Register", "P" + i, "0");
			Emulator.otherDevice("phone " + i, "M7SubmitScore", "0", "P" + i, Integer.toString(1000 - i * 10));
		}
		Emulator.otherDevice(DEVICE, "M7Register", "AD", "12");
		Emulator.otherDevice(DEVICE, "M7SubmitScore", "0", "AD", "5");

		BIGPool3D.sessionActive = false;
		Emulator.enter(18);
		softKeys(23, 21); // the online menu
		Emulator.press(SELECT); // Rankings
		softKeys(236, 21); // the top ten, and My Rank below them
		assertEquals(10, PlayerProfile.entryCount);
		// With no start given, the server works out the player's page as (13 - 1) / 10 * 10 = 10,
		// giving ranks 11 to 13: three entries from rank 11.
		assertEquals(13, PlayerProfile.playerRank);
		assertEquals(13, PlayerProfile.totalPlayers);
		assertEquals(3, PlayerProfile.altEntryCount);
		assertEquals(11, PlayerProfile.altFirstRank);

		Emulator.press(LEFT_SOFT);
		softKeys(25, 21);
		// A no-break space separates the rank from the name.
		assertTrue(shownText(), shownText().contains("13\u00a0AD 5"));
		Emulator.press(RIGHT_SOFT);
		softKeys(236, 21);
	}

	@Test
	public void aRatingIsSentAndShownWithItsName() throws Exception
	{
		BIGPool3D.sessionActive = false;
		Emulator.enter(18);
		softKeys(23, 21);
		Emulator.press(DOWN, SELECT, DOWN, DOWN, SELECT);
		softKeys(25, 21);
		assertTrue(shownText(), shownText().contains("8 - Great"));
		// The server records each rating it is sent as the User-Agent, a colon and the value.
		assertEquals(DEVICE + ": 8", Emulator.server.reports.get(0));
		Emulator.press(RIGHT_SOFT);
		softKeys(23, 21); // back to the list of ratings
	}

	@Test
	public void recommendationsAreFetched() throws Exception
	{
		// The server recommends every registered nickname other than this device's own, so P1 has
		// to appear.
		Emulator.otherDevice("phone 1", "M7Register", "P1", "0");
		BIGPool3D.sessionActive = false;
		Emulator.enter(18);
		softKeys(23, 21);
		Emulator.press(DOWN, DOWN, SELECT);
		softKeys(34, -1);
		assertTrue(shownText(), shownText().contains("P1"));
		Emulator.press(LEFT_SOFT);
		softKeys(23, 21);
	}

	@Test
	public void aLoggedInPlayerCanGoOffline() throws Exception
	{
		Emulator.otherDevice(DEVICE, "M7Register", "AD", "12");
		BIGPool3D.sessionActive = true;
		Emulator.enter(18);
		Emulator.waitUntil(() -> PlayerProfile.loggedIn, 5000);
		softKeys(23, -1);
		assertTrue(shownText(), shownText().contains("Logout AD"));
		Emulator.press(DOWN, SELECT);
		assertEquals(0, BIGPool3D.onlineMode);
		assertEquals(8, Display.currentState);
	}

	@Test
	public void aServerThatIsDownOrSilentGivesTheErrorWithRetryAndOffline() throws Exception
	{
		// The port is kept so that a new server and then the silent socket can take the same
		// address.
		int port = Emulator.server.port();
		Emulator.server.stop();
		BIGPool3D.sessionActive = true;
		Emulator.enter(18);
		softKeys(34, 124);
		assertTrue(shownText(), shownText().contains("Could not connect to Pool Online"));

		Emulator.server = new standin.PoolServer(port);
		Emulator.press(RIGHT_SOFT); // Retry: the server answers that it has no nickname for this device
		softKeys(23, -1);

		Emulator.server.stop();
		// The socket accepts the call but never answers, so only the game's own timeout ends the
		// request; the wait allows 65 seconds for it.
		try (ServerSocket silent = new ServerSocket(port, 5, InetAddress.getByName("localhost")))
		{
			Emulator.enter(18);
			softKeys(-1, -1); // waiting
			Socket caller = silent.accept();
			Emulator.waitUntil(() -> Display.leftSoftKey == 34, 65000); // after a minute
			assertTrue(shownText(), shownText().contains("Could not connect"));
			caller.close();
		}
		Emulator.server = new standin.PoolServer(port);
		Emulator.press(LEFT_SOFT); // OK: offline
		assertEquals(0, BIGPool3D.onlineMode);
	}
}
