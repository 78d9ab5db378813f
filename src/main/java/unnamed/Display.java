/*
 * Keeps the menu front end as static state: the current and previous state numbers, the active
 * Actor screen, the loaded images and the load-progress counter. enterState and handleInput choose
 * the screen for a state from LevelData.getType. update polls the active screen once per frame and
 * feeds finished splash or state-15 screens a synthetic input. render draws the screen and then
 * the soft keys. The constructor must run first, since it stores the Screen that advanceProgress
 * invalidates and sets state 16, the state onLanguageLoaded skips.
 */
package unnamed;

import com.iplay.WCP2007.BIGPool3D;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Display
{
	public static Screen screen;
	public static int viewWidth;
	public static int viewHeight;
	public static int halfWidth;

	public static int result;

	public static int currentState;
	public static int previousState;
	public static int leftSoftKey;
	public static int rightSoftKey;

	/**
	 * Half the width of face image 0; 24 until loadImages replaces it.
	 */
	public static int iconHalf = 24;

	/**
	 * Splash display times, picked by delayIndex when a SplashScreen is built.
	 */
	public static final int[] stateDelays = { 2000, 2000, 10000 };
	public static int delayIndex = 0;

	/**
	 * Slots 0–7 hold face images, 8–14 trick images, 16 the background and 19 the lock image; the
	 * other slots are not filled here.
	 */
	public static Image[] images = new Image[21];
	public static boolean active = true;

	public static int visitCount = 0;

	public static int pendingKey = -1;

	/**
	 * Per instance while the images are static; update does nothing until loadImages has completed
	 * without an IOException.
	 */
	public boolean loaded = false;

	public static final int trickCount = 7;
	public static int subState = 0;

	public static Actor currentScreen = null;

	public static int titleY = 0;
	public static int contentTop = 0;

	/**
	 * Upper bound that advanceProgress clamps Screen.progress to.
	 */
	public static int progressTotal = -1;

	// length of the last frame in ms, set by the canvas
	public static int frameTimeMs = 0;

	// statistics table: last column index, shown range and what it shows (0: the table)
	public static int columnCount = 3;
	public static int[] range = new int[2];
	public static int mode = 0;

	public static int arrowSize = 5;

	// ball colours by kind, 9 is the cue ball
	public static final int[] palette = { 0xffd800, 0x1040d0, 0xd01010, 0x702090, 0xff8000, 0x108030, 0x801010, 0x101010,
			0xc0a060, 0xffffff };

	public Display(int width, int height, Screen screen)
	{
		setViewSize(width, height);

		currentState = 16;
		previousState = 0;

		this.screen = screen;
	}

	public static final void setViewSize(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
		halfWidth = viewWidth / 2;
		// Layout follows the font: with a line height of 16, titleY is 16 and contentTop 48.
		titleY = Text.lineHeight;
		contentTop = titleY * 3;
	}

	public static void loadBackground()
	{
		try
		{
			if (images[16] == null)
			{
				System.gc();
				images[16] = Image.createImage("/mnuback.png");
				System.gc();
			}

			advanceProgress(2);
		} catch (Exception ex)
		{
		}
	}

	/**
	 * Advances progress by 2 four times, 8 in all. On IOException it returns with loaded still
	 * false, so a later call retries, and the null checks skip slots already filled.
	 */
	public final void loadImages()
	{
		if (loaded)
		{
			return;
		}

		advanceProgress(2);
		try
		{
			if (images[16] == null)
			{
				images[16] = Image.createImage("/mnuback.png");
			}

			for (int i = 0; i < 8; i++)
			{
				if (images[i] == null)
				{
					images[i] = Image.createImage("/face" + i + ".png");
					System.gc();
				}
			}

			advanceProgress(2);
			for (int i = 0; i < trickCount; i++)
			{
				if (images[8 + i] == null)
				{
					images[8 + i] = Image.createImage("/trick" + i + ".png");
					System.gc();
				}
			}

			// A face image 48 pixels wide gives 24.
			iconHalf = images[0].getWidth() >> 1;
			advanceProgress(2);

			if (images[19] == null)
			{
				images[19] = Image.createImage("/locks.png");
				System.gc();
			}

			System.gc();
			advanceProgress(2);
		} catch (IOException io)
		{
			return;
		}

		loaded = true;
	}

	public final void unloadImages()
	{
		if (!loaded)
		{
			return;
		}

		// Clears every slot, the background included, so the next loadImages reloads all of it.
		for (int i = 0; i < 21; i++)
		{
			images[i] = null;
		}

		System.gc();
		loaded = false;
	}

	public static void setProgressTotal(int total)
	{
		Screen.progress = 0;
		progressTotal = total;
		// Adding 0 only triggers the redraw of the reset bar.
		advanceProgress(0);
	}

	public static void advanceProgress(int amount)
	{
		Screen.progress += amount;

		if (Screen.progress > progressTotal)
		{
			Screen.progress = progressTotal;
		}

		screen.invalidate();
	}

	/**
	 * Unlike handleInput, always builds a screen and distinguishes only types 10 and 12; every
	 * other type gets a TitleScreen. subState and result are reset for the new state.
	 */
	public static void enterState(int in, int width, int height)
	{
		Display.viewWidth = width;
		Display.viewHeight = height;

		previousState = currentState;
		currentState = in;

		subState = 0;
		result = 0;

		if (LevelData.getType(currentState) == 10)
		{
			currentScreen = new SplashScreen(currentState, "/publishsplash.png", stateDelays[delayIndex]);
		}
		else if (LevelData.getType(currentState) == 12)
		{
			currentScreen = new LoginScreen(18);
		}
		else
		{
			currentScreen = new TitleScreen(currentState);
		}
	}

	public final int update()
	{
		if (!loaded)
		{
			return result;
		}

		if (currentScreen == null)
		{
			return result;
		}

		int screenType;
		// Types 3, 7 and 10 are the splash types in handleInput's switch; once the splash reports
		// finished, input 53 makes handleInput rebuild the screen for the current state.
		if ((screenType = LevelData.getType(currentState)) == 3 || screenType == 10 || screenType == 7)
		{
			if (currentScreen.isFinished())
			{
				handleInput(53);
			}
		}
		else if (Actor.stateId == 15 && currentScreen.isFinished())
		{
			if (SaveManager.playerData.soundOn)
			{
				handleInput(-6);
			}
			else
			{
				handleInput(-7);
			}
		}

		currentScreen.update();
		return result;
	}

	public static void handleInput(int input)
	{
		if (!active)
		{
			return;
		}

		if (currentScreen == null)
		{
			return;
		}

		int code = 1;
		// -7 is ignored while the right soft key is unset (-1).
		if (input == -7 && rightSoftKey == -1)
		{
			return;
		}

		// In state 18, handleKey results 0–35 are consumed by the screen and 36 is passed out
		// through result. Anything else becomes input 8 with code -2, which skips both the Back
		// handling and a second handleKey call and reaches the rebuild below.
		if (currentState == 18)
		{
			int choice;
			if ((choice = currentScreen.handleKey(input)) >= 0 && choice < 36)
			{
				return;
			}
			else if (choice == 36)
			{
				result = 36;
				return;
			}
			else
			{
				code = -2;
				input = 8;
			}
		}

		// Back soft key: return to the parent state
		if (input == -7 && rightSoftKey == 21)
		{
			switch (currentState)
			{
			case 1:
			case 5:
			case 6:
			case 13:
			case 19:
			case 28:
				subState = 0;
				currentState = 0;
				break;
			case 2:
			case 14:
				subState = 0;
				currentState = 19;
				break;
			case 3:
				currentState = 23;
				break;
			case 10:
			case 11:
			case 12:
			case 30:
				currentState = 6;
				break;
			case 22:
				subState = 0;
				currentState = 28;
				break;
			case 23:
				currentState = 1;
				break;
			case 24:
			case 25:
			case 26:
				currentState = 12;
				break;
			case 27:
				currentState = 5;
				break;
			default:
				// Any other state returns to previousState. Coming back from state 3 first clears
				// subState bits that LevelData.shiftLeft derives from its 5-bit fields at bits 2–6
				// and 7–11.
				if (previousState == 3)
				{
					subState &= ~(LevelData.shiftLeft((subState >> 2) & 31, 2));
					subState &= ~(LevelData.shiftLeft((subState >> 7) & 31, 7));
				}

				currentState = previousState;
			}

			// Rewritten to 53 so the rebuild below creates the parent's screen; for example, Back
			// in state 27 sets state 5 and builds the screen for LevelData.getType(5).
			input = 53;
		}
		else if (code != -2)
		{
			code = currentScreen.handleKey(input);
		}

		// A full store overrides the outcome: state 20 is entered with code 0, which still allows
		// the rebuild.
		if (BIGPool3D.storageFull)
		{
			previousState = currentState;
			currentState = 20;
			code = 0;
		}

		// Handlers return 31 or -1 to keep the current screen; it is also kept while result holds
		// 1, 7, 9, 12 or 18.
		if (code != 31 && code != -1)
		{
			if (input == 53 || input == 8 || input == -6 || input == -7)
			{
				if (result == 1 || result == 7 || result == 12 || result == 9 || result == 18)
				{
					return;
				}

				switch (LevelData.getType(currentState))
				{
				case 0:
					currentScreen = new TitleScreen(currentState);
					break;
				case 1:
					currentScreen = new MenuScreen(currentState, 8);
					break;
				case 2:
					currentScreen = new MenuScreen(currentState, 7);
					break;
				case 3:
					currentScreen = new SplashScreen(currentState, "/bladelogo.png", stateDelays[delayIndex]);
					break;
				case 4:
					currentScreen = new LevelMenu(currentState, viewHeight);
					break;
				case 7:
					currentScreen = new SplashScreen(currentState, "/splash.png", stateDelays[delayIndex]);
					break;
				case 9:
					currentScreen = new MenuScreen(currentState, FlagStore.size);
					break;
				case 10:
					currentScreen = new SplashScreen(currentState, "/publishsplash.png", stateDelays[delayIndex]);
					break;
				case 12:
					currentScreen = new LoginScreen(18);
					break;
				default:
					currentScreen = new TitleScreen(currentState);
				}

				System.gc();
			}
		}
	}

	public static void render(Graphics g)
	{
		if (currentScreen != null)
		{
			currentScreen.render(g, viewWidth, viewHeight);
		}

		// Soft keys are drawn after the screen so they stay on top.
		Text.drawSoftKeys(g);
	}

	public static final void setSoftKeys(int left, int right)
	{
		leftSoftKey = left;
		rightSoftKey = right;
		// handleInput reads the stored right key to decide whether -7 is ignored (-1) or means
		// Back (21).
		Text.setSoftKeys(left, right);
	}

	public static final void onLanguageLoaded()
	{
		if (currentState != 16)
		{
			Text.loadMenu(currentState, titleY, Text.lineHeight);
		}
	}

	// filled triangle pointing left (1), up (2), right (3) or down (4), its tip at x, y
	public static void drawArrow(Graphics g, int x, int y, int direction, int size, int colour)
	{
		g.setColor(colour);
		switch (direction)
		{
		case 1:
			g.fillTriangle(x, y, x + size, y - size, x + size, y + size);
			break;
		case 2:
			g.fillTriangle(x, y, x - size, y + size, x + size, y + size);
			break;
		case 3:
			g.fillTriangle(x, y, x - size, y - size, x - size, y + size);
			break;
		// Direction 4 and any other value draw the downward arrow; for example, tip (10, 10) with
		// size 5 gives corners (5, 5) and (15, 5).
		default:
			g.fillTriangle(x, y, x - size, y - size, x + size, y - size);
		}
	}
}
