// Writes the jar's resources into src/main/resources: the string files from src/main/strings/strings.tsv,
// the bitmap font (fonts.fif, fonts.png, selectedfont.png) and the single-colour placeholder pictures.
// Run from the project's root: java tools/MakeResources.java
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * main writes the five language string files, then the font table with its two glyph images, then
 * solid-colour PNGs for each picture the game loads.
 */
public class MakeResources {
    static final String OUT = "src/main/resources/";
    static final String[] LANGUAGES = { "EN", "FR", "IT", "DE", "ES" };
    /**
     * Every language file holds exactly 266 strings, and each id in the first column of the tsv
     * has to be below this or the array store throws.
     */
    static final int STRING_COUNT = 266;
    static final int LINE_HEIGHT = 14;
    /**
     * These 39 characters, the 95 printable ASCII ones and three typographic quotes and the euro
     * sign make the 137 glyphs that writeFont checks for.
     */
    static final String ACCENTED = "¡¿°ÀÄÇÈÉÊÍÑÓÔÖÚÜßàáâäçèéêëìíîïñòóôöùúûü";

    public static void main(String[] args) throws IOException {
        writeStrings();
        writeFont();
        plain("mnuback", 176, 220, 0x0b3d1e);
        plain("publishsplash", 120, 60, 0x1a237e);
        plain("bladelogo", 176, 60, 0x4e342e);
        plain("splash", 176, 80, 0x004d40);
        plain("locks", 20, 20, 0x9e9e9e);
        // Hues are spaced evenly round the colour wheel, so face i sits at i / 8 of it and each
        // picture is distinct.
        for (int i = 0; i < 8; i++) plain("face" + i, 48, 48, Color.HSBtoRGB(i / 8f, 0.6f, 0.9f));
        for (int i = 0; i < 7; i++) plain("trick" + i, 48, 48, Color.HSBtoRGB(i / 7f, 0.9f, 0.6f));
    }

    // short range count, int pairs, short string count, then short length + UTF-8 bytes each
    static void writeStrings() throws IOException {
        String[][] texts = new String[LANGUAGES.length][STRING_COUNT];
        List<String> lines = Files.readAllLines(Paths.get("src/main/strings/strings.tsv"), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            // The -1 limit keeps trailing empty cells, so a row whose last language is empty still
            // has six cells and cells[l + 1] cannot run past the end.
            String[] cells = line.split("\t", -1);
            // A literal backslash-n in the tsv becomes a real line break.
            for (int l = 0; l < LANGUAGES.length; l++) texts[l][Integer.parseInt(cells[0])] = cells[l + 1].replace("\\n", "\n");
        }
        for (int l = 0; l < LANGUAGES.length; l++) {
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + LANGUAGES[l] + ".utf8"))) {
                // One range, from id 0 covering 266 ids, then the string count again.
                out.writeShort(1);
                out.writeInt(0);
                out.writeInt(STRING_COUNT);
                out.writeShort(STRING_COUNT);
                for (String text : texts[l]) {
                    // An id that no tsv row gave is written with length 0.
                    byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
                    out.writeShort(bytes.length);
                    out.write(bytes);
                }
            }
        }
    }

    // two ints, then 137 x (short char code, int x, int y, int width); the images hold 7 rows of glyphs
    static void writeFont() throws IOException {
        StringBuilder chars = new StringBuilder();
        for (char c = 32; c < 127; c++) chars.append(c);
        chars.append(ACCENTED).append('\u201c').append('\u201e').append('\u20ac');
        if (chars.length() != 137) throw new IllegalStateException("137 glyphs, not " + chars.length());

        Font font = new Font("DejaVu Sans", Font.PLAIN, 11);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        // 137 glyphs at 20 a row make 7 rows: six full and 17 on the last, which fits the 7 rows
        // of the image height.
        int perRow = 20;
        int width = 0;
        for (int row = 0; row < 7; row++) {
            int x = 0;
            // A row's width is the sum of its glyphs' widths, each plus a one-pixel gap, and the
            // image is as wide as the widest row.
            for (int i = row * perRow; i < Math.min(chars.length(), (row + 1) * perRow); i++) x += metrics.charWidth(chars.charAt(i)) + 1;
            width = Math.max(width, x);
        }
        BufferedImage plainImage = new BufferedImage(width, LINE_HEIGHT * 7, BufferedImage.TYPE_INT_ARGB);
        BufferedImage selectedImage = new BufferedImage(width, LINE_HEIGHT * 7, BufferedImage.TYPE_INT_ARGB);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + "fonts.fif"))) {
            out.writeInt(137);
            out.writeInt(LINE_HEIGHT);
            int x = 0;
            for (int i = 0; i < chars.length(); i++) {
                // x returns to 0 at each new row, while y steps by the line height for every 20
                // glyphs.
                if (i % perRow == 0) x = 0;
                char c = chars.charAt(i);
                int y = (i / perRow) * LINE_HEIGHT;
                int advance = metrics.charWidth(c) + 1;
                glyph(plainImage, font, c, x, y, Color.WHITE);
                // Both images use the same places, so the one table in fonts.fif serves the plain
                // and the selected font.
                glyph(selectedImage, font, c, x, y, Color.YELLOW);
                out.writeShort(c);
                out.writeInt(x);
                out.writeInt(y);
                // The width written includes the one-pixel gap, so it is also the step to the next
                // glyph.
                out.writeInt(advance);
                x += advance;
            }
        }
        ImageIO.write(plainImage, "png", new File(OUT + "fonts.png"));
        ImageIO.write(selectedImage, "png", new File(OUT + "selectedfont.png"));
    }

    static void glyph(BufferedImage image, Font font, char c, int x, int y, Color colour) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(font);
        g.setColor(colour);
        // drawString places the baseline, so adding the ascent puts the glyph's top at y.
        g.drawString(String.valueOf(c), x, y + g.getFontMetrics().getAscent());
        g.dispose();
    }

    static void plain(String name, int width, int height, int rgb) throws IOException {
        // TYPE_INT_RGB has no alpha channel, so these pictures are fully opaque.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "png", new File(OUT + name + ".png"));
    }
}
