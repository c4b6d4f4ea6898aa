/*
 * Lays out screens as a column of text and images, drawn top to bottom. A cursor (cursorX,
 * cursorY) marks the next position and moves down after each line, icon or label/value row, using
 * whichever shared style is current. beginPaint and endPaint wrap each paint and redirect drawing
 * into a shared offscreen image when the canvas is not double buffered. beginScrollBuffer swaps
 * screenWidth, screenHeight and currentGraphics for a tall image; endScrollBuffer restores them,
 * and drawScrollView copies a window of that image starting at scrollOffset. handleKey moves
 * either the options-menu selection or the scroll offset, and dispatchCommand routes the values 1
 * to 4 to overridable hooks.
 */
package standard;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

class MenuScreen extends MenuCanvas
{
	/**
	 * Shared by all instances and read by every layout method. They are -1 until the first
	 * constructor runs. Between beginScrollBuffer and endScrollBuffer they hold the scroll
	 * buffer's size, so wrapping and alignment measure against the buffer.
	 */
	public static int screenWidth = -1;
	public static int screenHeight = -1;

	/**
	 * Reused across paints and replaced in beginPaint only when its size no longer matches the
	 * screen.
	 */
	private static BitmapImage offscreenBuffer;
	/**
	 * Styles are static and built by the constructor; currentStyle selects one of them for the
	 * drawing calls that follow.
	 */
	private static TextRenderer defaultStyle;
	private static TextRenderer altStyle;
	private static TextRenderer optionStyle;
	private static TextRenderer listStyle;
	private static TextRenderer footerStyle;
	private static TextRenderer highlightStyle;

	String[] optionLabels;

	/**
	 * Holds the canvas graphics while beginPaint has redirected currentGraphics to
	 * offscreenBuffer; endPaint draws the buffer through it.
	 */
	private GraphicsPainter savedGraphics;
	TextRenderer currentStyle;
	int cursorX = -1;
	int cursorY = -1;
	int marginLeft = 5;
	int marginRight = 5;
	/**
	 * -1 is left, 0 is centred; drawWrappedText treats 1 as right and drawIcon treats any value
	 * other than 0 and -1 as right.
	 */
	private int alignment = -1;
	/**
	 * 0 draws at cursorY, 1 puts text on the last screen line, and 2 centres icons vertically in
	 * drawIcon.
	 */
	int verticalAlign = 0;

	/**
	 * Filled in by showOptionsMenu; drawSelection and handleKey read them to place and clamp the
	 * highlighted option row.
	 */
	int menuStartY = -1;
	int menuEndY = -1;
	int itemHeight = -1;
	int selectedIndex = -1;
	int itemCount = -1;
	/**
	 * Only tested for null, in scrollStep.
	 */
	int[] rowHeights;
	public boolean menuOpen = false;
	private BitmapImage titleImage;
	/**
	 * Each element is an Object[2] of label and value. It stays null until clearRows, and
	 * labelWidth is the widest label added since then.
	 */
	private Vector rows;
	private int labelWidth;

	private static BitmapImage scrollUpIcon;
	private static BitmapImage scrollDownIcon;

	/**
	 * Set by drawScrollView to the y where the scroll view begins; contentHeight is the height it
	 * may fill and contentEnd the buffer cursorY saved by endScrollBuffer.
	 */
	private int footerTop = -1;
	private int contentHeight = -1;
	int scrollOffset;
	boolean canScrollDown;
	private BitmapImage scrollBuffer;
	private int contentEnd = -1;
	/**
	 * Screen state saved by beginScrollBuffer and put back by endScrollBuffer.
	 */
	private int savedX;
	private int savedY;
	private int savedWidth;
	private int savedHeight;
	private GraphicsPainter savedGraphicsCopy;

	/**
	 * Screens narrower than 176 px always get size 2. For example, a 128 px screen gets 2 and a
	 * 240 px screen keeps the passed 1.
	 */
	private static int sizeForScreen(int size)
	{
		if (screenWidth < 176)
		{
			return 2;
		}

		return size;
	}

