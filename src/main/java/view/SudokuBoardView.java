/*
 * Draws a 9x9 number board in the upper 65% of the view and a twelve-button keypad below it, and
 * turns touches into cell selections and button presses for the owning SolverActivity. The view
 * reads puzzle state (cells, conflict flags, digit states, input mode, font, theme) straight from
 * that activity and writes the selected cell back to it. Each onDraw runs drawBoard before
 * drawButtons, because drawBoard sizes the cells, the text and the font metrics and leaves
 * boardRect's bottom at the board's lower edge, which button layout and touch routing both read.
 * initPaints sizes its source rectangles from the theme bitmaps, so loadBitmaps must run first.
 */
package view;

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
import mz.sudoku.classic.gamesolver.SolverActivity;

public class SudokuBoardView extends View
{
	/**
	 * Owning activity; the view both reads its puzzle fields and writes selectedCol, selectedRow
	 * and board into it.
	 */
	private SolverActivity activity;
	private Paint numberPaint, 
	              linePaint, 
	              buttonTextPaint;
	
	/**
	 * errorTileSrc is sized from selectedTile and serves as the source rectangle for both the
	 * error and the selected overlay; boardRect is reused as the rectangle for every grid tile, so
	 * after drawing it holds the bottom-right cell.
	 */
	private Rect errorTileSrc, 
	             cellDrawRect, 
	             backgroundSrcRect,
	             backgroundDstRect, 
	             gridTileSrcRect, 
	             boardRect, 
	             buttonSrcRect;
	
	/**
	 * Twelve hit and draw rectangles: indices 0 to 8 are the digits 1 to 9, 9 is the solve button,
	 * 10 the "C" button and 11 the clear button; the index is what onButtonPressed receives.
	 */
	private Rect[] buttonRects;
	/**
	 * Taken from numberPaint in drawBoard, so it is null until the first board draw; drawButtons
	 * uses it to place every label, including those drawn with buttonTextPaint.
	 */
	private Paint.FontMetrics fontMetrics;
	
	// Cell size and the currently selected cell position
	private int cellWidth, 
	            cellHeight, 
	            selectedCol, 
	            selectedRow;
	
	// Button positions have to be recomputed on the next draw
	public boolean needsLayout = true;
	
	// Bitmaps to draw several parts of the board
	Bitmap background, 
	       gridTile, 
	       buttonNormal, 
	       buttonSelected, 
	       buttonPressed, 
	       errorTile, 
	       selectedTile;
	
	/**
	 * When set, button labels are slightly smaller and keep the default typeface.
	 */
	private boolean compact;
	
	// Index of the currently pressed button or -1
	private int pressedButton = -1;

