/*
 * Draws a whole sudoku game screen on one custom view and turns touches on it into cell selections
 * and button codes for MainGameActivity, which owns all game state. onDraw calls drawBoard, which
 * sizes the cells, grid and paints from the current view size, and then drawButtons, which lays
 * out the number pad, the pause prompt or the finished screen below the grid. Hit rectangles are
 * only filled in during these draws, so touch handling relies on an earlier frame. onTouchEvent
 * sends touches on the grid to selectCell and touches below it to pressAt and releaseAt, which
 * report codes through onNumberPadPressed.
 */
package mz.sudoku.classic.maingame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import mz.sudoku.classic.R;

/**
 * Holds only drawing state and the current selection; paused, finished, font, theme, input type
 * and cell contents are read from the activity on every draw, so a change made there shows on the
 * next invalidate.
 */
public class SudokuBoardView extends View {
    /**
     * Hit rectangles of the three text buttons on the finished screen. They are rebuilt on each
     * draw of that screen, and pressAt and releaseAt test the latest values.
     */
    private Rect menuButtonRect;
    private Rect statsButtonRect;
    private Rect newButtonRect;
    /**
     * Menu button at the top left of the pad. Its press is recorded as index 20, which cannot
     * collide with the pad indices 0 to 12.
     */
    private Rect menuRect;
    private Paint timePaint;
    private Paint resumePaint;
    private Paint hintPaint;
    private Paint menuPaint;
    private Paint congratsPaint;
    /**
     * Inside drawBoard this briefly holds the candidate paint metrics and then the digit paint
     * metrics; the digit metrics are what drawButtons reads when it places pad labels.
     */
    private Paint.FontMetrics cellFontMetrics;
    private Paint.FontMetrics timeFontMetrics;
    private Paint digitPaint;
    private Paint givenDigitPaint;
    private Paint candidatePaint;
    private Rect backgroundSrcRect;
    private Rect boardRect;
    private Rect gridSrcRect;
    /**
     * Scratch rectangle for grid tiles. After drawBoard's tile loop it is left on the last cell,
     * so its bottom is the grid's lower edge, which drawButtons and onTouchEvent use as the
     * boundary between grid and pad.
     */
    private Rect cellRect;
    private Rect tileSrcRect;
    /**
     * Reused for every overlay tile; each use sets all four sides before drawing.
     */
    private Rect tileRect;
    private Rect buttonSrcRect;
    /**
     * Hit area of the resume text while paused. On the finished screen the same object is reused
     * only to position the congratulation lines.
     */
    private Rect resumeRect;
    /**
     * Cell size in pixels, recomputed on each drawBoard. selectCell maps touch pixels to indices
     * with the values from the last draw, and most text sizes derive from cellHeight.
     */
    private int cellWidth;
    private int cellHeight;
    private final MainGameActivity activity;
    /**
     * Thirteen pad buttons: 0 to 8 carry the digits 1 to 9, 9 and 10 the undo and redo icons, 11
     * sample candidates and 12 the label C. The array index is also the index into numberPadStates
     * and the code passed to onNumberPadPressed.
     */
    private Rect[] buttonRects;
    /**
     * False after a keyboard selection; then the selected cell tile is drawn even when inputType
     * is not 0.
     */
    private boolean touchInput = true;
    public boolean showHighlights = true;
    public boolean showPencilMarks = true;
    /**
     * Button held down, or -1. Its meaning depends on the screen: 0 is resume while paused; 0, 1
     * and 2 are Menu, New and Stats when finished; while playing 0 to 12 index buttonRects and 20
     * is the menu button. drawButtons reads it to enlarge or swap the look of the held button.
     */
    private int pressedIndex = -1;
    /**
     * Scratch bounds for text measuring, overwritten by each getTextBounds call.
     */
    private Rect textBounds;
    /**
     * While true the selected cell tile is drawn in any input mode; every release and every
     * accepted cell selection clears it.
     */
    public boolean hintVisible = false;
    /**
     * When true the resume, menu and congratulation paints keep the default typeface instead of
     * the Pistara font, and the congratulation text is drawn slightly smaller.
     */
    private boolean useAltFonts;
    /**
     * When true, onDraw stretches overlayBitmap over the whole view after everything else.
     */
    boolean overlayVisible = false;
    /**
     * selectedCol is the horizontal cell index and selectedRow the vertical one, matching
     * cells[x][y] where x runs left to right. -1 means nothing is selected.
     */
    public int selectedCol;
    public int selectedRow;

    Bitmap overlayBitmap;
    Bitmap backgroundBitmap;
    Bitmap gridBitmap;
    Bitmap buttonNormalBitmap;
    Bitmap buttonDisabledBitmap;
    Bitmap buttonInactiveBitmap;
    Bitmap buttonSelectedBitmap;
    Bitmap buttonInactiveSelectedBitmap;
    Bitmap buttonPressedBitmap;
    Bitmap wrongBitmap;
    Bitmap lineBitmap;
    Bitmap errorBitmap;
    Bitmap sameBitmap;
    Bitmap selectedBitmap;
    Bitmap undoBitmap;
    Bitmap redoBitmap;
    Bitmap menuBitmap;
    Bitmap menuPressedBitmap;
    private Paint gridLinePaint;

