/*
 * Runs a keypad-driven screen for a local and online leaderboard. Its modes are name and PIN entry
 * with multi-tap letters, a menu of online actions, a ranking list with an optional second page, a
 * rating list, status pages and notices. The static screenMode decides how handleKey, update and
 * render behave, and changeMode rebuilds the Text menu items, optionIds and soft keys for each
 * mode. Network actions go through sendRequest, which records currentRequest, raises a waiting
 * overlay and passes this object to BIGPool3D.startRequest as the callback; the on... callbacks
 * store results in static lists and PlayerProfile, end the request and switch mode. Most state is
 * static, so it outlives an instance, and update must run every frame to advance the wait timer,
 * the multi-tap timeout and the caret blink.
 */
package unnamed;

import com.iplay.WCP2007.BIGPool3D;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Online login, ranking list and account menu screen.
public final class LoginScreen extends Actor implements ScreenCallback {

    /**
     * Set by changeMode(4) and cleared by the next other mode; while it is set, handleKey ignores
     * every key, update only counts wait time and render draws the overlay.
     */
    private static boolean waiting = false;

    /**
     * Text ids listed as rows in mode 8 when onlineMode is not 213; they are also copied into
     * optionIds and supply the onReportSent message.
     */
    private static final int[] optionCodes =
            {201, 202, 203, 204, 205, 206, 207, 208, 209, 210};

    /**
     * Five-row replacement for optionCodes, used in mode 8 when onlineMode is 213.
     */
    private static final int[] specialOptionCodes =
            {254, 255, 256, 257, 258};

    /**
     * The array mode 8 last listed; onReportSent indexes it from the end with the index the
     * callback reports.
     */
    private static int[] currentOptions;

    /**
     * Set in mode 8 as itemCount minus selectedIndex, so with ten rows the first row gives 10 and
     * the last gives 1; sendRequest copies it into BIGPool3D.selectedOption for request 7.
     */
    private static int rating = 0;

    /**
     * Last request passed to sendRequest, -1 before any; the callbacks and the key handling of
     * notices and status pages branch on it to choose retries and follow-ups.
     */
    private static int currentRequest = -1;

    /**
     * Milliseconds summed from Display.frameTimeMs; at 60000 while waiting the request is given
     * up, and render scales the progress bar by it.
     */
    private static int waitTime = 0;

    /**
     * Message shown by a notice (mode 3) or a status page (mode 5); sendRequest clears it so a new
     * reply never shows an old message.
     */
    private static String statusText;

    /**
     * Chosen by whatever opens a notice; handleKey reads it in mode 3 to decide what each soft key
     * does, and changeMode picks the notice's soft key labels by it.
     */
    private static int noticeAction = -1;

    /**
     * Current mode; changeMode sets it for every mode except 4, which only lays the overlay over
     * the current one.
     */
    private static int screenMode;

    /**
     * Action code of each selectable menu row, read as optionIds[selectedIndex]; ten slots, the
     * most any mode fills (mode 8).
     */
    private static int[] optionIds = new int[10];

    /**
     * Its meaning depends on the mode: row index in menus, field index in mode 6 (0 name, 1 PIN),
     * and a line position in the ranking lists.
     */
    private static int selectedIndex = 0;

    /**
     * Number of selectable rows the current mode added, used to clamp selectedIndex; changeMode
     * resets it to 0.
     */
    private static int itemCount = 4;

