package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The game canvas and its frame loop.
public final class Screen extends Canvas implements Runnable
{
	// loading bar: done so far, of Display.progressTotal
	public static int progress = 0;
	public static boolean reducedMode = false;
	// meshes[0] is the aim line
	public static VertexMesh[] meshes = { new VertexMesh(16) };

	private Display display;
	private int stage = 6;
	/**
	 * The loop runs on its own thread, and stop() is called from another one.
	 */
	private volatile boolean running = true;

	public Screen()
	{
		setFullScreenMode(true);
	}

	public final void setDisplay(Display display)
	{
		this.display = display;
	}

	// 6: loading, the loading bar is drawn; otherwise the current screen
	public final void setState(int stage)
	{
		this.stage = stage;
		invalidate();
	}

	public final void invalidate()
	{
		repaint();
		serviceRepaints();
	}

	public final void stop()
	{
		running = false;
	}

	public final void run()
	{
		long last = System.currentTimeMillis();
		while (running)
		{
			long now = System.currentTimeMillis();
			// This includes the previous frame's 40 ms sleep.
			Display.frameTimeMs = (int) (now - last);
			last = now;

			// taken and cleared together, so that a key pressed in between is not lost
			int key;
			synchronized (this)
			{
				key = Display.pendingKey;
				Display.pendingKey = -1;
			}
			if (key != -1)
			{
				Display.handleInput(key);
			}

			// a screen handing over to the match: the handed-over state gets its own, empty screen
			if (display.update() != 0)
			{
				Display.result = 0;
				Display.currentScreen = new TitleScreen(Display.currentState);
			}

			repaint();
			try
			{
				// The frame waits 40 ms on top of its own work, so the loop runs at no more than
				// 25 frames a second.
				Thread.sleep(40);
			} catch (InterruptedException e)
			{
			}
		}
	}

	protected final void paint(Graphics g)
	{
		if (stage == 6)
		{
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			int width = getWidth() * 3 / 4;
			g.drawRect((getWidth() - width) / 2, getHeight() / 2, width, 8);
			// Without this check, the bar's width would be divided by a zero total.
			if (Display.progressTotal > 0)
			{
				g.fillRect((getWidth() - width) / 2, getHeight() / 2, width * progress / Display.progressTotal, 8);
			}
		}
		else
		{
			Display.render(g);
		}
	}

	protected final synchronized void keyPressed(int keyCode)
	{
		// Digits 48 to 57, # and * pass as they are, and so do both soft keys. Every other key
		// becomes its MIDP game action, such as UP 1 or FIRE 8.
		if ((keyCode >= 48 && keyCode <= 57) || keyCode == 35 || keyCode == 42 || keyCode == -6 || keyCode == -7)
		{
			// Only one key waits. A second press before the frame takes the first one replaces it.
			Display.pendingKey = keyCode;
		}
		else
		{
			// A key with no game action comes through as 0, which the screens ignore.
			Display.pendingKey = getGameAction(keyCode);
		}
	}
}
