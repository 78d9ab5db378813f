/*
 * Holds four on/off options and a language code and copies them to and from a byte array in one
 * fixed 8-byte layout: sound, music and hints flags, language as four bytes most significant
 * first, then vibrate.
 */
package unnamed;

public final class Settings
{
	public boolean soundOn = false;
	public boolean musicOn = false;
	public boolean vibrateOn = false;
	public boolean hintsOn = false;
	
	public int language = 0x105;

	public final void readFrom(byte[] data, int offset)
	{
		// Flags are cleared first, so only nonzero bytes turn an option on.
		soundOn = false;
		musicOn = false;
		hintsOn = false;
		vibrateOn = false;

		if(data[offset++] != 0) { soundOn = true; }
		if(data[offset++] != 0) { musicOn = true; }
		if(data[offset++] != 0) { hintsOn = true; }

		language = ((data[offset++] & 0xff) << 24) | ((data[offset++] & 0xff) << 16)
				| ((data[offset++] & 0xff) << 8) | (data[offset++] & 0xff);

		if(data[offset]   != 0) { vibrateOn = true; }
	}

	public final void writeTo(byte[] data, int offset)
	{
		if(soundOn)
		{
			data[offset++] = 1;
		}
		else
		{
			data[offset++] = 0;
		}

		if(musicOn)
		{
			data[offset++] = 1;
		}
		else
		{
			data[offset++] = 0;
		}

		if(hintsOn)
		{
			data[offset++] = 1;
		}
		else
		{
			data[offset++] = 0;
		}

		data[offset++] = (byte) ((language >> 24) & 0xff);
		data[offset++] = (byte) ((language >> 16) & 0xff);
		data[offset++] = (byte) ((language >> 8)  & 0xff);
		data[offset++] = (byte) ((language >> 0)  & 0xff);

		if(vibrateOn)
		{
			data[offset]   = 1;
		}
		else
		{
			data[offset]   = 0;
		}
	}

	/**
	 * Static and set only by reset, so getSize returns 0 until some instance has been reset, then
	 * 8 (four flag bytes plus four language bytes).
	 */
	private static int size;

	public static int getSize()
	{
		return size;
	}

	public final void reset()
	{
		size = 0;

		soundOn = false; size++;
		musicOn = false; size++;
		hintsOn = false; size++;
		vibrateOn = false; size++;
		size += 4;

		// reset leaves language 0, whereas a new instance starts at 0x105.
		language = 0;
	}
}