	public MenuScreen()
	{
		// Styles are rebuilt only when the canvas height differs from the stored one; the initial
		// -1 makes the first instance build them. An instance that skips this branch keeps
		// currentStyle null until beginPaint or a use*Style call.
		if (screenHeight != getHeight())
		{
			updateScreenSize();

			// The renderers get the screen size before any of them is configured below.
			TextRenderer.setScreenSize(screenWidth, screenHeight);
			if (AppProperties.useNativeFont)
			{
				defaultStyle = new SystemFontRenderer();
				altStyle = new SystemFontRenderer();
				optionStyle = new SystemFontRenderer();
				listStyle = new SystemFontRenderer();
				footerStyle = new SystemFontRenderer();
				highlightStyle = new SystemFontRenderer();
			} else
			{
				defaultStyle = new BitmapFont();
				altStyle = new BitmapFont();
				optionStyle = new BitmapFont();
				listStyle = new BitmapFont();
				footerStyle = new BitmapFont();
				highlightStyle = new BitmapFont();
			}

			defaultStyle.setFontAndColors(sizeForScreen(1), 0xFEBA35, 0x252525, 0x252525, 0xFEBA35);
			altStyle.setFontAndColors(sizeForScreen(1), 0xFFFF99, 0xA09388, 0x221E1F, 0xFFFF99);
			optionStyle.setFontAndColors(sizeForScreen(1), 0x000000, 0xECECEC, 0x000000, 0xECECEC);
			listStyle.setFontAndColors(sizeForScreen(1), 0x000000, 0xFFFFFF, 0x7B7B7B, 0xEBEBEB);
			footerStyle.setFontAndColors(sizeForScreen(1), 0x221E1F, 0xFFFFFF, 0xFFFFFF, 0x221E1F);
			highlightStyle.setFontAndColors(sizeForScreen(2), 0x000000, 0xFFFFFF, 0xFFFFFF, 0x000000);

			currentStyle = defaultStyle;
		}

		scrollOffset = 0;
	}

