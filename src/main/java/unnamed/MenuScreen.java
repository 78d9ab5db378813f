/*
 * Draws a grid of pictures from Display.images with the cursor cell filled white, and lays
 * images[19] over each cell that FlagStore does not mark unlocked. The picture count picks both
 * the first image index and which unlock array applies. Keys move the cursor one cell or one row.
 * Confirming an unlocked cell writes its index into Display.subState and moves on to the next
 * state taken from LevelData.table. handleKey returns 0 once currentState has changed and 31 while
 * this screen stays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A grid of pictures (faces or tricks), with a lock over those FlagStore keeps locked.
public final class MenuScreen extends Actor
{
	private final int count;
	private final int first;
	private int selected = 0;
	private int columns;

	public MenuScreen(int state, int count)
	{
		stateId = state;
		this.count = count;
		// A count of 8 uses images and FlagStore.unlockedFaces from index 0; any other count
		// starts at image 8 and uses unlockedTricks.
		first = count == 8 ? 0 : 8;
		// At least one column, so the i % columns and i / columns in render never divide by zero.
		// For example, a view 176 wide with iconHalf 16 gives cells of 40 and 4 columns.
		columns = Math.max(1, Display.viewWidth / (Display.iconHalf * 2 + 8));
		Display.setSoftKeys(23, 21);
	}

	private boolean isLocked(int index)
	{
		return first == 0 ? !FlagStore.unlockedFaces[index] : !FlagStore.unlockedTricks[index];
	}

	public final void update()
	{
	}

	public final int render(Graphics g, int width, int height)
	{
		g.drawImage(Display.images[16], width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		Text.drawIdAnchored(g, LevelData.getTextId(LevelData.table[stateId][2]), width >> 1, Display.titleY, Graphics.HCENTER);

		int cell = Display.iconHalf * 2 + 8;
		// Centres the grid: 4 columns of 40 in a width of 176 leave 8 on each side.
		int left = (width - columns * cell) / 2;
		for (int i = 0; i < count; i++)
		{
			int x = left + (i % columns) * cell + cell / 2;
			int y = Display.contentTop + (i / columns) * cell + cell / 2;
			if (i == selected)
			{
				g.setColor(0xffffff);
				g.fillRect(x - cell / 2 + 1, y - cell / 2 + 1, cell - 2, cell - 2);
			}
			if (Display.images[first + i] != null)
			{
				g.drawImage(Display.images[first + i], x, y, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (isLocked(i) && Display.images[19] != null)
			{
				g.drawImage(Display.images[19], x, y, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		return 0;
	}

	public final int handleKey(int key)
	{
		switch (key)
		{
		case 2:
		case 52:
			// Left and right step through the cells in order, running across row ends, and stop at
			// 0 and at count - 1.
			if (selected > 0) selected--;
			return 31;
		case 5:
		case 54:
			if (selected < count - 1) selected++;
			return 31;
		case 1:
		case 50:
			if (selected >= columns) selected -= columns;
			return 31;
		case 6:
		case 56:
			// Down moves a row only if that cell exists, so a short last row is never overrun.
			if (selected + columns < count) selected += columns;
			return 31;
		case 53:
		case 8:
		case -6:
			if (isLocked(selected)) return 31;

			// Clears the field masked by LevelData.shiftLeft(31, 2) and stores the selected index
			// there, keeping the other bits of subState.
			Display.subState = (Display.subState & ~LevelData.shiftLeft(31, 2)) | LevelData.shiftLeft(selected, 2);
			Display.previousState = stateId;
			Display.currentState = LevelData.getNextState(LevelData.table[stateId][3]);
			return 0;
		default:
			return 31;
		}
	}
}
