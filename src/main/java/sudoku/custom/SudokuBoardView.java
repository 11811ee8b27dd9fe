/*
 * Draws the board for entering a custom game and turns touches into cell selections and number-pad
 * presses for the NewCustomGameActivity that hosts it. The top 65% of the view holds a 9x9 grid
 * drawn from the activity's cells. Below it sit eleven buttons: digits 1 to 9, save and C. The
 * view reads the activity's cells, numberToggles, inputType, font and theme, and writes the
 * selected row and column back into it. Order matters: bitmaps load before initPaints sizes its
 * source rects from them. onDraw draws the board first because drawButtons and onTouchEvent use
 * tileRect.bottom, the grid's lower edge, as the board/pad boundary.
 */
package sudoku.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import mz.sudoku.classic.R;
import mz.sudoku.classic.custgames.NewCustomGameActivity;

public class SudokuBoardView extends View {
	private NewCustomGameActivity activity;

	/**
	 * Public so a caller can force drawButtons to recompute the pad layout. drawButtons clears it
	 * after the first layout, so a size change keeps the old button rectangles until it is set
	 * again.
	 */
	public boolean needsLayout = true;

	/**
	 * On press, the index of the button
	 */
	private int pressedIndex = -1;

	// Graphics
	Bitmap backgroundBitmap;
	Bitmap cellBitmap;
	Bitmap normalButtonBitmap;
	Bitmap selectedButtonBitmap;
	Bitmap pressedButtonBitmap;
	Bitmap errorBitmap;
	Bitmap selectedBitmap;

	// The position of the last cell the player selected
	private int selectedRow;
	/**
	 * Both start at -1, meaning no cell is selected; drawBoard draws no highlight until both are 0
	 * or more.
	 */
	private int selectedCol;

	private int cellWidth;
	private int cellHeight;

	/**
	 * Hit and draw rectangles for the 11 pad buttons, indexed as the activity receives them in
	 * onNumberPadPressed: 0 to 8 for digits 1 to 9, 9 for save, 10 for C. Created empty in
	 * initPaints and filled by drawButtons.
	 */
	private Rect [] buttonRects;
	private Paint buttonPaint;
	private Paint linePaint;
	private Paint textPaint;
	private Paint.FontMetrics fontMetrics;
	private Rect boardRect;
	/**
	 * Reused for each grid tile. After drawBoard's tile loop it holds the last tile, so its bottom
	 * equals sy + 9 * cellHeight, the lower edge of the grid. Before the first draw its bottom is
	 * 0.
	 */
	private Rect tileRect;
	private Rect cellRect;
	/**
	 * Source rect sized from selectedBitmap; drawBoard uses it for both the selection and the
	 * error overlays.
	 */
	private Rect srcRect;
	private Rect buttonSrcRect;
	private Rect cellSrcRect;
	private Rect backgroundSrcRect;

	/**
	 * When true, the save label keeps the default typeface and is sized at 0.6 instead of 0.65 of
	 * the cell height.
	 */
	private boolean compact;

	public SudokuBoardView(Context context, boolean compact) {
		super(context);

		// The cast means the view can only be created with a NewCustomGameActivity as its context;
		// any other context throws ClassCastException.
		this.activity = (NewCustomGameActivity) context;
		selectedRow = selectedCol = -1;
		this.compact = compact;

		buttonRects = new Rect[11];

		// loadBitmaps must run before initPaints, which reads the widths and heights of the loaded
		// bitmaps.
		loadBitmaps(activity.theme);
		initPaints();
	}

	/**
	 * Presses the button and schedules a redraw.
	 * 
	 * @param x
	 * @param y
	 */
	private void pressButton (int x, int y) {
		// If rectangles overlap, the highest index wins. A touch outside every button leaves
		// pressedIndex unchanged, so nothing is drawn pressed.
		for (int i = 0; i < 11; i++) 
			if (buttonRects[i].contains(x, y)) { pressedIndex = i; }

		invalidate();
	}

