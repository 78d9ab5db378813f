/*
 * Base class whose subclasses supply update, render and key handling; building any subclass resets
 * the shared static stateId and keyResult to 0. Its two final helpers scan a level's rows for the
 * nearest one with neither flag 1 nor flag 2 set, each handing over to the other when it runs off
 * an end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Actor
{ 
	public Actor()
	{
		// Both fields are static, so creating any Actor clears them for every Actor.
		stateId = 0;
		keyResult = 0;
	}

	public boolean isFinished()
	{
		return false;
	}

	public static int stateId = 0;
	public static int keyResult = 0;

	public abstract void update();
	public abstract int render(Graphics g, int width, int height);
	
	public abstract int handleKey(int key);

	public final int searchBackward(int levelIndex, int row)
	{
		if(LevelData.getCount(levelIndex) <= 1) return row;

		int next = row - 1;

		// At row 0 next stays equal to row, so the loop is skipped and row itself is returned.
		if(next < 0) next = row;
		int current = next;
		
		while(current != row)
		{
			if(!LevelData.isFlagSet(
					1, levelIndex, current)     && !LevelData.isFlagSet(2, levelIndex, current))
			{
				return current;
			}

			current--;
			// Past row 0 the scan resumes from whatever searchForward(levelIndex, -1) returns.
			if(current < 0) { current = searchForward(levelIndex, current); }
		}
		return current;
	}

	public final int searchForward(int levelIndex, int row)
	{
		if(LevelData.getCount(levelIndex) <= 1) return row;

		int next = row + 1;
		// On the last row next equals row, so the loop is skipped and row is returned; e.g. with
		// count 5, row 2, row 3 flagged and row 4 clear, the result is 4.
		if(next == LevelData.getCount(levelIndex)) next = LevelData.getCount(levelIndex) - 1;

		int current = next;

		while(current != row)
		{
			if(!LevelData.isFlagSet(
					1, levelIndex, current)     && !LevelData.isFlagSet(2, levelIndex, current))
			{
				return current;
			}
			current++;

			if(current >= LevelData.getCount(levelIndex)) { current = searchBackward(levelIndex, row); }
		}
		return current;
	}
}
