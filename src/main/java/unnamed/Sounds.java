/*
 * Lists seven sound resource path stems and three file extensions as shared constant arrays.
 */
package unnamed;

public final class Sounds
{
	public static final String[] soundPaths = {
			"/newtheme", "/kisslow", "/potlow", "/cuelow",
			"/r_good_shot", "/r_fouled", "/r_applause" };

	public static final String[] soundExtensions = {".mid", ".wav", ".amr"};
}