	/**
	 * If a button was press, records the input. Schedules a redraw and
	 * releases the button.
	 * 
	 * @param x position when the button was released 
	 * @param y position when the button was released
	 */
	private void releaseButton (int x, int y) {
		// Called on every ACTION_UP. With no pending press, for example after a touch on the grid,
		// there is nothing to do.
		if (pressedIndex == -1)
			return;

		// Actuate the button if we are on it when it is released. 				
		if (buttonRects[pressedIndex].contains(x, y)) 
			activity.onNumberPadPressed(pressedIndex);

		// The press is cleared even when the finger slid off the button, so lifting elsewhere
		// cancels it.
		pressedIndex = -1;		
		invalidate();
	}

	private void drawButtons (Canvas canvas) {
		// Lay out the number pad below the board once
		if (needsLayout) {
			// Sizes come from the space left under the grid. Example: a 1080x1920 view whose grid
			// ends at 1231 gives buttonWidth 196 and hmargin 16. It also gives buttonHeight 196
			// (689 / 3.5) and vmargin 25 ((689 - 588) / 4).
			int buttonWidth = (int) (getWidth() / 5.5);
			int buttonHeight = (int) ((getHeight() - tileRect.bottom) / 3.5);
			int hmargin = (getWidth() - 5 * buttonWidth) / 6, 
			vmargin = (getHeight() - tileRect.bottom - 3 * buttonHeight) / 4;

			// Digit buttons form three rows: indexes 0-2, 3-5 and 6-8, each row starting hmargin
			// from the left edge. Each row's top is the bottom of the button above plus vmargin.
			buttonRects[0].left = hmargin;
			buttonRects[0].top = tileRect.bottom + vmargin;
			buttonRects[0].right = buttonRects[0].left + buttonWidth;
			buttonRects[0].bottom = buttonRects[0].top + buttonHeight;

			buttonRects[1].left = buttonRects[0].right + hmargin;
			buttonRects[1].top = tileRect.bottom + vmargin;
			buttonRects[1].right = buttonRects[1].left + buttonWidth;
			buttonRects[1].bottom = buttonRects[1].top + buttonHeight;

			buttonRects[2].left = buttonRects[1].right + hmargin;
			buttonRects[2].top = tileRect.bottom + vmargin;
			buttonRects[2].right = buttonRects[2].left + buttonWidth;
			buttonRects[2].bottom = buttonRects[2].top + buttonHeight;

			buttonRects[3].left = hmargin;
			buttonRects[3].top = buttonRects[0].bottom + vmargin;
			buttonRects[3].right = buttonRects[3].left + buttonWidth;
			buttonRects[3].bottom = buttonRects[3].top + buttonHeight;

			buttonRects[4].left = buttonRects[3].right + hmargin;
			buttonRects[4].top = buttonRects[1].bottom + vmargin;
			buttonRects[4].right = buttonRects[4].left + buttonWidth;
			buttonRects[4].bottom = buttonRects[4].top + buttonHeight;

			buttonRects[5].left = buttonRects[4].right + hmargin;
			buttonRects[5].top = buttonRects[2].bottom + vmargin;
			buttonRects[5].right = buttonRects[5].left + buttonWidth;
			buttonRects[5].bottom = buttonRects[5].top + buttonHeight;

			buttonRects[6].left = hmargin;
			buttonRects[6].top = buttonRects[3].bottom + vmargin;
			buttonRects[6].right = buttonRects[6].left + buttonWidth;
			buttonRects[6].bottom = buttonRects[6].top + buttonHeight;

			buttonRects[7].left = buttonRects[6].right + hmargin;
			buttonRects[7].top = buttonRects[4].bottom + vmargin;
			buttonRects[7].right = buttonRects[7].left + buttonWidth;
			buttonRects[7].bottom = buttonRects[7].top + buttonHeight;

			buttonRects[8].left = buttonRects[7].right + hmargin;
			buttonRects[8].top = buttonRects[5].bottom + vmargin;
			buttonRects[8].right = buttonRects[8].left + buttonWidth;
			buttonRects[8].bottom = buttonRects[8].top + buttonHeight;

			// The save button is two widths wide and sits on the second row, right of button 5.
			// Five widths plus four margins fill a row, leaving two margins of slack at the right.
			buttonRects[9].left = buttonRects[5].right + hmargin;
			buttonRects[9].top = buttonRects[2].bottom + vmargin;
			buttonRects[9].right = buttonRects[9].left + 2 * buttonWidth;
			buttonRects[9].bottom = buttonRects[9].top + buttonHeight;

			// C is also two widths wide and sits on the third row right of button 8, its top taken
			// from the save button's bottom.
			buttonRects[10].left = buttonRects[8].right + hmargin;
			buttonRects[10].top = buttonRects[9].bottom + vmargin;
			buttonRects[10].right = buttonRects[10].left + 2 * buttonWidth;
			buttonRects[10].bottom = buttonRects[10].top + buttonHeight;

			// Layout runs only once because drawButtons is called on every redraw.
			needsLayout = false;
		}

		// Toggle state 1 is a normal button, 2 a selected one
		for (int i = 0; i < 11; i++) {
			// A pressed button is drawn pressed whatever its toggle; a toggle other than 1 or 2
			// draws no button background at all.
			if (pressedIndex == i) 
				canvas.drawBitmap(pressedButtonBitmap, buttonSrcRect, buttonRects[i], null);
			else if (activity.numberToggles[i] == 1)
				canvas.drawBitmap(normalButtonBitmap, buttonSrcRect, buttonRects[i], null);
			else if (activity.numberToggles[i] == 2)
				canvas.drawBitmap(selectedButtonBitmap, buttonSrcRect, buttonRects[i], null);
		}

		// Draw numbers centered vertically and horizontally
		for (int i = 0; i < 9; i++) {
			String text = "" + (i+1);
			// The baseline is placed half a font height above the button's bottom, because
			// fontMetrics.top is negative and (top - bottom) / 2 is minus half the line height.
			// Example: with height 196, top -60 and bottom 15, the baseline is 158.5 below the
			// button top. The metrics come from textPaint as sized in drawBoard, which runs first.
			canvas.drawText(text, 
					buttonRects[i].left + buttonRects[i].width()/2, 
					buttonRects[i].top + buttonRects[i].height() + (fontMetrics.top - fontMetrics.bottom) / 2,
					textPaint);
		}

		// The save label is drawn with buttonPaint, whose size differs from textPaint, yet it is
		// placed with textPaint's metrics.
		String text = activity.getString(R.string.save);
		canvas.drawText(text, 
				buttonRects[9].left + buttonRects[9].width()/2, 
				buttonRects[9].top + buttonRects[9].height() + (fontMetrics.top - fontMetrics.bottom) / 2,
				buttonPaint);

		text = "C";
		canvas.drawText(text, 
				buttonRects[10].left + buttonRects[10].width()/2, 
				buttonRects[10].top + buttonRects[10].height() + (fontMetrics.top - fontMetrics.bottom) / 2,
				textPaint);
	}

