/*
 * Shows a paged list of number rows, one column at a time. The constructor sizes pages from the
 * screen height, and handleKey moves between columns, going back to the first page on each move,
 * and between pages. render draws the title from the state's first table entry, a subtitle for the
 * column, the rows from SaveManager.options and the navigation arrows. When LevelData.getProgress
 * is non-zero it draws only the Display.range text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelMenu extends Actor {

	private int column;
	private int rowsPerPage;
	private int nameWidth;
	public int pageIndex;

	public LevelMenu() {
		stateId = 0;
	}

	public LevelMenu(int state, int height) {
		stateId = state;
		column = 0;
		pageIndex = 0;
		// Each entry takes three line heights plus 5 pixels, and five line heights are reserved
		// for header and footer. For example, height 320 with lineHeight 16 gives (320-80)/53 = 4
		// rows.
		rowsPerPage = (height - Text.lineHeight * 5) / (Text.lineHeight * 3 + 5);
		nameWidth = 0;

		for (int i = 0; i < 4; ++i) {
			int w;
			if ((w = Text.measureString(Integer.toString(i))) > nameWidth) {
				nameWidth = w;
			}
		}

		// The value box is twice the width of the widest of the strings "0" to "3".
		nameWidth *= 2;
		// Starts on the last column.
		column = Display.columnCount;
		Display.setSoftKeys(34, 21);
	}

	public final int handleKey(int key) {
		switch (key) {
		case -6:
		case 8:
		case 53:
			// These keys leave the menu by setting state 7 and result 1.
			Display.currentState = 7;
			Display.result = 1;
			return keyResult;
		case 1:
		case 50:
			if (pageIndex > 0) {
				--pageIndex;
			}

			return keyResult;
		// Changing column resets to the first page, since columns can hold different item counts.
		case 2:
		case 52:
			if (column > 0) {
				pageIndex = 0;
				--column;
			}

			return keyResult;
		case 5:
		case 54:
			if (column < Display.columnCount) {
				pageIndex = 0;
				++column;
			}

			return keyResult;
		case 6:
		case 56:
			// Steps down only while the next page would start before the end of the column's
			// items. For example, 10 items at 4 per page allow pageIndex 0 to 2. This case then
			// falls into default, which returns the same keyResult.
			if ((pageIndex + 1) * rowsPerPage < Options.itemCounts[column]) {
				++pageIndex;
			}
		default:
			return keyResult;
		}
	}

	public final void update() {
	}

	public final int render(Graphics g, int width, int height) {
		g.drawImage(Display.images[16], width / 2, height / 2, 3);
		Text.drawIdAnchored(g, LevelData.getTextId(LevelData.table[stateId][2]), width >> 1, Display.titleY, 1);
		if (LevelData.getProgress() == 0) {
			switch (column) {
			case 0:
				Text.drawIdAnchored(g, 78, width >> 1, Display.titleY + Text.lineHeight, 1);
				break;
			case 1:
				Text.drawIdAnchored(g, 79, width >> 1, Display.titleY + Text.lineHeight, 1);
				break;
			case 2:
				Text.drawIdAnchored(g, 80, width >> 1, Display.titleY + Text.lineHeight, 1);
				break;
			default:
				Text.drawIdAnchored(g, 77, width >> 1, Display.titleY + Text.lineHeight, 1);
			}

			int firstOfPair = 0;
			// rows is not shortened on the last page, so the loop relies on getEntry returning
			// null to stop early.
			int rows = Math.min(rowsPerPage, Options.itemCounts[column]);
			int pageCount = 0;
			int remaining = Options.itemCounts[column];
			boolean done = false;

			// pageCount ends as the index of the last page. For 10 items at 4 per page, remaining
			// goes 6, 2, then -2, giving 2; 0 items give 0.
			while (!done) {
				if ((remaining -= rowsPerPage) <= 0) {
					done = true;
				} else {
					++pageCount;
				}
			}

			int rowY = Display.contentTop + Text.lineHeight;

			// Each pass draws two stripes per entry, with a label on the left and a value centred
			// in the nameWidth box on the right. The step inside the body plus the loop increment
			// move rowY by 3*lineHeight+5, which matches the divisor used for rowsPerPage.
			for (int page = pageIndex * rowsPerPage, i = 0; i < rows; rowY += Text.lineHeight * 2) {
				ListData row;
				if ((row = SaveManager.options.getEntry(column, page)) == null) {
					break;
				}

				g.setColor(4474026);
				g.fillRect(0, rowY, width, Text.lineHeight);
				// A negative label id or value leaves that half blank. The label's text id is the
				// stored id doubled and offset by statisticLabelIds[1].
				if (row.labelIds[firstOfPair] >= 0) {
					Text.drawId(g, row.labelIds[firstOfPair] * 2 + Text.statisticLabelIds[1], 0, rowY);
				}

				g.setColor(11184657);
				g.fillRect(width - nameWidth, rowY, nameWidth, Text.lineHeight);
				if (row.values[firstOfPair] >= 0) {
					int stringWidth = Text.measureChars(Integer.toString(row.values[firstOfPair]).toCharArray(),
							Integer.toString(row.values[firstOfPair]).length());
					Text.drawChars(g, Integer.toString(row.values[firstOfPair]).toCharArray(),
							Integer.toString(row.values[firstOfPair]).length(), width - nameWidth + (nameWidth - stringWidth) / 2, rowY, 0);
				}

				rowY += Text.lineHeight + 5;
				g.setColor(4474026);
				g.fillRect(0, rowY, width, Text.lineHeight);
				if (row.labelIds[firstOfPair + 1] >= 0) {
					Text.drawId(g, row.labelIds[firstOfPair + 1] * 2 + Text.statisticLabelIds[1], 4, rowY);
				}

				g.setColor(11184657);
				g.fillRect(width - nameWidth, rowY, nameWidth, Text.lineHeight);
				if (row.values[firstOfPair + 1] >= 0) {
					int stringWidth = Text.measureChars(Integer.toString(row.values[firstOfPair + 1]).toCharArray(),
							Integer.toString(row.values[firstOfPair + 1]).length());
					Text.drawChars(g, Integer.toString(row.values[firstOfPair + 1]).toCharArray(),
							Integer.toString(row.values[firstOfPair + 1]).length(), width - nameWidth + (nameWidth - stringWidth) / 2, rowY, 0);
				}

				++page;
				++i;
			}

			g.setColor(16777215);
			int midX = width / 2;
			int arrowY = Text.lineHeight * 3;
			if (column > 0) {
				Display.drawArrow(g, 7, arrowY, 1, 5, 16777215);
			}

			if (column < Display.columnCount) {
				Display.drawArrow(g, width - 7, arrowY, 3, 5, 16777215);
			}

			// Hides the down arrow on the last page and the up arrow on the first.
			if (pageIndex != pageCount) {
				Display.drawArrow(g, midX, height - 7, 4, 5, 16777215);
			}

			if (pageIndex > 0) {
				Display.drawArrow(g, midX, arrowY, 2, 5, 16777215);
			}
		} else {
			String rangeText = "(" + Display.range[0] + " - " + Display.range[1] + ")";
			Text.drawTextAnchored(g, rangeText, width >> 1, height / 2 + Text.lineHeight / 2, 1);
		}

		return 6;
	}
}