    public SudokuBoardView(Context context, boolean useAltFonts) {
        super(context);
        // The context must be a MainGameActivity, or this cast throws. The view then registers
        // itself as the activity's boardView.
        activity = (MainGameActivity) context;
        selectedCol = -1;
        selectedRow = -1;
        activity.boardView = this;

        // The array must exist before initPaints, which fills it with Rects. loadBitmaps must also
        // run first, because initPaints reads bitmap widths and heights for the source rectangles.
        buttonRects = new Rect[13];
        textBounds = new Rect();
        this.useAltFonts = useAltFonts;
        loadBitmaps(activity.theme);
        initPaints();

        // Loaded once here regardless of theme; neither loadBitmaps nor recycleBitmaps touches it.
        overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.backgroud_filter);
        overlaySrcRect = new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
    }

    /**
     * Records which button a finger went down on, using the rectangles from the last draw; the
     * action itself waits for releaseAt. The same index numbers mean different buttons on the
     * pause, finished and playing screens, and the redraw shows the pressed look at once.
     */
    private void pressAt(int x, int y) {
        if (activity.paused) {
            if (resumeRect.contains(x, y)) {
                pressedIndex = 0;
            } else
                pressedIndex = -1;
        } else if (activity.finished) {
            if (menuButtonRect.contains(x, y)) {
                pressedIndex = 0;
            } else if (newButtonRect.contains(x, y)) {
                pressedIndex = 1;
            } else if (statsButtonRect.contains(x, y)) {
                pressedIndex = 2;
            } else
                pressedIndex = -1;
        } else {

            // Menu is tested before the pad, and a press on it records 20, a value outside
            // buttonRects.
            if (menuRect.contains(x, y)) {
                pressedIndex = 20;
            } else {
                for (int i = 0; i < buttonRects.length; i++) {
                    if (buttonRects[i].contains(x, y)) {
                        pressedIndex = i;
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Fires a button only when the finger lifts inside the same rectangle it went down in, so
     * sliding off a button cancels it. Codes sent are 14 for resume, 15, 16 and 17 for Menu, New
     * and Stats on the finished screen, 20 for the menu button and 0 to 12 for the pad buttons.
     * Every release hides the hint and clears pressedIndex.
     */
    private void releaseAt(int x, int y) {
        hintVisible = false;
        // A release with nothing pressed, such as the end of a touch on the grid, stops here after
        // hiding the hint.
        if (pressedIndex == -1)
            return;
        if (activity.paused) {
            if (resumeRect.contains(x, y)) {

                activity.onNumberPadPressed(14);
            }
        } else if (activity.finished) {
            if (menuButtonRect.contains(x, y) && pressedIndex == 0) {

                activity.onNumberPadPressed(15);

            } else if (newButtonRect.contains(x, y) && pressedIndex == 1) {

                activity.onNumberPadPressed(16);

            } else if (statsButtonRect.contains(x, y) && pressedIndex == 2) {

                activity.onNumberPadPressed(17);
            }

        } else {
            if (menuRect.contains(x, y) && pressedIndex == 20) {
                activity.onNumberPadPressed(20);

            } else if (pressedIndex < 13 && buttonRects[pressedIndex].contains(x, y)) {

                activity.onNumberPadPressed(pressedIndex);
            }
        }
        pressedIndex = -1;
        invalidate();
    }

    /**
     * Lays out the pad in the space below the grid and draws the pad, the pause prompt or the
     * finished screen. It relies on drawBoard having run in the same frame for cellRect,
     * cellHeight, paint sizes and font metrics, and the rectangles it computes are the ones
     * pressAt and releaseAt test.
     */
    private void drawButtons(Canvas canvas) {
        // Five button widths and six gaps fill the width, three rows and four gaps fill the area
        // below the grid. For a 1080 by 1920 view with the grid ending at 1247: width 196, height
        // 192, padding 16, vpadding 24, so columns start at 16, 228, 440, 652 and 864 and rows at
        // 1271, 1487 and 1703.
        int buttonWidth = (int) (getWidth() / 5.5);
        int buttonHeight = (int) (((getHeight() - cellRect.bottom) / 3.5));
        int padding = (getWidth() - buttonWidth * 5) / 6;
        int vpadding = (getHeight() - cellRect.bottom - buttonHeight * 3) / 4;

        // Digits 1 to 9 fill the middle three columns as a 3 by 3 block, each button placed from
        // the one above or to its left. The first column holds menu, undo and redo; the last holds
        // buttons 11 and 12 in the lower two rows, leaving its top slot for the timer.
        buttonRects[0].left = padding * 2 + buttonWidth;
        buttonRects[0].top = cellRect.bottom + vpadding;
        buttonRects[0].right = buttonRects[0].left + buttonWidth;
        buttonRects[0].bottom = buttonRects[0].top + buttonHeight;

        buttonRects[1].left = buttonRects[0].right + padding;
        buttonRects[1].top = cellRect.bottom + vpadding;
        buttonRects[1].right = buttonRects[1].left + buttonWidth;
        buttonRects[1].bottom = buttonRects[1].top + buttonHeight;

        buttonRects[2].left = buttonRects[1].right + padding;
        buttonRects[2].top = cellRect.bottom + vpadding;
        buttonRects[2].right = buttonRects[2].left + buttonWidth;
        buttonRects[2].bottom = buttonRects[2].top + buttonHeight;

        buttonRects[3].left = padding * 2 + buttonWidth;
        buttonRects[3].top = buttonRects[0].bottom + vpadding;
        buttonRects[3].right = buttonRects[3].left + buttonWidth;
        buttonRects[3].bottom = buttonRects[3].top + buttonHeight;

        buttonRects[4].left = buttonRects[3].right + padding;
        buttonRects[4].top = buttonRects[1].bottom + vpadding;
        buttonRects[4].right = buttonRects[4].left + buttonWidth;
        buttonRects[4].bottom = buttonRects[4].top + buttonHeight;

        buttonRects[5].left = buttonRects[4].right + padding;
        buttonRects[5].top = buttonRects[2].bottom + vpadding;
        buttonRects[5].right = buttonRects[5].left + buttonWidth;
        buttonRects[5].bottom = buttonRects[5].top + buttonHeight;

        buttonRects[6].left = padding * 2 + buttonWidth;
        buttonRects[6].top = buttonRects[3].bottom + vpadding;
        buttonRects[6].right = buttonRects[6].left + buttonWidth;
        buttonRects[6].bottom = buttonRects[6].top + buttonHeight;

        buttonRects[7].left = buttonRects[6].right + padding;
        buttonRects[7].top = buttonRects[4].bottom + vpadding;
        buttonRects[7].right = buttonRects[7].left + buttonWidth;
        buttonRects[7].bottom = buttonRects[7].top + buttonHeight;

        buttonRects[8].left = buttonRects[7].right + padding;
        buttonRects[8].top = buttonRects[5].bottom + vpadding;
        buttonRects[8].right = buttonRects[8].left + buttonWidth;
        buttonRects[8].bottom = buttonRects[8].top + buttonHeight;

        buttonRects[9].left = padding;
        buttonRects[9].top = buttonRects[0].bottom + vpadding;
        buttonRects[9].right = buttonRects[9].left + buttonWidth;
        buttonRects[9].bottom = buttonRects[9].top + buttonHeight;

        buttonRects[10].left = padding;
        buttonRects[10].top = buttonRects[9].bottom + vpadding;
        buttonRects[10].right = buttonRects[10].left + buttonWidth;
        buttonRects[10].bottom = buttonRects[10].top + buttonHeight;

        buttonRects[11].left = buttonRects[5].right + padding;
        buttonRects[11].top = buttonRects[2].bottom + vpadding;
        buttonRects[11].right = buttonRects[11].left + buttonWidth;
        buttonRects[11].bottom = buttonRects[11].top + buttonHeight;

        buttonRects[12].left = buttonRects[8].right + padding;
        buttonRects[12].top = buttonRects[11].bottom + vpadding;
        buttonRects[12].right = buttonRects[12].left + buttonWidth;
        buttonRects[12].bottom = buttonRects[12].top + buttonHeight;

        // menu
        menuRect.left = padding;
        menuRect.top = cellRect.bottom + vpadding;
        menuRect.right = menuRect.left + buttonWidth;
        menuRect.bottom = menuRect.top + buttonHeight;

        // The pad is only drawn while playing; on the other screens its rectangles are still
        // updated above, but pressAt does not test them there.
        if (!activity.paused && !activity.finished) {
            for (int bi = 0; bi < buttonRects.length; bi++) {
                // A held button shows the pressed bitmap whatever its state; otherwise
                // numberPadStates picks the bitmap: 0 disabled, 1 normal, 2 selected, 3 inactive,
                // 4 inactive and selected. Any other value leaves the slot without a background.
                if (pressedIndex == bi)
                    canvas.drawBitmap(buttonPressedBitmap, buttonSrcRect, buttonRects[bi], null);
                else {
                    switch (activity.numberPadStates[bi]) {
                        case 0:
                            canvas.drawBitmap(buttonDisabledBitmap, buttonSrcRect, buttonRects[bi], null);
                            break;
                        case 1:
                            canvas.drawBitmap(buttonNormalBitmap, buttonSrcRect, buttonRects[bi], null);
                            break;
                        case 2:
                            canvas.drawBitmap(buttonSelectedBitmap, buttonSrcRect, buttonRects[bi], null);
                            break;
                        case 3:
                            canvas.drawBitmap(buttonInactiveBitmap, buttonSrcRect, buttonRects[bi], null);
                            break;
                        case 4:
                            canvas.drawBitmap(buttonInactiveSelectedBitmap, buttonSrcRect, buttonRects[bi], null);
                            break;
                        default:
                            break;
                    }
                }

            }
            // The icons are drawn after the backgrounds so they sit on top of buttons 9 and 10 in
            // every state.
            canvas.drawBitmap(undoBitmap, buttonSrcRect, buttonRects[9], null);
            canvas.drawBitmap(redoBitmap, buttonSrcRect, buttonRects[10], null);
            if (pressedIndex == 20)
                canvas.drawBitmap(menuPressedBitmap, buttonSrcRect, menuRect, null);
            else
                canvas.drawBitmap(menuBitmap, buttonSrcRect, menuRect, null);

            // PAD BUTTONU ======================================
            for (int m = 0; m < 9; m++) {
                // With font 1 the baseline is taken from the cell height and scaled by 1.25,
                // not from the button height.
                if (activity.font == 1)
                    canvas.drawText(String.valueOf(m + 1), buttonRects[m].left + buttonRects[m].width() / 2,
                            buttonRects[m].top + ((cellHeight / 2) - (cellFontMetrics.ascent + cellFontMetrics.descent) / 2) * 1.25f,
                            digitPaint);
                else
                    canvas.drawText(String.valueOf(m + 1), buttonRects[m].left + buttonRects[m].width() / 2, buttonRects[m].top + buttonRects[m].height()
                                    + ((cellFontMetrics.top - cellFontMetrics.bottom) / 2),
                            digitPaint);

                // counts
                if (activity.showCount) {
                    // Each digit's count from digitCounts goes in the lower right corner of its
                    // button, at three quarters of the width and 85% of the height, in the smaller
                    // hint paint.
                    canvas.drawText(String.valueOf(activity.digitCounts[m]), buttonRects[m].left + buttonRects[m].width() * 0.75f,
                            buttonRects[m].top + buttonRects[m].height() * 0.85f, hintPaint);
                }
            }

            // Same two baseline rules as the digit labels: with font 1 the baseline comes from the
            // cell height, scaled by 1.5 here, and the label starts at 45% of the width; otherwise
            // it is the button bottom minus half the digit font's full height, as top is negative
            // and bottom positive.
            if (activity.font == 1) {
                canvas.drawText("C", buttonRects[12].left + buttonRects[12].width() * 0.45f,
                        buttonRects[12].top + ((cellHeight / 2) - (cellFontMetrics.ascent + cellFontMetrics.descent) / 2) * 1.5f, digitPaint);

            } else {
                canvas.drawText("C", buttonRects[12].left + buttonRects[12].width() / 2, buttonRects[12].top + buttonRects[12].height()
                                + ((cellFontMetrics.top - cellFontMetrics.bottom) / 2),
                        digitPaint);
            }

            // Button 11 shows sample candidates on three centred text lines, spaced within each
            // string by blanks, with baselines at 1/3.5 and 1/1.7 of the button height and at half
            // the height plus half the digit font height.
            canvas.drawText("     2     ", buttonRects[11].left + buttonRects[11].width() / 2, (float) (buttonRects[11].top + buttonRects[11].height() / 3.5),
                    candidatePaint);
            canvas.drawText("      5    6", buttonRects[11].left + buttonRects[11].width() / 2, (float) (buttonRects[11].top + buttonRects[11].height() / 1.7),
                    candidatePaint);
            canvas.drawText("7          9", buttonRects[11].left + buttonRects[11].width() / 2,
                    buttonRects[11].top + buttonRects[11].height() / 2 + ((cellFontMetrics.bottom - cellFontMetrics.top) / 2), candidatePaint);

            // The timer is centred in the free top right slot: its x is button 2's right edge plus
            // 13% of that edge plus 5, which for the example layout is 848 + 110.24 + 5 = 963.24,
            // and its baseline sits half the time font's height below the button's middle.
            canvas.drawText(activity.timeText, (float) (buttonRects[2].right + buttonRects[2].right * 0.13) + 5,
                    buttonRects[2].top + buttonRects[2].height() / 2 + ((timeFontMetrics.bottom - timeFontMetrics.top) / 2), timePaint);
        }
        if (activity.paused) {
            // The prompt grows to 1.2 times the cell height while held, and the hit rectangle is
            // rebuilt from the measured text on each frame, so it grows with it. The size is set
            // back to cellHeight after drawing.
            resumePaint.setTextSize(cellHeight * (pressedIndex == 0 ? 1.2f : 1f));
            resumePaint.getTextBounds(activity.getString(R.string.resume_game), 0, activity.getString(R.string.resume_game).length(), textBounds);
            // Centred on the measured text width and spanning 75% to 85% of the view height, which
            // lies below the grid's lower edge, so onTouchEvent routes touches there to pressAt.
            resumeRect.left = (int) ((getWidth() * 0.5f) - (textBounds.width() / 2));
            resumeRect.top = (int) (getHeight() * 0.75f);
            resumeRect.right = (int) ((getWidth() * 0.5f) + (textBounds.width() / 2));
            resumeRect.bottom = (int) (getHeight() * 0.85f);
            canvas.drawText(activity.getString(R.string.resume_game), resumeRect.left + resumeRect.width() / 2, resumeRect.top + resumeRect.height() / 2,
                    resumePaint);
            resumePaint.setTextSize(cellHeight);

        } else if (activity.finished) {
            // Here the rectangle only positions text; pressAt tests the three button rectangles
            // instead.
            resumeRect.left = (int) ((getWidth() * 0.2f));
            resumeRect.top = (int) ((getHeight() * 0.7f));
            resumeRect.right = (int) ((getWidth() * 0.8f));
            resumeRect.bottom = (int) ((getHeight() * 0.85f));
            if (!useAltFonts)
                congratsPaint.setTextSize(cellHeight * 0.65f);
            else
                congratsPaint.setTextSize(cellHeight * 0.6f);

            // The height measured here, without the message's last character, spaces the lines:
            // the time sits 1.4 times and the difficulty 2.8 times that height below the first
            // baseline.
            congratsPaint.getTextBounds(activity.getString(R.string.congrats_message), 0, activity.getString(R.string.congrats_message).length() - 1,
                    textBounds);
            canvas.drawText(activity.getString(R.string.congrats_message), resumeRect.left + resumeRect.width() / 2, resumeRect.top, congratsPaint);
            // Time
            canvas.drawText(activity.getString(R.string.time) + ": " + activity.timeText, resumeRect.left + resumeRect.width() / 2,
                    resumeRect.top + textBounds.height() * 1.4f, congratsPaint);

            // Custom games skip the difficulty line.
            if (!activity.isCustomGame)
                canvas.drawText(activity.getString(R.string.difficulty) + ": " + activity.difficultyName, resumeRect.left + resumeRect.width() / 2,
                        resumeRect.top + textBounds.height() * 2.8f, congratsPaint);

            // Each text button grows while held: Menu and Stats from 0.75 to 1 times the cell
            // height, New from 1 to 1.25. menuPaint sets no alignment, so it keeps the default
            // left alignment and text starts at each rectangle's left edge; the rectangles are 1.5
            // times the measured width, leaving room to the right.
            menuPaint.setTextSize(cellHeight * (pressedIndex == 0 ? 1 : 0.75f));
            menuPaint.getTextBounds("Menu", 0, 3, textBounds);
            // Menu is placed around 14% of the width and Stats around 84%, both from 85% to 95% of
            // the height; New sits in the middle and spans 83% to 97%.
            menuButtonRect.left = (int) (getWidth() * 0.14f - textBounds.width() / 2);
            menuButtonRect.top = (int) ((getHeight() * 0.85f));
            menuButtonRect.right = (int) (menuButtonRect.left + textBounds.width() * 1.5);
            menuButtonRect.bottom = (int) ((getHeight() * 0.95f));
            canvas.drawText("Menu", menuButtonRect.left, menuButtonRect.top + menuButtonRect.height() / 2 + textBounds.height() * 0.5f, menuPaint);

            menuPaint.setTextSize(cellHeight * (pressedIndex == 1 ? 1.25f : 1f));
            menuPaint.getTextBounds(activity.getString(R.string.new_label), 0, activity.getString(R.string.new_label).length() - 1, textBounds);
            newButtonRect.left = (getWidth() - textBounds.width()) / 2;
            newButtonRect.top = (int) ((getHeight() * 0.83f));
            newButtonRect.right = (int) (newButtonRect.left + textBounds.width() * 1.5);
            newButtonRect.bottom = (int) ((getHeight() * 0.97f));
            canvas.drawText(activity.getString(R.string.new_label), newButtonRect.left,
                    newButtonRect.top + newButtonRect.height() / 2 + textBounds.height() * 0.5f, menuPaint);

            menuPaint.setTextSize(cellHeight * (pressedIndex == 2 ? 1f : 0.75f));
            menuPaint.getTextBounds("Stats", 0, 4, textBounds);
            statsButtonRect.left = (int) (getWidth() * 0.84f - textBounds.width() / 2);
            statsButtonRect.top = (int) ((getHeight() * 0.85f));
            statsButtonRect.right = (int) (statsButtonRect.left + textBounds.width() * 1.5);
            statsButtonRect.bottom = (int) ((getHeight() * 0.95f));

            canvas.drawText("Stats", statsButtonRect.left, statsButtonRect.top + statsButtonRect.height() / 2 + textBounds.height() * 0.5f, menuPaint);

        }
    }

    /**
     * Recomputes every size from the current view size on each frame, then draws in layers:
     * background, grid tiles, box lines and, unless paused, wrong, row and column, conflict, same
     * value and selected tiles, then digits or candidates. Each layer covers the ones before it.
     */
    private void drawBoard(Canvas canvas) {
        boardRect.right = getWidth();
        boardRect.bottom = getHeight();
        // Cells take the width over 9.2 and 65% of the height over 9.2. top is twice the truncated
        // half margin, which puts the grid's bottom near 65% of the height. For 1080 by 1920:
        // cellWidth 117, cellHeight 135, left 13, top 32, grid bottom 1247.
        cellWidth = (int) (getWidth() / 9.2);
        cellHeight = (int) (getHeight() * 0.65 / 9.2);
        int left = (getWidth() - cellWidth * 9) / 2;
        int top = ((int) ((getHeight() * 0.65 - cellHeight * 9) / 2)) * 2;

        float multiply = 1f;
        // font 1 enlarges the digits by 1.7 and font 3 shrinks them to 0.9. Candidate and
        // time sizes are not scaled.
        if (activity.font == 1)
            multiply = 1.7f;
        else if (activity.font == 3)
            multiply = 0.9f;
        // Text sizes are reset from cellHeight on each draw, so a size set elsewhere lasts at most
        // until the next frame.
        digitPaint.setTextSize(cellHeight * 0.75f * multiply);
        hintPaint.setTextSize(cellHeight * 0.4f * multiply);
        givenDigitPaint.setTextSize(cellHeight * 0.75f * multiply);
        candidatePaint.setTextSize(cellHeight * 0.25f);
        timePaint.setTextSize(cellHeight * 0.42f);

        resumePaint.setTextSize(cellHeight);
        menuPaint.setTextSize(cellHeight);
        congratsPaint.setTextSize(cellHeight * 0.55f);

        // dy uses the candidate font: candidate rows sit at one, two and three quarters of the
        // cell, each step shifted by a quarter of ascent plus descent, a negative sum, so the
        // shift is downward. The metrics then switch to the digit font for whole digits and for
        // drawButtons.
        cellFontMetrics = candidatePaint.getFontMetrics();
        float dx;
        float dy;
        dx = (cellWidth / 4);
        dy = (cellHeight / 4) - ((cellFontMetrics.ascent + cellFontMetrics.descent) / 4);
        cellFontMetrics = digitPaint.getFontMetrics();
        timeFontMetrics = timePaint.getFontMetrics();

        // cellMiddleY is the baseline that centres a digit vertically: half the cell minus half of
        // ascent plus descent.
        float cellMiddleX = cellWidth / 2;
        float cellMiddleY = cellHeight / 2 - ((cellFontMetrics.ascent + cellFontMetrics.descent) / 2);

        canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, boardRect, null);

        // Draws all 81 grid tiles. The last pass leaves cellRect on the final tile, so
        // cellRect.bottom equals top + 9 * cellHeight, the edge used for the pad layout and touch
        // routing.
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                cellRect.top = top + cellHeight * x;
                cellRect.left = left + cellWidth * y;
                cellRect.right = cellRect.left + cellWidth;
                cellRect.bottom = cellRect.top + cellHeight;
                canvas.drawBitmap(gridBitmap, gridSrcRect, cellRect, null);
            }
        }

        // lines
        for (int i = 0; i < 10; i++) {
            // Only i = 0, 3, 6 and 9 draw, giving four thick lines each way around the 3 by 3
            // boxes. The stroke is 1/20 of a cell, and each line reaches 1/40, half the stroke,
            // past both ends so the lines meet fully at the corners.
            if (i % 3 == 0) {
                gridLinePaint.setStrokeWidth(cellHeight / 20);
                canvas.drawLine(left - cellHeight / 40, top + cellHeight * (i), left + cellWidth * 9 + cellHeight / 40, top + cellHeight * (i), gridLinePaint);
                gridLinePaint.setStrokeWidth(cellWidth / 20);
                canvas.drawLine(left + cellWidth * (i), top - cellWidth / 40, left + cellWidth * (i), top + cellHeight * 9 + cellWidth / 40, gridLinePaint);
            }
        }

        // While paused, PAUSE is spelled across columns 2 to 6 of the middle row, and the method
        // returns before any value, candidate or highlight is drawn, so the puzzle stays hidden.
        if (activity.paused) {
            canvas.drawText("P", left + cellWidth * 2 + cellMiddleX, top + cellHeight * 4 + cellMiddleY, givenDigitPaint);
            canvas.drawText("A", left + cellWidth * 3 + cellMiddleX, top + cellHeight * 4 + cellMiddleY, givenDigitPaint);
            canvas.drawText("U", left + cellWidth * 4 + cellMiddleX, top + cellHeight * 4 + cellMiddleY, givenDigitPaint);
            canvas.drawText("S", left + cellWidth * 5 + cellMiddleX, top + cellHeight * 4 + cellMiddleY, givenDigitPaint);
            canvas.drawText("E", left + cellWidth * 6 + cellMiddleX, top + cellHeight * 4 + cellMiddleY, givenDigitPaint);
            return;
        }

        // wrong cells
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {

                // Cells flagged error get the wrong tile. These loops index cells[x][y] with x as
                // the column, matching selectedCol.
                if (activity.cells[x][y].error) {
                    tileRect.left = left + x * cellWidth;
                    tileRect.top = top + y * cellHeight;
                    tileRect.bottom = tileRect.top + cellHeight;
                    tileRect.right = tileRect.left + cellWidth;
                    canvas.drawBitmap(wrongBitmap, tileSrcRect, tileRect, null);
                }
            }
        }

        // selected row-column
        if (activity.inputType == 0 && activity.showLines)
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {
                    // Exclusive or marks the selected row and column but not the selected cell
                    // itself: with selection (4, 2), cell (4, 7) is marked and (4, 2) is not. With
                    // nothing selected (-1) no cell matches.
                    if ((x == selectedCol) != (y == selectedRow)) {
                        tileRect.left = left + x * cellWidth;
                        tileRect.top = top + y * cellHeight;
                        tileRect.bottom = tileRect.top + cellHeight;
                        tileRect.right = tileRect.left + cellWidth;
                        canvas.drawBitmap(lineBitmap, tileSrcRect, tileRect, null);
                    }
                }
            }

        if (activity.errorsEnabled)
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {
                    // Conflict tiles are drawn only when errorsEnabled is set.
                    if (activity.cells[x][y].conflict) {
                        tileRect.left = left + x * cellWidth;
                        tileRect.top = top + y * cellHeight;
                        tileRect.bottom = tileRect.top + cellHeight;
                        tileRect.right = tileRect.left + cellWidth;
                        canvas.drawBitmap(errorBitmap, tileSrcRect, tileRect, null);
                    }
                }
            }
        // Same value tiles follow the pad digit when inputType is 1, or the selected cell's value
        // when inputType is 0. Conflicting cells are skipped so their conflict tile stays visible,
        // and nothing is marked once the game is finished.
        if (activity.highlightSame && activity.inputType == 1 && !activity.finished && activity.selectedDigit > 0) {
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {
                    if (activity.cells[x][y].getValue() == activity.selectedDigit && !activity.cells[x][y].conflict) {
                        tileRect.left = left + x * cellWidth;
                        tileRect.top = top + y * cellHeight;
                        tileRect.bottom = tileRect.top + cellHeight;
                        tileRect.right = tileRect.left + cellWidth;
                        canvas.drawBitmap(sameBitmap, tileSrcRect, tileRect, null);
                    }
                }
            }
        } else if (activity.highlightSame && activity.inputType == 0 && selectedCol != -1 && selectedCol < 9 && selectedRow != -1 && selectedRow < 9
                && !activity.finished) {

            // A selected cell whose value is 0 marks nothing.
            if (activity.cells[selectedCol][selectedRow].getValue() != 0) {
                for (int x = 0; x < 9; x++) {
                    for (int y = 0; y < 9; y++) {
                        if (activity.cells[x][y].getValue() == activity.cells[selectedCol][selectedRow].getValue() && !activity.cells[x][y].conflict) {
                            tileRect.left = left + x * cellWidth;
                            tileRect.top = top + y * cellHeight;
                            tileRect.bottom = tileRect.top + cellHeight;
                            tileRect.right = tileRect.left + cellWidth;
                            canvas.drawBitmap(sameBitmap, tileSrcRect, tileRect, null);
                        }
                    }
                }
            }
        }

        // selected cell
        if (activity.inputType == 0 || !touchInput || hintVisible) {
            // Both indices must be set; the selected tile goes above the other tiles but below the
            // text.
            if (selectedCol > -1 && selectedRow > -1) {
                tileRect.left = left + selectedCol * cellWidth;
                tileRect.top = top + selectedRow * cellHeight;
                tileRect.bottom = tileRect.top + cellHeight;
                tileRect.right = tileRect.left + cellWidth;
                canvas.drawBitmap(selectedBitmap, tileSrcRect, tileRect, null);
            }
        }
        // font 4 lifts digits by 10% of the text size and font 3 lowers them by 10%.
        float textOffset = 0;
        if (activity.font == 4)
            textOffset = -digitPaint.getTextSize() * 0.1f;
        if (activity.font == 3)
            textOffset = +digitPaint.getTextSize() * 0.1f;
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {

                // Set candidates are laid out 3 by 3: candidate can goes to column can % 3 and row
                // can / 3, at (column + 1) * dx and (row + 1) * dy. Candidate 5, where can is 4,
                // lands at 2 * dx and 2 * dy, the cell centre.
                if (activity.cells[x][y].hasNotes) {
                    for (int can = 0; can < 9; can++) {
                        if (activity.cells[x][y].candidates[can]) {
                            // A candidate is emphasised when it equals the pad digit in inputType
                            // 1 with highlightNotes on, or the selected cell's value in inputType
                            // 0.
                            if ((activity.highlightNotes && activity.inputType == 1 && can == (activity.selectedDigit - 1))
                                    || (activity.inputType == 0 && selectedCol != -1 && activity.cells[selectedCol][selectedRow].getValue() - 1 == can)) {
                                // matching candidate is drawn bold and coloured
                                candidatePaint.setFakeBoldText(true);
                                // Colour and bold are restored right after the draw so the shared
                                // paint renders the next candidate normally.
                                int savedColor = candidatePaint.getColor();
                                candidatePaint.setColor(0xFF00AAAA);
                                canvas.drawText(String.valueOf(can + 1), left + x * cellWidth + dx * ((can % 3) + 1), top + y * cellHeight + dy * ((can / 3) + 1),
                                        candidatePaint);
                                candidatePaint.setColor(savedColor);
                                candidatePaint.setFakeBoldText(false);
                            } else
                                canvas.drawText(String.valueOf(can + 1), left + x * cellWidth + dx * ((can % 3) + 1), top + y * cellHeight + dy * ((can / 3) + 1),
                                        candidatePaint);
                        }
                    }
                } else {
					// With font 4, the digits 6, 8, 1 and 2 are drawn without the lift, and 1
					// and 2 are drawn 20% larger. Both changes are undone after the draw so the
					// next cell starts from the base values.
					if (activity.font == 4) {
						if ("6".equals(activity.getCellText(x, y)) || "8".equals(activity.getCellText(x, y)) || "1".equals(activity.getCellText(x, y))
								|| "2".equals(activity.getCellText(x, y)))
							textOffset = 0;

						if ("1".equals(activity.getCellText(x, y)) || "2".equals(activity.getCellText(x, y))) {
							givenDigitPaint.setTextSize(givenDigitPaint.getTextSize() * 1.2f);
							digitPaint.setTextSize(digitPaint.getTextSize() * 1.2f);
						}
						// Editable cells use the normal digit paint while playing and the given
						// digit paint once finished, so the solved grid appears in one style;
						// fixed cells always use the given digit paint.
						if (activity.cells[x][y].editable)
						{
							if (activity.finished)
								canvas.drawText(activity.getCellText(x, y), left + x * cellWidth + cellMiddleX, top + y * cellHeight + cellMiddleY + textOffset,
										givenDigitPaint);
							else
								canvas.drawText(activity.getCellText(x, y), left + x * cellWidth + cellMiddleX, top + y * cellHeight + cellMiddleY + textOffset,
										digitPaint);
						}
						else
							canvas.drawText(activity.getCellText(x, y), left + x * cellWidth + cellMiddleX, top + y * cellHeight + cellMiddleY + textOffset,
									givenDigitPaint);

						if ("1".equals(activity.getCellText(x, y)) || "2".equals(activity.getCellText(x, y))) {
							givenDigitPaint.setTextSize(givenDigitPaint.getTextSize() / 1.2f);
							digitPaint.setTextSize(digitPaint.getTextSize() / 1.2f);
						}

						// Brings back the font 4 lift for the following cells, from the base size.
						if ("6".equals(activity.getCellText(x, y)) || "8".equals(activity.getCellText(x, y)) || "1".equals(activity.getCellText(x, y))
								|| "2".equals(activity.getCellText(x, y)))
							textOffset = -digitPaint.getTextSize() * 0.1f;
					}
					else
					if (activity.cells[x][y].editable)
						if (activity.finished)
							canvas.drawText(activity.getCellText(x, y), left + x * cellWidth + cellMiddleX, top + y * cellHeight + cellMiddleY + textOffset,
								givenDigitPaint);
						else
							canvas.drawText(activity.getCellText(x, y), left + x * cellWidth + cellMiddleX, top + y * cellHeight + cellMiddleY + textOffset,
								digitPaint);
					else
						canvas.drawText(activity.getCellText(x, y), left + x * cellWidth + cellMiddleX, top + y * cellHeight + cellMiddleY + textOffset,
								givenDigitPaint);
					}
            }
        }
    }

    /**
     * Builds every paint and the fixed rectangles. Colours follow activity.theme: themes above 2
     * get light text and grid lines, the others dark ones. Calling it again replaces all paints
     * and rectangles, and because it reads bitmap sizes, loadBitmaps must have run before it.
     */
    public void initPaints() {

        int theme = activity.theme;

        int textColor;
        // Themes above 2 use light text. textColor holds a colour resource id, not a colour.
        if (theme > 2) {
            textColor = R.color.white;
        } else {
            textColor = R.color.black;
        }
        digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Digits, given digits and hint counts use the application's selected font; candidates
        // keep the default typeface.
        digitPaint.setTypeface(activity.application.getSelectedFont());
        digitPaint.setColor(getResources().getColor(textColor));
        digitPaint.setStyle(Paint.Style.FILL);
        digitPaint.setTextAlign(Align.CENTER);

        givenDigitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        givenDigitPaint.setTypeface(activity.application.getSelectedFont());
        // Given digits get a fixed colour chosen by theme group instead of the resource colour
        // used for the other text.
        int givenColor = theme > 2 ? 0xffBBBB77 : 0xff006600;
        givenDigitPaint.setColor(givenColor);
        givenDigitPaint.setStyle(Paint.Style.FILL);
        // Given digits are drawn bold except with font 1 and 4.
        if (activity.font != 4 && activity.font != 1)
            givenDigitPaint.setFakeBoldText(true);
        givenDigitPaint.setTextAlign(Align.CENTER);

        candidatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        candidatePaint.setColor(getResources().getColor(textColor));
        candidatePaint.setStyle(Paint.Style.FILL);
        candidatePaint.setTextAlign(Align.CENTER);

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(getResources().getColor(textColor));
        timePaint.setTypeface(activity.application.getAntiquaFont());
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextAlign(Align.CENTER);

        resumePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (!useAltFonts)
            resumePaint.setTypeface(activity.application.getPistaraFont());
        resumePaint.setColor(getResources().getColor(textColor));
        resumePaint.setStyle(Paint.Style.FILL);
        resumePaint.setTextAlign(Align.CENTER);

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setColor(getResources().getColor(textColor));
        hintPaint.setTypeface(activity.application.getSelectedFont());
        hintPaint.setStyle(Paint.Style.FILL);
        hintPaint.setTextAlign(Align.CENTER);

        menuPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        menuPaint.setColor(getResources().getColor(textColor));
        menuPaint.setStyle(Paint.Style.FILL);
        // Underlined text with the default left alignment, since none is set; drawButtons
        // positions it from each rectangle's left edge.
        menuPaint.setUnderlineText(true);
        if (!useAltFonts)
            menuPaint.setTypeface(activity.application.getPistaraFont());

        congratsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        congratsPaint.setColor(getResources().getColor(textColor));
        congratsPaint.setStyle(Paint.Style.FILL);
        if (!useAltFonts)
            congratsPaint.setTypeface(activity.application.getPistaraFont());
        congratsPaint.setTextAlign(Align.CENTER);

        // Every overlay tile is drawn with this source rect taken from the selected tile's size,
        // so those bitmaps are expected to share its dimensions. Likewise buttonSrcRect, from the
        // normal button, is used for every button, icon and menu bitmap.
        tileSrcRect = new Rect(0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight());
        tileRect = new Rect();
        backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        boardRect = new Rect();
        boardRect.top = 0;
        boardRect.left = 0;
        gridSrcRect = new Rect(0, 0, gridBitmap.getWidth(), gridBitmap.getHeight());
        cellRect = new Rect();
        buttonSrcRect = new Rect(0, 0, buttonNormalBitmap.getWidth(), buttonNormalBitmap.getHeight());
        for (int i = 0; i < buttonRects.length; i++)
            buttonRects[i] = new Rect();

        resumeRect = new Rect();
        menuButtonRect = new Rect();
        newButtonRect = new Rect();
        statsButtonRect = new Rect();
        gridLinePaint = new Paint();
        int color = theme > 2 ? Color.WHITE : Color.BLACK;
        gridLinePaint.setColor(color);
        menuRect = new Rect();
    }

    /**
     * For themes 0 to 3, decodes the background, grid tile and six button states; any other value
     * leaves those fields as they were. Undo, redo and menu bitmaps are shared by all themes, and
     * theme 3 has its own overlay tiles while the rest share one set. Paints and source rectangles
     * are left for initPaints.
     */
    public void loadBitmaps(int theme) {

        if (theme == 0) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_old_paper);
            gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_element);
            buttonNormalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal2_old_paper);
            buttonDisabledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_disabled2_old_paper);
            buttonInactiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_inactive2_old_paper);
            buttonSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal_selected_old_paper);
            buttonInactiveSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_inactive_selected_old_paper);
            buttonPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_pressed2_old_paper);
        } else if (theme == 1) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_paper);
            gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_element);
            buttonNormalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal2_paper);
            buttonDisabledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_disabled2_paper);
            buttonInactiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_unactive2_paper);
            buttonSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal_selected_paper);
            buttonInactiveSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_unactive_selected_paper);
            buttonPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_pressed2_paper);
        } else if (theme == 2) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_beton);
            gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_element);
            buttonNormalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal2_beton);
            buttonDisabledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_disabled2_beton);
            buttonInactiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_inactive2_beton);
            buttonSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_normal_selected2_beton);
            buttonInactiveSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_inactive_selected2_beton);
            buttonPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_pressed2_beton);
        } else if (theme == 3) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_bg);
            gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_kred);
            buttonNormalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_normal2);
            buttonDisabledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_disabled2);
            buttonInactiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_unactive2);
            buttonSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_normal_selected2);
            buttonInactiveSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_unactive_selected2);
            buttonPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kred_button_pressed2);
        }
        undoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.undo);
        redoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.redo);

        menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_menu);
        menuPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_menu_pressed);
        if (theme != 3) {
            wrongBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_wrong);
            lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_line);
            errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_error);
            sameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_same);
            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grid_selected);
        } else {
            wrongBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wrong_kred);
            lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_kred);
            errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.error_kred);
            sameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.same_kred);
            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selected_kred);
        }
    }

    /**
     * Frees the themed bitmaps and overlay tiles but keeps the fields pointing at them; undo,
     * redo, menu and overlay bitmaps are left as they are. Drawing a recycled bitmap throws, so
     * loadBitmaps must run again before the next draw.
     */
    public void recycleBitmaps() {
        if (backgroundBitmap != null)
            backgroundBitmap.recycle();
        if (gridBitmap != null)
            gridBitmap.recycle();
        if (buttonNormalBitmap != null)
            buttonNormalBitmap.recycle();
        if (buttonDisabledBitmap != null)
            buttonDisabledBitmap.recycle();
        if (buttonInactiveBitmap != null)
            buttonInactiveBitmap.recycle();
        if (buttonSelectedBitmap != null)
            buttonSelectedBitmap.recycle();
        if (buttonInactiveSelectedBitmap != null)
            buttonInactiveSelectedBitmap.recycle();
        if (buttonPressedBitmap != null)
            buttonPressedBitmap.recycle();

        if (wrongBitmap != null)
            wrongBitmap.recycle();
        if (lineBitmap != null)
            lineBitmap.recycle();
        if (errorBitmap != null)
            errorBitmap.recycle();
        if (sameBitmap != null)
            sameBitmap.recycle();
        if (selectedBitmap != null)
            selectedBitmap.recycle();

    }

    /**
     * Ignored when finished or paused. For touch, x and y are pixels. From the keyboard
     * they are cell indices that may be one step outside the grid.
     */
    public void selectCell(int x, int y, boolean fromKeyboard) {
        if (activity.finished || activity.paused)
            return;
        hintVisible = false;
        invalidate();
        if (!fromKeyboard) {
            touchInput = true;
            // Same origin as drawBoard, with cell sizes from the last draw. Integer division maps
            // pixels to indices and results outside 0 to 8 are clamped: with left 13 and cellWidth
            // 117, x = 500 gives (500 - 13) / 117 = 4, and a drag to x = 1075 gives 9, clamped to
            // 8.
            int left = (getWidth() - cellWidth * 9) / 2;
            int top = ((int) ((getHeight() * 0.65 - cellHeight * 9) / 2)) * 2;
            selectedCol = (x - left) / cellWidth;
            selectedRow = (y - top) / cellHeight;
            if (selectedCol > 8)
                selectedCol = 8;
            if (selectedRow > 8)
                selectedRow = 8;
            if (selectedCol < 0)
                selectedCol = 0;
            if (selectedRow < 0)
                selectedRow = 0;
        } else {
            touchInput = false;
            selectedCol = x;
            selectedRow = y;
            // Keyboard moves wrap around, so -1 becomes 8 and 9 becomes 0. A step from no
            // selection (-1) gives -2, which wraps the same way.
            if (x < 0)
                selectedCol = 8;
            if (selectedCol == 9)
                selectedCol = 0;
            if (y < 0)
                selectedRow = 8;
            if (selectedRow == 9)
                selectedRow = 0;
        }
        // Copied to the activity on every accepted call so both hold the same selection.
        activity.selectedCol = selectedCol;
        activity.selectedRow = selectedRow;

        // selection after touch event instantly enters digit
        if (!fromKeyboard && activity.inputType == 1)
            if (activity.selectedDigit != -1)
                activity.enterDigit(activity.selectedDigit);
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // drawBoard must come first, since it sets cellHeight, cellRect, paint sizes and font
        // metrics that drawButtons reads. The overlay, when shown, is stretched over boardRect,
        // the whole view, and covers both.
        super.onDraw(canvas);
        drawBoard(canvas);
        drawButtons(canvas);

        if (overlayVisible)
            canvas.drawBitmap(overlayBitmap, overlaySrcRect, boardRect, null);
    }

    private Rect overlaySrcRect;

    /**
     * && binds tighter than ||, so in inputType 0 any down, move or up above the grid's lower edge
     * selects the cell under the finger and a drag moves the selection, while in inputType 1 only
     * the down selects, entering a digit once per touch. A down below the edge goes to pressAt and
     * every up to releaseAt. Returning true keeps the gesture's later events coming here; other
     * actions, such as cancel, go to View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getY() < cellRect.bottom && event.getY() > 0 && activity.inputType == 0 || event.getY() < cellRect.bottom
                    && event.getAction() == MotionEvent.ACTION_DOWN && activity.inputType == 1) {
                selectCell((int) event.getX(), (int) event.getY(), false);
            } else if (event.getY() > cellRect.bottom && event.getAction() == MotionEvent.ACTION_DOWN){
                pressAt((int) event.getX(), (int) event.getY());
			}
            if (event.getAction() == MotionEvent.ACTION_UP) {
                releaseAt((int) event.getX(), (int) event.getY());
            }

            return true;
        } else
            return super.onTouchEvent(event);
    }
}
