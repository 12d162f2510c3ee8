/*
 * Draws strings from sprite-sheet images by clipping to one glyph's cell at the pen position,
 * drawing the whole sheet shifted left and up so that glyph lands inside the clip, and then
 * advancing the pen. loadFonts must run first, because it sets the spacing and height fields,
 * which are 0 until then, and it loads the two sheets. drawText places proportional glyphs from
 * whatever sheet it is given, using the glyphWidths and glyphOffsets tables, and it uses textWidth
 * to centre. drawLabel places fixed 6-pixel cells from textImage at hard-coded columns. Both
 * drawing methods finish by resetting the clip to a 176 by 208 area at the origin.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{
	// class constants
	static final int ALIGN_CENTER = 20;
	static final int ZERO_OFFSET = 0;
	/**
	 * In drawLabel this is the cell width, the pen advance and the column step of every
	 * fixed-width glyph; for example, digit '3' starts at sheet x 18.
	 */
	static final int DEFAULT_WIDTH = 6;
	static final int GLYPH_HEIGHT = 5;
	/**
	 * Height of one drawLabel row: letters sit at sheet y 0, digits at y 5 and symbols at y 10.
	 */
	static final int ROW_HEIGHT = 5;
	static final int CELL_WIDTH = 6;
	static final int SYMBOL_SPACING = 7;
	/**
	 * Sheet y of the digit row in drawText; digits use it instead of the caller's offset.
	 */
	static final int DIGIT_SPACING = 8;
	static final int WIDE_SPACING = 12;
	static final int SMALL_GAP = 3;
	/**
	 * drawLabel's pen advance after '.' and the apostrophe, narrower than a full cell.
	 */
	static final int TINY_GAP = 2;
	/**
	 * drawLabel's pen advance for any character it has no glyph for, such as a space; nothing is
	 * drawn for it.
	 */
	static final int MEDIUM_GAP = 5;

	/**
	 * SPACE_WIDTH, LETTER_HEIGHT and LETTER_SPACING stay 0 until loadFonts sets them to 6, 7 and
	 * 1; drawText and textWidth read them.
	 */
	static int SPACE_WIDTH;
	static int LETTER_HEIGHT;
	static int LETTER_SPACING;
	/**
	 * The sheet drawLabel reads from; it is null until loadFonts loads it.
	 */
	public static Image textImage;
	/**
	 * Loaded alongside textImage; drawText draws from whichever sheet its caller passes.
	 */
	public static Image fontImage;

	/**
	 * Entries 0 to 25 are A to Z, entries 26 to 35 are the digits 0 to 9, 36 and 37 are two
	 * further glyphs, and 38 to 42 are '.', '+', '-', '?' and '!'; glyphOffsets must stay the same
	 * length and order.
	 */
	static final int[] glyphWidths = {6, 6, 6, 6, 6, 6, 6, 6, 5, 3, 5, 5, 7, 5, 6, 6, 6, 6, 6, 5, 6, 6, 7, 7, 7, 7, 5, 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};

	/**
	 * Each offset is the running sum of the widths before it in the same sheet row, e.g. C starts
	 * at 6 + 6 = 12; the digit row starts again at 0. 38 to 42 take the x that drawLabel uses for
	 * the same symbols, as 36 does for '%'.
	 */
	static final int[] glyphOffsets = {0, 6, 12, 18, 24, 30, 36, 42, 48, 53, 56, 61, 66, 73, 78, 84, 90, 96, 102, 108, 113, 119, 125, 132, 139, 146, 0, 5, 6, 11, 16, 21, 26, 31, 36, 41, 84, 78, 0, 102, 42, 12, 18};

	/**
	 * The metrics are set before the try, so they hold even if an image fails to load; a failure
	 * only prints a message and leaves the image fields as they were.
	 */
	static void loadFonts()
	{
		SPACE_WIDTH = 6;
		LETTER_HEIGHT = 7;
		LETTER_SPACING = 1;
		try
		{
			fontImage = Image.createImage("/text/pinkcaps.png");
			textImage = Image.createImage("/text/gametext.png");
		}
		catch (Exception ex)
		{
			System.out.println("Exception while loading font images...");
		}

	}

	/**
	 * Draws text from locX, or centred on it when align is ALIGN_CENTER, with locY as the top of
	 * each glyph cell; offset is the sheet y of the row that letters and symbols come from. Each
	 * glyph advances the pen by its width plus LETTER_SPACING, so "AB" puts B at locX + 7.
	 */
	static void drawText(Graphics g, String text, int locX, int locY,
	int align, int offset, Image font)
	{
		// For example, "HI" measures 6 + 5 + 1 = 12, so drawing starts 6 pixels left of locX.
		if (align == ALIGN_CENTER)
			locX -= textWidth(text) / 2;

		int sw = SPACE_WIDTH;
		int lh = LETTER_HEIGHT;
		int nextX = locX;
		int xOff = 0, yOff = 0, index;
		int clipW = 0, clipH = 0;
		// Upper-casing lets lower-case letters reuse the A to Z glyphs; the caller's string is not
		// changed.
		text = text.toUpperCase();

		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);

			if ((c < 'A') || (c > 'Z'))
			{

				// '0' is 48, so c - 22 maps '0' to entry 26; for example, '5' gives index 31,
				// width 5 and sheet x 21, read from sheet y DIGIT_SPACING.
				if ((c > '/') && (c < ':'))
				{

					index = c - 22;
					yOff = DIGIT_SPACING;
					clipW = glyphWidths[index];
					clipH = lh;
					// The clip exposes only the glyphWidths[index] by LETTER_HEIGHT cell at the
					// pen, and drawing the sheet at nextX - glyphOffsets[index] lines that glyph's
					// column up with nextX.
					g.setClip(nextX, locY, clipW, clipH);
					g.drawImage(font, nextX - glyphOffsets[index], locY - yOff, align);
					nextX += (glyphWidths[index] + LETTER_SPACING);
					// glyphs after a digit are drawn without the row offset
					offset = 0;

				}

				else if (c == '%')
				{
					// '%' and the symbols below it keep the caller's offset, unlike digits.
					index = 36;
					yOff = offset;
					clipW = glyphWidths[index];
					clipH = lh;
					g.setClip(nextX, locY, clipW, clipH);
					g.drawImage(font, nextX - glyphOffsets[index], locY - yOff, align);
					nextX += (glyphWidths[index] + LETTER_SPACING);
				}

				else if (c == '.')
				{
					index = 38;
					yOff = offset;
					clipW = glyphWidths[index];
					clipH = lh;
					g.setClip(nextX, locY, clipW, clipH);
					g.drawImage(font, nextX - glyphOffsets[index], locY - yOff, align);
					nextX += (glyphWidths[index] + LETTER_SPACING);
				}

				else if (c == '+')
				{
					index = 39;
					yOff = offset;
					clipW = glyphWidths[index];
					clipH = lh;
					g.setClip(nextX, locY, clipW, clipH);
					g.drawImage(font, nextX - glyphOffsets[index], locY - yOff, align);
					nextX += (glyphWidths[index] + LETTER_SPACING);
				}

				else if (c == '-')
				{
					index = 40;
					yOff = offset;
					clipW = glyphWidths[index];
					clipH = lh;
					g.setClip(nextX, locY, clipW, clipH);
					g.drawImage(font, nextX - glyphOffsets[index], locY - yOff, align);
					nextX += (glyphWidths[index] + LETTER_SPACING);
				}

				else if (c == '?')
				{
					index = 41;
					yOff = offset;
					clipW = glyphWidths[index];
					clipH = lh;
					g.setClip(nextX, locY, clipW, clipH);
					g.drawImage(font, nextX - glyphOffsets[index], locY - yOff, align);
					nextX += (glyphWidths[index] + LETTER_SPACING);
				}

				else if (c == '!')
				{
					index = 42;
					yOff = offset;
					clipW = glyphWidths[index];
					clipH = lh;
					g.setClip(nextX, locY, clipW, clipH);
					g.drawImage(font, nextX - glyphOffsets[index], locY - yOff, align);
					nextX += (glyphWidths[index] + LETTER_SPACING);
				}

				else
				{
					index = text.indexOf(c);

					if (index != -1)
					{
						xOff = (index * sw);
						yOff = (2 * (lh + 1));
					}

					// Any other character, such as a space, draws nothing and advances SPACE_WIDTH
					// + LETTER_SPACING, which is 7 pixels after loadFonts.
					nextX += (sw + LETTER_SPACING);
				}

			}

			else
			{
				// 'A' is 65, so letters map to entries 0 to 25; for example, 'C' gives index 2 and
				// width 6 and is drawn with the sheet shifted 12 left.
				index = c - 65;
				xOff = 0;
				yOff = offset;
				clipW = glyphWidths[index];
				clipH = lh;
				g.setClip(nextX, locY, clipW, clipH);
				g.drawImage(font, nextX - glyphOffsets[index], locY - yOff, align);
				nextX += (glyphWidths[index] + LETTER_SPACING);
			}

		}

		// Resets the clip so later drawing is not confined to the last glyph cell.
		g.setClip(0, 0, 176, 208);
	}

	/**
	 * Returns the width drawText centres on. Letters add their glyphWidths entry, every other
	 * character adds SPACE_WIDTH, and LETTER_SPACING is added once between each pair, so "A1"
	 * gives 6 + 6 + 1 = 13; an empty string gives -LETTER_SPACING.
	 */
	static int textWidth(String text)
	{
		int result = 0;
		int index;
		text = text.toUpperCase();

		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			if ((c < 'A') || (c > 'Z'))
				result += SPACE_WIDTH;

			else
			{
				index = text.charAt(i) - 65;
				result += (glyphWidths[index]);
			}

		}

		result += ((text.length() - 1) * LETTER_SPACING);
		return result;
	}

	/**
	 * Draws text in fixed 6 by 5 cells from textImage, with y as the top of each cell, centring on
	 * x when align is ALIGN_CENTER, so "SCORE" starts at x - 15. drawImage gets anchor 0, which
	 * MIDP treats as top-left.
	 */
	static void drawLabel(Graphics g, String text, int x, int y, int align)
	{
		int nextX = x;
		char c;
		text = text.toUpperCase();

		if (align == ALIGN_CENTER)
			nextX = x - (text.length() * DEFAULT_WIDTH / 2);

		for (int i = 0; i < text.length(); i++)
		{
			c = text.charAt(i);

			// Digits come from the row at sheet y 5, column (c - '0') * 6; for example, '7' is at
			// x 42.
			if ((c < ':') && (c > '/'))
			{
				g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
				g.drawImage(textImage, nextX - (c - '0') * DEFAULT_WIDTH, y - ROW_HEIGHT, 0);
				nextX += DEFAULT_WIDTH;
			}

			else if ((c > '@') && (c < '['))
			{
				// Letters come from the row at sheet y 0; for example, 'D' is at x 18.
				g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
				g.drawImage(textImage, nextX - (c - 'A') * DEFAULT_WIDTH, y, 0);
				nextX += DEFAULT_WIDTH;
			}

			else
			{

				// Symbols come from the row at sheet y 10 at fixed columns; '-' and '_' share
				// column 42, and '.' uses column 0.
				switch (c)
				{

					case '%' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 84, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '.' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX, y - ROW_HEIGHT * 2, 0);

						nextX += TINY_GAP;
						break;
					case '-' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 42, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '_' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 42, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case ',' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - DEFAULT_WIDTH, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '\'' :
						// The apostrophe's clip is DEFAULT_WIDTH - 1 = 5 pixels tall, the same as
						// ROW_HEIGHT; it reads column 36 and advances only TINY_GAP.
						g.setClip(nextX, y, DEFAULT_WIDTH, DEFAULT_WIDTH - 1);
						g.drawImage(textImage, nextX - (DEFAULT_WIDTH * 6), y - ROW_HEIGHT * 2, 0);
						nextX += TINY_GAP;
						break;
					case '@' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 24, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '*' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 90, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '/' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 78, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case ':' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 66, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case ';' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 72, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '<' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 108, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '=' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 114, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '>' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 120, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '?' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 12, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '!' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 18, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '#' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 96, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '&' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 138, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '$' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 132, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '(' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 53, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case ')' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 58, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '+' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 102, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '|' :
						g.setClip(nextX, y, DEFAULT_WIDTH, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 144, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '{' :
						// The braces clip 8 pixels wide from column 149 but advance only 6, so
						// they reach 2 pixels into the next cell.
						g.setClip(nextX, y, DEFAULT_WIDTH + 2, ROW_HEIGHT);
						g.drawImage(textImage, nextX - 149, y - ROW_HEIGHT * 2, 0);
						nextX += DEFAULT_WIDTH;
						break;
					case '}' :
						g.setClip(nextX, y, DEFAULT_WIDTH + 2, ROW_HEIGHT);
						// '}' reads column 149 of the digit row at y 5 rather than the symbol row.
						g.drawImage(textImage, nextX - 149, y - ROW_HEIGHT, 0);
						nextX += DEFAULT_WIDTH;
						break;
					default :
						nextX += MEDIUM_GAP;
						break;
				}

			}

		}

		g.setClip(0, 0, 176, 208);
	}

}