	private void updateScreenSize()
	{
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	public final void setAlignment(int anAlignment)
	{
		alignment = anAlignment;
	}

	public final void resetAlignment()
	{
		alignment = -1;
	}

	public final void alignCenter()
	{
		alignment = 0;
	}

	public final void resetVerticalAlign(int aMode)
	{
		verticalAlign = 0;
	}

	public final void alignBottom()
	{
		verticalAlign = 1;
	}

	public final void alignMiddle()
	{
		verticalAlign = 2;
	}

	public final void setMargins(int left, int right)
	{
		marginLeft = left;
		marginRight = right;
	}

	public final void resetCursorX()
	{
		cursorX = marginLeft;
	}

	private void advanceLine()
	{
		resetCursorX();
		cursorY += currentStyle.getHeight();
	}

	public final void addThreePartLine(String left, String center, String right)
	{
		drawThreePartLine(left, center, right, false);
	}

	/**
	 * Returns without drawing or moving the cursor if any part is null. Left and centre are drawn
	 * as one string at the left margin, and the right part ends at the right margin. The alignment
	 * field is not used here; verticalAlign 1 moves the line to the bottom.
	 */
	public final void drawThreePartLine(String aLeft, String aCenter, String aRight, boolean highlighted)
	{
		if (aLeft == null || aCenter == null || aRight == null)
		{
			return;
		}
		int lineHeight = currentStyle.getHeight();
		int centerLength = aCenter.length();
		char[] centerChars = aCenter.toCharArray();
		int leftWidth = currentStyle.stringWidth(aLeft);
		int centerWidth = currentStyle.charsWidth(centerChars, 0, centerLength);
		int rightWidth = currentStyle.stringWidth(aRight);
		int spaceWidth = currentStyle.stringWidth(" ");

		// shorten the middle text until the whole line fits on screen
		while (marginLeft + leftWidth + spaceWidth + centerWidth + spaceWidth + rightWidth + marginRight >= screenWidth
				&& centerLength != 0)
		{
			centerWidth = currentStyle.charsWidth(centerChars, 0, --centerLength);
		}

		// A new string is built only when characters were actually removed.
		if (centerLength < aCenter.length())
		{
			aCenter = new String(centerChars, 0, centerLength);
		}

		int drawY = cursorY;
		if (verticalAlign == 1)
		{
			drawY = screenHeight - lineHeight;
		}

		if (highlighted)
		{
			currentGraphics.setColor(currentStyle.highlightBackgroundColor);
			currentGraphics.fillRect(marginLeft, drawY, screenWidth - (marginLeft + marginRight), lineHeight);
		}

		currentStyle.drawText(marginLeft, drawY, currentGraphics, aLeft + " " + aCenter, highlighted);
		currentStyle.drawText(screenWidth - (marginRight + rightWidth), drawY, currentGraphics, aRight, highlighted);
		// The cursor advances from its own y even when the line was drawn at the bottom.
		advanceLine();
	}

	public final void addText(String aText)
	{
		drawWrappedText(aText, false);
	}

	/**
	 * The icon goes into the left margin at marginLeft minus its width, which is negative when the
	 * icon is wider than the margin. This uses cursorX only while alignment is -1. The cursor is
	 * restored because drawIcon moves it down, so the text shares the icon's row.
	 */
	public final void addIconText(BitmapImage anIcon, String aText)
	{
		if (anIcon != null)
		{
			int savedX = cursorX;
			int savedY = cursorY;
			cursorX = marginLeft - anIcon.image.getWidth();
			drawIcon(anIcon);
			cursorX = savedX;
			cursorY = savedY;
		}

		drawWrappedText(" " + aText, false);
	}

	/**
	 * aText must not be null. When the text plus both margins reaches screenWidth, the first line
	 * is cut and the rest is drawn by recursion on the following lines, using the same alignment
	 * and highlight.
	 */
	public final void drawWrappedText(String aText, boolean highlighted)
	{
		String textToWrap = null;

		int lineWidth = (marginLeft + marginRight);
		int textWidth = currentStyle.stringWidth(aText);
		int lineHeight = currentStyle.getHeight();
		if (lineWidth + textWidth >= screenWidth)
		{
			// break at the last space that still fits, otherwise at the last fitting character
			int bestSpace = -1;
			char[] textArray = new char[aText.length()];
			int index = 1;
			aText.getChars(0, aText.length(), textArray, 0);
			// Prefix lengths start at 2 and grow until a prefix no longer fits. Any space seen
			// before that point becomes the preferred break. For example, if no space fits and the
			// 10-character prefix is first too wide, 9 characters stay and the rest starts at
			// character 9.
			while (++index < textArray.length)
			{
				if (lineWidth + currentStyle.charsWidth(textArray, 0, index) >= screenWidth)
				{
					break;
				}
				if (textArray[index] == ' ')
				{
					bestSpace = index;
				}
			}

			if (bestSpace != -1)
			{
				// The space moves to the start of the remainder, so it counts toward the next
				// line's width.
				aText = new String(textArray, 0, bestSpace);
				textToWrap = new String(textArray, bestSpace, textArray.length - bestSpace);
			} else
			{
				aText = new String(textArray, 0, index - 1);
				textToWrap = new String(textArray, index - 1, textArray.length - (index - 1));
			}
			textWidth = currentStyle.stringWidth(aText);
		}

		int drawY = cursorY;
		int drawX = marginLeft;
		// For a centred value, the text is centred on the full width and margins are ignored. For
		// example, 40 px of text on a 176 px screen starts at x 68.
		if (alignment == -1)
		{
			drawX = marginLeft;
		} else if (alignment == 1)
		{
			drawX = screenWidth - (marginRight + textWidth);
		} else
		{
			drawX = (screenWidth / 2) - (textWidth / 2);
		}

		if (verticalAlign == 1)
		{
			drawY = screenHeight - lineHeight;
		}

		if (highlighted)
		{
			// Fills the band between the margins and leaves the highlight text colour set on the
			// graphics.
			currentGraphics.setColor(currentStyle.highlightBackgroundColor);
			currentGraphics.fillRect(marginLeft, drawY, screenWidth - (marginLeft + marginRight), lineHeight);
			currentGraphics.setColor(currentStyle.highlightTextColor);
		}

		currentStyle.drawText(drawX, drawY, currentGraphics, aText, highlighted);
		advanceLine();

		if (textToWrap != null)
		{
			drawWrappedText(textToWrap, highlighted);
		}
	}

	public final void useDefaultStyle()
	{
		currentStyle = defaultStyle;
	}

	public final void useAltStyle()
	{
		currentStyle = altStyle;
	}

	public final void useOptionStyle()
	{
		currentStyle = optionStyle;
	}

	public final void useListStyle()
	{
		currentStyle = listStyle;
	}

	public final void useFooterStyle()
	{
		currentStyle = footerStyle;
	}

	public final void useHighlightStyle()
	{
		currentStyle = highlightStyle;
	}

	/**
	 * Static access to the shared styles, usable without an instance.
	 */
	public static TextRenderer defaultStyleGetter()
	{
		return defaultStyle;
	}

	public static TextRenderer altStyleGetter()
	{
		return altStyle;
	}

	public static TextRenderer footerStyleGetter()
	{
		return footerStyle;
	}

	public static TextRenderer optionStyleGetter()
	{
		return optionStyle;
	}

	public static TextRenderer highlightStyleGetter()
	{
		return highlightStyle;
	}

	public void onSizeChanged()
	{
	}

	/**
	 * Does nothing without optionLabels. The caller's cursor and margins are saved and restored,
	 * but currentStyle stays optionStyle, alignment ends at -1 and menuOpen stays true.
	 */
	public final void showOptionsMenu()
	{
		if (optionLabels == null)
		{
			return;
		}

		int savedX = cursorX;
		int savedY = cursorY;
		int savedLeftMargin = marginLeft;
		int savedRightMargin = marginRight;

		int totalLines = optionLabels.length;
		currentStyle = optionStyle;

		// The panel reserves room for the title, a blank line and a trailing blank beyond the
		// options, one line more when Platform.customSoftkeys. Example: 3 options, line height 12,
		// initialized: 8 lines, 96 px from the bottom.
		if (Platform.customSoftkeys)
		{
			totalLines += 5;
		} else
		{
			totalLines += 4;
		}

		int menuHeight = totalLines * currentStyle.getHeight();
		// With zero margins, the fill below spans the full screen width, since marginLeft / 2 and
		// marginRight are both 0.
		setMargins(0, 0);
		menuOpen = true;

		currentGraphics.setColor(currentStyle.highlightBackgroundColor);
		currentGraphics.fillRect(marginLeft / 2, screenHeight - menuHeight, screenWidth - marginRight, menuHeight);

		cursorY = screenHeight - menuHeight;
		resetCursorX();

		alignCenter();
		drawWrappedText("Options Menu", true);
		drawWrappedText("", true);
		resetAlignment();

		// drawSelection places the selected row at menuStartY plus selectedIndex times itemHeight.
		menuStartY = cursorY;

		int i = 0;
		while (i < optionLabels.length)
		{
			// Each option is numbered from 1, matching the values dispatchCommand handles.
			drawThreePartLine(" [" + (i + 1) + "]", optionLabels[i], "", true);
			++i;
		}

		menuEndY = cursorY;
		itemCount = optionLabels.length;
		itemHeight = currentStyle.getHeight();

		drawWrappedText("", false);

		cursorX = savedX;
		cursorY = savedY;
		marginLeft = savedLeftMargin;
		marginRight = savedRightMargin;
	}

	public void onShow()
	{
	}

	/**
	 * Must be paired with endPaint in the same paint. A size change updates screenWidth and
	 * screenHeight and calls the onSizeChanged hook before the offscreen size is checked. It then
	 * clears to white, puts the cursor at the top-left margin and selects defaultStyle.
	 */
	public final void beginPaint()
	{
		if (getHeight() != screenHeight
				|| getWidth() != screenWidth)
		{
			updateScreenSize();
			onSizeChanged();
		}

		// without double buffering, paint into a shared offscreen image
		if (!isDoubleBuffered())
		{
			if (offscreenBuffer == null || offscreenBuffer.image.getWidth() != screenWidth || offscreenBuffer.image.getHeight() != screenHeight)
			{
				offscreenBuffer = BitmapImage.createBlank(screenWidth, screenHeight);
			}

			savedGraphics = currentGraphics;
			currentGraphics = offscreenBuffer.getGraphics();
		}

		currentGraphics.setColor(0xFFFFFF);
		currentGraphics.fillRect(0, 0, screenWidth, screenHeight);

		cursorX = marginLeft;
		cursorY = 0;

		currentStyle = defaultStyle;
	}

	/**
	 * Copies the offscreen image to the canvas graphics saved by beginPaint and switches back to
	 * it.
	 */
	public final void endPaint()
	{
		if (!isDoubleBuffered())
		{
			savedGraphics.drawImage(offscreenBuffer, 0, 0);
			currentGraphics = savedGraphics;
		}
	}

	public void onKeyOne()
	{
	}

	public void onKeyTwo()
	{
	}

	public void onKeyThree()
	{
	}

	public void onKeyFour()
	{
	}

	public final void dispatchCommand(int inputChar)
	{
		switch (inputChar)
		{
			case 1:
				onKeyOne();
				break;
			case 2:
				onKeyTwo();
				break;
			case 3:
				onKeyThree();
				break;
			case 4:
				onKeyFour();
				break;
			default:
				break;
		}
	}

	/**
	 * Does nothing while no options menu has been laid out, including when both bounds are still
	 * -1. The outline colour is restored afterwards so later drawing is unaffected.
	 */
	public final void drawSelection()
	{
		if (menuStartY == menuEndY)
		{
			return;
		}

		int x = marginLeft;
		int y = menuStartY + (selectedIndex * itemHeight);
		int savedColor = currentGraphics.graphics.getColor();

		currentGraphics.setColor(0xFEBA35);
		currentGraphics.graphics.drawRect(x, y, screenWidth - (marginLeft + marginRight), itemHeight);
		currentGraphics.setColor(savedColor);
	}

	/**
	 * Example: with rowHeights null and a 12 px footer line, each key press scrolls 24 px.
	 */
	private int scrollStep()
	{
		if (rowHeights != null)
		{
			return itemHeight;
		}
		return footerStyle.getHeight() << 1;
	}

	/**
	 * Type 0 moves up and type 1 moves down; other types return false and leave state alone. While
	 * a scroll buffer exists, keys change scrollOffset (clamped at 0 going up, and going down only
	 * while canScrollDown) instead of selectedIndex. The selection stops at 0 and at itemCount -
	 * 1.
	 */
	public final boolean handleKey(Event anEvent)
	{
		if (anEvent.type == 0)
		{
			if (scrollBuffer != null)
			{
				scrollOffset -= scrollStep();
				if (scrollOffset < 0)
				{
					scrollOffset = 0;
				}

				repaint();
				return true;
			}

			if (selectedIndex > 0)
			{
				selectedIndex--;
			}
			repaint();
		} else if (anEvent.type == 1)
		{
			if (scrollBuffer != null)
			{
				if (canScrollDown)
				{
					scrollOffset += scrollStep();
				}
				repaint();
				return true;
			}
			selectedIndex++;

			if (selectedIndex + 1 > itemCount)
			{
				selectedIndex = itemCount - 1;
			}
			repaint();
		} else
		{
			return false;
		}
		return true;
	}

	/**
	 * Lines taller than 16 px use 20x20 icons, otherwise 16x16. For example, "ok" with a 12 px
	 * style loads /icons16x16/ok.png.
	 */
	public final BitmapImage loadIcon(String aName)
	{
		String folder;
		if (currentStyle.getHeight() > 16)
		{
			folder = "/icons20x20";
		} else
		{
			folder = "/icons16x16";
		}

		return BitmapImage.loadResource(folder + "/" + aName + ".png");
	}

	/**
	 * The folder follows the screen width: above 220 px uses 240, above 160 px uses 176, otherwise
	 * 128. The first non-null image is cached, so later calls return it whatever anId they pass.
	 */
	private BitmapImage loadTitle(String anId)
	{
		String width;
		if (screenWidth > 220)
		{
			width = "/titles240";
		} else if (screenWidth > 160)
		{
			width = "/titles176";
		} else
		{
			width = "/titles128";
		}

		if (titleImage == null)
		{
			titleImage = BitmapImage.loadResource(width + "/" + anId + ".png");
		}

		return titleImage;
	}

	/**
	 * Without an image, the title is drawn as highlighted defaultStyle text. With one, a 0xFEBA35
	 * bar two pixels taller than the image is painted from y 0 across the width. The image is
	 * centred at the cursor, and the cursor moves down by the image height plus 2.
	 */
	public final void showTitle(String aTitle)
	{
		BitmapImage titleImage = loadTitle(aTitle);

		if (titleImage == null)
		{
			currentStyle = defaultStyle;
			drawWrappedText(aTitle, true);
		} else
		{
			verticalAlign = 0;
			alignCenter();

			currentGraphics.setColor(0xFEBA35);
			currentGraphics.fillRect(0, 0, screenWidth, titleImage.image.getHeight() + 2);

			drawIcon(titleImage);
			resetAlignment();
			cursorY += 2;
		}
	}

	/**
	 * Matches the space showTitle uses for an image, or for a text title that fits on one line.
	 */
	public final int titleHeight(String aTitle)
	{
		BitmapImage icon;
		if ((icon = loadTitle(aTitle)) == null)
		{
			return defaultStyle.getHeight();
		}

		return icon.image.getHeight() + 2;
	}

	public final int softkeyFooterHeight()
	{
		if (Platform.customSoftkeys)
		{
			return (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM)).getHeight();
		} else
		{
			// Without Platform.customSoftkeys no footer space is reserved.
			return 0;
		}
	}

