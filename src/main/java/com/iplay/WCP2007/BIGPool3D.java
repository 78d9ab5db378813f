package com.iplay.WCP2007;

import javax.microedition.midlet.MIDlet;

import unnamed.Display;
import unnamed.LevelData;
import unnamed.PlayerProfile;
import unnamed.RequestQueue;
import unnamed.SaveManager;
import unnamed.Screen;
import unnamed.ScreenCallback;
import unnamed.Text;

// The MIDlet: loads, then runs the canvas's frame loop.
public final class BIGPool3D extends MIDlet
{
	// 0 offline, else the text id of the online service (app property Online-Service)
	public static int onlineMode = 0;
	// the login step is still due
	public static boolean sessionActive = true;
	public static int buildVariant = 0;
	public static boolean storageEnabled = true;
	public static boolean saveLocked = false;
	public static boolean storageFull = false;
	public static int selectedOption = 0;
	public static String pinCode;
	public static boolean useStoredLanguage = true;
	public static int languageIndex = 0;
	public static final String[] languageCodes = { "EN", "FR", "IT", "DE", "ES" };
	public static int deviceLanguage = 0;
	public static boolean languageOptionEnabled = true;
	public static int languageTextId = 213;

	private static BIGPool3D instance;
	private static String userAgent;
	private static RequestQueue queue;
	private Screen screen;

	protected final void startApp()
	{
		if (screen != null)
		{
			return;
		}
		instance = this;
		String service = getAppProperty("Online-Service");
		onlineMode = service == null ? 0 : Integer.parseInt(service.trim());
		if (onlineMode != 0)
		{
			languageTextId = onlineMode;
		}

		screen = new Screen();
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(screen);
		Display display = new Display(screen.getWidth(), screen.getHeight(), screen);
		screen.setDisplay(display);
		userAgent = "BIGPool3D/" + getAppProperty("MIDlet-Version");

		SaveManager.load();
		Text.init(display, Display.viewWidth, Display.viewHeight);
		Text.loadLanguage(new int[] { 0 });
		display.loadImages();

		// the menu entries that this build offers
		LevelData.setFlag(0, onlineMode != 0 ? 7 : 8, false);
		LevelData.setFlag(5, 5, !languageOptionEnabled);
		LevelData.setFlag(5, 4, !javax.microedition.lcdui.Display.getDisplay(this).vibrate(0));
		LevelData.setFlag(0, 5, false);
		LevelData.setFlag(19, 4, false);
		LevelData.setFlag(1, 3, false);
		LevelData.setFlag(6, 5, false);

		Display.enterState(16, Display.viewWidth, Display.viewHeight);
		screen.setState(4);
		new Thread(screen).start();
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
		screen.stop();
		endRequest();
	}

	// LoginScreen's requests: 1 score, 2 top of the ranking, 3 and 9 the page of the player, 4 register,
	// 5 nickname of this device, 7 rating, 8 recommendations
	public static void startRequest(int request, ScreenCallback callback)
	{
		if (queue == null)
		{
			queue = new RequestQueue(instance, userAgent);
		}
		switch (request)
		{
		case 1:
			queue.submitScore(0, PlayerProfile.userName, Integer.toString(PlayerProfile.playerScore), callback);
			break;
		case 2:
			queue.queueDownload("ranking", 0, callback);
			break;
		case 3:
		case 9:
			queue.queueDownload("ranking", -1, callback);
			break;
		case 4:
			queue.queueRegister(PlayerProfile.userName, pinCode, callback);
			break;
		case 5:
			queue.queueNicknameFetch(callback);
			break;
		case 7:
			queue.queueReport(selectedOption, null, callback);
			break;
		case 8:
			queue.queueRecommend(callback);
			break;
		}
	}

	// the waiting request ends: its queue stops, and the next request starts a new one
	public static void endRequest()
	{
		if (queue != null)
		{
			queue.stop();
			queue = null;
		}
	}

	public static void onLanguageChanged()
	{
		SaveManager.save();
	}
}
