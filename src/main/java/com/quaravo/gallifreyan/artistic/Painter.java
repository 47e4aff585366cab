/*
 * Turns text into a circular script drawing on a bitmap and moves such drawings to and from the
 * screen. paintText cleans and rewrites the text, caches colours and stroke thickness from
 * Preferences into fields, and passes the result to drawText. drawText splits words into stems,
 * lays the words out on a ring, draws each letter, then pairs up the loose line ends.
 * cropAndEmbedText trims a drawing to its marks and hides text in the alpha of its bottom row,
 * which extractText reads back, while scaleToScreen pads a drawing to the screen's shape.
 * backgroundColor, foregroundColor and thickness hold whatever the last paintText call read, so
 * later drawing and cropping use those values.
 */
package com.quaravo.gallifreyan.artistic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.quaravo.gallifreyan.MathHelper;
import com.quaravo.gallifreyan.Preferences;
import com.quaravo.gallifreyan.R;
import com.quaravo.gallifreyan.UnitConverter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Painter {
    /**
     * Base size of a drawing: drawText places punctuation at this distance from the centre, draws
     * the inner ring with twice it and the outer ring with twice it plus 40, and stops outward
     * lines at it plus 20, so a word uses 256 and a sentence 290.
     */
    private final static int wordSize = 256;
    private final static int sentenceSize = 290;

    /**
     * Last text drawn, in the form it had after digraph replacement and trimming; paintText
     * returns early when the next text matches it and force is false. It starts empty, so an empty
     * first call draws nothing unless forced.
     */
    private String text;
    private final Context context;
    /**
     * Set on each paintText call; drawBackground fills with it, and cropAndEmbedText treats pixels
     * of exactly this colour as empty.
     */
    private int backgroundColor;
    private int foregroundColor;
    /**
     * Thickness preference cached by paintText; every stroke width used in drawing is this plus 2,
     * 3 or 4.
     */
    private int thickness;
    /**
     * May be null; each use checks it first.
     */
    private IPaintCallback callback;

    public Painter(Context context) {
        text = "";
        this.context = context;
    }

    public enum ImageType {
        Sentence,
        Word
    }

    private boolean isAntialiasEnabled() {
        return Preferences.getInstance().isAntialiasEnabled();
    }

    private int getThickness() {
        return Preferences.getInstance().getThickness(0);
    }

    /**
     * Fills the canvas with backgroundColor, then, if Preferences has a background bitmap, cuts
     * the largest centred square from it and stretches that square over the whole canvas. A 1200 x
     * 800 bitmap gives x = 600 - 400 = 200 and the source square (200, 0, 1000, 800); a taller one
     * is cut the same way along y.
     */
    private void drawBackground(final CanvasHelper canvasHelper) {
        canvasHelper.drawColor(backgroundColor);

        Bitmap backgroundBitmap = Preferences.getInstance().loadBackgroundBitmap(context);

        if (backgroundBitmap != null) {
            int bW = backgroundBitmap.getWidth();
            int bH = backgroundBitmap.getHeight();
            int x, y;

            Rect src;
            if (bW > bH) {
                x = bW / 2 - bH / 2;
                y = 0;
                src = new Rect(x, y, x + bH, bH);
            } else {
                x = 0;
                y = bH / 2 - bW / 2;
                src = new Rect(x, y, bW, y + bW);
            }

            int cW = canvasHelper.getWidth(), cH = canvasHelper.getHeight();

            canvasHelper.drawBitmapRect(backgroundBitmap, src, new Rect(0, 0, cW, cH));
        }
    }

    /**
     * Draws a number as nested rings around (centreX, centreY), one band per digit with the least
     * significant digit in the innermost band, and marks each digit's value with radial lines and
     * small circles. The stroke width in use on entry is saved first and put back at the end.
     * Positions use half of each radius value, the same values given to drawOval as its size.
     */
    private void drawNumber(CanvasHelper canvasHelper, double number, double centreX, double centreY, double size) {
        // Locale.ENGLISH fixes the decimal separator as '.', which the steps below look for; the
        // value is rounded to two decimals.
        String num = String.format(Locale.ENGLISH, "%.2f", number);

        float strokeWidth = canvasHelper.getStrokeWidth();

        while (num.endsWith("0")) num = num.substring(0, num.length() - 1);

        // Trailing zeros, then a bare point, are stripped: 3.50 becomes "3.5" and 100.00 becomes
        // "100", since the zero loop stops at the point and the zeros before it stay.
        if (num.endsWith(".")) num = num.substring(0, num.length() - 1);

        // Eight random angles shared by all digits: lines for values 1 to 5 use angles 0 to 4, and
        // the extra circles for digits above 5 use angles counting down from 7.
        ArrayList<Double> angles = new ArrayList<Double>();
        ArrayList<Double> radii = new ArrayList<Double>();

        Double angle = 0d;
        Double digitR, radius;

        int lastDeci, numDeci;

        canvasHelper.setStrokeWidth(thickness + 2);

        boolean neg = false;
        // A minus sign is removed here and drawn later as a line across the innermost ring.
        if (num.charAt(0) == '-') {
            neg = true;
            num = num.substring(1);
        }

        // index of the decimal point, or the length when there is none
        for (lastDeci = 0; lastDeci < num.length() && num.charAt(lastDeci) != '.'; lastDeci++) {}

        // After this numDeci is the count of digits after the point; for "3.5" the point sits at
        // index 1, num becomes "35" and numDeci is 1.
        num = num.replace(".", "");

        numDeci = num.length() - lastDeci;

        // Each new angle is drawn again until it lies more than 0.5 away from every angle already
        // taken; the comparison does not wrap around at TAU.
        for (int i = 0; i < 8; i++) {
            boolean dupe = true;
            while(dupe) {
                angle = MathHelper.random(CanvasHelper.TAU);
                dupe = false;
                for (int j = 0; j < angles.size(); j++) {
                    if (angle > angles.get(j) - 0.5 &&
                            angle < angles.get(j) + 0.5) {
                        dupe = true;
                    }
                }
            }
            angles.add(angle);
        }

        // Innermost ring size is 16 for sizes under 60 and 48 otherwise; the rest of the size is
        // split evenly between digits, so "35" at size 148 gets rings at 48, 98 and 148.
        digitR = (size < 60) ? 16d : 48d;

        double dist = (size - digitR) / num.length();
        radius = digitR;

        // One more ring than digits is drawn so each digit lies between two rings; the ring at
        // index numDeci is thicker and separates the fractional digits inside it from the integer
        // digits outside.
        for (int i = 0; i <= num.length(); i++) {
            radii.add(radius);
            if (i == numDeci) canvasHelper.setStrokeWidth(thickness + 3);
            canvasHelper.drawOval(
                    centreX,
                    centreY,
                    radius,
                    radius);
            if (i == numDeci) canvasHelper.setStrokeWidth(thickness + 2);
            radius += dist;
        }

        int digit = 0;
        int circleAngleIndex = 7;

        for (int i = 0; i < num.length(); i++) {
            // Digits are read from the end of the string, so i = 0 is the last digit and sits in
            // the innermost band; subtracting 48 turns the character into its value.
            digit = num.charAt(num.length() - 1 - i) - 48;
            // Values 6 to 9 draw a small circle centred in the band and keep the rest as lines, so
            // 7 becomes one circle and two lines, 5 is five lines and 0 draws nothing.
            if (digit > 5) {
                digit -= 5;
                canvasHelper.drawOval(
                        centreX + ((radii.get(i) + radii.get(i + 1)) * Math.cos(angles.get(circleAngleIndex)) / 4),
                        centreY + ((radii.get(i) + radii.get(i + 1)) * Math.sin(angles.get(circleAngleIndex)) / 4),
                        (radii.get(i + 1) - radii.get(i)) / 2,
                        (radii.get(i + 1) - radii.get(i)) / 2);
                // The circle angle index moves down by one for each such digit and wraps from 0
                // back to 7.
                if (circleAngleIndex == 0) circleAngleIndex = 7;
                else circleAngleIndex--;
            }

            for (int j = 0; j < digit; j++) {
                canvasHelper.drawLine(
                        (float) (centreX + (radii.get(i) * Math.cos(angles.get(j)) / 2)),
                        (float) (centreY + (radii.get(i) * Math.sin(angles.get(j)) / 2)),
                        (float) (centreX + (radii.get(i + 1) * Math.cos(angles.get(j)) / 2)),
                        (float) (centreY + (radii.get(i + 1) * Math.sin(angles.get(j)) / 2)));
            }
        }

        // The negative mark crosses the innermost ring through the centre at a random angle.
        angle = MathHelper.random(CanvasHelper.TAU);

        if (neg) {
            canvasHelper.drawLine(
                    (float) (centreX - (radii.get(0) * Math.cos(angle) / 2)),
                    (float) (centreY - (radii.get(0) * Math.sin(angle) / 2)),
                    (float) (centreX + (radii.get(0) * Math.cos(angle) / 2)),
                    (float) (centreY + (radii.get(0) * Math.sin(angle) / 2)));
        }

        canvasHelper.setStrokeWidth(strokeWidth);
    }

    private String replaceCharAt(String text, int i, char c) {
        StringBuilder sb = new StringBuilder(text);
        sb.setCharAt(i, c);
        return sb.toString();
    }

    /**
     * Renders already-processed text into toBitmap around a fixed centre. The steps run in a fixed
     * order because each reads what the earlier ones built: words are split into stems, rings and
     * punctuation are drawn while word centres are placed, words whose facing stem can join the
     * next word are pulled toward it, every stem is drawn while open line ends are collected, and
     * those ends are then paired with lines or run out to the outer ring. A preview skips the
     * background and the onPainted callback.
     */
    private void drawText(ImageType imageType, String text, final Bitmap toBitmap, final boolean preview) {
        // centre of the drawing
        final double x = 407.5;
        // 407.5 is half of 815, the square that cropAndEmbedText scans for drawn pixels.
        final double y = 407.5;

        final CanvasHelper canvasHelper = new BitmapCanvasHelper(toBitmap);

        // Drawn before the empty-text return, so an empty text still leaves a filled background on
        // a full paint.
        if (!preview) drawBackground(canvasHelper);

        if (text.length() == 0) return;

        double width = imageType == ImageType.Sentence ? sentenceSize : wordSize;

        List<Double> lengths = new ArrayList<Double>();

        // Reset at the start of each drawing; the t-group branch later reads these fields as the
        // angle range for its leaf lines.
        canvasHelper.startAngle = 0;
        canvasHelper.endAngle = 0;
        // Words are split on single spaces only.
        String[] words = text.split(" ");

        ArrayList<ArrayList<String>> stems_array = new ArrayList<ArrayList<String>>();

        // punctuation holds one mark per word ('\0' when there is none), apostrophes flags stem
        // indices per word, and areNumbers marks words that are drawn whole by drawNumber.
        char[] punctuation = new char[words.length];
        // Sized by the word's character count; an apostrophe's flag index is the number of stems
        // made so far, which never exceeds the characters already read, so it stays inside the
        // array.
        boolean[][] apostrophes = new boolean[words.length][];
        boolean[] areNumbers = new boolean[words.length];

        for (int i = 0; i < words.length; i++) {
            areNumbers[i] = false;
        }

        // totalLength sums the stem counts of all words and sets each word's share of the ring;
        // letterCount stays 0 for text made only of punctuation, which ends the drawing before any
        // letter is drawn.
        double totalLength = 0;
        int letterCount = 0;

        for (int i = 0; i < words.length; i++) {
            ArrayList<String> stems = new ArrayList<String>();
            apostrophes[i] = new boolean[words[i].length()];

            for (int j = 0; j < words[i].length(); j++) {
                apostrophes[i][j] = false;
            }

            // A word that parses as a number stays one stem holding its full text and counts as
            // one letter.
            if (MathHelper.isDouble(words[i])) {
                letterCount++;
                areNumbers[i] = true;
                stems.add(words[i]);
            } else {
                // Stems are built per word: "hello" gives "he", then "l", which the doubled l
                // turns into "l@", and the o joins it as "l@o", ending as ["he", "l@o"]. "a12b"
                // gives ["a", "12", "b"] because the digit run keeps 1 and 2 together.
                boolean digitRun = false;
                boolean vowelStartsStem = true;
                for (int j = 0; j < words[i].length(); j++) {
                    // Once a digit starts a stem, the digits that follow are appended to that
                    // stem. The doubled-letter check is skipped while this runs.
                    if (digitRun) {
                        digitRun = MathHelper.isInt(words[i].charAt(j));
                        if (digitRun) {
                            stems.set(stems.size() - 1, stems.get(stems.size() - 1) + words[i].charAt(j));
                            continue;
                        }
                    } else if (j != 0) {
                        String current = String.valueOf(words[i].charAt(j));
                        String last = String.valueOf(words[i].charAt(j - 1));

                        // a doubled letter is marked on the previous stem
                        if (current.compareToIgnoreCase(last) == 0) {
                            stems.set(stems.size() - 1, stems.get(stems.size() - 1) + "@");
                            continue;
                        }
                    }
                    switch(words[i].charAt(j)) {
                        case 'a':
                        case 'e':
                        case 'i':
                        case 'o':
                        case 'u':
                            letterCount++;
                            // A vowel becomes its own stem at the start of a word, after another
                            // vowel, or after t, $, r, s, v, w or a digit. After any other
                            // consonant it is appended to that consonant's stem.
                            if (vowelStartsStem) {
                                stems.add(String.valueOf(words[i].charAt(j)));
                            } else {
                                stems.set(stems.size() - 1, stems.get(stems.size() - 1) + words[i].charAt(j));
                            }
                            vowelStartsStem = true;
                            break;
                        case '.':
                        case '?':
                        case '!':
                        case '"':
                        case '\'':
                        case '-':
                        case ',':
                        case ';':
                        case ':':
                            // Apostrophes are flagged at the index of the stem that follows them.
                            // Other marks overwrite punctuation, so only the last one in each word
                            // is drawn.
                            if (words[i].charAt(j) == '\'') {
                                apostrophes[i][stems.size()] = true;
                            } else {
                                punctuation[i] = words[i].charAt(j);
                            }
                            break;
                        default:
                            letterCount++;
                            stems.add(String.valueOf(words[i].charAt(j)));
                            digitRun = MathHelper.isInt(words[i].charAt(j));
                            vowelStartsStem = words[i].charAt(j) == 't' || words[i].charAt(j) == '$' ||
                                    words[i].charAt(j) == 'r' || words[i].charAt(j) == 's' ||
                                    words[i].charAt(j) == 'v' || words[i].charAt(j) == 'w' || digitRun;
                            break;
                    }
                }
            }
            // A copy of the stem list is stored, so stems_array.get(i) lines up with words[i],
            // punctuation[i] and apostrophes[i].
            stems_array.add(new ArrayList<String>(stems));
            totalLength += stems.size();
        }

        // Paint is set once for all later strokes: foreground colour, outline only, and
        // anti-aliasing when the preference is on.
        canvasHelper.setColor(foregroundColor);
        canvasHelper.setStyle(Paint.Style.STROKE);
        if (isAntialiasEnabled()) canvasHelper.setFlags(Paint.ANTI_ALIAS_FLAG);
        if (imageType == ImageType.Sentence) {
            // Stroke widths are offsets from the thickness preference: +2 for letters, +3
            // for the inner ring and +4 for the outer ring and the marks.
            canvasHelper.setStrokeWidth(thickness + 3);
            // The inner ring is drawn only for sentences; the rings are drawn even when the text
            // has no letters.
            canvasHelper.drawOval(x, y, width * 2.0, width * 2.0);
        }
        canvasHelper.setStrokeWidth(thickness + 4);
        canvasHelper.drawOval(x, y, width * 2.0 + 40.0, width * 2.0 + 40.0);

        // Words are placed starting at π/2, which with the canvas y axis pointing down is straight
        // below the centre, and continue at decreasing angles.
        double wordAngle = CanvasHelper.PI / 2.0;

        // length max
        double maxLength = 0;

        // Each word's circle size is its share of stems times width, raised by 1.2 and capped at
        // width / 2; a number word counts its characters instead of its single stem. With width
        // 290 and words of 3 and 2 stems, totalLength is 5 and the sizes are 208.8, capped to 145,
        // and 139.2.
        for (int i = 0; i < words.length; i++) {
            int length = areNumbers[i] ?
                    stems_array.get(i).get(0).length() :
                    stems_array.get(i).size();
            lengths.add(MathHelper.constrain(
                    length * width / totalLength * 1.2,
                    0.0,
                    width / 2.0));
            if (lengths.get(i) > maxLength) maxLength = lengths.get(i);
        }

        // fillDist rescales so that largeRad plus the largest scaled size equals width, so the
        // biggest word circle reaches the inner ring. With maxLength 145 and width 290 it is 1.0;
        // with maxLength 50 it is about 1.487, giving largeRad about 215.6 and a largest size
        // about 74.4.
        double fillDist = width / (maxLength + width / 2.0);
        double largeRad = fillDist * width / 2.0;

        for (int i = 0; i < lengths.size(); i++) {
            lengths.set(i, lengths.get(i) * fillDist);
        }

        ArrayList<Double> wordX = new ArrayList<Double>();
        ArrayList<Double> wordY = new ArrayList<Double>();

        double doubleLength = totalLength * 2.0;

        // place the words around the circle and draw their punctuation
        for (int i = 0; i < words.length; i++) {
            wordX.add(Math.cos(wordAngle) * largeRad + x);
            wordY.add(Math.sin(wordAngle) * largeRad + y);

            int nextWord;
            // The last word pairs with the first, closing the ring.
            if (i != words.length - 1) {
                nextWord = i + 1;
            } else {
                nextWord = 0;
            }

            // The step to the next word is this word's stem count plus the next one's, over twice
            // the total, as a fraction of a full turn; these pair sums add up to twice
            // totalLength, so the words cover exactly one turn. With stem counts 3 and 2 each step
            // is 5 / 10 of TAU, putting the words at π/2 and -π/2.
            double pairLength = stems_array.get(i).size() + stems_array.get(nextWord).size();
            double charAngle = wordAngle - pairLength / doubleLength * CanvasHelper.TAU;
            // markAngle is halfway between this word and the next, and the mark is placed at
            // distance width from the centre, on the inner ring.
            double markAngle = charAngle + pairLength / doubleLength * Math.PI;

            double midX = Math.cos(markAngle) * width + x;
            double midY = Math.sin(markAngle) * width + y;

            // punctuation holds the word's last punctuation mark other than an apostrophe. A word
            // without one holds '\0' and draws no mark.
            switch (punctuation[i]) {
                case '.':
                    canvasHelper.drawOval(midX, midY, 20.0, 20.0);
                    break;
                case '?':
                    // Question and exclamation marks are flourishes around the drawing's centre
                    // rather than at markAngle; they differ only in the count argument, 2 against
                    // 3.
                    canvasHelper.drawFlourish(x, y, width * 1.4, 2, -1.2, 0.1, true);
                    break;
                case '!':
                    canvasHelper.drawFlourish(x, y, width * 1.4, 3, -1.2, 0.1, true);
                    break;
                case '"':
                    canvasHelper.drawLine(
                            (float) (Math.cos(markAngle) * width + x),
                            (float) (Math.sin(markAngle) * width + y),
                            (float) (Math.cos(markAngle) * (width + 20.0) + x),
                            (float) (Math.sin(markAngle) * (width + 20.0) + y));
                    break;
                // A dash draws the same radial tick as a quote plus two slanted ticks on either
                // side, offset by 0.2 to 0.3 stem units of angle.
                case '-':
                    canvasHelper.drawLine(
                            (float) (Math.cos(markAngle) * width + x),
                            (float) (Math.sin(markAngle) * width + y),
                            (float) (Math.cos(markAngle) * (width + 20.0) + x),
                            (float) (Math.sin(markAngle) * (width + 20.0) + y));

                    canvasHelper.drawLine(
                            (float) (Math.cos(charAngle + (pairLength + 0.3) / doubleLength * Math.PI) * width + x),
                            (float) (Math.sin(charAngle + (pairLength + 0.2) / doubleLength * Math.PI) * width + y),
                            (float) (Math.cos(charAngle + (pairLength + 0.2) / doubleLength * Math.PI) * (width + 20.0) + x),
                            (float) (Math.sin(charAngle + (pairLength + 0.3) / doubleLength * Math.PI) * (width + 20.0) + y));

                    canvasHelper.drawLine(
                            (float) (Math.cos(charAngle + (pairLength - 0.3) / doubleLength * Math.PI) * width + x),
                            (float) (Math.sin(charAngle + (pairLength - 0.2) / doubleLength * Math.PI) * width + y),
                            (float) (Math.cos(charAngle + (pairLength - 0.2) / doubleLength * Math.PI) * (width + 20.0) + x),
                            (float) (Math.sin(charAngle + (pairLength - 0.3) / doubleLength * Math.PI) * (width + 20.0) + y));
                    break;
                case ',':
                    // Comma and semicolon are filled; the style goes back to STROKE at once
                    // because every later shape is drawn as an outline.
                    canvasHelper.setStyle(Paint.Style.FILL_AND_STROKE);
                    canvasHelper.drawOval(midX, midY, 20.0, 20.0);
                    canvasHelper.setStyle(Paint.Style.STROKE);
                    break;
                case ';':
                    canvasHelper.setStyle(Paint.Style.FILL_AND_STROKE);
                    canvasHelper.drawOval(midX - 10.0, midY - 10.0, 10.0, 10.0);
                    canvasHelper.setStyle(Paint.Style.STROKE);
                    break;
                case ':':
                    canvasHelper.drawOval(midX, midY, 25.0, 25.0);
                    // The inner circle of a colon uses the letter stroke width, and the mark width
                    // is set back afterwards.
                    canvasHelper.setStrokeWidth(thickness + 2);
                    canvasHelper.drawOval(midX, midY, 15.0, 15.0);
                    canvasHelper.setStrokeWidth(thickness + 4);
                    break;
                default:
                    break;
            }

            // The next word is placed where this step ended.
            wordAngle = charAngle;
        }

        // Returning here also skips onPainted, so punctuation-only text leaves rings and marks
        // with no callback.
        if (letterCount == 0) return;

        // stems that face the next word and are joined to it
        boolean[][] neighbours = new boolean[words.length][];

        for (int i = 0; i < words.length; i++) {
            neighbours[i] = new boolean[stems_array.get(i).size()];
            for (int j = 0; j < stems_array.get(i).size(); j++) {
                neighbours[i][j] = false;
            }

            // A word with no stems has no slot to face the next word and keeps its all-false row.
            if (stems_array.get(i).size() == 0) continue;

            int nextWord;
            if (i == words.length - 1) {
                nextWord = 0;
            } else {
                nextWord = i + 1;
            }

            // tAngle starts as the direction from the next word to this one; the 20-pixel probe
            // test below turns it by π when stepping along it moves away from the next word, so it
            // ends up pointing toward the next word, and it is then moved into 0 to TAU.
            double tAngle = Math.atan2(wordY.get(i) - wordY.get(nextWord),
                    wordX.get(i) - wordX.get(nextWord));

            double dist1 = MathHelper.dist(wordX.get(i) + Math.cos(tAngle) * 20.0,
                    wordY.get(i) + Math.sin(tAngle) * 20.0,
                    wordX.get(nextWord),
                    wordY.get(nextWord));
            double dist2 = MathHelper.dist(wordX.get(i),
                    wordY.get(i),
                    wordX.get(nextWord),
                    wordY.get(nextWord));

            if (dist1 > dist2) {
                tAngle -= Math.PI;
            }

            while (tAngle < 0.0) tAngle += CanvasHelper.TAU;

            // Inverts the stem layout, where stem j sits at π/2 - j * TAU / n: subtracting π/2 and
            // measuring back from TAU gives the slot facing the next word. With 4 stems and the
            // next word straight above, tAngle is 3π/2, becomes π, and maps to slot 2, whose stem
            // sits at -π/2.
            tAngle -= Math.PI / 2.0;
            if (tAngle < 0.0) tAngle += CanvasHelper.TAU;

            int neighbour = (int) Math.round(MathHelper.map(CanvasHelper.TAU - tAngle, 0.0, CanvasHelper.TAU,
                    0.0, stems_array.get(i).size()));
            // Rounding can give n for a direction just short of a full turn; that is the same slot
            // as 0.
            if (neighbour == stems_array.get(i).size()) neighbour = 0;

            String neighbourStem = stems_array.get(i).get(neighbour);
            if (neighbourStem == null || neighbourStem.isEmpty()) continue;

            char first = neighbourStem.charAt(0);
            // Only a t-group stem facing the next word in a sentence makes a join: it is flagged,
            // the word grows by 1.2 up to the largest scaled size, and its centre moves 5% of the
            // gap at a time toward the next word until the two circles touch or overlap.
            if ((first == 't' || first == '$' || first == 'r' || first == 's' || first == 'v' || first == 'w')
                    && imageType == ImageType.Sentence) {
                neighbours[i][neighbour] = true;
                lengths.set(i, MathHelper.constrain(lengths.get(i) * 1.2,
                        0.0,
                        maxLength * fillDist));

                while (MathHelper.dist(wordX.get(i), wordY.get(i), wordX.get(nextWord), wordY.get(nextWord))
                        > lengths.get(i) + lengths.get(nextWord)) {
                    wordX.set(i, MathHelper.lerp(wordX.get(i), wordX.get(nextWord), 0.05));
                    wordY.set(i, MathHelper.lerp(wordY.get(i), wordY.get(nextWord), 0.05));
                }
            }
        }

        // start points, allowed angle ranges and radii of the connecting lines
        ArrayList<Double> lineX = new ArrayList<Double>();
        ArrayList<Double> lineY = new ArrayList<Double>();
        ArrayList<Double> lineStartAngles = new ArrayList<Double>();
        ArrayList<Double> lineEndAngles = new ArrayList<Double>();
        ArrayList<Double> lineRadii = new ArrayList<Double>();

        canvasHelper.setStrokeWidth(thickness + 2);

        // A single word is drawn centred at 0.9 of width, replacing its ring placement.
        if (imageType == ImageType.Word) {
            lengths.set(0, 0.9 * width);
            wordX.set(0, x);
            wordY.set(0, y);
        }

        for (int i = 0; i < words.length; i++) {
            ArrayList<String> stems = stems_array.get(i);
            // rRad scales every letter shape with the word's size: a word of size 145 with 3 stems
            // gets 145 / 4 * 1.5, about 54.4.
            double rRad = lengths.get(i) / (stems.size() + 1) * 1.5;
            // Each word's stems start at π/2 and step back by TAU / n per stem, so each stem owns
            // a slot of that width and its arc spans angle ± π / n.
            double angle = Math.PI / 2.0;

            for (int j = 0; j < stems.size(); j++) {
                double centreX = wordX.get(i);
                double centreY = wordY.get(i);
                double radius = lengths.get(i);

                // An apostrophe before stem j draws two lines just either side of the boundary
                // with the previous stem's slot, at angle + π / n ∓ 0.1, from the word circle out
                // to the outer ring.
                if (apostrophes[i][j]) {
                    double lineAngle = angle + Math.PI / stems.size() - 0.1;
                    double endX = centreX;
                    double endY = centreY;
                    double r = 0.0;

                    // The end point walks out one pixel at a time from the word centre until it is
                    // at least width + 20 from the drawing's centre.
                    while (Math.pow(endX - x, 2.0) + Math.pow(endY - y, 2.0) < Math.pow(width + 20.0, 2.0)) {
                        endX = centreX + Math.cos(lineAngle) * r;
                        endY = Math.sin(lineAngle) * r + centreY;
                        r += 1.0;
                    }

                    canvasHelper.drawLine(
                            (float) (centreX + Math.cos(lineAngle) * radius),
                            (float) (centreY + Math.sin(lineAngle) * radius),
                            (float) endX,
                            (float) endY);

                    lineAngle = angle + Math.PI / stems.size() + 0.1;
                    endX = centreX;
                    endY = centreY;
                    r = 0.0;

                    while (Math.pow(endX - x, 2.0) + Math.pow(endY - y, 2.0) < Math.pow(width + 20.0, 2.0)) {
                        endX = centreX + Math.cos(lineAngle) * r;
                        endY = centreY + Math.sin(lineAngle) * r;
                        r += 1.0;
                    }

                    canvasHelper.drawLine(
                            (float) (centreX + Math.cos(lineAngle) * radius),
                            (float) (centreY + Math.sin(lineAngle) * radius),
                            (float) endX,
                            (float) endY);
                }

                String stem = stems.get(j);

                if (stem == null || stem.isEmpty()) continue;

                char first = stem.charAt(0);

                // A vowel standing alone: 'a' sits outside the word circle by rRad / 2, 'o' inside
                // by rRad / 1.6, and e, i and u on the circle; the word circle's arc for the slot
                // is drawn through it.
                if (first == 'a' || first == 'e' || first == 'i' || first == 'o' || first == 'u') {
                    double vowelX, vowelY;
                    if (first == 'a') {
                        vowelX = centreX + Math.cos(angle) * (radius + rRad / 2.0);
                        vowelY = centreY + Math.sin(angle) * (radius + rRad / 2.0);
                    } else if (first == 'o') {
                        vowelX = centreX + Math.cos(angle) * (radius - rRad / 1.6);
                        vowelY = centreY + Math.sin(angle) * (radius - rRad / 1.6);
                    } else {
                        vowelX = centreX + Math.cos(angle) * radius;
                        vowelY = centreY + Math.sin(angle) * radius;
                    }

                    canvasHelper.drawOval(vowelX, vowelY, rRad, rRad);

                    // 'i' and 'u' each leave one open line end at the vowel, with ranges starting
                    // at angle + π/2 and angle - π/2, so their lines leave from different sides.
                    if (first == 'i') {
                        lineX.add(vowelX);
                        lineY.add(vowelY);
                        lineStartAngles.add(angle + Math.PI / 2.0);
                        lineEndAngles.add(angle + 4.71238898038469);
                        lineRadii.add(rRad);
                    } else if (first == 'u') {
                        lineX.add(vowelX);
                        lineY.add(vowelY);
                        lineStartAngles.add(angle - Math.PI / 2.0);
                        lineEndAngles.add(angle + Math.PI / 2.0);
                        lineRadii.add(rRad);
                    }

                    canvasHelper.drawArc(centreX, centreY, radius * 2.0, radius * 2.0,
                            angle - Math.PI / stems.size(),
                            angle + Math.PI / stems.size());

                    // A doubled vowel has '@' at index 1 and gets a second ring 1.3 times as
                    // large.
                    if (stem.length() != 1 && stem.charAt(1) == '@') {
                        canvasHelper.drawOval(vowelX, vowelY, rRad * 1.3, rRad * 1.3);
                    }
                } else if (areNumbers[i]) {
                    double numberX = centreX + Math.cos(angle) * (radius - rRad);
                    double numberY = centreY + Math.sin(angle) * (radius - rRad);
                    drawNumber(canvasHelper, Double.parseDouble(stems.get(0)), numberX, numberY, radius);
                } else {
                    int letterNumber;
                    boolean isNumber;

                    // A stem that parses here is a digit run from inside a word; it is drawn as a
                    // ring holding drawNumber's rings, with the word arc for its slot.
                    try {
                        letterNumber = Double.valueOf(stem).intValue();
                        isNumber = true;
                    } catch (NumberFormatException e) {
                        isNumber = false;
                        letterNumber = -1;
                    }

                    if (isNumber) {
                        double numberX = centreX + Math.cos(angle) * (radius - rRad);
                        double numberY = centreY + Math.sin(angle) * (radius - rRad);
                        double numberSize = rRad * 1.9;
                        canvasHelper.drawOval(numberX, numberY, numberSize, numberSize);
                        drawNumber(canvasHelper, letterNumber, numberX, numberY, numberSize);
                        canvasHelper.drawArc(centreX, centreY, radius * 2.0, radius * 2.0,
                                angle - Math.PI / stems.size(),
                                angle + Math.PI / stems.size());
                    } else if (first == 'b' || first == '#' || first == 'd' || first == 'f' || first == 'g' || first == 'h') {
                        double ellipseX = centreX + Math.cos(angle) * (radius - 0.95 * rRad);
                        double ellipseY = centreY + Math.sin(angle) * (radius - 0.95 * rRad);

                        canvasHelper.drawCircleIntersection(ellipseX, ellipseY,
                                centreX, centreY, radius,
                                rRad,
                                angle - Math.PI / stems.size(),
                                angle + Math.PI / stems.size());

                        int leafCount;
                        if (first == '#') {
                            canvasHelper.drawFlourish(ellipseX, ellipseY, rRad, 2, angle, 1.0, true);
                            leafCount = 0;
                        } else if (first == 'd') {
                            canvasHelper.drawFlourish(ellipseX, ellipseY, rRad, 3, angle, 1.0, true);
                            leafCount = 0;
                        } else if (first == 'f') {
                            leafCount = 3;
                        } else if (first == 'g') {
                            leafCount = 1;
                        } else if (first == 'h') {
                            leafCount = 2;
                        } else {
                            leafCount = 0;
                        }

                        for (int k = 0; k < leafCount; k++) {
                            lineX.add(ellipseX);
                            lineY.add(ellipseY);
                            // These ends may leave in any direction except within 0.5 of angle,
                            // which points out from the word centre.
                            lineStartAngles.add(angle + 0.5);
                            lineEndAngles.add(angle + CanvasHelper.TAU - 0.5);
                            lineRadii.add(rRad * 2.0);
                        }

                        // After the consonant, index 1 may hold '@' for a doubled consonant, which
                        // pushes the vowel to index 2; a vowel followed by a final '@' is itself
                        // doubled and gets an extra ring.
                        if (stem.length() > 1) {
                            int vowelIndex = 1;
                            if (stem.charAt(1) == '@') {
                                canvasHelper.drawCircleIntersection(ellipseX, ellipseY,
                                        centreX, centreY, radius,
                                        rRad * 1.3,
                                        angle + CanvasHelper.TAU,
                                        angle - CanvasHelper.TAU);
                                vowelIndex = 2;
                            }

                            if (stem.length() != vowelIndex) {
                                double vowelX = ellipseX;
                                double vowelY = ellipseY;
                                switch (stem.charAt(vowelIndex)) {
                                    // An attached 'a' sits outside the word circle, 'e', 'i' and
                                    // 'u' are centred on the consonant circle, and 'o' sits 2 rRad
                                    // inside the word circle.
                                    case 'a':
                                        vowelX = centreX + Math.cos(angle) * (radius + rRad / 2.0);
                                        vowelY = centreY + Math.sin(angle) * (radius + rRad / 2.0);
                                        canvasHelper.drawOval(vowelX, vowelY, rRad, rRad);
                                        break;
                                    case 'e':
                                        canvasHelper.drawOval(ellipseX, ellipseY, rRad, rRad);
                                        break;
                                    case 'i':
                                        canvasHelper.drawOval(ellipseX, ellipseY, rRad, rRad);
                                        lineX.add(ellipseX);
                                        lineY.add(ellipseY);
                                        lineStartAngles.add(angle + Math.PI / 2.0);
                                        lineEndAngles.add(angle + 4.71238898038469);
                                        lineRadii.add(rRad);
                                        break;
                                    case 'o':
                                        vowelX = centreX + Math.cos(angle) * (radius - rRad * 2.0);
                                        vowelY = centreY + Math.sin(angle) * (radius - rRad * 2.0);
                                        canvasHelper.drawOval(vowelX, vowelY, rRad, rRad);
                                        break;
                                    case 'u':
                                        canvasHelper.drawOval(ellipseX, ellipseY, rRad, rRad);
                                        lineX.add(ellipseX);
                                        lineY.add(ellipseY);
                                        lineStartAngles.add(angle - Math.PI / 2.0);
                                        lineEndAngles.add(angle + Math.PI / 2.0);
                                        lineRadii.add(rRad);
                                        break;
                                    default:
                                        break;
                                }

                                if (stem.length() == vowelIndex + 2 && stem.charAt(vowelIndex + 1) == '@') {
                                    canvasHelper.drawOval(vowelX, vowelY, rRad * 1.3, rRad * 1.3);
                                }
                            }
                        }
                    } else if (first == 'j' || first == 'k' || first == 'l' || first == 'm' || first == 'n' || first == 'p') {
                        // The j group: a full circle of size 1.9 rRad whose centre lies rRad
                        // inside the word circle, plus the slot's arc; k and l add 2 and 3
                        // flourishes, and m, n and p leave 3, 1 and 2 line ends that may leave in
                        // any direction.
                        double ellipseX = centreX + Math.cos(angle) * (radius - rRad);
                        double ellipseY = centreY + Math.sin(angle) * (radius - rRad);
                        double ellipseW = rRad * 1.9;

                        canvasHelper.drawOval(ellipseX, ellipseY, ellipseW, ellipseW);
                        canvasHelper.drawArc(centreX, centreY, radius * 2.0, radius * 2.0,
                                angle - Math.PI / stems.size(),
                                angle + Math.PI / stems.size());

                        int leafCount;
                        if (first == 'k') {
                            canvasHelper.drawFlourish(ellipseX, ellipseY, rRad, 2, angle, 1.0, true);
                            leafCount = 0;
                        } else if (first == 'l') {
                            canvasHelper.drawFlourish(ellipseX, ellipseY, rRad, 3, angle, 1.0, true);
                            leafCount = 0;
                        } else if (first == 'm') {
                            leafCount = 3;
                        } else if (first == 'n') {
                            leafCount = 1;
                        } else if (first == 'p') {
                            leafCount = 2;
                        } else {
                            leafCount = 0;
                        }

                        for (int k = 0; k < leafCount; k++) {
                            lineX.add(ellipseX);
                            lineY.add(ellipseY);
                            lineStartAngles.add(0.0);
                            lineEndAngles.add(CanvasHelper.TAU);
                            lineRadii.add(ellipseW);
                        }

                        if (stem.length() > 1) {
                            int vowelIndex = 1;
                            // A doubled consonant here is a ring of 2.3 rRad around the letter
                            // circle.
                            if (stem.charAt(1) == '@') {
                                canvasHelper.drawOval(ellipseX, ellipseY, rRad * 2.3, rRad * 2.3);
                                vowelIndex = 2;
                            }

                            if (stem.length() != vowelIndex) {
                                double vowelX = ellipseX;
                                double vowelY = ellipseY;
                                switch (stem.charAt(vowelIndex)) {
                                    case 'a':
                                        vowelX = centreX + Math.cos(angle) * (radius + rRad / 2.0);
                                        vowelY = centreY + Math.sin(angle) * (radius + rRad / 2.0);
                                        canvasHelper.drawOval(vowelX, vowelY, rRad, rRad);
                                        break;
                                    case 'e':
                                        canvasHelper.drawOval(ellipseX, ellipseY, rRad, rRad);
                                        break;
                                    case 'i':
                                        canvasHelper.drawOval(ellipseX, ellipseY, rRad, rRad);
                                        lineX.add(ellipseX);
                                        lineY.add(ellipseY);
                                        lineStartAngles.add(angle + Math.PI / 2.0);
                                        lineEndAngles.add(angle + 4.71238898038469);
                                        lineRadii.add(rRad);
                                        break;
                                    case 'o':
                                        vowelX = centreX + Math.cos(angle) * (radius - rRad * 2.0);
                                        vowelY = centreY + Math.sin(angle) * (radius - rRad * 2.0);
                                        canvasHelper.drawOval(vowelX, vowelY, rRad, rRad);
                                        break;
                                    case 'u':
                                        canvasHelper.drawOval(ellipseX, ellipseY, rRad, rRad);
                                        lineX.add(ellipseX);
                                        lineY.add(ellipseY);
                                        lineStartAngles.add(angle - Math.PI / 2.0);
                                        lineEndAngles.add(angle + Math.PI / 2.0);
                                        lineRadii.add(rRad);
                                        break;
                                    default:
                                        break;
                                }

                                if (stem.length() == vowelIndex + 2 && stem.charAt(vowelIndex + 1) == '@') {
                                    canvasHelper.drawOval(vowelX, vowelY, rRad * 1.3, rRad * 1.3);
                                }
                            }
                        }
                    } else if (first == 't' || first == '$' || first == 'r' || first == 's' || first == 'v' || first == 'w') {
                        // The t group: the letter circle is centred on the word circle; when the
                        // stem was joined, the shape is drawn against the next word's circle
                        // instead, enlarged by 20.
                        double ellipseX = centreX + Math.cos(angle) * radius;
                        double ellipseY = centreY + Math.sin(angle) * radius;

                        int nextWord;
                        if (i == words.length - 1) {
                            nextWord = 0;
                        } else {
                            nextWord = i + 1;
                        }

                        double nextX = wordX.get(nextWord);
                        double nextY = wordY.get(nextWord);
                        double nextLength = lengths.get(nextWord);

                        // The same direction test as for the joins: tAngle ends up pointing from
                        // this word toward the next and orients the flourishes of a joined '$' or
                        // 'r'.
                        double tAngle = Math.atan2(centreY - nextY, centreX - nextX);

                        if (MathHelper.dist(centreX + Math.cos(tAngle) * 20.0,
                                centreY + Math.sin(tAngle) * 20.0, nextX, nextY)
                                > MathHelper.dist(centreX, centreY, nextX, nextY)) {
                            tAngle -= Math.PI;
                        }

                        while (tAngle < 0.0) tAngle += CanvasHelper.TAU;

                        // a joined stem is drawn around the next word's circle
                        boolean joined = neighbours[i][j];

                        if (joined) {
                            canvasHelper.drawCircleIntersection(nextX, nextY,
                                    centreX, centreY, radius,
                                    nextLength + 20.0,
                                    angle - Math.PI / stems.size(),
                                    angle + Math.PI / stems.size());
                        } else {
                            canvasHelper.drawCircleIntersection(ellipseX, ellipseY,
                                    centreX, centreY, radius,
                                    rRad * 1.5,
                                    angle - Math.PI / stems.size(),
                                    angle + Math.PI / stems.size());
                        }

                        int leafCount = 0;
                        // '$' and 'r' add 2 and 3 flourishes; s, v and w leave 3, 1 and 2 line
                        // ends.
                        switch (first) {
                            case '$':
                                if (joined) {
                                    canvasHelper.drawFlourish(nextX, nextY, nextLength * 1.4 + 14.0, 2,
                                            tAngle, nextLength / 500.0, false);
                                } else {
                                    canvasHelper.drawFlourish(ellipseX, ellipseY, rRad * 2.6, 2,
                                            angle, 0.5, true);
                                }
                                break;
                            case 'r':
                                if (joined) {
                                    canvasHelper.drawFlourish(nextX, nextY, nextLength * 1.4 + 14.0, 3,
                                            tAngle, nextLength / 500.0, false);
                                } else {
                                    canvasHelper.drawFlourish(ellipseX, ellipseY, rRad * 2.6, 3,
                                            angle, 0.5, true);
                                }
                                break;
                            case 's':
                                leafCount = 3;
                                break;
                            case 'v':
                                leafCount = 1;
                                break;
                            case 'w':
                                leafCount = 2;
                                break;
                            default:
                                break;
                        }

                        // The leaf range is whatever startAngle and endAngle hold after the
                        // drawCircleIntersection call above; joined leaves start from the next
                        // word's centre with a size based on that word.
                        if (joined) {
                            for (int k = 0; k < leafCount; k++) {
                                lineX.add(nextX);
                                lineY.add(nextY);
                                lineStartAngles.add(canvasHelper.startAngle);
                                lineEndAngles.add(canvasHelper.endAngle);
                                lineRadii.add(nextLength * 2.0 + 40.0);
                            }
                        } else {
                            for (int k = 0; k < leafCount; k++) {
                                lineX.add(ellipseX);
                                lineY.add(ellipseY);
                                lineStartAngles.add(canvasHelper.startAngle);
                                lineEndAngles.add(canvasHelper.endAngle);
                                lineRadii.add(3.0 * rRad);
                            }
                        }

                        // A doubled t-group letter gets a second, larger intersection circle: 1.2
                        // times the joined size, or 1.8 rRad when not joined.
                        if (stem.length() > 1 && stem.charAt(1) == '@') {
                            if (joined) {
                                canvasHelper.drawCircleIntersection(nextX, nextY,
                                        centreX, centreY, radius,
                                        (nextLength + 20.0) * 1.2,
                                        angle + CanvasHelper.TAU,
                                        angle - CanvasHelper.TAU);
                            } else {
                                canvasHelper.drawCircleIntersection(ellipseX, ellipseY,
                                        centreX, centreY, radius,
                                        1.8 * rRad,
                                        angle + CanvasHelper.TAU,
                                        angle - CanvasHelper.TAU);
                            }
                        }
                    } else if (first == '%' || first == 'y' || first == 'z' || first == '&' || first == 'q' || first == 'x') {
                        // The th group: a circle of size 2 rRad centred on the word circle; y and
                        // z add 2 and 3 flourishes, and &, q and x leave 3, 1 and 2 line ends in
                        // any direction. Here an attached 'o' sits rRad inside the word circle and
                        // a doubled vowel's ring is 1.8 rRad.
                        double ellipseX = centreX + Math.cos(angle) * radius;
                        double ellipseY = centreY + Math.sin(angle) * radius;
                        double ellipseW = rRad * 2.0;

                        canvasHelper.drawOval(ellipseX, ellipseY, ellipseW, ellipseW);
                        canvasHelper.drawArc(centreX, centreY, radius * 2.0, radius * 2.0,
                                angle - Math.PI / stems.size(),
                                angle + Math.PI / stems.size());

                        int leafCount;
                        if (first == 'y') {
                            canvasHelper.drawFlourish(ellipseX, ellipseY, rRad, 2, angle, 1.0, true);
                            leafCount = 0;
                        } else if (first == 'z') {
                            canvasHelper.drawFlourish(ellipseX, ellipseY, rRad, 3, angle, 1.0, true);
                            leafCount = 0;
                        } else if (first == '&') {
                            leafCount = 3;
                        } else if (first == 'q') {
                            leafCount = 1;
                        } else if (first == 'x') {
                            leafCount = 2;
                        } else {
                            leafCount = 0;
                        }

                        for (int k = 0; k < leafCount; k++) {
                            lineX.add(ellipseX);
                            lineY.add(ellipseY);
                            lineStartAngles.add(0.0);
                            lineEndAngles.add(CanvasHelper.TAU);
                            lineRadii.add(ellipseW);
                        }

                        if (stem.length() > 1) {
                            int vowelIndex = 1;
                            if (stem.charAt(1) == '@') {
                                canvasHelper.drawOval(ellipseX, ellipseY, 2.3 * rRad, 2.3 * rRad);
                                vowelIndex = 2;
                            }

                            if (stem.length() != vowelIndex) {
                                double vowelX = ellipseX;
                                double vowelY = ellipseY;
                                switch (stem.charAt(vowelIndex)) {
                                    case 'a':
                                        vowelX = centreX + Math.cos(angle) * (radius + rRad / 2.0);
                                        vowelY = centreY + Math.sin(angle) * (radius + rRad / 2.0);
                                        canvasHelper.drawOval(vowelX, vowelY, rRad, rRad);
                                        break;
                                    case 'e':
                                        canvasHelper.drawOval(ellipseX, ellipseY, rRad, rRad);
                                        break;
                                    case 'i':
                                        canvasHelper.drawOval(ellipseX, ellipseY, rRad, rRad);
                                        lineX.add(ellipseX);
                                        lineY.add(ellipseY);
                                        lineStartAngles.add(angle + Math.PI / 2.0);
                                        lineEndAngles.add(angle + 4.71238898038469);
                                        lineRadii.add(rRad);
                                        break;
                                    case 'o':
                                        vowelX = centreX + Math.cos(angle) * (radius - rRad);
                                        vowelY = centreY + Math.sin(angle) * (radius - rRad);
                                        canvasHelper.drawOval(vowelX, vowelY, rRad, rRad);
                                        break;
                                    case 'u':
                                        canvasHelper.drawOval(ellipseX, ellipseY, rRad, rRad);
                                        lineX.add(ellipseX);
                                        lineY.add(ellipseY);
                                        lineStartAngles.add(angle - Math.PI / 2.0);
                                        lineEndAngles.add(angle + Math.PI / 2.0);
                                        lineRadii.add(rRad);
                                        break;
                                    default:
                                        break;
                                }

                                if (stem.length() == vowelIndex + 2 && stem.charAt(vowelIndex + 1) == '@') {
                                    canvasHelper.drawOval(vowelX, vowelY, rRad * 1.8, rRad * 1.8);
                                }
                            }
                        }
                    }
                }
                // Stem j of a word thus sits at π/2 - j * TAU / n, the layout the neighbour
                // mapping inverts.
                angle -= CanvasHelper.TAU / stems.size();
            }
        }

        canvasHelper.setStrokeWidth(thickness + 2);

        // Keys of pairs already joined, each the pair's distance plus the sum of both centres'
        // coordinates, compared with exact equality.
        ArrayList<Double> considered = new ArrayList<Double>();

        // join line ends pairwise where their angle ranges face each other
        for (int h = 0; h < lineX.size(); h++) {
            // Each pass takes line end h and looks for partners q whose centre differs after
            // rounding, so ends sharing one letter's centre never join each other.
            ArrayList<Integer> candidates = new ArrayList<Integer>();
            ArrayList<Double> candidateAngles = new ArrayList<Double>();

            for (int q = 0; q < lineX.size(); q++) {
                if (Math.round(lineY.get(h)) != Math.round(lineY.get(q))
                        || Math.round(lineX.get(h)) != Math.round(lineX.get(q))) {
                    boolean alreadyConsidered = false;

                    for (int m = 0; m < considered.size(); m++) {
                        if (considered.get(m).doubleValue() ==
                                MathHelper.dist(lineX.get(h), lineY.get(h), lineX.get(q), lineY.get(q))
                                        + lineX.get(h) + lineY.get(h) + lineX.get(q) + lineY.get(q)) {
                            alreadyConsidered = true;
                            break;
                        }
                    }

                    if (!alreadyConsidered) {
                        // Equal x values make the quotient infinite, which atan turns into ±π/2;
                        // the probe test then turns the angle to point from h toward q, and it is
                        // moved into 0 to TAU.
                        double intersectAngle = Math.atan((lineY.get(h) - lineY.get(q)) / (lineX.get(h) - lineX.get(q)));

                        double dist1 = MathHelper.dist(lineX.get(h) + Math.cos(intersectAngle) * 20.0,
                                lineY.get(h) + Math.sin(intersectAngle) * 20.0,
                                lineX.get(q),
                                lineY.get(q));

                        double dist2 = MathHelper.dist(lineX.get(h),
                                lineY.get(h),
                                lineX.get(q),
                                lineY.get(q));

                        if (dist1 > dist2) intersectAngle -= Math.PI;

                        while (intersectAngle < 0.0) intersectAngle += CanvasHelper.TAU;

                        // A pair qualifies when h's range holds the direction toward q and q's
                        // range holds the opposite direction; both bounds are exclusive.
                        if (intersectAngle < lineEndAngles.get(h) && intersectAngle > lineStartAngles.get(h)) {
                            double otherAngle = intersectAngle - Math.PI;

                            if (otherAngle < 0.0) otherAngle += CanvasHelper.TAU;

                            if (otherAngle < lineEndAngles.get(q) && otherAngle > lineStartAngles.get(q)) {
                                candidates.add(q);
                                candidateAngles.add(otherAngle);
                            }
                        }
                    }
                }
            }

            if (candidates.size() == 0) {
                // no partner: run the line out to the outer circle
                double a = MathHelper.random(lineStartAngles.get(h), lineEndAngles.get(h));
                double localX = lineX.get(h);
                double localY = lineY.get(h);

                double j = 0.0;

                while (Math.pow(localX - x, 2.0) + Math.pow(localY - y, 2.0) < Math.pow(width + 20.0, 2.0)) {
                    localX = Math.cos(a) * j + lineX.get(h);
                    localY = lineY.get(h) + Math.sin(a) * j;
                    j += 1.0;
                }

                canvasHelper.drawLine(
                        (float) (lineX.get(h) + Math.cos(a) * lineRadii.get(h) / 2.0),
                        (float) (lineY.get(h) + Math.sin(a) * lineRadii.get(h) / 2.0),
                        (float) localX,
                        (float) localY);
            } else {
                // A random candidate is joined: arcStartAngle is the direction from h toward it,
                // and the line runs between the two circles' edges along that direction.
                int r = (int) (Math.random() * candidates.size());

                int chosenStem = candidates.get(r);
                double arcStartAngle = candidateAngles.get(r) + Math.PI;

                canvasHelper.drawLine(
                        (float) (lineX.get(h) + Math.cos(arcStartAngle) * lineRadii.get(h) / 2.0),
                        (float) (lineY.get(h) + Math.sin(arcStartAngle) * lineRadii.get(h) / 2.0),
                        (float) (lineX.get(chosenStem) + Math.cos(arcStartAngle + Math.PI) * lineRadii.get(chosenStem) / 2.0),
                        (float) (lineY.get(chosenStem) + Math.sin(arcStartAngle + Math.PI) * lineRadii.get(chosenStem) / 2.0));

                // The pair's key is recorded before both ends are removed.
                considered.add(MathHelper.dist(lineX.get(h), lineY.get(h), lineX.get(chosenStem), lineY.get(chosenStem))
                        + lineX.get(h) + lineY.get(h) + lineX.get(chosenStem) + lineY.get(chosenStem));

                // Both joined ends are dropped from all five lists together so they stay aligned,
                // and h is stepped back so the entry that moved into index h is examined next.
                ArrayList<Double> keptX = new ArrayList<Double>();
                ArrayList<Double> keptY = new ArrayList<Double>();
                ArrayList<Double> keptStartAngles = new ArrayList<Double>();
                ArrayList<Double> keptEndAngles = new ArrayList<Double>();
                ArrayList<Double> keptRadii = new ArrayList<Double>();
                for (int t = 0; t < lineX.size(); t++) {
                    if (t != chosenStem && t != h) {
                        keptX.add(lineX.get(t));
                        keptY.add(lineY.get(t));
                        keptStartAngles.add(lineStartAngles.get(t));
                        keptEndAngles.add(lineEndAngles.get(t));
                        keptRadii.add(lineRadii.get(t));
                    }
                }
                lineX.clear();
                lineX.addAll(keptX);
                lineY.clear();
                lineY.addAll(keptY);
                lineStartAngles.clear();
                lineStartAngles.addAll(keptStartAngles);
                lineEndAngles.clear();
                lineEndAngles.addAll(keptEndAngles);
                lineRadii.clear();
                lineRadii.addAll(keptRadii);
                h--;
            }
        }

        // Sent only for a full paint that reaches the end; the early returns above skip it.
        if (callback != null && !preview) callback.onPainted(toBitmap);
    }

    /**
     * Finds the bounding box of pixels that differ from backgroundColor within the top-left 815 x
     * 815 area, crops to it with a 2-pixel margin, and, for non-empty text, stores the text in the
     * alpha of the crop's bottom row. The scan reads up to row and column 814, so the bitmap is
     * expected to be at least that large; pixels is reused as a one-row buffer.
     */
    public Bitmap cropAndEmbedText(Bitmap bitmap, String text) {
        int minX = 815, maxX = 0, minY = 815, maxY = 0;
        int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
        for (int y = 0; y < 815; y++) {
            // Each row is read into the start of pixels, so only its first 815 entries are
            // checked.
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, y, bitmap.getWidth(), 1);
            boolean previouslyTouched = false;
            for (int x = 0; x < 815; x++) {
                if (pixels[x] != backgroundColor) {
                    maxX = maxX > x ? maxX : x;
                    // everything up to maxX is already inside the bounds
                    if (minX > x) {minX = x; x = maxX;}
                    previouslyTouched = true;
                }
            }
            // A row with any drawn pixel sets minY the first time and moves maxY down to it.
            if (previouslyTouched) {
                minY = minY < y ? minY : y;
                maxY = y;
            }
        }

        int w = maxX - minX;
        int h = maxY - minY;

        // The sizes are clamped so the 2-pixel margin fits: with minX 0 and maxX 814 on an
        // 815-wide bitmap, 814 + 2 exceeds 815, so w becomes 812 and the crop is 814 wide.
        if (h + minY + 2 > bitmap.getHeight()) h = bitmap.getHeight() - minY - 3;
        if (w + minX + 2 > bitmap.getWidth()) w = bitmap.getWidth() - minX - 3;

        Bitmap cropped;

        // When nothing was drawn, minX stays 815 and w is 0 - 815, so a blank 815 x 815 bitmap is
        // returned instead.
        if (minX > 815 || w < 0 || h < 0) {
            cropped = Bitmap.createBitmap(815, 815, Bitmap.Config.ARGB_8888);
        } else {
            // A width of w + 2 spans minX through maxX plus one more column, and likewise for
            // rows.
            cropped = Bitmap.createBitmap(bitmap, minX, minY, w + 2, h + 2);
        }

        if (!TextUtils.isEmpty(text)) {
            // the text is stored in the alpha channel of the bottom row
            cropped.getPixels(pixels, 0, cropped.getWidth(), 0, cropped.getHeight() - 1, cropped.getWidth(), 1);
            // The first three pixels carry fixed alpha values as the marker extractText checks;
            // their colour bits are kept.
            pixels[0] = (pixels[0] & 0x00FFFFFF) | 0xAA000000;
            pixels[1] = (pixels[1] & 0x00FFFFFF) | 0x77000000;
            pixels[2] = (pixels[2] & 0x00FFFFFF) | 0x33000000;
            int i, j;
            // Each character code, reduced modulo 255 so it never reaches 0xFF, goes into one
            // pixel's alpha; text longer than the row minus 3 is cut off.
            for (i = 3, j = 0; j < text.length() && i < cropped.getWidth(); i++, j++) {
                pixels[i] = (pixels[i] & 0x00FFFFFF) | ((text.charAt(j) % 255) << 24);
            }
            // An alpha of 0xFF ends the text; when the text fills the row no end mark is written
            // and extractText stops at the row's end instead.
            if (i < cropped.getWidth()) {
                pixels[i] = (pixels[i] & 0x00FFFFFF) | 0xFF000000;
            }
            cropped.setPixels(pixels, 0, cropped.getWidth(), 0, cropped.getHeight() - 1, cropped.getWidth(), 1);
        }
        return cropped;
    }

    /**
     * Reads text stored by cropAndEmbedText from the bottom row's alpha, stopping at an alpha of
     * 0xFF or the row's end; returns null when the three marker pixels do not match.
     */
    public String extractText(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, bitmap.getHeight() - 1, bitmap.getWidth(), 1);
        if ((pixels[0] & 0xFF000000) == 0xAA000000 &&
                (pixels[1] & 0xFF000000) == 0x77000000 &&
                (pixels[2] & 0xFF000000) == 0x33000000) {
            StringBuilder text = new StringBuilder();
            for (int i = 3; i < bitmap.getWidth(); i++) {
                int alpha = pixels[i] & 0xFF000000;
                if (alpha == 0xFF000000) break;
                char next = (char)(alpha >> 24);
                text.append(next);
            }
            return text.toString();
        }
        return null;
    }

    /**
     * Pads a bitmap to the screen's aspect ratio without scaling it, fills the new area with
     * drawBackground and centres the drawing. A 1080 x 1920 screen and an 815 x 815 bitmap give a
     * height of 815 * 1920 / 1080, about 1448.9, truncated to 1448, with the drawing at y 316.5.
     * On OutOfMemoryError the input bitmap is returned as it is.
     */
    public Bitmap scaleToScreen(Bitmap bitmap, Context context) {
        try {
            Point screenSize = UnitConverter.getScreenSize(context);

            int screenX = screenSize.x;
            int screenY = screenSize.y;
            int imgX = bitmap.getWidth(), imgY = bitmap.getHeight();

            // A portrait screen grows the height to match, a landscape one the width; if that
            // would be smaller than the bitmap, the other side grows instead, so the bitmap always
            // fits.
            if (screenX < screenY) {
                imgY = (int) ((float) (bitmap.getWidth() * screenY) / screenX);
                if (imgY < bitmap.getHeight()) {
                    imgX = (int) ((float) (bitmap.getHeight() * screenX) / screenY);
                    imgY = bitmap.getHeight();
                }
            } else {
                imgX = (int) ((float) (bitmap.getHeight() * screenX) / screenY);
                if (imgX < bitmap.getWidth()) {
                    imgY = (int) ((float) (bitmap.getWidth() * screenY) / screenX);
                    imgX = bitmap.getWidth();
                }
            }

            Bitmap newBitmap = Bitmap.createBitmap(imgX, imgY, Bitmap.Config.ARGB_8888);
            CanvasHelper canvasHelper = new BitmapCanvasHelper(newBitmap);

            // The background uses backgroundColor from the last paintText call.
            drawBackground(canvasHelper);

            canvasHelper.drawBitmap(
                    bitmap,
                    (float)(imgX - bitmap.getWidth()) / 2,
                    (float)(imgY - bitmap.getHeight()) / 2);
            return newBitmap;
        } catch (OutOfMemoryError memoryError) {
            return bitmap;
        }
    }

    public void setCallback(IPaintCallback callback) {
        this.callback = callback;
    }

    /**
     * A full paint: background, canvas-state and onPainted callbacks all run.
     */
    public void paint(String text, boolean force, Bitmap toBitmap) {
        paintText(text, force, toBitmap, false);
    }

    /**
     * Cleans and rewrites text, then draws it unless it matches the last text and force is false.
     * preview suppresses the canvas-state and onPainted callbacks, though this.text is still
     * updated and onTextNormalised and showMessage still fire.
     */
    public void paintText(String text, boolean force, final Bitmap toBitmap, boolean preview) {
        // NFD splits accented letters into a base letter and combining marks, and the filter keeps
        // only ASCII letters, digits, space and the listed punctuation, so "é" becomes "e".
        String normalisedText = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("[^A-Za-z0-9\\?!,\\.;:\\-'\" ]", "");

        /* Did normalisation change the input text? */
        if (text.compareTo(normalisedText) != 0) {
            if (callback != null) {
                callback.onTextNormalised(normalisedText);
            }
        }

        String sText = normalisedText.toLowerCase();
        // "- " is joined so a hyphen attaches to the following word. Two-letter sounds then become
        // one symbol each, which drawText treats as a single letter: ch as '#', sh as '$', th as
        // '%', ng as '&', and qu as plain q.
        sText = sText.replace("- ", "-");
        sText = sText.replace("ch", "#");
        sText = sText.replace("sh", "$");
        sText = sText.replace("th", "%");
        sText = sText.replace("ng", "&");
        sText = sText.replace("qu", "q");
        sText = sText.trim();

        /* Are we trying to draw the same text we're already drawing? */
        if (sText.compareTo(this.text) == 0 && !force) return;

        // The comparison above uses the text before punctuation clean-up and c replacement, which
        // is also the form kept in this.text.
        backgroundColor = Preferences.getInstance().getCustomBackgroundColour(context);

        // The canvas turns off when the new text is empty and on when text appears after empty
        // text or on a forced redraw.
        if (callback != null && !preview) {
            if (sText.isEmpty()) {
                callback.onCanvasStateChanged(false, backgroundColor);
            } else if (this.text.isEmpty() || force) {
                callback.onCanvasStateChanged(true, backgroundColor);
            }
        }

        this.text = sText;
        foregroundColor = Preferences.getInstance().getCustomForegroundColour();
        thickness = getThickness();

        StringBuilder sb = new StringBuilder(sText);
        // A leading mark keeps only itself: any non-letter, non-digit characters after it are
        // removed, so "?! hi" becomes "?hi".
        if (sb.length() > 1 && !Character.isLetterOrDigit(sb.charAt(0))) {
            while (sb.length() > 1 && !Character.isLetterOrDigit(sb.charAt(1))) {
                sb.deleteCharAt(1);
            }
        }
        // A run of one punctuation mark collapses to a single mark, so "wow!!!" becomes "wow!";
        // drawText's doubled-letter check would otherwise see the repeat.
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (c == '?' || c == '!' || c == ',' || c == '.' ||
                    c == ';' || c == ':' || c == '-' || c == '\'' || c == '"') {
                for (int k = i + 1; k < sb.length() && sb.charAt(k) == c; ) {
                    sb.deleteCharAt(k);
                }
            }
        }
        sText = sb.toString();

        // becomes 2 when the text is cut off at the end of its first sentence
        int wordCount = 0, sentenceCount = 1;
        ImageType imageType;
        // One pass replaces each c by s before e, i or y and by k otherwise, so "cycle" becomes
        // "sykle", counts spaces as word breaks, and cuts the text at the first '.', '!' or '?'
        // followed by a space, dropping the mark and everything after it and showing a message.
        for (int i = 0; i < sText.length(); i++) {
            if (sText.charAt(i) == 'c') {
                if (i != sText.length() - 1 && (sText.charAt(i + 1) == 'e' ||
                        sText.charAt(i + 1) == 'i' || sText.charAt(i + 1) == 'y')) {
                    sText = replaceCharAt(sText, i, 's');
                } else {
                    sText = replaceCharAt(sText, i, 'k');
                }
            } else if (sText.charAt(i) == ' ') {
                wordCount++;
            } else if ((sText.charAt(i) == '.' ||
                    sText.charAt(i) == '!' ||
                    sText.charAt(i) == '?') &&
                    i < sText.length() - 1 && sText.charAt(i + 1) == ' ') {
                sentenceCount++;
                sText = sText.substring(0, i);
                if (callback != null) {
                    callback.showMessage(R.string.x);
                }
                break;
            }
            if (sText.charAt(i) == '\r' || sText.charAt(i) == '\n') {
                sText = sText.substring(0, i - 1);
                break;
            }
        }

        // A text with no space before any cut is drawn as a Word, and one with spaces and no cut
        // as a Sentence; a cut text with a space before the cut draws nothing. So "hi. there"
        // draws "hi" as a Word, while "hi you. there" returns here.
        if (wordCount == 0) {
            imageType = ImageType.Word;
        } else if (sentenceCount == 1) {
            imageType = ImageType.Sentence;
        } else {
            return;
        }

        drawText(imageType, sText, toBitmap, preview);
    }
}