	/**
	 * The footer height comes from softkeyFooterHeight. Below a one-pixel 0x666666 line, six bands
	 * each (height - 1) / 6 tall shade toward white, and any rows left over are filled white. For
	 * example, height 16 gives 2 px bands covering 12 of 15 rows, with 3 white rows below. With
	 * height 0 the bands are 0 tall and the leftover is negative, so it is skipped. Both texts
	 * must be non-null; empty ones are not drawn.
	 */
	public final void drawFooter(String aLeftText, String aRightText)
	{
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		int footerHeight = softkeyFooterHeight();
		int footerTop = screenHeight - footerHeight;
		int footerWidth = screenWidth;

		currentGraphics.setColor(0x666666);
		currentGraphics.fillRect(0, footerTop, footerWidth, 1);
		footerTop++;

		int strip = (footerHeight - 1) / 6;
		int stripY = footerTop;

		currentGraphics.setColor(0xAAAAAA);
		currentGraphics.fillRect(0, stripY, footerWidth, strip);
		stripY += strip;
		currentGraphics.setColor(0xBBBBBB);
		currentGraphics.fillRect(0, stripY, footerWidth, strip);
		stripY += strip;
		currentGraphics.setColor(0xCCCCCC);
		currentGraphics.fillRect(0, stripY, footerWidth, strip);
		stripY += strip;
		currentGraphics.setColor(0xDDDDDD);
		currentGraphics.fillRect(0, stripY, footerWidth, strip);
		stripY += strip;
		currentGraphics.setColor(0xEEEEEE);
		currentGraphics.fillRect(0, stripY, footerWidth, strip);
		stripY += strip;
		currentGraphics.setColor(0xFFFFFF);
		currentGraphics.fillRect(0, stripY, footerWidth, strip);
		stripY += strip;

		int trailingHeight = screenHeight - (footerTop + strip * 6);
		if (trailingHeight > 0)
		{
			currentGraphics.fillRect(0, stripY, footerWidth, trailingHeight);
		}

		currentGraphics.setColor(0x000000);

		if (!aLeftText.equals(""))
		{
			currentGraphics.drawString(aLeftText, 2, screenHeight - footerHeight);
		}

		if (!aRightText.equals(""))
		{
			int textWidth = font.stringWidth(aRightText);
			currentGraphics.drawString(aRightText, screenWidth - (textWidth + 4), screenHeight - footerHeight);
		}
	}

