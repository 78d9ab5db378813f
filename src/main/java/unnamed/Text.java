/*
 * Draws text with a bitmap font, loads localized strings, and keeps the state for scrollable text
 * pages and item menus. init loads two font sheets and the glyph table once. loadLanguage picks a
 * string file, and loadStrings packs the kept strings into one UTF-8 byte array that getString
 * decodes by offset and length. countWrappedLines and wrapText apply the same width rules: callers
 * size an array with the first and fill it with the second, into curLines for pages and menus or
 * wrapBuffer for drawing. Static scroll fields (scrollPosition, lastScrollPosition, visibleLines,
 * maxLines, currentMode) are written by setText, appendText, loadMenu and addItem, then read and
 * moved by the draw, scroll and cursor methods. Glyph widths come from fontW, so the font must be
 * loaded before any measuring or wrapping.
 */
package unnamed;

import com.iplay.WCP2007.BIGPool3D;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Text {
    /**
     * Value -1, used for scroll positions when nothing scrolls and for an unset soft key. Added in
     * the fixed-block maxLines adjustment, it gives back one line.
     */
    private static final int itemLineCount = -1;

    private static final int spaceChar = 32; // ' '
    private static final int spaceMarker = -2;
    private static final int noBreakSpace = 160; // non-breaking space
    private static final int zeroWidthMark = 130; // '\u0082', zero width
    private static final int zeroWidthSpace = 8203; // '\u200B', zero width
    private static final int lineFeed = 10; // '\n'
    private static final int carriageReturn = 13; // '\r'

    public static int menuLabelId = 25;
    /**
     * Text id drawn at the bottom right by drawSoftKeys; -1 draws nothing there.
     */
    public static int rightSoftKey = -1;
    /**
     * Text id drawn at the bottom left; -1 draws nothing, and id 1 is drawn alone, centred.
     */
    public static int leftSoftKey = -1;

    /**
     * Y where drawItems starts the first menu line.
     */
    private static int yOffset = 0;
    /**
     * Extra gap added after each fixed (0x40) item in drawItems.
     */
    private static int lineSpacing = 0;
    /**
     * setText sets 0 and loadMenu sets 3. getScrollState treats 1 and 3 as item-based menus and
     * every other value as a paged text.
     */
    private static int currentMode = -1;
    /**
     * -1 when everything fits. In mode 0 it is a page index; in menus a non-fixed item i is shown
     * only when i - 1 >= scrollPosition.
     */
    public static int scrollPosition = 0;
    /**
     * Number of items whose flags are exactly 0, recounted from zero on each addItem or loadMenu.
     */
    private static int selectableCount = 0;
    /**
     * Upper bound for scrollPosition, or -1 when no scrolling is needed.
     */
    private static int lastScrollPosition = 0;
    /**
     * Lines per page for paged text, used by drawPage to turn a page index into a first line.
     */
    private static int visibleLines = 0;
    private static int itemCount = 0;
    /**
     * Per-item line counts in curLines, parallel to itemFlags. Summing them in item order gives
     * each item's first line.
     */
    private static int[] itemLineCounts;
    /**
     * Per-item flags: 0x40 marks a fixed block drawn outside scrolling, 0x80 an item drawn nowhere
     * but still occupying its lines.
     */
    private static int[] itemFlags;
    private static int menuId;
    public static int currentLanguage = -1;
    private static boolean highlight = false;
    /**
     * Highest item index reached by the last drawItems pass, read back by getScrollState and by
     * moveCursorForward in mode 1.
     */
    public static int lastDrawnIndex = 0;
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Default wrap width, 70% of the view width: a 240-pixel view gives 168.
     */
    public static int textBlockSize;
    public static int availableHeight;
    public static int maxLines;
    public static int lineHeight;
    public static int spaceWidth;
    public static final int[] statisticLabelIds = { 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143,
            144, 145 };
    public static final int[] glyphCodes2 = { 86, 87, 88, 89, 90, 91, 92 };
    public static final int[] glyphCodes3 = { 98, 99, 100, 101, 102, 103, 104 };
    public static final int[] glyphCodes4 = { 238, 239, 240, 241, 242, 243, 244 };
    public static final int[] glyphCodes5 = { 245, 246, 247, 248, 249, 250, 251 };
    public static boolean initialized = false;
    private static int[] stringWidths; // per-string pixel widths (set in loadStrings)
    public static short stringCount;
    private static short[] stringDataPtrs; // per-string offsets into stringDataTxt
    private static int[] stringRanges; // (begin, end) string index pairs per section
    private static short[] stringDataLen; // per-string byte lengths
    private static byte[] stringDataTxt; // UTF-8 bytes of all loaded strings
    public static String[] wrapBuffer; // lines produced by wrapLines
    public static String[] curLines; // wrapped lines of the current text / menu
    public static int totalLines; // number of lines in curLines
    private static Image fontImage = null;
    private static Image selectedFontImage = null;
    private static boolean useSelectedFont = false;
    /**
     * A value of -1 means no glyph. Slots 0 to 2 also hold three code points above 255.
     */
    private static short[] fontUNid; // character code -> glyph index
    private static int[] fontPosX; // glyph x positions in the font image
    private static int[] fontPosY; // glyph y positions in the font image
    private static short[] fontW; // glyph advance widths
    private static Display host;

    /**
     * Loads resources only on the first call; later calls only pass the size on to Display.
     */
    public static final void init(Display display, int width, int height) {
        host = display;
        try {
            if (initialized == false) {

                System.gc();
                fontImage = Image.createImage("/fonts.png");

                System.gc();

                selectedFontImage = Image.createImage("/selectedfont.png");
                System.gc();
                // The font sheet holds seven rows of glyphs, so an 84-pixel-tall image gives a
                // 12-pixel line height.
                lineHeight = fontImage.getHeight() / 7;
                loadGlyphs();

            }
        } catch (IOException e) {
            // Load errors are printed and swallowed, so fontImage or the glyph tables may stay
            // null afterwards.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Width, height and the layout are recorded only on the first call; setSize changes them
        // later.
        if (initialized == false) {
            Display.screen.setState(6);

            viewWidth = width;
            // Wrap width is 70% of the view: 240 * 70 / 100 = 168.
            textBlockSize = viewWidth * 70 / 100;
            viewHeight = height;

            updateLayout();
        }

        initialized = true;

        Display.setViewSize(width, height);
    }

    public static final void setSize(int width, int height) {
        // Stores the new size only; textBlockSize and maxLines keep their old values until
        // updateLayout or init runs.
        viewWidth = width;
        viewHeight = height;
    }

    // Loads the string file of the selected language; only strings in the
    // ranges listed in visibleIndices are kept.
    public static boolean loadLanguage(int[] visibleIndices) {
        // When useStoredLanguage is set, the saved player language chooses the file and also sets
        // languageIndex and currentLanguage. Otherwise the device language code builds the file
        // name.
        boolean loaded;
        if (BIGPool3D.useStoredLanguage) {
            if (SaveManager.playerData.language == 261) {
                BIGPool3D.languageIndex = 0;
                currentLanguage = 261;
                // english
                loaded = loadStrings("/EN.utf8", visibleIndices);
            } else if (SaveManager.playerData.language == 262) {
                BIGPool3D.languageIndex = 1;
                currentLanguage = 262;
                // french
                loaded = loadStrings("/FR.utf8", visibleIndices);
            } else if (SaveManager.playerData.language == 263) {
                BIGPool3D.languageIndex = 2;
                currentLanguage = 263;
                // italian
                loaded = loadStrings("/IT.utf8", visibleIndices);
            } else if (SaveManager.playerData.language == 264) {
                BIGPool3D.languageIndex = 3;
                currentLanguage = 264;
                // german
                loaded = loadStrings("/DE.utf8", visibleIndices);
            } else if (SaveManager.playerData.language == 265) {
                BIGPool3D.languageIndex = 4;
                currentLanguage = 265;
                // spanish
                loaded = loadStrings("/ES.utf8", visibleIndices);
            } else {
                // Any saved value outside 261 to 265 falls back to English.
                BIGPool3D.languageIndex = 0;
                currentLanguage = 261;
                // default to english
                loaded = loadStrings("/EN.utf8", visibleIndices);
            }
        } else {
            // The file name is the code for deviceLanguage plus ".utf8"; languageIndex and
            // currentLanguage are left unchanged on this path.
            loaded = loadStrings("/" + BIGPool3D.languageCodes[BIGPool3D.deviceLanguage] + ".utf8", visibleIndices);
        }
        // Listeners are told after every load attempt, whether or not strings were read.
        Display.onLanguageLoaded();
        BIGPool3D.onLanguageChanged();
        return loaded;
    }

    // Loads a string resource file (UTF-8).
    private static boolean loadStrings(String strFile, int[] visibleIndices) {
        // File layout: a short range count, that many (begin, end) int pairs, a short string
        // count, then each string as a short byte length followed by its bytes.
        InputStream is = null;
        DataInputStream dis = null;

        short stringArrayPos = 0;
        int bufferSize = 4096;
        byte[] stringArray = null;

        // One-element defaults keep the arrays non-null if reading stops before the real sizes are
        // known.
        short[] offsets = new short[1];
        short[] stringLen = new short[1];
        int[] widths = new int[1];

        Class c = host.getClass();
        try {
            is = c.getResourceAsStream(strFile);
            dis = new DataInputStream(is);
            int rangeCount = dis.readShort();
            // Two ints per range: range r covers string indices from stringRanges[2r] up to, but
            // not including, stringRanges[2r+1].
            stringRanges = new int[rangeCount * 2];
            for (int i = 0; i < stringRanges.length; i++) {
                stringRanges[i] = dis.readInt();
            }

            stringArray = new byte[bufferSize];
            int maxStrings = dis.readShort();
            stringCount = (short) maxStrings;
            // Progress advances by one per string, so the total is the string count.
            Display.setProgressTotal(stringCount);

            // Allocate offset and length arrays
            offsets = new short[maxStrings];
            stringLen = new short[maxStrings];
            widths = new int[maxStrings];
            for (int i = 0; i < maxStrings; i++) {
                Display.advanceProgress(1);
                int len = dis.readShort();
                // Grow the buffer by 2048 bytes if necessary
                if (stringArrayPos + len >= bufferSize) {
                    bufferSize += 2048;
                    byte[] tmp = new byte[bufferSize];
                    System.arraycopy(stringArray, 0, tmp, 0, stringArrayPos);
                    stringArray = tmp;
                }
                // Record position of new string
                offsets[i] = (short) stringArrayPos;

                boolean strInRange = false;
                // A string is kept when its index lies in any listed range. With ranges {0,50,
                // 50,120} and visibleIndices {1}, strings 50 to 119 are kept. Range numbers past
                // the range count are ignored.
                for (int visibleIndex = 0; visibleIndex < visibleIndices.length; visibleIndex++) {
                    int rangeIndex = visibleIndices[visibleIndex];
                    if (rangeIndex >= stringRanges.length / 2) {
                        continue;
                    }
                    int begin = stringRanges[(rangeIndex * 2)];
                    int end = stringRanges[(rangeIndex * 2) + 1];
                    if (i >= begin && i < end) {
                        strInRange = true;
                        break;
                    }
                }

                stringLen[i] = (short) len;
                // Every byte is read, kept or not, so the stream stays aligned on the next length
                // field.
                for (int j = 0; j < len; j++) {
                    byte b = dis.readByte();
                    if (strInRange) {
                        stringArray[stringArrayPos++] = b;
                    }
                }

                if (!strInRange) {
                    // A dropped string gets length 0, so getString returns "" and its width is 0.
                    stringLen[i] = 0;
                }

                byte[] str = new byte[stringLen[i]];
                System.arraycopy(stringArray, offsets[i], str, 0, stringLen[i]);
                try {
                    // Each string's width is measured up front for getStringWidth; a decode or
                    // glyph-lookup failure leaves that width at 0.
                    widths[i] = measureString(decodeUtf8(str));
                } catch (Exception e) {

                }
            }
        } catch (IOException ioe) {
            // Failure
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } finally {
            try {
                // Closed in finally so the resource is released on both success and failure.
                dis.close();
            } catch (IOException ioe1) {
            }
        }

        // Copies out only the used bytes, dropping the spare buffer capacity.
        stringDataTxt = new byte[stringArrayPos];
        System.arraycopy(stringArray, 0, stringDataTxt, 0, stringArrayPos);
        stringDataLen = stringLen;
        stringDataPtrs = offsets;
        stringWidths = widths;

        System.gc();
        // Reaching here returns true; IOException and NullPointerException during reading are
        // swallowed above.
        return true;
    }

    // Splits text into lines of at most maxLineWidth pixels; returns the number of lines written.
    private static int wrapText(String[] lines, String text, int maxLineWidth) {
        // Zero or negative widths mean the default textBlockSize, the same rule countWrappedLines
        // uses.
        if (maxLineWidth <= 0) {
            maxLineWidth = textBlockSize;
        }

        // stringWidth is the width of the line being built; wordWidth is the width since the last
        // breaking space. Together they decide whether a break can fall between words.
        int stringWidth = 0;
        int wordWidth = 0;
        int lineNo = 0;
        StringBuffer line = new StringBuffer();
        StringBuffer carry = new StringBuffer();

        for (int i = 0; i < text.length(); i++) {
            char singleChar = text.charAt(i);
            // Characters with no glyph (-1) are neither measured nor appended, so they vanish from
            // the output.
            int charCode = testValidChar(singleChar);
            if (charCode == -1) {
                continue;
            }

            // A normal space ends a word and resets wordWidth, making a break possible there.
            if (charCode == spaceChar || charCode == spaceMarker) {
                stringWidth += spaceWidth;
                wordWidth = 0;
            } else if (charCode == noBreakSpace) {
                // A no-break space adds width but leaves wordWidth running, so the words on both
                // sides move to a new line together.
                stringWidth += spaceWidth;
            } else if (charCode != zeroWidthMark && charCode != zeroWidthSpace) {
                if (charCode == lineFeed || singleChar == carriageReturn) {
                    // A line feed closes the current line at once and starts a new one at zero
                    // width.
                    lines[lineNo] = line.toString();
                    line.setLength(0);
                    stringWidth = 0;
                    wordWidth = 0;
                    lineNo++;
                } else if (charCode >= 0) {
                    int charWidth = getCharWidth(singleChar);
                    stringWidth += charWidth;
                    wordWidth += charWidth;
                }
            }

            // Line breaks and U+200B are measured above but never stored in the line text.
            if (charCode != lineFeed && singleChar != carriageReturn && singleChar != '\u200b') {
                line.append(singleChar);
            }

            // The last character flushes the remaining line before any width check, so the final
            // line is emitted even if it is over the limit.
            if (i == text.length() - 1) {
                lines[lineNo] = line.toString();
                line.setLength(0);
                line.insert(0, carry.toString());
                carry.setLength(0);
                lineNo++;
            } else if (stringWidth >= maxLineWidth) {
                // If the line holds more than the current word, the word's characters go to carry
                // and the text before it becomes the line. At width 100, with 10-pixel letters and
                // a 5-pixel space, "hello world again" reaches 105 at the "d" of "world", so
                // "hello" is emitted and "world" starts the next line at width 50.
                if (wordWidth < stringWidth) {
                    // move the unfinished word to the next line
                    char last = line.charAt(line.length() - 1);
                    while (last != ' ' && line.length() != 0) {
                        if ((last = line.charAt(line.length() - 1)) == ' ') {
                            continue;
                        }
                        carry.insert(0, last);
                        line.deleteCharAt(line.length() - 1);
                    }
                    // Drops one trailing space or 0x82 mark left where the line was split.
                    if (line.length() > 0 && (line.charAt(line.length() - 1) == ' '
                            || line.charAt(line.length() - 1) == '\u0082')) {
                        line.setLength(line.length() - 1);
                    }
                    lines[lineNo] = line.toString();
                    line.setLength(0);
                    line.insert(0, carry.toString());
                    carry.setLength(0);
                    // The carried word is re-measured so the next line starts at its real width.
                    wordWidth = stringWidth = measureString(line.toString());
                    lineNo++;
                } else if (stringWidth >= viewWidth) {
                    // a single word wider than the view is split with a hyphen
                    char last;
                    // Moves characters to carry until the line fits textBlockSize, whatever
                    // maxLineWidth was; the hyphen is appended after that.
                    for (; stringWidth > textBlockSize; stringWidth -= getCharWidth(last)) {
                        last = line.charAt(line.length() - 1);
                        carry.insert(0, last);
                        line.deleteCharAt(line.length() - 1);
                    }
                    line.append('-');
                    lines[lineNo] = line.toString();
                    line.setLength(0);
                    line.insert(0, carry.toString());
                    carry.setLength(0);
                    wordWidth = stringWidth = measureString(line.toString());
                    lineNo++;
                }
            }
        }
        // Equals the result of countWrappedLines for the same arguments, and lines must have at
        // least that many slots.
        return lineNo;
    }

    private static final void loadGlyphs() {
        InputStream is = null;
        DataInputStream dis = null;
        try {
            Class c = host.getClass();
            is = c.getResourceAsStream("/fonts.fif");
            dis = new DataInputStream(is);
            dis.readInt();
            dis.readInt();
            fontUNid = new short[ 256 ];
            fontPosX = new int[ 137 ];
            fontPosY = new int[ 137 ];
            fontW = new short[ 137 ];

            // Mark all characters as having no glyph
            try {
                for ( int i = 0; i < 256; i++ ) {
                    // 0xFFFF cast to short is -1, the no-glyph marker that testValidChar and
                    // drawChars check.
                    fontUNid[ i ] = ( short ) 0xFFFF;
                }
            } catch ( ArrayIndexOutOfBoundsException e ) {
            }

            // Load font metrics
            try {
                for ( int i = 0; i < 137; i++ ) {
                    short code = dis.readShort();
                    // Codes below 256 index the table directly. Three specific codes above 255 are
                    // remapped into slots 0 to 2, the same remapping getCharWidth and drawChars
                    // apply.
                    if ( code < 256 ) fontUNid[ code ] = ( short ) i;
                    else {
                        if ( code == 8220 ) fontUNid[ 0 ] = ( short ) i;
                        else if ( code == 8222 ) fontUNid[ 1 ] = ( short ) i;
                        else if ( code == 8364 ) fontUNid[ 2 ] = ( short ) i;
                    }
                    fontPosX[ i ] = dis.readInt();
                    fontPosY[ i ] = dis.readInt();
                    fontW[ i ] = ( short ) dis.readInt();
                }
            } catch ( NullPointerException e1 ) {
            }
        } catch ( IOException e ) {
            // Failed to load font file
        } finally {
            try {
                dis.close();
            } catch ( Exception e ) {
                // ignore
            }
        }

        // The space advance is half the advance of the 'A' glyph: a 10-pixel 'A' gives a 5-pixel
        // space.
        spaceWidth = fontW[ fontUNid[ 65 ] ] / 2;
        System.gc();
    }

    /**
     * availableHeight is refreshed from the view, but maxLines ends up equal to count.
     */
    public static void setMaxLines(int count) {
        availableHeight = viewHeight - Display.contentTop - lineHeight;
        maxLines = availableHeight / lineHeight;
        maxLines = count;
    }

    private static void updateLayout() {
        // Reserves one line below the content top. A 320-pixel view with contentTop 40 and
        // 12-pixel lines gives 268 pixels, or 22 lines.
        availableHeight = viewHeight - Display.contentTop - lineHeight;
        maxLines = availableHeight / lineHeight;
    }

    /**
     * Loads string id and makes it the current text through setText, returning its wrapped line
     * count.
     */
    public static int measureString(int id, int maxLineWidth, int maxLineCount) {
        String str = getString(id);
        return setText(str, maxLineWidth, maxLineCount);
    }

    /**
     * Replaces curLines with text wrapped to maxLineWidth and sets up paging in mode 0. Returns
     * the total line count.
     */
    public static int setText(String text, int maxLineWidth, int maxLineCount) {

        visibleLines = 0;
        currentMode = 0;

        // Counting first sizes curLines exactly before wrapText fills it.
        totalLines = countWrappedLines(text, maxLineWidth);
        visibleLines = totalLines;
        // maxLineCount must be positive here because it is used as a divisor. With 25 lines and 10
        // per page, the last page index is 24 / 10 = 2.
        if (totalLines > maxLineCount) {
            visibleLines = maxLineCount;
            scrollPosition = 0;
            lastScrollPosition = (totalLines - 1) / maxLineCount;
        } else {
            // When the text fits, both positions are -1, which getScrollState reports as no
            // arrows.
            scrollPosition = itemLineCount;
            lastScrollPosition = itemLineCount;
        }

        curLines = new String[totalLines];

        wrapText(curLines, text, maxLineWidth);

        return totalLines;
    }

    /**
     * Wraps text and appends its lines to curLines, then recomputes paging over the whole
     * accumulation. Returns only the lines just added, which menus store as that item's line
     * count.
     */
    public static int appendText(String text, int maxLineWidth, int maxLineCount) {
        // Forced to at least 1 because it is used as a divisor below.
        if (maxLineCount <= 0) {
            maxLineCount = 1;
        }

        int lineNo = countWrappedLines(text, maxLineWidth);
        // Builds a larger array and copies the existing lines, because curLines is sized exactly.
        String[] lines = new String[totalLines + lineNo];
        if (totalLines != 0) {
            System.arraycopy(curLines, 0, lines, 0, totalLines);
        }
        curLines = lines;

        lines = new String[lineNo];
        wrapText(lines, text, maxLineWidth);

        // The new lines are placed right after the old ones, keeping each item's lines contiguous
        // and in item order.
        System.arraycopy(lines, 0, curLines, totalLines, lineNo);
        totalLines += lineNo;

        visibleLines = totalLines;

        if (totalLines > maxLineCount) {
            visibleLines = maxLineCount;
            scrollPosition = 0;
            lastScrollPosition = (totalLines - 1) / maxLineCount;
        } else {
            scrollPosition = itemLineCount;
            lastScrollPosition = itemLineCount;
        }

        return lineNo;
    }

    /**
     * Starts an empty item menu to be filled by addItem. The item arrays start with one slot and
     * grow one at a time.
     */
    public static void initMenu(int y, int spacing, int mode) {
        yOffset = y;
        lineSpacing = spacing;
        totalLines = 0;
        itemCount = 0;
        itemLineCounts = new int[1];
        itemFlags = new int[1];

        highlight = true;
        lastScrollPosition = 0;

        // Resets maxLines from the view height so earlier fixed-block deductions do not carry
        // over.
        updateLayout();

        selectableCount = 0;

        currentMode = mode;
    }

    /**
     * Appends one wrapped item with its flags and recomputes the scroll bound; returns the new
     * item count.
     */
    public static int addItem(String str, int flags) {
        // Grows both parallel arrays together by one slot, so they stay the same length.
        if (itemLineCounts.length <= itemCount) {
            int[] lineCounts = new int[itemCount + 1];
            System.arraycopy(itemLineCounts, 0, lineCounts, 0, itemCount);
            itemLineCounts = lineCounts;

            int[] newFlags = new int[itemCount + 1];
            System.arraycopy(itemFlags, 0, newFlags, 0, itemCount);
            itemFlags = newFlags;
        }
        itemLineCounts[itemCount] = appendText(str, textBlockSize, maxLines);
        itemFlags[itemCount] = flags;

        // fixed blocks reduce the lines left for the scrolling part
        if ((flags & 0x40) != 0) {
            // A fixed block takes its lines from the scrolling area, less one because
            // itemLineCount is -1: a 3-line fixed block lowers maxLines by 2.
            maxLines -= itemLineCounts[itemCount] + itemLineCount;
        }

        lastScrollPosition = 0;
        selectableCount = 0;

        // In item modes, walks all items and counts, for each one, whether the running line total
        // of selectable (flag 0) items is over maxLines. With maxLines 5 and 2-line items, the
        // totals 2, 4, 6, 8 give a bound of 2.
        if (currentMode == 3 || currentMode == 1) {
            int lineCount = 0;

            for (int i = 0; i < itemLineCounts.length; i++) {
                if (itemFlags[i] == 0) {
                    selectableCount++;
                    lineCount += itemLineCounts[i];
                }

                if (lineCount > maxLines) {
                    lastScrollPosition++;
                }
            }
        }

        // Nothing overflows, so both positions become -1 and no scrolling happens.
        if (lastScrollPosition == 0) {
            lastScrollPosition = -1;
            scrollPosition = -1;
        }

        itemCount++;
        return itemCount;
    }

    /**
     * Builds a mode-3 menu from the LevelData rows for state. Each item's text id is read from
     * column i + 2, and its flags come from LevelData flags 1 and 2.
     */
    public static void loadMenu(int state, int y, int spacing) {
        menuId = state;
        yOffset = y;
        lineSpacing = spacing;
        updateLayout();
        // maxLines has just been reset by updateLayout, so the fixed-block deductions below start
        // from the full height.
        itemLineCounts = new int[LevelData.getCount(state)];
        itemFlags = new int[itemLineCounts.length];
        itemCount = LevelData.getCount(state);
        highlight = true;

        int lineNo = 0;
        totalLines = 0;
        currentMode = 3;

        for (int i = 0; i < itemCount; i++) {
            itemFlags[i] = 0;
            if (LevelData.isFlagSet(1, menuId, i)) {
                // LevelData flag 1 becomes 0x80: drawItems does not draw the item, but its lines
                // still count in curLines.
                itemFlags[i] |= 0x80;
            }
            String str;
            int textId = LevelData.getTextId(LevelData.table[state][i + 2]);
            // Paired ids 30/31 and 112/113 are resolved to the one that matches the current sound
            // or vibration setting.
            if (textId == 30 || textId == 31) {
                if (SaveManager.playerData.soundOn) {
                    textId = 30;
                } else {
                    textId = 31;
                }
            } else if (textId == 112 || textId == 113) {
                if (SaveManager.playerData.vibrateOn) {
                    textId = 112;
                } else {
                    textId = 113;
                }
            } else if (textId == 213) {
                // Id 213 is replaced with the text id BIGPool3D holds for the current language.
                textId = BIGPool3D.languageTextId;
            }
            if (textId == 187) {
                // Id 187 is formatted with the single argument 35 before wrapping.
                int[] stringParams = { 35 };
                str = formatString(textId, stringParams);
                itemLineCounts[i] = appendText(str, textBlockSize, maxLines);
            } else {
                str = getString(textId);
                itemLineCounts[i] = appendText(str, textBlockSize, maxLines);
            }

            // fixed blocks reduce the lines left for the scrolling part
            if (LevelData.isFlagSet(2, menuId, i)) {
                // LevelData flag 2 marks a fixed block and reduces the scrolling lines the same
                // way addItem does.
                itemFlags[i] |= 0x40;
                maxLines -= itemLineCounts[i] + itemLineCount;
            }
        }

        lastScrollPosition = 0;
        selectableCount = 0;
        scrollPosition = 0;

        if (currentMode == 3) {
            // The same overflow count as addItem: the bound grows by one for each item at which
            // the selectable lines so far exceed maxLines.
            for (int i = 0; i < itemLineCounts.length; i++) {

                // count selectable items and the lines they take
                if (itemFlags[i] == 0) {
                    selectableCount++;
                    lineNo += itemLineCounts[i];
                }

                if (lineNo > maxLines) {
                    lastScrollPosition++;
                }
            }
        }

        // no scrolling if everything fits
        if (lastScrollPosition == 0) {
            lastScrollPosition = -1;
            scrollPosition = -1;
        }
    }

    /**
     * Walks items in order, advancing lineIdx through curLines by each item's line count so it
     * always points at the item's first line. Fixed items are drawn where reached; scrolling items
     * fill up to maxLines lines.
     */
    public static void drawItems(Graphics g, int currentItemIdx) {
        int scroll = 0;

        // scrollPosition -1 means no scrolling, which draws the same as position 0.
        if (scrollPosition != -1) {
            scroll = scrollPosition;
        }

        int _y = yOffset;

        // amount of lines already drawn
        int drawnLineCount = 0;

        // state of the scroll arrows
        int scrollState = getScrollState();
        int lineIdx = 0;

        for (int i = 0; i < itemCount; i++) {
            if (i >= itemLineCounts.length) {
                // Leaves without drawing arrows if itemCount runs past the per-item arrays.
                return;
            }

            if ((itemFlags[i] & 0x40) != 0) {

                int j = 0;
                for (; j < itemLineCounts[i]; j++) {
                    // Fixed lines go through drawTextAnchored, which rewraps any line wider than
                    // textBlockSize.
                    Text.drawTextAnchored(g, curLines[lineIdx + j], Display.viewWidth >> 1, _y + j * lineHeight,
                            Graphics.HCENTER);
                }
                _y += j * lineHeight + lineSpacing;

            } else if ((i - 1) >= scroll) {
                // skip non-movable lines
                if ((itemFlags[i] & 0x80) == 0) {
                    // Stops before an item whose lines would not all fit, so items are never cut
                    // off.
                    if ((drawnLineCount + itemLineCounts[i]) > maxLines) {
                        break;
                    }

                    // highlight the current item
                    if ((i == currentItemIdx && highlight == true)) {
                        // The selected font stays on for every line of the item until it is
                        // switched off after the loop.
                        setSelectedFont(true);
                    }

                    int j = 0;
                    for (; j < itemLineCounts[i]; j++) {
                        int len = measureString(curLines[lineIdx+j]);

                        Text.drawChars(g, curLines[lineIdx+j].toCharArray(), len, Display.viewWidth >> 1,
                                _y, Graphics.HCENTER);

                        _y += lineHeight;
                        drawnLineCount++;
                    }

                    setSelectedFont(false);

                }

                // Set for every non-fixed item at or past the scroll, including 0x80 items that
                // were not drawn.
                lastDrawnIndex = i;
            }

            // Every item advances lineIdx, whether drawn or skipped, to keep line indices aligned
            // with items.
            lineIdx += itemLineCounts[i];
        }

        // States 1 and 2 mean content above, so the up arrow goes just above contentTop.
        if (scrollState == 1 || scrollState == 2) {
            // draws top hint
            Display.drawArrow(g, viewWidth >> 1, Display.contentTop - Display.arrowSize - 1, 2, Display.arrowSize,
                    0xffffff);
        }
        // States 0 and 1 mean content below, so the down arrow goes below the last drawn line.
        if (scrollState == 0 || scrollState == 1) {
            // draw bottom hint
            Display.drawArrow(g, viewWidth >> 1, _y + Display.arrowSize + 1, 4, Display.arrowSize,
                    0xffffff);
        }

    }

    public static void setMode(int mode) {
        currentMode = mode;
    }

    public static void setHighlight(boolean highlight) {
        Text.highlight = highlight;
    }

    public static void scrollUp() {
        // A bound of 0 or -1 means there is nothing to scroll.
        if (lastScrollPosition <= 0) {
            return;
        }
        scrollPosition--;
        // Clamps at the first position.
        if (scrollPosition < 0) {
            if (lastScrollPosition == -1) {
                scrollPosition = -1;
                return;
            }
            scrollPosition = 0;
        }
    }

    public static void scrollDown() {
        if (lastScrollPosition <= 0) {
            return;
        }
        scrollPosition++;
        // Clamps at the last position.
        if (scrollPosition > lastScrollPosition) {
            scrollPosition = lastScrollPosition;
        }
    }

    /**
     * Scrolls back so that item stays visible when the cursor moves up. In mode 3 it also steps
     * past items flagged 0x80.
     */
    public static void moveCursorBack(int item) {
        // don't do anything for empty menu
        if (lastScrollPosition == -1) {
            return;
        }

        if (currentMode == 3) {
            // Only scrolls when the item is at or above the current scroll point. Each extra step
            // back is taken while the item just after the new position carries 0x80: from scroll 3
            // with item 3 flagged 0x80, it ends at 2 or lower.
            if (item <= scrollPosition) {

                scrollPosition--;

                while ((itemFlags[scrollPosition + 1] & 0x80) != 0) {
                    scrollPosition--;
                }

            }
        } else {
            scrollPosition--;
        }

        if (scrollPosition < 0) {
            scrollPosition = 0;
        }
    }

    /**
     * Scrolls forward only as far as needed to bring item fully into view when the cursor moves
     * down.
     */
    public static void moveCursorForward(int item) {
        // don't do anything for empty menu
        if (lastScrollPosition == -1) {
            return;
        }

        if (currentMode == 1) {
            // In mode 1 the target is the item after the last one drawn, whatever was passed in.
            item = lastDrawnIndex + 1;
        }

        if (currentMode == 3 || currentMode == 1) {
            int lineCount = itemLineCount;
            int linesUsed = 0;
            int lineNo = 0;

            // Sums the selectable items after the scroll point until one would overflow maxLines.
            // i ends on that item, lineCount holds its size, and lineNo holds the lines still
            // free.
            int i = scrollPosition + 1;
            for (; i < itemLineCounts.length; i++) {
                // skip non-selectable blocks
                if (itemFlags[i] != 0) {
                    continue;
                }

                /*
                 * case when block is too long to fit this menu
                 * (at the end of the menu)
                 */
                if ((linesUsed + itemLineCounts[i]) > maxLines) {
                    lineCount = itemLineCounts[i];
                    lineNo = maxLines - linesUsed;
                    break;
                }

                // block fits in this menu, count lines in block
                linesUsed += itemLineCounts[i];
            }

            // With maxLines 6 and 2-line items, the fourth item after the scroll point overflows
            // with 0 lines free. Moving to it raises scrollPosition by one, which frees 2 lines.
            if (item == i) {
                // scroll until the block fits
                while (lineNo < lineCount) {
                    if (itemFlags[scrollPosition + 1] == 0) {
                        lineNo += itemLineCounts[scrollPosition + 1];
                    }

                    scrollPosition++;
                }

                // Reaching the item whose index equals selectableCount pins the bound at the
                // current position. Otherwise the bound is pushed one past any position it has
                // caught up with, so scrolling can go on.
                if (item == selectableCount) {
                    lastScrollPosition = scrollPosition;
                } else {
                    if (lastScrollPosition == scrollPosition) {
                        lastScrollPosition++;
                    }
                }
            }

        } else {
            scrollPosition++;
            if (scrollPosition > lastScrollPosition) {
                scrollPosition = lastScrollPosition;
            }
        }

        if (scrollPosition < 0) {
            scrollPosition = 0;
        }
    }

    /**
     * Returns -1 for no scrolling, 0 at the top (down arrow only), 1 in the middle (both arrows)
     * and 2 at the end (up arrow only).
     */
    public static int getScrollState() {
        // item based menu modes
        if (currentMode == 1 || currentMode == 3) {
            if (scrollPosition == -1) {
                return -1;
            } else if (scrollPosition == 0) {
                return 0;
            }
            // Menus judge the end by whether the last item was drawn, not by lastScrollPosition.
            if (scrollPosition > 0 && (lastDrawnIndex < (itemCount - 1))) {
                return 1;
            }
            if (lastDrawnIndex == (itemCount - 1)) {
                return 2;
            }

        } else {
            if (scrollPosition == -1) {
                return -1;
            } else if (scrollPosition == 0) {
                return 0;
            }

            // Paged text compares the page index against lastScrollPosition.
            if ((scrollPosition > 0) && (scrollPosition < lastScrollPosition)) {
                return 1;
            }

            if (scrollPosition == lastScrollPosition) {
                return 2;
            }
        }

        // Reached when no case matches, for example a menu past the top whose last drawn index is
        // beyond the final item.
        return -1;
    }

    // draws the current page of curLines starting at _y
    public static void drawPage(Graphics g, int _y) {
        int lineIdx = 0;
        // adds count for scrolling
        if (scrollPosition != -1) {
            if (currentMode == 0) {
                lineIdx = scrollPosition * visibleLines;
            } else if (currentMode == 1) {
                lineIdx = scrollPosition;
            }
        }

        int scrollState = getScrollState();

        if (scrollState == 2 || scrollState == 1) {
            // draws top hint
            Display.drawArrow(g, viewWidth >> 1, _y - Display.arrowSize - 1, 2, Display.arrowSize,
                    0xffffff);
        }

        // draws text
        for (int i = 0; i < visibleLines; i++, lineIdx++) {
            // A short last page stops at the end of curLines.
            if (lineIdx >= totalLines) {
                break;
            }
            Text.drawTextAnchored(g, curLines[lineIdx], (Display.viewWidth >> 1), _y, viewWidth, Graphics.HCENTER);
            _y += lineHeight;
        }

        if (scrollState == 0 || scrollState == 1) {
            // draw bottom hint
            Display.drawArrow(g, viewWidth >> 1, _y + Display.arrowSize + 1, 4, Display.arrowSize,
                    0xffffff);
        }
    }

    /**
     * Only acts when a key changes, and then reloads viewHeight from Display.
     */
    public static void setSoftKeys(int left, int right) {
        if (left == leftSoftKey && right == rightSoftKey) {
            return;
        }
        viewHeight = Display.viewHeight;
        leftSoftKey = left;
        rightSoftKey = right;
    }

    // Converts UTF-8 bytes to a Java String.
    private static String decodeUtf8(byte[] utf) {
        // UTF-8 never yields more chars than bytes, so a char array as long as the input is
        // enough.
        char[] chars = new char[utf.length];
        int o = 0, ti = 0;
        while (ti < utf.length) {
            int c = utf[ti++] & 0xFF;
            if (c >= 0x80) {
                // Lead bytes below 0xE0 start 2-byte sequences and the rest 3-byte ones: 0xC3 0xA9
                // gives (0x03 << 6) | 0x29 = 0xE9. A truncated sequence throws, which callers
                // catch.
                if (c < 0xE0) {
                    c = ((c & 0x1F) << 6) | (utf[ti++] & 0x3F);
                } else {
                    c = ((c & 0x0F) << 12) | ((utf[ti++] & 0x3F) << 6) | (utf[ti++] & 0x3F);
                }
            }
            chars[o++] = (char) c;
        }
        return new String(chars, 0, o);
    }

    // Returns the string with the given index, or "" if it is not loaded.
    public static final String getString(int index) {
        try {
            // Out-of-range indices, unloaded tables or a bad sequence all return "". Strings
            // outside the loaded ranges have length 0 and also give "".
            byte[] str = new byte[stringDataLen[index]];
            System.arraycopy(stringDataTxt, stringDataPtrs[index], str, 0, stringDataLen[index]);
            return decodeUtf8(str);
        } catch (Exception e) {
            return "";
        }
    }

    // Replaces '$#' with the number args[#] and '$S#' with the string
    // getString(args[#]), where # is a single digit.
    public static final String formatString(int index, int[] args) {
        try {
            String curstr = getString(index);
            StringBuffer s = new StringBuffer(0);
            int pos = 0;
            int posStart = 0;
            int posLast = 0;
            // An empty args array returns an empty string, not the raw text.
            if (args.length > 0) {
                while ((pos = curstr.indexOf('$', posStart)) != -1) {
                    if (pos > 0) {
                        s.append(curstr.substring(posLast, pos));
                    }
                    // Each '$' must be followed by a digit or 'S' and a digit; anything else makes
                    // parseInt throw, and the whole result becomes "".
                    char parmType = curstr.charAt(pos + 1);
                    if (parmType == 'S') {
                        posLast = posStart = pos + 3;
                        // $S# substitutes another loaded string, chosen by the id in args[#].
                        s.append(getString(args[Integer.parseInt(curstr.substring(pos + 2, pos + 3))]));
                        continue;
                    }
                    // numeric parameter $N
                    int j = Integer.parseInt(curstr.substring(pos + 1, pos + 2));
                    // "Score $0" with args {42} becomes "Score 42"; copying resumes two characters
                    // after the '$'.
                    posLast = posStart = pos + 2;
                    s.append(Integer.toString(args[j]));
                }
                // Appends the text after the last placeholder.
                if (posStart < curstr.length()) {
                    s.append(curstr.substring(posStart));
                }
            }
            return s.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Replaces '$S#' with strArgs[#].
    public static final String formatStringWith(int index, String[] strArgs) {
        try {
            String curstr = getString(index);
            StringBuffer s = new StringBuffer(0);
            int pos = 0;
            int posStart = 0;

            // An empty strArgs array returns an empty string.
            if (strArgs.length > 0) {
                while ((pos = curstr.indexOf('$', posStart)) != -1) {
                    if (pos > 0) {
                        s.append(curstr.substring(posStart, pos));
                    }
                    char parmType = curstr.charAt(pos + 1);
                    // "Player $S0" with {"Blue"} becomes "Player Blue"; copying resumes three
                    // characters after the '$'.
                    if (parmType == 'S') {
                        posStart = pos + 3;
                        s.append(strArgs[Integer.parseInt(curstr.substring(pos + 2, pos + 3))]);
                    } else {
                        // a plain dollar sign
                        posStart = pos + 1;
                        s.append('$');
                    }
                }
                if (posStart < curstr.length()) {
                    s.append(curstr.substring(posStart));
                }
            }

            return s.toString();

        } catch (Exception e) {
            return "";
        }
    }

    // Returns the character class of a char: 32 for spaces, the code for
    // special characters and known glyphs, -1 for characters without glyph.
    private static int testValidChar(char ch) {
        if (ch == spaceChar || ch == spaceMarker) {
            // space char
            return spaceChar;
        } else if (ch == noBreakSpace || ch == lineFeed || ch == zeroWidthMark
                || ch == zeroWidthSpace || ch == 8220 || ch == 8222
                || ch == 8364) {
            return ch;
        } else if (ch > 255) {
            // Characters above 255 have no glyph unless they are one of the special codes checked
            // above.
            return -1;
        } else if (fontUNid[ch] == -1) {
            return -1;
        }

        return ch;
    }

    public static int getCharWidth(char ch) {
        // Callers must pass a char below 256 with a glyph, or one of the special codes; any other
        // char makes the fontUNid or fontW lookup throw.
        if (ch == spaceMarker || ch == spaceChar || ch == noBreakSpace) {
            return spaceWidth;
        } else if (ch == zeroWidthSpace || ch == lineFeed || ch == zeroWidthMark) {
            return 0;
        } else if (ch == 8220) {
            // The three remapped code points share slots 0 to 2, matching loadGlyphs.
            ch = 0;
        } else if (ch == 8222) {
            ch = 1;
        } else if (ch == 8364) {
            ch = 2;
        }

        return fontW[fontUNid[ch]];
    }

    public static int measureChars(char[] chars, int len) {
        int stringWidth = 0;

        // Measures every char, including ones wrapping would skip, so the input must contain only
        // drawable characters.
        for (int j = 0; j < len; j++) {
            stringWidth += getCharWidth(chars[j]);
        }

        return stringWidth;
    }

    public static int measureString(String s) {
        if (s == null) {
            return 0;
        }
        return measureChars(s.toCharArray(), s.length());
    }

    /**
     * Width measured at load time; 0 for strings that were not kept or failed to measure.
     */
    public static int getStringWidth(int dataIndex) {
        return stringWidths[dataIndex];
    }

    private static int wrapLines(String text, int maxWidth) {
        // Sizes wrapBuffer exactly with the counter before filling it, so the two wrap routines
        // must stay in step.
        wrapBuffer = new String[countWrappedLines(text, maxWidth)];
        return wrapText(wrapBuffer, text, maxWidth);
    }

    public static int getWrappedLineCount(int textId, int maxWidth) {
        String text = getString(textId);
        return countWrappedLines(text, maxWidth);
    }

    /**
     * Counts lines exactly as wrapText would produce them, without building strings; empty text
     * gives 0 lines. Any change to the break rules must be made in both methods.
     */
    public static int countWrappedLines(String text, int maxWidth) {
        if (maxWidth <= 0) {
            maxWidth = textBlockSize;
        }

        int stringWidth = 0;
        int wordWidth = 0;

        int lineCount = 0;

        for (int i = 0; i < text.length(); i++) {
            char singleChar = text.charAt(i);
            int charCode = testValidChar(singleChar);
            if (charCode == -1) {
                continue;
            }

            if (charCode == spaceChar || charCode == spaceMarker) {
                stringWidth += spaceWidth;
                wordWidth = 0;
            } else if (charCode == noBreakSpace) {

                stringWidth += spaceWidth;
            } else if (charCode == zeroWidthMark || charCode == zeroWidthSpace) {
                // zero width characters
            } else if (charCode == lineFeed || singleChar == carriageReturn) {
                // A line feed ends a line at once and resets both widths.
                stringWidth = wordWidth = 0;
                lineCount++;
            } else if (charCode >= 0) {
                int charWidth = getCharWidth(singleChar);
                stringWidth += charWidth;
                wordWidth += charWidth;
            }

            // The last character ends the final line without an overflow check, matching wrapText.
            if (i == text.length() - 1) {
                lineCount++;
                continue;
            }

            if (stringWidth >= maxWidth) {
                if (wordWidth < stringWidth) {
                    // the current word moves to the next line
                    stringWidth = wordWidth;

                    lineCount++;
                } else if (stringWidth >= viewWidth) {
                    // a single word wider than the view is split
                    int overflow = stringWidth - maxWidth;

                    lineCount++;

                    stringWidth = wordWidth = overflow;
                    continue;
                }
            }
        }
        return lineCount;
    }

    public static void setSelectedFont(boolean use) {
        useSelectedFont = use;
    }

    public static void drawSoftKeys(Graphics g) {
        if (initialized == false) {
            return;
        }

        // Soft key id 1 is drawn alone, centred at the bottom, and the right key is skipped.
        if (leftSoftKey == 1) {
            drawIdAnchored(g, leftSoftKey, viewWidth >> 1, viewHeight, Graphics.BOTTOM | Graphics.HCENTER);
            setSelectedFont(false);
            return;
        }

        if (leftSoftKey != itemLineCount) {
            drawIdAnchored(g, leftSoftKey, 1, viewHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
        }

        if (rightSoftKey != itemLineCount) {
            drawIdAnchored(g, rightSoftKey, viewWidth - 1, viewHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    // Draws one line of glyphs from the font image, clipping each glyph.
    public static int drawChars(Graphics g, char[] curStr, int width, int x, int y, int anchor) {
        // The clip is saved because every glyph is drawn through its own clip rectangle, and it is
        // put back at the end.
        int origx = g.getClipX();
        int origy = g.getClipY();
        int origw = g.getClipWidth();
        int origh = g.getClipHeight();

        // width is the string's precomputed pixel width and sets the anchor shift: centring 60
        // pixels at x = 120 starts drawing at 90.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }

        if ((anchor & Graphics.VCENTER) != 0) {
            y -= lineHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= lineHeight;
        }

        // a lone line break only shifts by a space
        if (curStr.length == 1 && (curStr[0] == carriageReturn || curStr[0] == lineFeed)) {
            // The graphics origin stays shifted after this call returns.
            g.translate(spaceWidth, 0);
            return 1;
        }

        // vertical clip of the glyphs, limited to the current clip area
        int clipHeight = lineHeight;
        int clipY = y;

        // The glyph clip is trimmed to the existing clip at the bottom or top, and made empty if
        // it falls fully outside.
        if (clipY + clipHeight > origy + origh) {
            clipHeight = origy + origh - clipY;
        } else if (clipY < origy) {
            clipY = origy;
            clipHeight = y + clipHeight - origy;
        }
        if (clipHeight < 0) {
            clipHeight = 0;
        }

        for (int i = 0; i < curStr.length; i++) {
            char ch = curStr[i];
            // Spaces only advance x; U+200B and line feeds are dropped with no advance.
            if (ch == spaceMarker || ch == spaceChar || ch == noBreakSpace) {
                x += spaceWidth;
                continue;
            } else if (ch == zeroWidthSpace || ch == lineFeed) {
                // zero width
                continue;
            } else if (ch == 8220) {
                ch = 0;
            } else if (ch == 8222) {
                ch = 1;
            } else if (ch == 8364) {
                ch = 2;
            }

            // Characters without a glyph are skipped and do not advance x.
            if (ch < 256 && fontUNid[ch] != -1) {
                int glyphX = fontPosX[fontUNid[ch]];
                int glyphY = fontPosY[fontUNid[ch]];

                // Clips to one glyph cell, then draws the whole sheet offset so that glyph lands
                // at (x, y).
                g.setClip(x, clipY, fontW[fontUNid[ch]], clipHeight);

                // Which sheet is used depends on the font flag set by setSelectedFont.
                if (useSelectedFont) {
                    g.drawImage(selectedFontImage, x - glyphX,
                            y - glyphY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(fontImage, x - glyphX, y - glyphY,
                            Graphics.TOP | Graphics.LEFT);
                }

                x += fontW[fontUNid[ch]];
            }

        }

        // restore the clip
        g.setClip(origx, origy, origw, origh);

        return 1;
    }

    public static int drawIdAnchored(Graphics g, int textId, int x, int y, int anchor) {
        return drawIdBounded(g, textId, x, y, 0, anchor);
    }

    public static int drawId(Graphics g, int textId, int x, int y) {
        return drawIdBounded(g, textId, x, y, 0, 0);
    }

    private static int drawFormattedId(Graphics g, int textId, int x, int y, int maxWidth, int anchor, int[] params) {
        String curstr = getString(textId);

        int posStart = 0, posLast = 0;
        StringBuffer s = new StringBuffer(0);
        int pos = 0;
        // Uses the same $# and $S# substitution as formatString. With no params, the raw string is
        // drawn through drawIdBounded.
        if (params.length > 0) {
            while ((pos = curstr.indexOf('$', posStart)) != -1) {
                if (pos > 0) {
                    s.append(curstr.substring(posLast, pos));
                }
                char parmType = curstr.charAt(pos + 1);
                if (parmType == 'S') {
                    posStart = pos + 3;
                    s.append(getString(params[Integer.parseInt(curstr.substring(pos + 2, pos + 3))]));
                } else {
                    // numeric parameter $N
                    int p = Integer.parseInt(curstr.substring(pos + 1, pos + 2));
                    posStart = pos + 2;
                    s.append(Integer.toString(params[p]));
                }
                posLast = posStart;
            }
            if (posLast < curstr.length()) {
                s.append(curstr.substring(posLast));
            }

            return drawTextAnchored(g, s.toString(), x, y, maxWidth, anchor);
        }

        return drawIdBounded(g, textId, x, y, maxWidth, anchor);
    }

    public static int drawIdWithArgs(Graphics g, int textId, int x, int y, int anchor, int[] args) {
        return drawFormattedId(g, textId, x, y, 0, anchor, args);
    }

    public static int drawIdBounded(Graphics g, int textId, int x, int y, int maxWidth, int anchor) {
        // Only ids above stringCount are rejected here; an id equal to stringCount reaches
        // getString, which returns "".
        if (textId > stringCount) {
            throw new ArrayIndexOutOfBoundsException(textId);
        }
        String curstr = getString(textId);
        return drawTextAnchored(g, curstr, x, y, maxWidth, anchor);
    }

    public static int drawTextAnchored(Graphics g, String text, int x, int y, int anchor) {
        return drawTextAnchored(g, text, x, y, -1, anchor);
    }

    // Draws text, wrapping it over several lines when it is wider than maxWidth
    // (textBlockSize when not positive); returns the number of lines drawn.
    private static int drawTextAnchored(Graphics g, String text, int x, int y, int maxWidth, int anchor) {
        // Wraps only when the text is wider than maxWidth, and then wraps at textBlockSize because
        // -1 is passed.
        if (maxWidth <= 0) {
            maxWidth = textBlockSize;
        }

        int len = measureString(text);
        int lineCount = 1;
        if (len > maxWidth) {
            lineCount = wrapLines(text, -1);

            // Moves the block so its middle or its last line sits at y, then draws each line with
            // the same anchor.
            if ((anchor & Graphics.VCENTER) != 0) {
                y -= (lineCount * lineHeight) >> 1;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                y -= (lineCount - 1) * lineHeight;
            }

            for (int i = 0; i < lineCount; i++) {
                int lineWidth = measureString(wrapBuffer[i]);
                drawChars(g, wrapBuffer[i].toCharArray(), lineWidth, x, y + i * lineHeight, anchor);
            }

            // The selected font is switched off after each call, so setSelectedFont(true) affects
            // only the next drawn text unless drawChars is called directly.
            useSelectedFont = false;
        } else {
            drawChars(g, text.toCharArray(), len, x, y, anchor);
            useSelectedFont = false;
        }
        return lineCount;
    }

}