	/**
	 * Makes sure that the cellWidth and cellHeight are correct and draws the
	 * Sudoku board in its correct position.
	 * 
	 * @param canvas
	 */
	private void drawBoard (Canvas canvas) {
		// The background is stretched over the whole view, not just the grid.
		boardRect.right = getWidth();
		boardRect.bottom = getHeight();

		// The grid uses the top 65% of the height, and dividing by 9.2 rather than 9 leaves a
		// margin around the nine cells. Example: 1080x1920 gives cellWidth 117 and cellHeight 135
		// (1248 / 9.2). That makes sx 13 and sy 16 (16.5 truncated), so the grid ends at 16 + 9 *
		// 135 = 1231.
		cellWidth = (int) (getWidth() / 9.2);
		cellHeight = (int) (0.65 * getHeight() / 9.2);			  

		// Coordinates of the upper-left corner
		int sx = (getWidth() - 9 * cellWidth) / 2;
		int sy = (int) ((0.65 * getHeight() - 9 * cellHeight) / 2.0);

		/* The fontMetrics change if you setTextSize; we thus have to
		 * re-initialize them every time we set the text size.   
		 * For the number pad the text size must be slightly different.
		 */
		textPaint.setTextSize(cellHeight * 0.75f);
		buttonPaint.setTextSize(cellHeight * (compact ? 0.6f : 0.65f));
		fontMetrics = textPaint.getFontMetrics();

		// Offset of the text center within a tile
		float x = cellWidth / 2;
		// ascent is negative and descent positive, so subtracting their mean moves the baseline
		// down until the glyphs center on the cell's middle. x uses integer division, so an odd
		// cellWidth rounds down.
		float y = cellHeight / 2 - (fontMetrics.ascent + fontMetrics.descent)/2;

		// Draw the background
		canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, boardRect, null);

