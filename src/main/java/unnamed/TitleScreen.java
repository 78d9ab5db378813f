/*
 * Builds a screen for one state of LevelData.table, whose entries start at column 2 with the
 * title. With exactly one entry after the title, and that entry's next state 31, the entry's text
 * becomes a scrolling page. Otherwise the entries form a menu with a cursor row. Confirming an
 * entry whose next state is 31 toggles sound or vibration in place. A language entry saves the
 * language and reloads the texts. Any other entry makes its next state current and returns 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A text menu from LevelData.table; a title with one text that acts in place is a page that scrolls.
public final class TitleScreen extends Actor
{
	private int row;
	private boolean page;

	public TitleScreen(int state)
	{
		stateId = state;
		int count = LevelData.getCount(state);
		// A count of 2 is the title plus one text; next state 31 means the text does not lead
		// anywhere.
		page = count == 2 && LevelData.getNextState(LevelData.table[state][3]) == 31;
		row = searchForward(state, 0);
		if (page)
		{
			// The page holds the lines that fit below contentTop, minus one: a view 208 high with
			// contentTop 40 and lineHeight 16 gives (208 - 40 - 16) / 16 = 9.
			Text.setText(Text.getString(LevelData.getTextId(LevelData.table[state][3])), Text.textBlockSize,
					(Display.viewHeight - Display.contentTop - Text.lineHeight) / Text.lineHeight);
		}
		else if (count > 0)
		{
			Text.loadMenu(state, Display.titleY, Text.lineHeight);
		}
		// State 0 gets no right soft key.
		Display.setSoftKeys(23, state == 0 ? -1 : 21);
	}

	public final void update()
	{
	}

	public final int render(Graphics g, int width, int height)
	{
		g.drawImage(Display.images[16], width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);

		if (page)
		{
			Text.drawIdAnchored(g, LevelData.getTextId(LevelData.table[stateId][2]), width >> 1, Display.titleY, Graphics.HCENTER);
			Text.drawPage(g, Display.contentTop);
		}
		else if (LevelData.getCount(stateId) > 0)
		{
			Text.drawItems(g, row);
		}
		return 0;
	}

	public final int handleKey(int key)
	{
		int state = stateId;
		switch (key)
		{
		case 1:
		case 50:
			if (page)
			{
				Text.scrollUp();
			}
			else
			{
				row = searchBackward(state, row);
				Text.moveCursorBack(row);
			}
			return 31;
		case 6:
		case 56:
			if (page)
			{
				Text.scrollDown();
			}
			else
			{
				row = searchForward(state, row);
				Text.moveCursorForward(row);
			}
			return 31;
		case 53:
		case 8:
		case -6:
			// With no entries there is nothing to act on.
			if (LevelData.getCount(state) == 0) return 31;

			// a title-only state goes on to its title's next state
			int entry = LevelData.table[state][row + 2];
			int textId = LevelData.getTextId(entry);
			int next = LevelData.getNextState(entry);
			// Next state 31 marks an entry that acts in place instead of moving on.
			if (next == 31)
			{
				Settings settings = SaveManager.playerData;
				// Either text of each pair toggles the same setting; the menu is loaded again
				// after the save so the new texts are shown.
				if (textId == 30 || textId == 31)
				{
					settings.soundOn = !settings.soundOn;
				}
				else if (textId == 112 || textId == 113)
				{
					settings.vibrateOn = !settings.vibrateOn;
				}
				else
				{
					// Any other in-place entry does nothing and is not saved.
					return 31;
				}
				SaveManager.save();
				Text.loadMenu(state, Display.titleY, Text.lineHeight);
				return 31;
			}

			if (textId >= 261 && textId <= 265)
			{
				// The language is stored as its text id, and the texts are reloaded before the
				// state changes, so the next screen is built in the new language.
				SaveManager.playerData.language = textId;
				SaveManager.save();
				Text.loadLanguage(new int[] { 0 });
			}
			Display.previousState = state;
			Display.currentState = next;
			return 0;
		default:
			return 31;
		}
	}
}