	/**
	 * Must run before addRow, which appends to rows.
	 */
	public final void clearRows()
	{
		rows = new Vector();
		labelWidth = 0;
	}

	/**
	 * Rows with a null or empty value are dropped and their label does not widen the column.
	 * Widths are measured in the style current at this call, while drawRows draws with listStyle.
	 */
	public final void addRow(String aLabel, String aValue)
	{
		if (aValue == null || aValue.equals(""))
		{
			return;
		}

		int labelTextWidth = currentStyle.stringWidth(aLabel);
		if (labelTextWidth > labelWidth)
		{
			labelWidth = labelTextWidth;
		}

		Object[] row = new Object[2];
		row[0] = aLabel;
		row[1] = aValue;
		rows.addElement(row);
	}

	/**
	 * Each row paints a 0xEBEBEB label column labelWidth + 3 wide and draws the value labelWidth +
	 * 5 right of the margin. One extra pixel separates rows. Margins stay 2 and 2 afterwards.
	 */
	public final void drawRows()
	{
		int rowCount = rows.size();
		currentStyle = listStyle;
		int rowHeight = currentStyle.getHeight();

		setMargins(2, 2);

		int row = 0;
		while (row < rowCount)
		{
			Object[] rowData = (Object[]) rows.elementAt(row);
			String label = (String) rowData[0];
			String value = (String) rowData[1];

			currentGraphics.setColor(0xEBEBEB);
			currentGraphics.fillRect(0, cursorY, labelWidth + 3, rowHeight);
			currentStyle.drawText(marginLeft, cursorY, currentGraphics, label, true);
			currentStyle.drawText(marginLeft + labelWidth + 5, cursorY, currentGraphics, value);
			advanceLine();
			cursorY++;
			++row;
		}
	}

