package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelMenu extends BaseScreen {

	private int column;
	private int rowsPerPage;
	private int nameWidth;
	public int pageIndex;

	public LevelMenu() {
		Screen.stepCountA = 0;
	}

	public LevelMenu(int id, int height) {
		Screen.stepCountA = id;
		column = 0;
		pageIndex = 0;
		rowsPerPage = (height - TextRenderer.lineHeight * 5) / (TextRenderer.lineHeight * 3 + 5);
		nameWidth = 0;

		for (int i = 0; i < 4; ++i) {
			int w;
			if ((w = TextRenderer.measureString(Integer.toString(i))) > nameWidth) {
				nameWidth = w;
			}
		}

		nameWidth *= 2;
		column = Display.columnCount;
		Engine.setLayout(34, 21);
	}

	public final int onKey(int key) {
		switch (key) {
		case -6:
		case 8:
		case 53:
			Engine.currentState = 7;
			Engine.transitionPending = 1;
			return Screen.stepCountB;
		case 1:
		case 50:
			if (pageIndex > 0) {
				--pageIndex;
			}

			return Screen.stepCountB;
		case 2:
		case 52:
			if (column > 0) {
				pageIndex = 0;
				--column;
			}

			return Screen.stepCountB;
		case 5:
		case 54:
			if (column < Display.columnCount) {
				pageIndex = 0;
				++column;
			}

			return Screen.stepCountB;
		case 6:
		case 56:
			if ((pageIndex + 1) * rowsPerPage < Options.itemCounts[column]) {
				++pageIndex;
			}
		default:
			return Screen.stepCountB;
		}
	}

	public final void update() {
	}

	public final int paint(Graphics g, int x, int y) {
		g.drawImage(Engine.images[16], x / 2, y / 2, 3);
		TextRenderer.drawIdAnchored(g, LevelData.getSprite(LevelData.table[Screen.stepCountA][2]), x >> 1, Engine.titleY, 1);
		if (LevelData.getProgress() == 0) {
			switch (column) {
			case 0:
				TextRenderer.drawIdAnchored(g, 78, x >> 1, Engine.titleY + TextRenderer.lineHeight, 1);
				break;
			case 1:
				TextRenderer.drawIdAnchored(g, 79, x >> 1, Engine.titleY + TextRenderer.lineHeight, 1);
				break;
			case 2:
				TextRenderer.drawIdAnchored(g, 80, x >> 1, Engine.titleY + TextRenderer.lineHeight, 1);
				break;
			default:
				TextRenderer.drawIdAnchored(g, 77, x >> 1, Engine.titleY + TextRenderer.lineHeight, 1);
			}

			int colorIndex = 0;
			int v = Math.min(rowsPerPage, Options.itemCounts[column]);
			int pageCount = 0;
			int remaining = Options.itemCounts[column];
			boolean done = false;

			while (!done) {
				if ((remaining -= rowsPerPage) <= 0) {
					done = true;
				} else {
					++pageCount;
				}
			}

			int y1 = Engine.listY + TextRenderer.lineHeight;

			for (int page = pageIndex * rowsPerPage, i = 0; i < v; y1 += TextRenderer.lineHeight * 2) {
				ListData row;
				if ((row = SaveManager.options.getEntry(column, page)) == null) {
					break;
				}

				g.setColor(4474026);
				g.fillRect(0, y1, x, TextRenderer.lineHeight);
				if (row.labelIds[colorIndex] >= 0) {
					TextRenderer.drawId(g, row.labelIds[colorIndex] * 2 + TextRenderer.highlightGlyphCodes[1], 0, y1);
				}

				g.setColor(11184657);
				g.fillRect(x - nameWidth, y1, nameWidth, TextRenderer.lineHeight);
				if (row.values[colorIndex] >= 0) {
					int stringWidth = TextRenderer.measureChars(Integer.toString(row.values[colorIndex]).toCharArray(),
							Integer.toString(row.values[colorIndex]).length());
					TextRenderer.drawChars(g, Integer.toString(row.values[colorIndex]).toCharArray(),
							Integer.toString(row.values[colorIndex]).length(), x - nameWidth + (nameWidth - stringWidth) / 2, y1, 0);
				}

				y1 += TextRenderer.lineHeight + 5;
				g.setColor(4474026);
				g.fillRect(0, y1, x, TextRenderer.lineHeight);
				if (row.labelIds[colorIndex + 1] >= 0) {
					TextRenderer.drawId(g, row.labelIds[colorIndex + 1] * 2 + TextRenderer.highlightGlyphCodes[1], 4, y1);
				}

				g.setColor(11184657);
				g.fillRect(x - nameWidth, y1, nameWidth, TextRenderer.lineHeight);
				if (row.values[colorIndex + 1] >= 0) {
					int stringWidth = TextRenderer.measureChars(Integer.toString(row.values[colorIndex + 1]).toCharArray(),
							Integer.toString(row.values[colorIndex + 1]).length());
					TextRenderer.drawChars(g, Integer.toString(row.values[colorIndex + 1]).toCharArray(),
							Integer.toString(row.values[colorIndex + 1]).length(), x - nameWidth + (nameWidth - stringWidth) / 2, y1, 0);
				}

				++page;
				++i;
			}

			g.setColor(16777215);
			int midX = x / 2;
			int arrowY = TextRenderer.lineHeight * 3;
			if (column > 0) {
				Display.drawArrow(g, 7, arrowY, 1, 5, 16777215);
			}

			if (column < Display.columnCount) {
				Display.drawArrow(g, x - 7, arrowY, 3, 5, 16777215);
			}

			if (pageIndex != pageCount) {
				Display.drawArrow(g, midX, y - 7, 4, 5, 16777215);
			}

			if (pageIndex > 0) {
				Display.drawArrow(g, midX, arrowY, 2, 5, 16777215);
			}
		} else {
			String emptyText = new String();
			new String();
			String rangeText = null;
			rangeText = "(" + Display.range[0] + " - " + Display.range[1] + ")";
			TextRenderer.measureString(emptyText);
			TextRenderer.drawTextAnchored(g, rangeText, x >> 1, y / 2 + TextRenderer.lineHeight / 2, 1);
		}

		return 6;
	}
}