	public SudokuBoardView(Context context, boolean compactMenu)
	{
		super(context);
		
		// Store the reference to the activity
		activity = (SolverActivity)context;
		// Registers this view with the activity, which lets the activity reach the board; the cast
		// fails unless the context is a SolverActivity.
		activity.board = this;
		
		// Init state
		selectedCol = -1;
		selectedRow = -1;
		
		compact = compactMenu;
		buttonRects = new Rect[12];

		// Must precede initPaints, which reads the widths and heights of background, gridTile,
		// buttonNormal and selectedTile.
		loadBitmaps(activity.theme);
		
		// Initialize painting objects
		initPaints();
	}
	
	
	/**
	 * Records the last button whose rectangle contains the point; if none does, pressedButton
	 * keeps its value, normally -1 after the previous release.
	 */
	private void pressButton(int x, int y)
	{		
		// Determine which button was pressed
		for(int i = 0; i < buttonRects.length; i++)
		{
			if(buttonRects[i].contains(x, y))
			{
				pressedButton = i;
			}
		}
		
		// Repaint view
		invalidate();
	}
	
	
	/**
	 * A press only counts when the finger is lifted inside the same button it went down on;
	 * lifting elsewhere just clears the pressed state.
	 */
	private void releaseButton(int x, int y)
	{
		if(pressedButton == -1)
		{
			return; 
		}
		
		// Check if button was released for this button
		if(buttonRects[pressedButton].contains(x, y))
		{
			// Notify activity about button press
			activity.onButtonPressed(pressedButton);
		}
		
		pressedButton = -1;
		invalidate();
	}
	
	
	private void drawButtons(Canvas c)
	{
		// Layout is cached until needsLayout is set back to true, so rectangles are only rebuilt
		// on the first draw or when something outside sets the flag again.
		if(needsLayout)
		{
			// Sample sizes as current size of window may have changed
			int width = (int)(getWidth() / 5.5);
			// The keypad uses the space below boardRect.bottom; the 3.5 divisor leaves room for
			// three rows of buttons plus the four vertical gaps, e.g. 700 pixels below the board
			// gives height 200 and spaceY (700 - 600) / 4 = 25.
			int height = (int)((getHeight() - boardRect.bottom) / 3.5);
			
			// With width 1100 the button width is 200 and spaceX is (1100 - 1000) / 6 = 16; the
			// keypad's five button widths are then separated by four gaps, leaving a margin on the
			// right.
			int spaceX = (getWidth() - width * 5) / 6;
			int spaceY = (getHeight() - boardRect.bottom - height * 3) / 4;
			
			// The digit buttons form a 3x3 grid in the left three columns, filled row by row, so
			// button n sits in row n / 3 and column n % 3.
			buttonRects[0].left = spaceX;
			buttonRects[0].top = spaceY + boardRect.bottom;
			buttonRects[0].right = spaceX + width;
			buttonRects[0].bottom = buttonRects[0].top + height;
			
			buttonRects[1].left = buttonRects[0].right + spaceX;
			buttonRects[1].top = spaceY + boardRect.bottom;
			buttonRects[1].right = buttonRects[1].left + width;
			buttonRects[1].bottom = buttonRects[1].top + height;
			
			buttonRects[2].left = buttonRects[1].right + spaceX;
			buttonRects[2].top = spaceY + boardRect.bottom;
			buttonRects[2].right = buttonRects[2].left + width;
			buttonRects[2].bottom = buttonRects[2].top + height;
			
			buttonRects[3].left = spaceX;
			buttonRects[3].top = buttonRects[0].bottom + spaceY;
			buttonRects[3].right = spaceX + width;
			buttonRects[3].bottom = buttonRects[3].top + height;
			
			buttonRects[4].left = buttonRects[3].right + spaceX;
			buttonRects[4].top = buttonRects[1].bottom + spaceY;
			buttonRects[4].right = buttonRects[4].left + width;
			buttonRects[4].bottom = buttonRects[4].top + height;
			
			buttonRects[5].left = buttonRects[4].right + spaceX;
			buttonRects[5].top = buttonRects[2].bottom + spaceY;
			buttonRects[5].right = buttonRects[5].left + width;
			buttonRects[5].bottom = buttonRects[5].top + height;
			
			buttonRects[6].left = spaceX;
			buttonRects[6].top = buttonRects[3].bottom + spaceY;
			buttonRects[6].right = spaceX + width;
			buttonRects[6].bottom = buttonRects[6].top + height;
			
			buttonRects[7].left = buttonRects[6].right + spaceX;
			buttonRects[7].top = buttonRects[4].bottom + spaceY;
			buttonRects[7].right = buttonRects[7].left + width;
			buttonRects[7].bottom = buttonRects[7].top + height;
			
			buttonRects[8].left = buttonRects[7].right + spaceX;
			buttonRects[8].top = buttonRects[5].bottom + spaceY;
			buttonRects[8].right = buttonRects[8].left + width;
			buttonRects[8].bottom = buttonRects[8].top + height;
			
			// The three double-width buttons stack in the last two columns: clear (11) beside the
			// first digit row, solve (9) beside the second and "C" (10) beside the third.
			buttonRects[9].left = buttonRects[5].right + spaceX;
			buttonRects[9].top = buttonRects[2].bottom + spaceY;
			buttonRects[9].right = buttonRects[9].left + width * 2;
			buttonRects[9].bottom = buttonRects[9].top + height;
			
			buttonRects[10].left = buttonRects[8].right + spaceX;
			buttonRects[10].top = buttonRects[9].bottom + spaceY;
			buttonRects[10].right = buttonRects[10].left + width * 2;
			buttonRects[10].bottom = buttonRects[10].top + height;

			buttonRects[11].left = buttonRects[2].right + spaceX;
			buttonRects[11].top = buttonRects[2].top;
			buttonRects[11].right = buttonRects[11].left + width * 2;
			buttonRects[11].bottom = buttonRects[11].top + height;
			
			this.needsLayout = false;
		}
		
		for(int i = 0; i < buttonRects.length; i++)
		{
			if(pressedButton == i)
			{
				c.drawBitmap(buttonPressed, buttonSrcRect, buttonRects[i], null);
			}
			else 
			{
				// digitStates needs an entry for each of the 12 buttons. A value of 1 draws the
				// normal bitmap, 2 the selected one, and any other value draws no background,
				// although the label is still painted.
				switch(activity.digitStates[i])
				{
				case 1:
					c.drawBitmap(buttonNormal, buttonSrcRect, buttonRects[i], null);
					break;
				case 2:
					c.drawBitmap(buttonSelected, buttonSrcRect, buttonRects[i], null);
					break;
				default:
					// Any other state: the button is not drawn
				}
			}
		}
		
		// Draw button texts
		for(int i = 0; i < 9; i++)
		{
			String digit = "" + (i + 1);
			// fontMetrics.top is negative and bottom positive, so the added term is minus half the
			// line height and places the baseline half a line above the button's lower edge.
			c.drawText(digit, buttonRects[i].left + buttonRects[i].width() / 2,  buttonRects[i].top + buttonRects[i].height()
						+ (fontMetrics.top - fontMetrics.bottom) / 2, numberPaint);
		}
		
		// Solve button
		String text = activity.getString(R.string.solve_button);
		
		c.drawText(text, buttonRects[9].left + buttonRects[9].width() / 2,  buttonRects[9].top + buttonRects[9].height()
					+ (fontMetrics.top - fontMetrics.bottom) / 2, buttonTextPaint);
		
		// "C" button
		text = "C";
			
		c.drawText(text, buttonRects[10].left + buttonRects[10].width() / 2,  buttonRects[10].top + buttonRects[10].height()
				+ (fontMetrics.top - fontMetrics.bottom) / 2, numberPaint);
		
		// Clear button
		text = activity.getString(R.string.clear);
		
		c.drawText(text, buttonRects[11].left + buttonRects[11].width() / 2,  buttonRects[11].top + buttonRects[11].height()
					+ (fontMetrics.top - fontMetrics.bottom) / 2, buttonTextPaint);
	}
	
	
	private void drawBoard(Canvas c)
	{
		// Adjust paint settings and sizes (important when device is rotated)
		backgroundDstRect.right = getWidth();
		backgroundDstRect.bottom = getHeight();
		// Cells are about one ninth of the width and one ninth of 65% of the height; the 9.2
		// divisor leaves a margin, e.g. width 920 gives cellWidth 100 and xOffset (920 - 900) / 2
		// = 10.
		cellWidth = (int)(getWidth() / 9.2);
		cellHeight = (int)(getHeight() * 0.65 / 9.2);

		// Compute drawing offset
		int xOffset = (getWidth() - cellWidth * 9) / 2;
		int yOffset = (int) ((getHeight() * 0.65 - cellHeight * 9) / 2);
		
		// Scale text to the cell size
		numberPaint.setTextSize(cellHeight * 0.75f);
		// Text sizes follow the cell height so a rotation or resize rescales the digits and labels
		// on the next draw.
		buttonTextPaint.setTextSize(cellHeight * (compact? 0.6f : 0.65f));

		fontMetrics = numberPaint.getFontMetrics();
		
		// cellWidth / 2 is integer division; cellHeight2 subtracts the midpoint of ascent
		// (negative) and descent so that centre-aligned digits sit vertically centred in their
		// cell.
		float cellWidth2 = cellWidth / 2, 
		      cellHeight2 = (cellHeight / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2);
		
		c.drawBitmap(background, backgroundSrcRect, backgroundDstRect, null);
		
		for(int i = 0; i < 9; i++)
		{
			for(int j = 0; j < 9; j++)
			{
				// boardRect ends at the last cell; its bottom marks the lower edge of the board
				boardRect.top = cellHeight * i + yOffset;
				boardRect.left = cellWidth * j + xOffset;
				boardRect.right = boardRect.left + cellWidth;
				boardRect.bottom = boardRect.top + cellHeight;
				c.drawBitmap(gridTile, gridTileSrcRect, boardRect, null);
			}
		}
		
		// Draw the lines of the 3x3 blocks over the tiles
		for(int i = 0; i < 10; i++)
		{
			// Only indices 0, 3, 6 and 9 draw lines, giving the outer border and the 3x3 block
			// borders.
			if(i % 3 == 0)
			{
				linePaint.setStrokeWidth(cellHeight / 20);
				// Each line is stretched by half its stroke width (cellHeight / 40) at both ends
				// so the thick borders meet cleanly at the corners.
				c.drawLine(xOffset - cellHeight / 40, i * cellHeight + yOffset, cellWidth * 9 + xOffset + cellHeight / 40, 
						   i * cellHeight + yOffset, linePaint);
				linePaint.setStrokeWidth(cellWidth / 20);
				c.drawLine(i * cellWidth + xOffset, yOffset - cellWidth / 40, i * cellWidth + xOffset, 
						   cellHeight * 9 + yOffset + cellWidth / 40, linePaint);
			}
		}
		
		for(int i = 0; i < 9; i++)
		{
			for(int j = 0; j < 9; j++)
			{
				// cells is indexed [column][row]: i gives the x position and j the y position,
				// matching getCellText(i, j) below.
				if(activity.cells[i][j].conflict)
				{
					cellDrawRect.left = i * cellWidth + xOffset;
					cellDrawRect.top = j * cellHeight + yOffset;
					cellDrawRect.right = cellDrawRect.left + cellWidth;
					cellDrawRect.bottom = cellDrawRect.top + cellHeight;
					c.drawBitmap(errorTile, errorTileSrc, cellDrawRect, null);
				}
			}
		}
		
		// The selection highlight is drawn only in input mode 0 and only after a cell has been
		// chosen, since both indices start at -1.
		if(activity.inputType == 0 && selectedCol > -1 && selectedRow > -1)
		{
			cellDrawRect.left = selectedCol * cellWidth + xOffset;
			cellDrawRect.top = selectedRow * cellHeight + yOffset;
			cellDrawRect.right = cellDrawRect.left + cellWidth;
			cellDrawRect.bottom = cellDrawRect.top + cellHeight;
			c.drawBitmap(selectedTile, errorTileSrc, cellDrawRect, null);
			
		}
		
		float textOffset = 0;
		
		// Font 4 shifts digits up by 10% of the text size and font 3 shifts them down by the same
		// amount; other fonts use no offset.
		if (activity.font == 4)
		{
			textOffset = -(numberPaint.getTextSize()*0.1f);
		}
		if (activity.font == 3)
		{
			textOffset = (numberPaint.getTextSize()*0.1f);
		}
		
		for(int i = 0; i < 9; i++)
		{
			for(int j = 0; j < 9; j++)
			{
				if (activity.font != 4)
				{
					c.drawText(activity.getCellText(i, j), i * cellWidth + xOffset + cellWidth2,  j * cellHeight + yOffset + cellHeight2, numberPaint);
				}
				else
				{
					
					// With font 4 the digits 6, 8, 1 and 2 are drawn without the upward shift, and
					// 1 and 2 are also drawn 1.2 times larger; size and offset are restored right
					// after each such cell so the next cell starts from the normal settings.
					if ("6".equals(activity.getCellText(i, j)) || "8".equals(activity.getCellText(i, j))
							|| "1".equals(activity.getCellText(i, j)) || "2".equals(activity.getCellText(i, j)))
					{
						textOffset = 0;
					}
					
					if ("1".equals(activity.getCellText(i, j)) || "2".equals(activity.getCellText(i, j)))
					{
						numberPaint.setTextSize(numberPaint.getTextSize()*1.2f);
					}
					
					c.drawText(activity.getCellText(i, j), i * cellWidth + xOffset + cellWidth2,  j * cellHeight + yOffset + cellHeight2 + textOffset, numberPaint);
					
					if ("1".equals(activity.getCellText(i, j)) || "2".equals(activity.getCellText(i, j)))
					{
						numberPaint.setTextSize(numberPaint.getTextSize()/1.2f);
					}
					
					if ("6".equals(activity.getCellText(i, j)) || "8".equals(activity.getCellText(i, j))
							|| "1".equals(activity.getCellText(i, j)) || "2".equals(activity.getCellText(i, j)))
					{
						textOffset = -(numberPaint.getTextSize()*0.1f);
					}
				}
			}
		}
		
	}
	
	
	private void initPaints()
	{
		// Text color depends on the theme
		int textColor;
		
		// Theme 3 has dark artwork, so it gets white text and lines; themes 0 to 2 use black.
		if(activity.theme > 2)
		{
			textColor = R.color.white;
		}
		else 
		{
			textColor = R.color.black;
		}
		
		// Create, initialize and configure painting objects
		numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		numberPaint.setTypeface(activity.app.getSelectedFont());
		numberPaint.setColor(getResources().getColor(textColor));
		numberPaint.setStyle(Paint.Style.FILL);
		numberPaint.setTextAlign(Paint.Align.CENTER);
		
		buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		if(!compact)
		{
			// Compact mode keeps the default typeface for button labels.
			buttonTextPaint.setTypeface(activity.app.getPistaraFont());
		}
		
		buttonTextPaint.setColor(getResources().getColor(textColor));
		buttonTextPaint.setStyle(Paint.Style.FILL);
		buttonTextPaint.setTextAlign(Paint.Align.CENTER);
		
		// Create, initialize and configure rectangles
		errorTileSrc = new Rect();
		errorTileSrc.top = 0;
		errorTileSrc.left = 0;
		errorTileSrc.right = selectedTile.getWidth();
		errorTileSrc.bottom = selectedTile.getHeight();
		
		cellDrawRect = new Rect();
		
		backgroundSrcRect = new Rect();
		backgroundSrcRect.top = 0;
		backgroundSrcRect.left = 0;
		backgroundSrcRect.right = background.getWidth();
		backgroundSrcRect.bottom = background.getHeight();
		
		backgroundDstRect = new Rect();
		backgroundDstRect.top = 0;
		backgroundDstRect.left = 0;
		
		gridTileSrcRect = new Rect();
		gridTileSrcRect.top = 0;
		gridTileSrcRect.left = 0;
		gridTileSrcRect.right = gridTile.getWidth();
		gridTileSrcRect.bottom = gridTile.getHeight();
		
		boardRect = new Rect();
		// Only bottom matters to other code; it stays 0 until the first drawBoard, so touches
		// before that fall into neither the board nor the keypad branch.
		boardRect.top = 5;
		boardRect.left = 5;
		
		buttonSrcRect = new Rect();
		buttonSrcRect.left = 0;
		buttonSrcRect.top = 0;
		buttonSrcRect.right = buttonNormal.getWidth();
		buttonSrcRect.bottom = buttonNormal.getHeight();
		
		// Init button positions
		for(int i = 0; i < buttonRects.length; i++)
		{
			buttonRects[i] = new Rect();
		}

		// Init line paint
		linePaint = new Paint();
		linePaint.setColor(activity.theme > 2 ? Color.WHITE : Color.BLACK);
	}
	
	
	/**
	 * Themes 0 to 2 share the same grid tile and differ in background and buttons; theme 3 has its
	 * own grid, error and selected tiles, and every theme other than 3 gets the shared error and
	 * selected tiles.
	 */
	public void loadBitmaps(int theme)
	{
		if (theme == 0)
		{
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background_old_paper);
			gridTile = BitmapFactory.decodeResource(getResources(), R.drawable.grid_element);
			buttonNormal = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal2_old_paper);
			buttonSelected = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal_selected_old_paper);
	        buttonPressed = BitmapFactory.decodeResource(getResources(), R.drawable.button_pressed2_old_paper);
		}
		else if (theme == 1)
		{
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background_paper);
			gridTile = BitmapFactory.decodeResource(getResources(), R.drawable.grid_element);
			buttonNormal = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal2_paper);
			buttonSelected = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal_selected_paper);
	        buttonPressed = BitmapFactory.decodeResource(getResources(), R.drawable.button_pressed2_paper);
		}
		else if (theme == 2)
		{
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background_beton);
			gridTile = BitmapFactory.decodeResource(getResources(), R.drawable.grid_element);
			buttonNormal = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal2_beton);
			buttonSelected = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal_selected2_beton);
	        buttonPressed = BitmapFactory.decodeResource(getResources(), R.drawable.button_pressed2_beton);
		}
		else if (theme == 3)
		{
			background = BitmapFactory.decodeResource(getResources(), R.drawable.kred_bg);
			gridTile = BitmapFactory.decodeResource(getResources(), R.drawable.grid_kred);
			buttonNormal = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_normal2);
			buttonSelected = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_normal_selected2);
			buttonPressed = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_pressed2);
		}
		
		if (theme != 3)
		{
			errorTile = BitmapFactory.decodeResource(getResources(), R.drawable.grid_error);
			selectedTile = BitmapFactory.decodeResource(getResources(), R.drawable.grid_selected);
		}
		else
		{
			errorTile = BitmapFactory.decodeResource(getResources(), R.drawable.error_kred);
			selectedTile = BitmapFactory.decodeResource(getResources(), R.drawable.selected_kred);
		}
	}
	
	
	/**
	 * The fields still point at the recycled bitmaps afterwards, so loadBitmaps has to run again
	 * before this view draws.
	 */
	public void recycleBitmaps()
	{
		if(background != null)
		{
			background.recycle();
		}
		
		if(gridTile != null)
		{
			gridTile.recycle();
		}
		
		if(buttonNormal != null)
		{
			buttonNormal.recycle();
		}
		
		if(buttonSelected != null)
		{
			buttonSelected.recycle();
		}
				
		if(buttonPressed != null)
		{
			buttonPressed.recycle();
		}
		
		if(errorTile != null)
		{
			errorTile.recycle();
		}
		
		if(selectedTile != null)
		{
			selectedTile.recycle();
		}
	}
	
	
	// Selects a cell either from touch coordinates or from column/row indices that wrap around the board
	public void selectCell(int x, int y, boolean fromKeyboard)
	{
		invalidate();
		
		// Keyboard input passes column and row indices; stepping one past either edge wraps, so -1
		// becomes 8 and 9 becomes 0.
		if (fromKeyboard)
		{
			selectedCol = x;
			selectedRow = y;
			
			if (x == -1)
			{
				selectedCol = 8;
			}
			
			if (selectedCol == 9)
			{
				selectedCol = 0;
			}
			
			if (y == -1)
			{
				selectedRow = 8;
			}
			
			if (selectedRow == 9)
			{
				selectedRow = 0;
			}
		}
		else
		{
			// Compute drawing offset
			int xOffset = (getWidth() - cellWidth * 9) / 2;
			int yOffset = (int) ((getHeight() * 0.65 - cellHeight * 9) / 2);
			
			// Touch input maps pixels to cells by integer division, e.g. x 955 with xOffset 10 and
			// cellWidth 100 gives 945 / 100 = 9, which the check below pulls back to 8 for touches
			// at the far edge.
			selectedCol = (x - xOffset) / cellWidth;
			selectedRow = (y - yOffset) / cellHeight;
			
			if(selectedCol == 9)
			{
				selectedCol--;
			}
			
			if(selectedRow == 9)
			{
				selectedRow--;
			}
		}
		
		// The activity keeps its own copy of the selection, which it reads when a digit is
		// entered.
		activity.selectedCol = selectedCol;
		activity.selectedRow = selectedRow;
		
		// In input mode 1 with a digit already chosen, set it directly
		if(!fromKeyboard && activity.inputType == 1 && activity.pendingDigit != -1)
		{
			activity.setDigit(activity.pendingDigit);
		}
		invalidate();
	}
	
	
	@Override
	protected void onDraw(Canvas c)
	{
		super.onDraw(c);
		
		drawBoard(c);
		drawButtons(c);
    }
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only down, move and up are handled here; every other action goes to the default View
		// handling.
		if(event.getAction() != MotionEvent.ACTION_DOWN
			&& event.getAction() != MotionEvent.ACTION_MOVE
			&& event.getAction() != MotionEvent.ACTION_UP)
		{
			return super.onTouchEvent(event);
		}
		
		// In input mode 1 only a press selects a cell, dragging does not
		if(event.getY() < boardRect.bottom && event.getY() > 0 && activity.inputType == 0
				|| event.getY() < boardRect.bottom && event.getAction() == MotionEvent.ACTION_DOWN && activity.inputType == 1)
		{
			selectCell((int)event.getX(), (int)event.getY(), false);
		}
		else if(event.getY() > boardRect.bottom && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			pressButton((int)event.getX(), (int)event.getY());
		}
		
		// Every lift is passed to releaseButton, which ignores it when no button was pressed.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			releaseButton((int)event.getX(), (int)event.getY());
		}
		
		// Consuming down, move and up keeps the view receiving the rest of the gesture, which the
		// move and up handling above relies on.
		return true;
	}
}
