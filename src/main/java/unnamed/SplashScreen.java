/*
 * Shows one full-screen image for a set delay, then lets a key press pick the next state. The
 * constructor loads the image into the shared Display.images[16] slot, and update adds frame time
 * until the delay has passed. isFinished reports the finish once. handleKey follows the state's
 * first table entry to its next state, swaps in the menu background, and redirects some states.
 */
package unnamed;

import com.iplay.WCP2007.BIGPool3D;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Actor {

	private long delayMillis = 2000L;
	private long elapsedTime = 0L;
	private boolean done = false;
	private static int margin = Display.viewHeight / 10;

	private static int barWidth = Display.viewWidth * 95 / 100;

	public SplashScreen() {
		stateId = 0;
	}

	public SplashScreen(int state, String path, int delay) {
		stateId = state;

		try {

			// Releases the old image and asks for collection before loading, so both images are
			// not held at once. On an IOException the slot stays null.
			Display.images[16] = null;
			System.gc();
			Image splash = Image.createImage(path);
			Display.images[16] = splash;
			System.gc();
		} catch (IOException e) {
		}

		Display.setSoftKeys(1, 1);
		delayMillis = delay;
	}

	public final int handleKey(int key) {
		switch (key) {
		case 53:
			keyResult = 1;
			++Display.visitCount;
			Display.previousState = Display.currentState;
			Display.currentState = LevelData.getNextState(LevelData.table[stateId][2]);
			// States 8, 16 and 9 keep the current image, and the rest get the menu background.
			if (Display.currentState != 8 && Display.currentState != 16 && Display.currentState != 9) {
				try {
					Display.images[16] = null;
					System.gc();
					Image mnuback = Image.createImage("/mnuback.png");
					Display.images[16] = mnuback;
					System.gc();
				} catch (IOException e) {
				}
			}
			// Next state 0 becomes 20, with keyResult 0, when storage is disabled, and the screen
			// is then set to state 4 either way.
			if (Display.currentState == 0) {
				if (!BIGPool3D.storageEnabled) {
					Display.currentState = 20;
					keyResult = 0;
				}

				Display.screen.setState(4);
			} else if (Display.currentState == 27) {
				// State 27 is kept only on build variant 0 or 213 with the language option on and
				// language 0. Otherwise the state becomes 15.
				if ((BIGPool3D.buildVariant == 0 || BIGPool3D.buildVariant == 213) && BIGPool3D.languageOptionEnabled && SaveManager.playerData.language == 0) {
					System.out.println("optLanguage: " + SaveManager.playerData.language);
				} else {
					Display.currentState = 15;
				}
			}
			return keyResult;
		default:
			return 31;
		}
	}

	public final void update() {
		try {
			// Frames of 1000 ms or more are not counted, so one long stall does not end the splash
			// at once.
			if (Display.frameTimeMs < 1000) {
				elapsedTime += Display.frameTimeMs;
			}

			if (elapsedTime >= delayMillis) {
				done = true;
			}
		} catch (ArithmeticException e) {
		}
	}

	/**
	 * Clears done, so each finish is reported once.
	 */
	public final boolean isFinished() {
		if (done) {
			done = false;
			return true;
		} else {
			return false;
		}
	}

	public final int render(Graphics g, int screenWidth, int screenHeight) {
		g.setColor(16777215);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Anchor 3 is HCENTER|VCENTER, and 6 is VCENTER|LEFT, which puts the image's left edge at
		// x 0, centred vertically.
		if (stateId == 16) {
			g.drawImage(Display.images[16], screenWidth >> 1, screenHeight >> 1, 3);
		} else {
			g.drawImage(Display.images[16], 0, screenHeight / 2, 6);
		}

		return 0;
	}
}