    /**
     * Names of the main ranking list, parallel by index to scoreList and rankList; filled from
     * PlayerProfile offline or from request 2 online.
     */
    private static String[] nameList;
    /**
     * Scores parallel to nameList; its length decides how many rows mode 1 draws.
     */
    private static int[] scoreList;
    /**
     * Rank printed before each name, preset to 1 through 10 until onRecordsLoaded replaces it.
     */
    private static int[] rankList =
            {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Position of the player's own entry in the last loaded list; render scrolls until row
     * playerIndex + 1 is reached.
     */
    private static int playerIndex;

    /**
     * Names of the second ranking page fetched by request 3, parallel to altScores and altRanks.
     */
    private static String[] altNameList;
    private static int[] altScores;
    private static int[] altRanks;

    /**
     * One-shot flag set when an online ranking list opens; the next render scrolls to the player
     * once and clears it.
     */
    private static boolean scrollToPlayer = false;

    /**
     * Letter now shown at the end of nameBuffer while a key is being cycled.
     */
    private char currentChar = ' ';

    /**
     * Press count at which the current key shows its digit, copied from keyRepeatCounts.
     */
    private int charLimit = -1;

    /**
     * Presses of the current key in this cycle, starting at 1.
     */
    private int charCounter = -1;

    /**
     * Case of the current cycle; it flips each time the cycle wraps past the digit.
     */
    private boolean upperCase = true;

    /**
     * Caret position; update sets it to the active field's length each frame, and render
     * highlights the character before it while a letter is open.
     */
    private int cursorPos;

    /**
     * Index into keyChars of the key being cycled, -1 when none.
     */
    private int keyIndex = -1;

    /**
     * Key whose letter may still be cycled; -1 means the next letter key appends a new character.
     */
    private int lastKey = 0;

    /**
     * Time of the last multi-tap press, -1 when no letter is open; update clears it after one
     * second, and render shows the caret only while it is -1.
     */
    private long keyTime = -1;

    /**
     * Length cap that appendChar applies to both buffers; refreshed from
     * PlayerProfile.maxNameLength by the constructors and on entering mode 6.
     */
    private static int maxLength = 10;

    private int defaultMaxLength = 10;

    /**
     * Name typed in mode 6; being static, the text survives new instances, and it is replaced from
     * PlayerProfile.userName whenever mode 6 opens.
     */
    private static StringBuffer nameBuffer = new StringBuffer();

    /**
     * PIN typed in the second field of mode 6; nothing here clears it.
     */
    private static StringBuffer pinBuffer =
            new StringBuffer();

    /**
     * Name shown in mode 10; while it is null, mode 10 starts nickname request 5, and the
     * callbacks set it to the loaded name or "Guest".
     */
    private String displayName = null;

    /**
     * Copy of the PIN text last submitted from mode 6.
     */
    private String pinText = null;

    // first letter of each phone key for multi-tap entry
    private final char[] keyChars =
            {'0', '1', 'a', 'd', 'g', 'j', 'm', 'p', 't', 'w'};

    // presses per key before its digit appears
    private final int[] keyRepeatCounts =
            {1, 1, 4, 4, 4, 4, 4, 5, 4, 5, 0};

    // added to a lower-case letter to make it upper case
    private int caseOffset = -32;

    /**
     * Caret phase, toggled every 500 ms by update.
     */
    private static boolean cursorVisible = true;

    /**
     * Time of the last caret toggle.
     */
    private static long blinkTime = 0;

    /**
     * Places the title one line down and the content three lines down, then picks the first mode.
     * Online it opens mode 10 if a session is active and mode 0 otherwise. Offline it copies the
     * stored entries into the lists and opens mode 1, or mode 6 when a name is still needed.
     */
    public LoginScreen(int state) {
        Display.titleY = Text.lineHeight;
        Display.contentTop = Display.titleY * 3;
        stateId = state;
        maxLength = PlayerProfile.maxNameLength;
        screenMode = 10;

        if (BIGPool3D.onlineMode != 0) {
            if (BIGPool3D.sessionActive) {
                changeMode(10);
            } else {
                changeMode(0);
            }
        } else {
            // Same copy as loadNameList; with no stored entries the arrays keep their previous
            // contents, and mode 1 then shows the empty-list notice.
            if (PlayerProfile.entryCount > 0) {
                scoreList = new int[PlayerProfile.entryCount];
                nameList = new String[PlayerProfile.entryCount];
                for (int idx = 0; idx < PlayerProfile.entryCount; ++idx) {
                    nameList[idx] = new String(PlayerProfile.entryNames[idx]);
                    scoreList[idx] = PlayerProfile.entryScores[idx];
                }
            }
        }
        // Online construction stops in the else branch, so the mode picked above stays in place.
        if (BIGPool3D.onlineMode == 0 && !PlayerProfile.needsName) {
            changeMode(1);
        } else {
            if (BIGPool3D.onlineMode == 0) {
                changeMode(6);
            } else {
                return;
            }
        }
    }

    /**
     * Only resets the state and sets mode 0 without calling changeMode, so no menu items or soft
     * keys are built here.
     */
    public LoginScreen() {
        stateId = 0;
        maxLength = PlayerProfile.maxNameLength;
        screenMode = 0;
    }

    /**
     * currentRequest is set before changeMode(4) because changeMode reads it to decide whether to
     * restart waitTime; the overlay is up before BIGPool3D starts work and may call back.
     */
    private void sendRequest(int request) {
        currentRequest = request;
        statusText = null;
        changeMode(4);
        switch (request) {
            // Request 7 sends the rating chosen in mode 8.
            case 7:
                BIGPool3D.selectedOption = rating;
                break;
            default:
                break;
        }
        BIGPool3D.startRequest(request, this);
    }

    /**
     * Allocates the arrays at exactly entryCount so mode 1 draws one row per stored entry; called
     * after a name is saved offline.
     */
    private static void loadNameList() {
        scoreList = new int[PlayerProfile.entryCount];
        nameList = new String[PlayerProfile.entryCount];
        for (int idx = 0; idx < PlayerProfile.entryCount; ++idx) {
            nameList[idx] = new String(PlayerProfile.entryNames[idx]);
            scoreList[idx] = PlayerProfile.entryScores[idx];
        }
    }

    /**
     * Input past the cap is dropped silently; with maxLength 10, an eleventh character is ignored.
     */
    private static void appendChar(StringBuffer buffer, char ch) {
        if (buffer.length() < maxLength) {
            buffer.append(ch);
        }
    }

    /**
     * Returns 1 to stay on this screen; the -1 and -2 returns come with Display.currentState set,
     * and 26 reports menu option 190 to the caller. Every key is ignored while a request is
     * pending.
     */
    public final int handleKey(int key) {
        if (waiting) {
            return 1;
        }
        // Key -7 in mode 0 leaves only while the right soft key shows label 21, which mode 0 sets.
        if (key == -7 && Display.rightSoftKey == 21 && screenMode == 0) {
            Display.currentState = 0;
            return -2;
        }
        switch (screenMode) {
            case 6:
                // the second field takes digits directly
                if (selectedIndex == 1) {
                    // Codes 48 to 57 are the keypad digits '0' to '9' (MIDP KEY_NUM0 to KEY_NUM9);
                    // each appends its digit to the PIN and closes any open letter so the next key
                    // starts fresh.
                    switch (key) {
                        case 48:
                            appendChar(pinBuffer, '0');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        case 49:
                            appendChar(pinBuffer, '1');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        case 50:
                            appendChar(pinBuffer, '2');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        case 51:
                            appendChar(pinBuffer, '3');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        case 52:
                            appendChar(pinBuffer, '4');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        case 53:
                            appendChar(pinBuffer, '5');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        case 54:
                            appendChar(pinBuffer, '6');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        case 55:
                            appendChar(pinBuffer, '7');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        case 56:
                            appendChar(pinBuffer, '8');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        case 57:
                            appendChar(pinBuffer, '9');
                            keyTime = -1;
                            lastKey = -1;
                            return 1;
                        default:
                            break;
                    }
                }
                switch (key) {
                    // With label 22, which update shows when the active field has text, -7 deletes
                    // one character; with any other visible label it stores the name and returns
                    // to mode 10 online or leaves with -1 offline.
                    case -7:
                        if (Display.rightSoftKey == 22) {
                            if (selectedIndex == 0) {
                                nameBuffer.setLength(nameBuffer.length() - 1);
                            } else if (pinBuffer.length() > 0) {
                                pinBuffer.setLength(pinBuffer.length() - 1);
                            }
                            cursorPos--;
                            keyTime = -1;
                            lastKey = -1;
                            break;
                        }
                        if (Display.rightSoftKey != -1) {
                            PlayerProfile.userName = nameBuffer.toString();
                            if (BIGPool3D.onlineMode != 0) {
                                changeMode(10);
                                return 1;
                            }
                            Display.currentState = 0;
                            return -1;
                        }
                        break;
                    // When a left soft key is shown, -6 or 8 submits. The name, possibly empty,
                    // goes to PlayerProfile.userName and, online, the PIN goes to BIGPool3D; then
                    // online sends request 4, while offline saves, reloads the list and opens mode
                    // 1.
                    case -6:
                    case 8:
                        if (Display.leftSoftKey != -1) {
                            if (nameBuffer.length() > 0) {
                                displayName = nameBuffer.toString();
                            } else {
                                displayName = "";
                            }
                            PlayerProfile.userName = displayName;
                            // With onlineMode 213 there is no PIN field (key 6 and render skip
                            // it), so no PIN is submitted.
                            if (BIGPool3D.onlineMode != 213 && BIGPool3D.onlineMode != 0) {
                                pinText = pinBuffer.toString();
                                BIGPool3D.pinCode = pinText;
                            }
                            if (BIGPool3D.onlineMode != 0) {
                                sendRequest(4);
                            } else {
                                PlayerProfile.save();
                                SaveManager.flushAll();
                                loadNameList();
                                changeMode(1);
                            }
                        }
                        return 1;
                    // Key 1 moves from the PIN field up to the name field and puts the caret at
                    // the name's end.
                    case 1:
                        if (selectedIndex == 1) {
                            selectedIndex--;
                            lastKey = -1;
                            cursorPos = nameBuffer.length();
                        }
                        break;
                    // Keys 2 and 5 are consumed here so they never reach the multi-tap code below.
                    case 2:
                    case 5:
                        return 1;
                    // Key 6 moves down to the PIN field, which onlineMode 213 does not offer.
                    case 6:
                        if (selectedIndex == 0 && BIGPool3D.onlineMode != 213) {
                            selectedIndex++;
                            lastKey = -1;
                            cursorPos = pinBuffer.length();
                        }
                        break;
                    // Key 35 ('#') appends an underscore to whichever field is active.
                    case 35:
                        appendChar(selectedIndex == 0 ? nameBuffer : pinBuffer, '_');
                        keyTime = -1;
                        lastKey = -1;
                        return 1;
                    // Key 42 ('*') only closes the open letter.
                    case 42:
                        lastKey = -1;
                        return 1;
                    // Keys 0 and 1 have no letters, so they append their digit to the name
                    // directly.
                    case 48:
                        appendChar(nameBuffer, '0');
                        keyTime = -1;
                        lastKey = -1;
                        return 1;
                    case 49:
                        appendChar(nameBuffer, '1');
                        keyTime = -1;
                        lastKey = -1;
                        return 1;
                    default:
                        break;
                }
                // the same key again cycles through its letters, then its digit
                if (key == lastKey) {
                    keyTime = System.currentTimeMillis();
                    charCounter++;
                    // For key 50 (keyChars 'a', limit 4), successive presses give A, B, C, then
                    // the digit 2 on the fourth press, then a, b, c, 2 with the case flipped, and
                    // so on; key 55 (limit 5) gives P, Q, R, S, 7.
                    if (charCounter == charLimit) {
                        // keyIndex + 48 is the key's digit character; for example 2 + 48 gives
                        // '2'.
                        currentChar = (char) (keyIndex + 48);
                        nameBuffer.setCharAt(nameBuffer.length() - 1, currentChar);
                        break;
                    }
                    // Past the digit the cycle restarts at the key's first letter in the other
                    // case.
                    if (charCounter > charLimit) {
                        charCounter = 1;
                        upperCase = !upperCase;
                        currentChar = keyChars[keyIndex];
                        if (upperCase) {
                            currentChar = (char) (currentChar + caseOffset);
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, currentChar);
                        break;
                    }
                    // The next letter is simply the next character code, so each key's letters run
                    // consecutively from its keyChars entry.
                    currentChar++;
                    nameBuffer.setCharAt(nameBuffer.length() - 1, currentChar);
                    break;
                }
                // Keys 50 to 57 ('2' to '9') map to their keyChars index; any other key is not a
                // letter key and is consumed without effect.
                switch (key) {
                    case 50:
                        keyIndex = 2;
                        break;
                    case 51:
                        keyIndex = 3;
                        break;
                    case 52:
                        keyIndex = 4;
                        break;
                    case 53:
                        keyIndex = 5;
                        break;
                    case 54:
                        keyIndex = 6;
                        break;
                    case 55:
                        keyIndex = 7;
                        break;
                    case 56:
                        keyIndex = 8;
                        break;
                    case 57:
                        keyIndex = 9;
                        break;
                    default:
                        keyIndex = -1;
                        break;
                }
                if (keyIndex == -1) {
                    return 1;
                }
                // a full field takes no new letter, so the next press does not cycle its last one
                lastKey = nameBuffer.length() < maxLength ? key : -1;
                // A new letter starts upper case: keyChars holds lower case and caseOffset shifts
                // it, so 'd' + -32 gives 'D'.
                charCounter = 1;
                keyTime = System.currentTimeMillis();
                currentChar = keyChars[keyIndex];
                currentChar = (char) (currentChar + caseOffset);
                upperCase = true;
                appendChar(nameBuffer, currentChar);
                charLimit = keyRepeatCounts[keyIndex];
                break;
            // Mode 10 account menu. Select runs the row's option: 192 opens name entry, 217 clears
            // sessionActive and 231 sets onlineMode to 0, the last two leaving with state 8. Up
            // and down move the selection and clamp it to the rows.
            case 10:
                switch (key) {
                    case -6:
                    case 8:
                    case 53:
                        switch (optionIds[selectedIndex]) {
                            case 192:
                                changeMode(6);
                                return 1;
                            case 217:
                                BIGPool3D.sessionActive = false;
                                Display.currentState = 8;
                                return -2;
                            case 231:
                                BIGPool3D.onlineMode = 0;
                                Display.currentState = 8;
                                return -2;
                            default:
                                break;
                        }
                        break;
                    case 1:
                    case 50:
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = 0;
                        }
                        // The Text cursor sits one row ahead of selectedIndex because the title
                        // item takes row 0.
                        Text.moveCursorBack(selectedIndex + 1);
                        return 1;
                    case 6:
                    case 56:
                        selectedIndex++;
                        if (selectedIndex >= itemCount) {
                            selectedIndex = itemCount - 1;
                        }
                        Text.moveCursorForward(selectedIndex + 1);
                        return 1;
                    default:
                        break;
                }
                break;
            // Mode 8 rating list: -7 returns to the menu and select sends the rating as request 7.
            case 8:
                switch (key) {
                    case -7:
                        changeMode(0);
                        break;
                    case -6:
                    case 8:
                    case 53:
                        // Ratings count down from itemCount; with ten rows, the third row (index
                        // 2) gives rating 8.
                        rating = itemCount - selectedIndex;
                        sendRequest(7);
                        break;
                    case 1:
                    case 50:
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = 0;
                        }
                        Text.moveCursorBack(selectedIndex + 1);
                        break;
                    case 6:
                    case 56:
                        selectedIndex++;
                        if (selectedIndex >= itemCount) {
                            selectedIndex = itemCount - 1;
                        }
                        Text.moveCursorForward(selectedIndex + 1);
                        break;
                    default:
                        break;
                }
                break;
            // Mode 3 notice: what each soft key does depends on noticeAction and, for action 2 (a
            // request that timed out), on which request it was.
            case 3:
                switch (key) {
                    case -7:
                        switch (noticeAction) {
                            case 0:
                                if (BIGPool3D.onlineMode == 0) {
                                    Display.currentState = 0;
                                    return -1;
                                }
                                changeMode(0);
                                break;
                            case 1:
                                changeMode(0);
                                break;
                            case 2:
                                // After a timeout, requests 4, 5 and 9 are sent again; any other
                                // request returns to the menu.
                                switch (currentRequest) {
                                    case 4:
                                    case 5:
                                    case 9:
                                        sendRequest(currentRequest);
                                        break;
                                    default:
                                        changeMode(0);
                                        break;
                                }
                                break;
                            // Action 4 retries nickname request 5, action 6 reopens name entry and
                            // action 8 retries submission request 4.
                            case 4:
                                sendRequest(5);
                                break;
                            case 6:
                                changeMode(6);
                                break;
                            case 8:
                                sendRequest(4);
                                break;
                            default:
                                break;
                        }
                        break;
                    // -6 gives up: a timed-out request 4 returns to mode 10, while a timed-out 5
                    // or 9 and actions 4 and 8 switch onlineMode to 0 and leave with state 8.
                    case -6:
                        switch (noticeAction) {
                            case 2:
                                switch (currentRequest) {
                                    case 4:
                                        changeMode(10);
                                        break;
                                    case 5:
                                    case 9:
                                        BIGPool3D.onlineMode = 0;
                                        Display.currentState = 8;
                                        return -2;
                                    default:
                                        changeMode(0);
                                        break;
                                }
                                break;
                            case 4:
                                BIGPool3D.onlineMode = 0;
                                Display.currentState = 8;
                                return -2;
                            case 8:
                                BIGPool3D.onlineMode = 0;
                                Display.currentState = 8;
                                return -2;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Mode 1 ranking list: -7 leaves offline or returns to the menu online, and -6 opens
            // the second page only when one was loaded.
            case 1:
                switch (key) {
                    case -7:
                        if (BIGPool3D.onlineMode == 0) {
                            Display.currentState = 0;
                            return -2;
                        }
                        changeMode(0);
                        break;
                    case -6:
                        if (PlayerProfile.altEntryCount > 0) {
                            changeMode(2);
                        }
                        break;
                    case 1:
                    case 50:
                        selectedIndex--;
                        // Up stops at Text.maxLines, the value changeMode gives selectedIndex when
                        // mode 1 opens, and down stops at itemCount.
                        if (selectedIndex < Text.maxLines) {
                            selectedIndex = Text.maxLines;
                        }
                        Text.moveCursorBack(selectedIndex);
                        break;
                    case 6:
                    case 56:
                        selectedIndex++;
                        if (selectedIndex > itemCount) {
                            selectedIndex = itemCount;
                        }
                        Text.moveCursorForward(selectedIndex);
                        break;
                    default:
                        break;
                }
                break;
            // Mode 2 second page: -7 goes back to the first page and -6 goes back to the menu.
            case 2:
                switch (key) {
                    case -7:
                        changeMode(1);
                        break;
                    case -6:
                        changeMode(0);
                        break;
                    case 1:
                    case 50:
                        selectedIndex--;
                        if (selectedIndex < Text.maxLines) {
                            selectedIndex = Text.maxLines;
                        }
                        Text.moveCursorBack(selectedIndex);
                        break;
                    case 6:
                    case 56:
                        selectedIndex++;
                        if (selectedIndex > itemCount) {
                            selectedIndex = itemCount;
                        }
                        Text.moveCursorForward(selectedIndex);
                        break;
                    default:
                        break;
                }
                break;
            // Mode 5 status page: -7 acts only after a rating (request 7) and reopens the rating
            // list; -6 goes on according to the request, leaving with state 8 after submission
            // request 4.
            case 5:
                switch (key) {
                    case -7:
                        switch (currentRequest) {
                            case 7:
                                changeMode(8);
                                break;
                            default:
                                break;
                        }
                        break;
                    case -6:
                        switch (currentRequest) {
                            case 2:
                            case 3:
                                changeMode(1);
                                break;
                            case 4:
                                Display.currentState = 8;
                                return -2;
                            case 5:
                                changeMode(0);
                                break;
                            default:
                                changeMode(0);
                                break;
                        }
                        break;
                    case 1:
                    case 50:
                        // Scrolling here goes through searchBackward and searchForward with
                        // stateId and the current position.
                        selectedIndex = searchBackward(stateId, selectedIndex);
                        Text.moveCursorBack(selectedIndex);
                        break;
                    case 6:
                    case 56:
                        selectedIndex = searchForward(stateId, selectedIndex);
                        Text.moveCursorForward(selectedIndex);
                        break;
                    default:
                        break;
                }
                break;
            // Mode 0 online menu: select returns 26 for option 190, opens the rating list for 195,
            // and starts request 2, 1 or 8 for rows 226, 212 and 237.
            case 0:
                switch (key) {
                    case -6:
                    case 8:
                    case 53:
                        switch (optionIds[selectedIndex]) {
                            case 190:
                                return 26;
                            case 195:
                                changeMode(8);
                                break;
                            case 212:
                                sendRequest(1);
                                break;
                            case 226:
                                sendRequest(2);
                                break;
                            case 237:
                                sendRequest(8);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                    case 50:
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = 0;
                        }
                        Text.moveCursorBack(selectedIndex + 1);
                        break;
                    case 6:
                    case 56:
                        selectedIndex++;
                        if (selectedIndex >= itemCount) {
                            selectedIndex = itemCount - 1;
                        }
                        Text.moveCursorForward(selectedIndex + 1);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return 1;
    }

    /**
     * Rebuilds the Text menu, optionIds, itemCount, selectedIndex and soft keys for the new mode.
     * Mode 4 is the exception: it only raises the waiting overlay and leaves the current mode and
     * its items in place.
     */
    private void changeMode(int mode) {
        // mode 4 only shows the waiting overlay on top of the current mode
        if (mode == 4) {
            Display.setSoftKeys(-1, -1);
            waiting = true;
            // Requests 3 and 9 are sent straight from an earlier reply, so they keep the running
            // waitTime and the one-minute limit covers the whole chain.
            if (currentRequest != 3 && currentRequest != 9) {
                waitTime = 0;
            }
            return;
        }

        // Any real mode change ends the overlay.
        if (waiting) {
            waiting = false;
        }
        screenMode = mode;
        itemCount = 0;
        selectedIndex = 0;
        Text.initMenu(Display.titleY, Text.lineHeight, 3);

        switch (screenMode) {
            // Mode 0 shows a title taken from onlineMode, rows 226 and 195, and more rows
            // depending on onlineMode: 211 adds 237 (three rows) and 190 adds 237 and 190 (four
            // rows).
            case 0:
                Text.addItem(Text.getString(BIGPool3D.onlineMode),
                        64);
                optionIds[itemCount++] = 226;
                Text.addItem(Text.getString(226), 0);
                optionIds[itemCount++] = 195;
                Text.addItem(Text.getString(195), 0);
                switch (BIGPool3D.onlineMode) {
                    case 190:
                        optionIds[itemCount++] = 237;
                        Text.addItem(Text.getString(194),
                                0);
                        optionIds[itemCount++] = 190;
                        Text.addItem(Text.getString(191), 0);
                        break;
                    case 211:
                        optionIds[itemCount++] = 237;
                        Text.addItem(Text.getString(237),
                                0);
                        break;
                    default:
                        break;
                }
                Display.setSoftKeys(23, 21);
                return;
            case 1:
                Text.setMode(1);
                // Online, the visible lines shrink by the wrapped height of the rank footer plus
                // one, so render can draw the footer below the list.
                if (BIGPool3D.onlineMode != 0) {
                    int[] indices = {PlayerProfile.playerRank, PlayerProfile.totalPlayers};
                    Text.setMaxLines(Text.maxLines -
                            (Text.countWrappedLines(Text.formatString(259, indices),
                                    Text.textBlockSize) + 1));
                }
                selectedIndex = Text.maxLines;
                // With no entries, a notice replaces the list; noticeAction 0 makes -7 leave
                // offline or return to the menu online.
                if (PlayerProfile.entryCount == 0) {
                    statusText = Text.getString(37);
                    noticeAction = 0;
                    changeMode(3);
                } else {
                    Text.addItem(Text.getString(36),
                            64);
                    for (int idx = 0; idx < scoreList.length; ++idx) {
                        Text.addItem(Integer.toString(rankList[idx]) + '\u00a0' +
                                nameList[idx] + ' ' +
                                Integer.toString(scoreList[idx]), 0);
                        ++itemCount;
                    }
                }
                // With a second page loaded, the left soft key offers it and no scroll is queued;
                // otherwise online lists scroll to the player on the next render.
                if (BIGPool3D.onlineMode != 0 && PlayerProfile.altEntryCount != 0) {
                    Display.setSoftKeys(236,
                            21);
                    return;
                }
                if (BIGPool3D.onlineMode != 0) {
                    scrollToPlayer = true;
                }
                Display.setSoftKeys(-1, 21);
                return;
            // Mode 2 shows the second page loaded by request 3, starting at the top with
            // highlighting on.
            case 2:
                Text.setMode(1);
                if (BIGPool3D.onlineMode != 0) {
                    int[] indices = {PlayerProfile.playerRank, PlayerProfile.totalPlayers};
                    Text.setMaxLines(Text.maxLines -
                            (Text.countWrappedLines(Text.formatString(259, indices),
                                    Text.textBlockSize) + 1));
                }
                selectedIndex = 0;
                Text.setHighlight(true);
                Text.addItem(Text.getString(236),
                        64);
                for (int idx = 0; idx < altScores.length; ++idx) {
                    Text.addItem(Integer.toString(altRanks[idx]) + '\u00a0' +
                            altNameList[idx] + ' ' +
                            Integer.toString(altScores[idx]), 0);
                }
                Display.setSoftKeys(Text.menuLabelId,
                        21);
                scrollToPlayer = true;
                return;
            // Mode 3 notice, with soft keys chosen by noticeAction; a timed-out request (action 2)
            // is also ended here.
            case 3:
                Text.setHighlight(false);
                if (statusText != null) {
                    Text.addItem(statusText, 64);
                }
                switch (noticeAction) {
                    case 2:
                        BIGPool3D.endRequest();
                        switch (currentRequest) {
                            case 4:
                            case 5:
                            case 9:
                                // Requests that can be retried get label 34 on the left and 124 on
                                // the right, matching handleKey's give-up and retry branches.
                                Display.setSoftKeys(34,
                                        124);
                                return;
                            default:
                                Display.setSoftKeys(-1, 21);
                                return;
                        }
                    case 4:
                    case 8:
                        Display.setSoftKeys(34,
                                124);
                        return;
                    default:
                        Display.setSoftKeys(-1, 21);
                        return;
                }
            // Mode 5 lays statusText out as a page; only the rating reply (request 7) gets a right
            // soft key.
            case 5:
                Text.setHighlight(false);
                if (statusText != null) {
                    Text.setText(statusText, Text.textBlockSize, Text.maxLines);
                }
                switch (currentRequest) {
                    case 1:
                        Display.setSoftKeys(34, -1);
                        return;
                    case 2:
                        Display.setSoftKeys(34, -1);
                        return;
                    case 3:
                        Display.setSoftKeys(34, -1);
                        return;
                    case 4:
                        Display.setSoftKeys(34, -1);
                        return;
                    case 5:
                        Display.setSoftKeys(34, -1);
                        return;
                    case 7:
                        Display.setSoftKeys(Text.menuLabelId,
                                21);
                        return;
                    default:
                        Display.setSoftKeys(34, -1);
                        return;
                }
            // Mode 6 reloads the name from the profile and restarts the caret blink, then drops
            // out of the switch to set soft keys -1 and 21, which update replaces on every frame.
            case 6:
                maxLength = PlayerProfile.maxNameLength;
                if (PlayerProfile.userName != null) {
                    nameBuffer = new StringBuffer(PlayerProfile.userName);
                }
                cursorPos = 0;
                blinkTime = System.currentTimeMillis();
                break;
            // Mode 8 lists the five special codes when onlineMode is 213 and the ten standard
            // codes otherwise, copying them into optionIds and keeping the array in currentOptions
            // for onReportSent.
            case 8:
                Text.addItem(Text.getString(215), 64);
                if (BIGPool3D.onlineMode == 213) {
                    for (int idx = 0; idx < 5; ++idx) {
                        optionIds[idx] = specialOptionCodes[idx];
                        Text.addItem(Text.getString(specialOptionCodes[idx]), 0);
                        ++itemCount;
                    }
                    currentOptions = specialOptionCodes;
                    selectedIndex = 0;
                } else {
                    for (int idx = 0; idx < 10; ++idx) {
                        optionIds[idx] = optionCodes[idx];
                        Text.addItem(Text.getString(optionCodes[idx]), 0);
                        ++itemCount;
                    }
                    currentOptions = optionCodes;
                    // onlineMode 211 preselects the sixth row.
                    if (BIGPool3D.onlineMode == 211) {
                        selectedIndex = 5;
                    } else {
                        selectedIndex = 0;
                    }
                }
                Display.setSoftKeys(23,
                        21);
                return;
            // Mode 10: when logged in, it shows the name with rows 217 and 231; when not, it shows
            // rows 192 and 231 and, if no name is known yet, starts nickname request 5 at once.
            case 10:
                if (PlayerProfile.loggedIn) {
                    Text.addItem(Text.getString(230),
                            64);
                    displayName = PlayerProfile.userName;
                    displayName = displayName.trim();
                    // Names longer than the cap become their first six characters plus "...", so
                    // "abcdefghijkl" becomes "abcdef...".
                    if (displayName.length() > PlayerProfile.maxNameLength) {
                        displayName = new StringBuffer()
                                .append(displayName.substring(0, 6))
                                .append("...").toString();
                    }
                    optionIds[itemCount++] = 217;
                    Text.addItem(Text.formatStringWith(217,
                            new String[]{
                            displayName}), 0);
                    optionIds[itemCount++] = 231;
                    Text.addItem(Text.getString(231),
                            0);
                } else {
                    Text.addItem(Text.getString(229),
                            64);
                    optionIds[itemCount++] = 192;
                    Text.addItem(Text.formatString(192,
                            new int[]{BIGPool3D.onlineMode}),
                            0);
                    optionIds[itemCount++] = 231;
                    Text.addItem(Text.getString(231),
                            0);
                    // displayName stays null only until a nickname reply or failure sets it, so a
                    // timed-out or retried request 5 comes back through this point.
                    if (displayName == null) {
                        sendRequest(5);
                        return;
                    }
                }
                Display.setSoftKeys(23,
                        -1);
                return;
            default:
                return;
        }
        Display.setSoftKeys(-1, 21);
    }

    /**
     * Per-frame tick: it counts the wait and gives up after one minute, and in mode 6 it expires
     * open letters, blinks the caret, and keeps the soft keys and cursorPos in step with the
     * active field.
     */
    public final void update() {
        if (waiting) {
            // give up waiting after one minute
            if (waitTime >= 60000) {
                statusText = Text.formatString(187,
                        new int[]{BIGPool3D.onlineMode});
                // noticeAction 2 makes the notice offer retry or give-up according to
                // currentRequest.
                noticeAction = 2;
                changeMode(3);
            }
            waitTime += Display.frameTimeMs;
            return;
        }
        waitTime += Display.frameTimeMs;
        switch (screenMode) {
            case 6:
                // A letter left for more than one second is committed, so the same key then starts
                // a new character.
                if (keyTime != -1) {
                    long elapsed = System.currentTimeMillis() - keyTime;
                    if (elapsed > 1000) {
                        keyTime = -1;
                        lastKey = -1;
                    }
                }
                if (System.currentTimeMillis() - blinkTime >= 500) {
                    cursorVisible = !cursorVisible;
                    blinkTime = System.currentTimeMillis();
                }
                // The right soft key shows 22 (delete) only when the active field has text. An
                // empty field offers only 21 online, which handleKey treats as store-and-leave,
                // and only the left submit key offline.
                if (selectedIndex == 0) {
                    if (nameBuffer.length() > 0) {
                        Display.setSoftKeys(23,
                                22);
                    } else if (BIGPool3D.onlineMode != 0) {
                        Display.setSoftKeys(-1, 21);
                    } else {
                        Display.setSoftKeys(23,
                                -1);
                    }
                } else if (pinBuffer.length() > 0) {
                    Display.setSoftKeys(23,
                            22);
                } else if (BIGPool3D.onlineMode != 0) {
                    Display.setSoftKeys(-1, 21);
                } else {
                    Display.setSoftKeys(23,
                            -1);
                }
                if (selectedIndex == 0) {
                    cursorPos = nameBuffer.length();
                } else {
                    cursorPos = pinBuffer.length();
                }
        }
    }

    /**
     * Clears PlayerProfile.needsName, so a later offline construction opens the ranking list
     * instead of name entry.
     */
    public final void onScoreSubmitted(String text) {
        PlayerProfile.needsName = false;
    }

    public final void onSubmitFailed() {
    }

    /**
     * Handles a leaderboard reply by currentRequest: 2 fills the main list, 3 fills the second
     * page, and any other request updates the player's rank and score and returns to mode 10.
     */
    public final void onRecordsLoaded(RecordList data) {
        BIGPool3D.endRequest();
        StringBuffer buffer = new StringBuffer();
        if (currentRequest == 2) {
            nameList = new String[data.count];
            scoreList = new int[data.count];
            rankList = new int[data.count];
            for (int idx = 0; idx < data.count; ++idx) {
                buffer.setLength(0);
                // Names over ten characters keep seven plus "..."; "abcdefghijkl" becomes
                // "abcdefg...hijkl" after the insert and "abcdefg..." after setLength(10).
                if (data.names[idx].length() > 10) {
                    buffer.append(data.names[idx]);
                    buffer.insert(7, "...");
                    buffer.setLength(10);
                    nameList[idx] = buffer.toString();
                } else {
                    nameList[idx] = data.names[idx];
                }
                scoreList[idx] = data.scores[idx];
                rankList[idx] = data.ranks[idx];
            }
            PlayerProfile.playerRank = data.playerRank;
            PlayerProfile.entryCount = data.count;
            PlayerProfile.totalPlayers = data.totalPlayers;
            playerIndex = data.playerIndex;
            // If the page is full and the player ranks below its last row, request 3 fetches a
            // second page before anything is shown; that reply then opens mode 1 with the overlay
            // staying up in between.
            if (data.count == 10) {
                if (data.playerRank > data.ranks[9]) {
                    sendRequest(3);
                    return;
                } else {
                    // The player is within the first page, so any earlier second page is dropped
                    // by zeroing altEntryCount.
                    PlayerProfile.altEntryCount = 0;
                }
            }
        } else if (currentRequest == 3) {
            altNameList = new String[data.count];
            altScores = new int[data.count];
            altRanks = new int[data.count];
            for (int idx = 0; idx < data.count; ++idx) {
                buffer.setLength(0);
                if (data.names[idx].length() > 10) {
                    buffer.append(data.names[idx]);
                    buffer.insert(7, "...");
                    buffer.setLength(10);
                    altNameList[idx] = buffer.toString();
                } else {
                    altNameList[idx] = data.names[idx];
                }
                altScores[idx] = data.scores[idx];
                altRanks[idx] = data.ranks[idx];
            }
            // A nonzero altEntryCount enables the second-page soft key in mode 1 and the -6 switch
            // in handleKey.
            PlayerProfile.altEntryCount = data.count;
            PlayerProfile.totalPlayers = data.totalPlayers;
            // Offline, render passes altFirstRank to Text.drawItems in modes 1 and 2.
            PlayerProfile.altFirstRank = data.ranks[0];
            playerIndex = data.playerIndex;
        } else {
            PlayerProfile.playerRank = data.playerRank;
            // A rank of 0 or less means the player has no entry, so the score is set to 0 instead
            // of reading data.scores at playerIndex.
            if (data.playerRank > 0) {
                PlayerProfile.playerScore = data.scores[data.playerIndex];
            } else {
                PlayerProfile.playerScore = 0;
            }
            PlayerProfile.totalPlayers = data.totalPlayers;
            SaveManager.flushAll();
            changeMode(10);
            return;
        }
        // Both list branches save and then show mode 1, which reads the arrays just filled.
        SaveManager.flushAll();
        changeMode(1);
    }

    /**
     * For request 9, the player stays "Guest" and a notice offers to retry nickname request 5
     * (action 4); any other failed request shows a plain notice that returns to the menu (action
     * 1).
     */
    public final void onRecordsFailed() {
        if (currentRequest == 9) {
            displayName = "Guest";
            statusText = Text.formatString(187,
                    new int[]{BIGPool3D.onlineMode});
            noticeAction = 4;
            changeMode(3);
            BIGPool3D.endRequest();
        } else {
            noticeAction = 1;
            statusText = Text.getString(227);
            BIGPool3D.endRequest();
            changeMode(3);
        }
    }

    /**
     * Stores the loaded nickname, shortened as ranking names are (a twelve-character name becomes
     * "abcdefg..."), marks the player logged in and saves. With no known score it chains request 9
     * to fetch one; otherwise it opens mode 10.
     */
    public final void onNicknameLoaded(String name) {
        if (name.length() > 10) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(name);
            buffer.insert(7, "...");
            buffer.setLength(10);
            displayName = buffer.toString();
            PlayerProfile.userName = displayName;
        } else {
            displayName = name;
            PlayerProfile.userName = displayName;
        }
        PlayerProfile.loggedIn = true;
        SaveManager.flushAll();
        if (PlayerProfile.playerScore == 0) {
            sendRequest(9);
        } else {
            changeMode(10);
        }
    }

    /**
     * Code -40 quietly falls back to "Guest" and mode 10, where the non-null name stops a new
     * request; any other code shows a notice with action 4, to retry request 5 or switch offline.
     */
    public final void onNicknameFailed(int code) {
        BIGPool3D.endRequest();
        if (code == -40) {
            displayName = "Guest";
            changeMode(10);
        } else {
            displayName = "Guest";
            statusText = Text.formatString(187,
                    new int[]{BIGPool3D.onlineMode});
            noticeAction = 4;
            changeMode(3);
        }
    }

    /**
     * The index counts from the end of currentOptions; if it equals the rating sent (itemCount
     * minus selectedIndex), length minus index is the selected row, so ten options and rating 8
     * give currentOptions[2].
     */
    public final void onReportSent(int index) {
        statusText = Text.formatString(198,
                new int[]{currentOptions[currentOptions.length -
                index]});
        BIGPool3D.endRequest();
        changeMode(5);
    }

    public final void onReportFailed() {
        noticeAction = 1;
        statusText = Text.getString(228);
        BIGPool3D.endRequest();
        changeMode(3);
    }

    /**
     * Joins the returned strings with ", " into a status page, so three entries read "x, y, z"; an
     * empty vector shows a fixed message instead.
     */
    public final void onRecommendationsLoaded(Vector buddies) {
        StringBuffer buffer = new StringBuffer();
        Enumeration enumeration;
        if ((enumeration = buddies.elements()).hasMoreElements()) {
            buffer.append((String) enumeration.nextElement());
            while (enumeration.hasMoreElements()) {
                buffer.append(", ")
                        .append((String) enumeration.nextElement());
            }
        } else {
            buffer.append("Your buddy list is empty");
        }
        statusText = buffer.toString();
        BIGPool3D.endRequest();
        changeMode(5);
    }

    public final void onRecommendationsFailed() {
        noticeAction = 1;
        statusText = Text.getString(197);
        BIGPool3D.endRequest();
        changeMode(3);
    }

    /**
     * On success it stores the name, marks the player logged in and saves, clears sessionActive,
     * and shows the returned message as a status page.
     */
    public final void onRegistered(String name, String message) {
        displayName = name;
        PlayerProfile.loggedIn = true;
        SaveManager.flushAll();
        BIGPool3D.sessionActive = false;
        statusText = message;
        BIGPool3D.endRequest();
        changeMode(5);
    }

    /**
     * Codes from -39 to 0 replace any message with text 188 and offer to retry the submission
     * (action 8) or go offline. Other codes keep the message, or text 187 when there is none, and
     * -7 returns to name entry (action 6).
     */
    public final void onRegisterFailed(String message, int code) {
        if (message != null) {
            statusText = message;
        } else {
            statusText = Text.formatString(187,
                    new int[]{BIGPool3D.onlineMode});
        }
        if (code <= 0 && code > -40) {
            statusText = Text.formatString(188,
                    new int[]{BIGPool3D.onlineMode});
            displayName = "Guest";
            noticeAction = 8;
            changeMode(3);
        } else {
            noticeAction = 6;
            changeMode(3);
        }
        BIGPool3D.endRequest();
    }

    /**
     * Draws the background, then the current mode's content, then, while waiting, a framed overlay
     * with a progress bar on top; it returns 1 on every path.
     */
    public final int render(Graphics g, int width, int height) {
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        // Anchor 3 (HCENTER | VCENTER) centres the image on the screen's midpoint.
        g.drawImage(Display.images[16], halfWidth,
                halfHeight,
                3);
        int textX = 10;
        switch (screenMode) {
            case 3:
            case 0:
            case 8:
            case 10:
                // Menus and notices draw their items with the Text cursor one row below
                // selectedIndex, because the title takes the first row.
                Text.drawItems(g, selectedIndex + 1);
                break;
            // Mode 6 draws a title, a label and a filled row holding the name; online, except with
            // onlineMode 213, it also draws the PIN field two lines lower.
            case 6:
                int titleY = Display.contentTop;
                if (BIGPool3D.onlineMode == 0) {
                    Text.drawIdAnchored(g, 110,
                            halfWidth, Display.titleY, 1);
                } else {
                    Text.drawIdAnchored(g, 218,
                            halfWidth, Display.titleY, 1);
                }
                Text.drawId(g, 219, 0, titleY);
                int rowY = titleY + Text.lineHeight;
                g.setColor(4210943);
                g.fillRect(0, rowY, width, Text.lineHeight);
                // Characters are drawn one at a time so the open multi-tap letter can use the
                // selected font; textX advances by each character's width from a left margin of
                // 10.
                for (int idx = 0; idx < nameBuffer.length(); ++idx) {
                    // the letter still being cycled is drawn highlighted
                    if (idx == cursorPos - 1 && selectedIndex == 0 &&
                            keyTime != -1) {
                        Text.setSelectedFont(true);
                        char[] chars = new char[]{nameBuffer.charAt(idx)};
                        Text.drawChars(g, chars, 1, textX, rowY, 17);
                        Text.setSelectedFont(false);
                        textX += Text.getCharWidth(chars[0]);
                    } else {
                        char[] chars = new char[]{nameBuffer.charAt(idx)};
                        Text.drawChars(g, chars, 1, textX, rowY, 17);
                        textX += Text.getCharWidth(chars[0]);
                    }
                }
                // The caret goes after the active field's last character; it is hidden while a
                // letter is open and blinks with cursorVisible.
                int caretY = rowY;
                int caretX = textX;
                if (BIGPool3D.onlineMode != 213 && BIGPool3D.onlineMode != 0) {
                    int secondRowY = rowY + Text.lineHeight * 2;
                    Text.drawId(g, 220, 0, secondRowY);
                    int secondTextY = secondRowY + Text.lineHeight;
                    int secondX = 10;
                    g.setColor(4210943);
                    g.fillRect(0, secondTextY, width, Text.lineHeight);
                    for (int idx = 0; idx < pinBuffer.length(); ++idx) {
                        if (idx == cursorPos && selectedIndex == 1) {
                            Text.setSelectedFont(true);
                            char[] chars = new char[]{pinBuffer.charAt(idx)};
                            Text.drawChars(g, chars, 1, secondX, secondTextY, 17);
                            Text.setSelectedFont(false);
                            secondX += Text.getCharWidth(chars[0]);
                        } else {
                            char[] chars = new char[]{pinBuffer.charAt(idx)};
                            Text.drawChars(g, chars, 1, secondX, secondTextY, 17);
                            secondX += Text.getCharWidth(chars[0]);
                        }
                    }
                    if (selectedIndex == 1) {
                        caretY = secondTextY;
                        caretX = secondX;
                    }
                }
                if (keyTime == -1 && cursorVisible) {
                    g.setColor(16777215);
                    g.fillRect(caretX, caretY, 2, Text.lineHeight);
                }
                break;
            case 5:
                Text.drawPage(g, Display.titleY);
                break;
            case 1:
            case 2:
                // Offline lists are drawn from PlayerProfile.altFirstRank, with no footer or
                // scrolling.
                if (BIGPool3D.onlineMode == 0) {
                    Text.drawItems(g, PlayerProfile.altFirstRank);
                    break;
                } else {
                    // Online, the row passed to drawItems is playerIndex + 1, except in mode 1
                    // with a second page, where it is the player's rank.
                    int itemIndex = playerIndex + 1;
                    if (screenMode == 1) {
                        if (PlayerProfile.altEntryCount > 0) {
                            itemIndex = PlayerProfile.playerRank;
                        }
                    } else {
                        itemIndex = playerIndex + 1;
                    }
                    Text.drawItems(g, itemIndex);
                    // scroll until the player's own entry is visible
                    if (scrollToPlayer) {
                        while (Text.scrollPosition < playerIndex + 1) {
                            int scrolled = Text.scrollPosition;
                            Text.moveCursorForward(0);
                            Text.drawItems(g, itemIndex);
                            // the list fits, or is at its end
                            if (Text.scrollPosition == scrolled) break;
                        }
                        scrollToPlayer = false;
                    }
                    // The footer sits one line below the last visible row, in the space changeMode
                    // freed by reducing maxLines; a rank of 0 or less shows text 233 instead.
                    if (PlayerProfile.playerRank > 0) {
                        Text.drawTextAnchored(g, Text.formatString(259,
                                new int[]{PlayerProfile.playerRank,
                                PlayerProfile.totalPlayers}),
                                Display.halfWidth, Display.contentTop + Text.lineHeight * Text.maxLines + Text.lineHeight, 1);
                    } else {
                        Text.drawTextAnchored(g, Text.getString(233),
                                Display.halfWidth, Display.contentTop + Text.lineHeight * Text.maxLines + Text.lineHeight, 1);
                    }
                    break;
                }
            default:
                break;
        }
        if (waiting) {
            g.setColor(16777215);
            // A 140 by 70 outer box with a 134 by 64 box inside leaves a 3-pixel frame.
            g.fillRect(halfWidth - 70, halfHeight - 35, 140, 70);
            g.setColor(4210752);
            g.fillRect(halfWidth - 67, halfHeight - 32, 134, 64);
            // progress bar of the one-minute wait
            g.setColor(16719904);
            // The width is 140 * waitTime / 60000, multiplied before dividing so integer division
            // keeps precision; 30000 ms gives 70 pixels, and the bar reaches full width at the
            // timeout.
            g.fillRect(halfWidth - 70, halfHeight + 32,
                    140 * waitTime / 60000, 3);
            int overlayY = halfHeight - Text.lineHeight * 2;
            Text.setSelectedFont(false);
            Text.drawIdAnchored(g, 120,
                    halfWidth, overlayY, 1);
        }
        return 1;
    }
}