		// Draw tile background at the correct position
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				tileRect.top = i * cellHeight + sy;
				tileRect.left = j * cellWidth + sx;
				tileRect.bottom = tileRect.top + cellHeight;
				tileRect.right = tileRect.left + cellWidth;

				canvas.drawBitmap(cellBitmap, cellSrcRect, tileRect, null);
			}
		}

		// Draw lines
		for (int i = 0; i < 10; i++) {
			if (i % 3 == 0) {
				linePaint.setStrokeWidth(cellHeight/20);
				canvas.drawLine(sx - cellHeight/40, i * cellHeight + sy,
						sx + 9 * cellWidth + cellHeight/40, i * cellHeight + sy, linePaint);

				linePaint.setStrokeWidth(cellWidth/20);
				canvas.drawLine(i * cellWidth + sx, sy - cellWidth/40, 
						i * cellWidth + sx, sy + 9 * cellHeight + cellWidth/40, linePaint);
			}
		}

		// Mark flagged cells
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				// Here cells is indexed with i as the column (times cellWidth) and j as the row
				// (times cellHeight), so cells[i][j] is column i, row j, unlike the row-first
				// selection fields.
				if (activity.cells[i][j].flagged) {
					cellRect.left = i * cellWidth + sx;
					cellRect.top = j * cellHeight + sy;
					cellRect.bottom = cellRect.top + cellHeight;
					cellRect.right = cellRect.left + cellWidth;

					canvas.drawBitmap(errorBitmap, srcRect, cellRect, null);
				}
			}
		}

		// Highlight the selected cell in input type 0
		if (activity.inputType == 0)
			if (selectedCol > -1 && selectedRow > -1) {
				cellRect.left = selectedCol * cellWidth + sx;
				cellRect.top = selectedRow * cellHeight + sy;
				cellRect.bottom = cellRect.top + cellHeight;
				cellRect.right = cellRect.left + cellWidth;

				canvas.drawBitmap(selectedBitmap, srcRect, cellRect, null);			
			}

		// Vertical text offset depends on the font
		float textOffset = 0.0f;
        // Font 4 raises the digits and font 3 lowers them by a tenth of the text size; other fonts
        // draw at the centered position.
        if (activity.font == 4)
			textOffset = -(textPaint.getTextSize() * 0.1f);
        if (activity.font == 3)
            textOffset =  textPaint.getTextSize() * 0.1f;

		// Only cells whose hint flag is set get text. Font 4 takes a separate loop because it
		// corrects some digits one by one.
		if (activity.font != 4) {
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					if (activity.cells[i][j].getHint())
						canvas.drawText(activity.getCellText(i, j), x + i * cellWidth + sx, y + j * cellHeight + sy + textOffset, textPaint);
				}
			}
		} else {
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					if (activity.cells[i][j].getHint()) {
						// For font 4, the digits 6, 8, 1 and 2 drop the upward shift; 1 and 2 are
						// also drawn 20% larger.
						if ("6".equals(activity.getCellText(i, j))
								|| "8".equals(activity.getCellText(i, j))
								|| "1".equals(activity.getCellText(i, j))
								|| "2".equals(activity.getCellText(i, j)))
							textOffset = 0.0f;
						if ("1".equals(activity.getCellText(i, j))
								|| "2".equals(activity.getCellText(i, j)))
							textPaint.setTextSize(textPaint.getTextSize() * 1.2f);

						canvas.drawText(activity.getCellText(i, j), x + i * cellWidth + sx, y + j * cellHeight + sy + textOffset, textPaint);

						// Size and offset are restored after each such digit, so the next cell
						// starts from the font-4 defaults. Dividing by 1.2 gives back the size up
						// to float rounding, and the offset is recomputed from that restored size.
						if ("1".equals(activity.getCellText(i, j))
								|| "2".equals(activity.getCellText(i, j)))
							textPaint.setTextSize(textPaint.getTextSize() / 1.2f);
						if ("6".equals(activity.getCellText(i, j))
								|| "8".equals(activity.getCellText(i, j))
								|| "1".equals(activity.getCellText(i, j))
								|| "2".equals(activity.getCellText(i, j)))
							textOffset = -(textPaint.getTextSize() * 0.1f);
					}
				}
			}
		}
	}

	/**
	 * Initializes all the paint classes and rectangles used in this view.
	 */
	private void initPaints () {
		// Themes above 2 use white text and grid lines, lower themes black.
		int textColor = activity.theme > 2 ? R.color.white : R.color.black;

		// Initialize paint classes
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(activity.app.getSelectedFont());
		textPaint.setColor(getResources().getColor(textColor));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);

		buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// In compact mode the button label keeps the default typeface.
		if (!compact)
			buttonPaint.setTypeface(activity.app.getPistaraFont());
		buttonPaint.setColor(getResources().getColor(textColor));
		buttonPaint.setStyle(Paint.Style.FILL);
		buttonPaint.setTextAlign(Paint.Align.CENTER);

		// Each source rect covers its full bitmap, so drawBitmap scales the whole image into its
		// destination.
		srcRect = new Rect();
		srcRect.top = 0; 
		srcRect.left = 0;
		srcRect.right = selectedBitmap.getWidth();
		srcRect.bottom = selectedBitmap.getHeight();

		cellRect = new Rect();

		backgroundSrcRect = new Rect();
		backgroundSrcRect.top = 0; 
		backgroundSrcRect.left = 0;
		backgroundSrcRect.right = backgroundBitmap.getWidth();
		backgroundSrcRect.bottom = backgroundBitmap.getHeight();

		boardRect = new Rect();
		boardRect.top = boardRect.left = 0;

		cellSrcRect = new Rect();
		cellSrcRect.top = 0; 
		cellSrcRect.left = 0;
		cellSrcRect.right = cellBitmap.getWidth();
		cellSrcRect.bottom = cellBitmap.getHeight();

		tileRect = new Rect();
		// Only top and left are set. Bottom stays 0 until drawBoard runs, so onTouchEvent sees no
		// grid area before the first draw.
		tileRect.top = tileRect.left = 5;

		buttonSrcRect = new Rect();
		buttonSrcRect.left = 0; buttonSrcRect.top = 0;
		buttonSrcRect.right = normalButtonBitmap.getWidth();
		buttonSrcRect.bottom = normalButtonBitmap.getHeight();

		// Empty rectangles must exist before drawButtons writes their edges and before pressButton
		// tests them; until the first layout they contain no point.
		for (int i = 0; i < 11; i++) 
			buttonRects[i] = new Rect();

		linePaint = new Paint();
		linePaint.setColor(activity.theme > 2 ? Color.WHITE : Color.BLACK);
	}

	/**
	 * Loads the bitmaps associated with the theme.
	 * 
	 * @param theme the theme index, 0 to 3
	 */
	public void loadBitmaps(int theme) {
		// theme must be 0 to 3; for any other value, only the error and selection bitmaps below
		// are loaded. Themes 0 to 2 share the grid tile image and differ in background and
		// buttons.
		if (theme == 0) {
			backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_old_paper);
			cellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_element);
			normalButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal2_old_paper);
			selectedButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal_selected_old_paper);
			pressedButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_pressed2_old_paper);
		} else if (theme == 1) {
			backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_paper);
			cellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_element);
			normalButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal2_paper);
			selectedButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal_selected_paper);
			pressedButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_pressed2_paper);
		} else if (theme == 2) {
			backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_beton);
			cellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_element);
			normalButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal2_beton);
			selectedButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal_selected2_beton);
			pressedButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_pressed2_beton);
		} else if (theme == 3) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_bg);
            cellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_kred);
            normalButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_normal2);
            selectedButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_normal_selected2);
            pressedButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_pressed2);
        }
        // Themes 0 to 2 share one error and selection overlay; theme 3 has its own.
        if (theme != 3) {
            errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_error);
            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_selected);
        } else {
            errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.error_kred);
            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selected_kred);
		}
	}

	/** 
	 * Returns memory from the bitmaps associated with this view.
	 */
	public void recycleBitmaps() {
		// The fields are not cleared after recycling, so the view must not be drawn again, since
		// drawing a recycled bitmap throws.
		if (backgroundBitmap != null)
			backgroundBitmap.recycle();
		if (cellBitmap != null)
			cellBitmap.recycle(); 
		if (normalButtonBitmap != null)
			normalButtonBitmap.recycle();
		if (selectedButtonBitmap != null)
			selectedButtonBitmap.recycle();
		if (pressedButtonBitmap != null)
			pressedButtonBitmap.recycle();
		if (errorBitmap != null)
			errorBitmap.recycle();
		if (selectedBitmap != null)
			selectedBitmap.recycle();
	}

	/** 
	 * Selects a cell and passes the selection to the activity.
	 *
	 * @param x column, or x in pixels
	 * @param y row, or y in pixels
	 * @param asBoard if true, x and y are board coordinates;
	 *   otherwise they are pixel coordinates.
	 */
	public void selectCell(int x, int y, boolean asBoard) {
		invalidate();

		if (!asBoard) {
			// Coordinates of the upper-left corner
			int sx = (getWidth() - 9 * cellWidth) / 2;
			int sy = (int) ((0.65 * getHeight() - 9 * cellHeight) / 2.0);

			// Calculate the row and col selected by the user
			selectedCol = (x - sx)/cellWidth;
			selectedRow = (y - sy)/cellHeight;

			// Make sure the user is always on the board
			if (selectedCol == 9)
				selectedCol = 8;
			if (selectedRow == 9)
				selectedRow = 8;
		} else {
			selectedCol = x;
			selectedRow = y;

			// In board coordinates a step past an edge wraps round: -1 becomes 8 and 9 becomes 0.
			// Only those two out-of-range values are handled.
			if (selectedCol == -1) 
				selectedCol = 8;
			if (selectedCol == 9) 
				selectedCol = 0;

			if (selectedRow == -1) 
				selectedRow = 8;
			if (selectedRow == 9) 
				selectedRow = 0;
		}	

		// The selection is copied into the activity; the view never reads these activity fields
		// back.
		activity.selectedCol = selectedCol;
		activity.selectedRow  = selectedRow;

		// In input type 1 a pending number is placed into the selected cell
		if (!asBoard) {
			// Only touch selection places a number. With input type 1 and a pending digit (not
			// -1), the digit goes into the cell just selected; board-coordinate moves only change
			// the selection.
			if (activity.inputType == 1 &&
					activity.pendingNumber != -1) 
				activity.setCellValue(activity.pendingNumber, true);
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// drawBoard must come first because it sizes textPaint and fontMetrics and sets tileRect.
		// drawButtons uses both for the pad layout and text placement.
		drawBoard(canvas);
		drawButtons(canvas);
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		// Other actions, such as cancel, are left to View's default handling.
		if (event.getAction() != MotionEvent.ACTION_DOWN &&
				event.getAction() != MotionEvent.ACTION_MOVE &&
				event.getAction() != MotionEvent.ACTION_UP)
			return super.onTouchEvent(event);

		// && binds tighter than ||. With input type 0, any down or move inside the grid (y between
		// 0 and the grid bottom) moves the selection, so dragging tracks the finger. With input
		// type 1, only the first touch-down selects. Buttons are pressed only on a touch-down
		// below the grid, and a y exactly on the grid bottom does neither.
		if (event.getY() < tileRect.bottom && event.getY() > 0 &&
				activity.inputType == 0 ||
				event.getY() < tileRect.bottom && event.getAction() == MotionEvent.ACTION_DOWN &&
				activity.inputType == 1)
			selectCell((int) event.getX(), (int) event.getY(), false);
		else if (event.getY() > tileRect.bottom &&
				event.getAction() == MotionEvent.ACTION_DOWN) 
			pressButton((int) event.getX(), (int) event.getY());

		// Release any pressed button when the finger is lifted
		if (event.getAction() == MotionEvent.ACTION_UP)
			releaseButton((int) event.getX(), (int) event.getY());

		// Returning true for down, move and up keeps the rest of the gesture's events coming to
		// this view.
		return true;
	}
}