	/**
	 * Must be paired with endScrollBuffer. The buffer is created once, 600 px tall and as wide as
	 * the screen at that moment, and is reused on later calls. It is cleared white each time and
	 * the cursor starts at its top.
	 */
	public final void beginScrollBuffer()
	{
		savedX = cursorX;
		savedY = cursorY;
		savedWidth = screenWidth;
		savedHeight = screenHeight;
		savedGraphicsCopy = currentGraphics;

		if (scrollBuffer == null)
		{
			scrollBuffer = BitmapImage.createBlank(screenWidth, 600);
		}

		currentGraphics = scrollBuffer.getGraphics();
		screenHeight = scrollBuffer.image.getHeight();
		screenWidth = scrollBuffer.image.getWidth();

		setMargins(2, 2);

		cursorX = marginLeft;
		cursorY = 0;

		currentGraphics.setColor(0xFFFFFF);
		currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * The doubled image is blank white; nothing is copied over, so the content has to be drawn
	 * again, as updateScroll does through fillScrollBuffer.
	 */
	public final void growScrollBuffer()
	{
		BitmapImage grownBuffer = BitmapImage.createBlank(scrollBuffer.image.getWidth(), scrollBuffer.image.getHeight() << 1);
		GraphicsPainter painter = grownBuffer.getGraphics();
		painter.setColor(0xFFFFFF);
		int width = grownBuffer.image.getWidth();
		painter.fillRect(0, 0, width, grownBuffer.image.getHeight());
		scrollBuffer = grownBuffer;
	}

	/**
	 * Runs on the restored screen. An up arrow is drawn right-aligned when scrolled, and drawIcon
	 * moves the cursor so the copy starts below it. The copy takes the buffer from scrollOffset
	 * down to its bottom.
	 */
	public final void drawScrollView()
	{
		int visibleWidth;
		int visibleHeight;

		if (scrollUpIcon == null || scrollDownIcon == null)
		{
			scrollUpIcon = BitmapImage.loadResource("/a_up.png");
			scrollDownIcon = BitmapImage.loadResource("/a_dn.png");
		}

		if (scrollOffset > 0 && scrollUpIcon != null)
		{
			alignment = 1;
			drawIcon(scrollUpIcon);
			resetAlignment();
		}

		visibleWidth = scrollBuffer.image.getWidth();
		visibleHeight = scrollBuffer.image.getHeight() - scrollOffset;
		GraphicsPainter gfx = currentGraphics;
		gfx.graphics.drawRegion(
				scrollBuffer.image,
				0,
				scrollOffset,
				visibleWidth,
				visibleHeight,
				Sprite.TRANS_NONE,
				cursorX,
				cursorY,
				(Graphics.TOP | Graphics.LEFT));

		footerTop = cursorY;
		cursorY = screenHeight;
		if (Platform.customSoftkeys)
		{
			cursorY -= softkeyFooterHeight();
		}
		if (optionLabels != null)
		{
			cursorY -= optionStyle.getHeight();
		}

		// The usable height runs from the view top to the screen bottom, minus the softkey footer
		// and one option line. Example: contentEnd 300 and a 150 px area give canScrollDown at
		// offset 0, but not at offset 160, since 140 fits.
		contentHeight = cursorY - footerTop;
		if ((contentEnd - scrollOffset) > contentHeight)
		{
			canScrollDown = true;
		} else
		{
			canScrollDown = false;
		}

		if (canScrollDown && scrollDownIcon != null)
		{
			cursorY -= scrollDownIcon.image.getHeight();
			alignment = 1;
			// The strip under the down arrow is cleared so the arrow is not drawn over copied
			// content.
			currentGraphics.setColor(0xFFFFFF);
			currentGraphics.fillRect(0, cursorY, screenWidth, scrollDownIcon.image.getHeight());
			drawIcon(scrollDownIcon);
			resetAlignment();
		}
	}

	/**
	 * contentEnd must be taken while cursorY still holds the buffer position, before the saved
	 * screen values replace it.
	 */
	public final void endScrollBuffer(boolean draw)
	{
		contentEnd = cursorY;
		cursorX = savedX;
		cursorY = savedY;
		screenWidth = savedWidth;
		screenHeight = savedHeight;
		currentGraphics = savedGraphicsCopy;

		if (draw)
		{
			drawScrollView();
		}
	}

	/**
	 * Hook for redrawing the content after growScrollBuffer has replaced the image with a larger,
	 * blank one.
	 */
	public void fillScrollBuffer()
	{
	}

	/**
	 * Call while drawing into the buffer. If the cursor ran past the buffer height, the content
	 * overflowed, so state is restored, the buffer doubled and fillScrollBuffer asked to draw
	 * again; otherwise state is only restored. The view is not drawn here.
	 */
	public final void updateScroll()
	{
		if (cursorY > screenHeight)
		{
			endScrollBuffer(false);
			growScrollBuffer();
			fillScrollBuffer();
		} else
		{
			endScrollBuffer(false);
		}
	}

	/**
	 * cursorY always advances by the icon height, even when the icon was centred vertically, and
	 * cursorX returns to the left margin.
	 */
	public final void drawIcon(BitmapImage icon)
	{
		int drawX = 0;
		if (alignment == 0)
		{
			drawX = (screenWidth / 2) - (icon.image.getWidth() / 2);
		} else if (alignment == -1)
		{
			drawX = cursorX;
		} else
		{
			drawX = screenWidth - (marginRight + icon.image.getWidth());
		}

		int iconDrawY = 0;
		if (verticalAlign == 2)
		{
			iconDrawY = (screenHeight / 2) - (icon.image.getHeight() / 2);
		} else
		{
			iconDrawY = cursorY;
		}

		currentGraphics.drawImage(icon, drawX, iconDrawY);
		cursorY += icon.image.getHeight();
		resetCursorX();
	}
}
