/*
 * Draws the main menu and turns touches into calls on the MainMenu activity that hosts it. It
 * paints a themed background, a centred title, three text labels and three icon buttons in a row
 * near the bottom. The constructor loads bitmaps for the theme, then initPaints builds source
 * rects and paints. Layout rects come from the view size on the first draw, and touches are
 * ignored until both readiness flags are true. A press highlights the item under the finger by
 * enlarging its text or button; a release runs the action and clears the highlight.
 */
package sudoku.menu;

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
import mz.sudoku.classic.mainmenu.MainMenu;

public class MainMenuView extends View {
    private Context context;
    private MainMenu mainMenu;

    /**
     * Set by initPaints and updateLayout respectively. onTouchEvent ignores input until both are
     * true, because the hit rects are still null before the first layout.
     */
    public boolean paintsReady;
    public boolean layoutReady;

    enum MenuSelection {
        NONE,
        CONTINUE,
        NEW_GAME,
        CUSTOM,
        SOLVER,
        STATISTICS,
        SETTINGS,
    }

    /**
     * selection is the item under the current press. previousSelection holds its value before the
     * latest down or move, so drawMenuLabels can re-lay out a label that just lost its highlight.
     */
    private MenuSelection selection;
    private MenuSelection previousSelection;

    /**
     * One eleventh of the view height; it scales text sizes and label spacing.
     */
    private int unit;
    /**
     * currentScale is rewritten for each label while drawing: selectedScale for the highlighted
     * label, normalScale otherwise. Compact mode lowers both.
     */
    private float currentScale = 0.8f;
    private float normalScale = 0.8f;
    private float selectedScale = 1f;
    private Rect textBounds;
    private Paint grayTextPaint;
    private Paint textPaint;
    private Paint titlePaint;

    /**
     * Hit areas and text positions for the three labels, built in computeTextRects.
     */
    private Rect resumeRect;
    private Rect newGameRect;
    private Rect customGameRect;
    private Rect solverButtonRect;
    /**
     * Each button has a normal rect and an active rect grown by a tenth of the gap on every side.
     * The active rect is drawn when the button is selected and is always the touch area.
     */
    private Rect solverButtonActiveRect;
    private Rect statsButtonRect;
    private Rect statsButtonActiveRect;
    private Rect settingsButtonRect;
    private Rect settingsButtonActiveRect;

    /**
     * Source rects cover the whole icon bitmap; destination rects are the matching button rect
     * inset by 15% of its size on each side.
     */
    private Rect solverIconSourceRect;
    private Rect solverIconRect;
    private Rect solverIconActiveRect;
    private Rect statsIconSourceRect;
    private Rect statsIconRect;
    private Rect statsIconActiveRect;
    private Rect settingsIconSourceRect;
    private Rect settingsIconRect;
    private Rect settingsIconActiveRect;

    private Rect buttonSourceRect;
    /**
     * fullRect is the view bounds used as the background destination; backgroundRect is the whole
     * background bitmap used as source.
     */
    private Rect fullRect;
    private Rect backgroundRect;
    /**
     * Compact mode shrinks both label scales and keeps the default typeface.
     */
    private boolean compact;

    Bitmap backgroundBitmap;
    Bitmap buttonBitmap;

    private Bitmap solverIcon;
    private Bitmap statsIcon;
    private Bitmap settingsIcon;

    public MainMenuView(Context context, boolean compact) {
        super(context);

        // The context is cast directly, so this view must be created by a MainMenu activity.
        mainMenu = ((MainMenu) context);
        this.context = context;

        layoutReady = false;
        paintsReady = false;
        selection = MenuSelection.NONE;
        
        this.compact = compact;
        if (compact) {
            selectedScale = 0.9f;
            normalScale = 0.7f;
        }

        // loadBitmaps must run first, since initPaints reads the bitmap sizes.
        loadBitmaps(mainMenu.theme);
        initPaints();
    }

    /**
     * Draws each button background, then its icon. The selected item uses the larger active rects,
     * so the pressed button appears to grow.
     */
    private void drawIcons(Canvas canvas) {
        canvas.drawBitmap(buttonBitmap, buttonSourceRect, (selection == MenuSelection.SOLVER) ? solverButtonActiveRect : solverButtonRect, null);
        canvas.drawBitmap(solverIcon, solverIconSourceRect, (selection == MenuSelection.SOLVER) ? solverIconActiveRect : solverIconRect, null);

        canvas.drawBitmap(buttonBitmap, buttonSourceRect, (selection == MenuSelection.STATISTICS) ? statsButtonActiveRect : statsButtonRect, null);
        canvas.drawBitmap(statsIcon, statsIconSourceRect, (selection == MenuSelection.STATISTICS) ? statsIconActiveRect : statsIconRect, null);  

        canvas.drawBitmap(buttonBitmap, buttonSourceRect, (selection == MenuSelection.SETTINGS) ? settingsButtonActiveRect : settingsButtonRect, null);           
        canvas.drawBitmap(settingsIcon, settingsIconSourceRect, (selection == MenuSelection.SETTINGS) ? settingsIconActiveRect : settingsIconRect, null);
    }

    /**
     * Centres each label horizontally with its baseline 0.3 unit above its rect's bottom. Resume
     * is drawn grey at normal scale when no saved game exists.
     */
    private void drawMenuLabels(Canvas canvas) {
        if(mainMenu.savedGameAvailable) {
            if (selection == MenuSelection.CONTINUE) {
                currentScale = selectedScale;
            } else {
                currentScale = normalScale;
            }
            // updateLayout remeasures the label rects at the scale just chosen. The hit area
            // therefore grows with highlighted text and shrinks back once the highlight moves
            // away.
            if ((selection == MenuSelection.CONTINUE) || (previousSelection == MenuSelection.CONTINUE)) {
                updateLayout();
            }
            textPaint.setTextSize(unit * currentScale);
            textPaint.getTextBounds(context.getString(R.string.resume_game_label), 0, context.getString(R.string.resume_game_label).length(), textBounds);
            canvas.drawText(context.getString(R.string.resume_game_label),
                (getWidth() - textBounds.width())/2,
                resumeRect.bottom - 0.3f*unit,
                textPaint
            );
        } else {
            // The grey paint keeps the size set in computeTextRects, so the disabled label never
            // enlarges.
            grayTextPaint.getTextBounds(context.getString(R.string.resume_game_label), 0, context.getString(R.string.resume_game_label).length(), textBounds);
            canvas.drawText(context.getString(R.string.resume_game_label),
                (getWidth() - textBounds.width())/2,
                resumeRect.bottom - 0.3f*unit,
                grayTextPaint
            );
        }

        if (selection == MenuSelection.NEW_GAME) {
            currentScale = selectedScale;
        } else {
            currentScale = normalScale;
        }
        if ((selection == MenuSelection.NEW_GAME) || (previousSelection == MenuSelection.NEW_GAME)) {
            updateLayout();
        }
        textPaint.setTextSize(unit * currentScale);
        textPaint.getTextBounds(context.getString(R.string.new_game_label), 0, context.getString(R.string.new_game_label).length(), textBounds);
        canvas.drawText(context.getString(R.string.new_game_label),
            (getWidth() - textBounds.width())/2,
            newGameRect.bottom - 0.3f*unit,
            textPaint
        );

        if (selection == MenuSelection.CUSTOM) {
            currentScale = selectedScale;
        } else {
            currentScale = normalScale;
        }
        if ((selection == MenuSelection.CUSTOM) || (previousSelection == MenuSelection.CUSTOM)) {
            updateLayout();
        }
        textPaint.setTextSize(unit * currentScale);
        textPaint.getTextBounds(context.getString(R.string.custom_game_label), 0, context.getString(R.string.custom_game_label).length(), textBounds);
        canvas.drawText(context.getString(R.string.custom_game_label),
            (getWidth() - textBounds.width())/2,
            customGameRect.bottom - 0.3f*unit,
            textPaint
        );
    }

    /**
     * Hit tests resume, new game and custom, then the three buttons' active rects; the first match
     * wins and anything else selects NONE. Resume only counts when a saved game exists. The view
     * redraws only when the selection changed.
     */
    private void handleTouchDown(float x, float y) {
        previousSelection = selection;
        if(mainMenu.savedGameAvailable && resumeRect.contains((int)x, (int)y)) {
            selection = MenuSelection.CONTINUE;
        } else if (newGameRect.contains((int)x, (int)y)) {
            selection = MenuSelection.NEW_GAME;
        } else if (customGameRect.contains((int)x, (int)y)) {
            selection = MenuSelection.CUSTOM;
        } else if (solverButtonActiveRect.contains((int)x, (int)y)) {
            selection = MenuSelection.SOLVER;
        } else if (statsButtonActiveRect.contains((int)x, (int)y)) {
            selection = MenuSelection.STATISTICS;
        } else if (settingsButtonActiveRect.contains((int)x, (int)y)) {
            selection = MenuSelection.SETTINGS;
        } else {
            selection = MenuSelection.NONE;
        }
        if (previousSelection != selection) {
            invalidate();
        }
    }

    /**
     * Acts on the release point alone, wherever the press began. A release outside every rect only
     * clears the highlight.
     */
    private void handleTouchUp(float x, float y) {
        if (mainMenu.savedGameAvailable && resumeRect.contains((int)x, (int)y)) {
            mainMenu.resumeGame();
        } else if (newGameRect.contains((int)x, (int)y)) {
            mainMenu.startNewGame();
        } else if (solverButtonActiveRect.contains((int)x, (int)y)) {
            mainMenu.openSolver();
        } else if (statsButtonActiveRect.contains((int)x, (int)y)) {
            mainMenu.openStatistics();
        } else if (settingsButtonActiveRect.contains((int)x, (int)y)) {
            mainMenu.openSettings();
        } else if (customGameRect.contains((int)x, (int)y)) {
            mainMenu.openCustomGame();
        }
        selection = MenuSelection.NONE;
        invalidate();
    }

    /**
     * Rebuilds every rect from the current view size. Text rects come first, measured at whatever
     * currentScale holds at the time of the call.
     */
    private void updateLayout() {
        fullRect = new Rect(0, 0, getWidth(), getHeight());
        computeTextRects();
        computeButtonRects();
        layoutReady = true;
    }

    /**
     * gap is a sixth of the width, and each button is a gap-sized square one gap above the bottom
     * edge. For width 600 and height 1100, gap is 100: solver spans x 100..200, stats 250..350 and
     * settings 400..500, all at y 900..1000. Each active rect reaches 10 px further on every side.
     */
    private void computeButtonRects() {
        int gap;

        gap = getWidth()/6;

        solverButtonRect = new Rect(
            1*gap,
            getHeight() - 2*gap,
            2*gap,
            getHeight() - 1*gap
        );
        solverButtonActiveRect = new Rect(
            1*gap - gap/10,
            getHeight() - 2*gap - gap/10,
            2*gap + gap/10,
            getHeight() - 1*gap + gap/10
        );
        // With a 100 px solver button at x 100..200, the icon spans x 115..185.
        solverIconRect = new Rect(
            (int) (solverButtonRect.left + 0.15*solverButtonRect.width()),
            (int) (solverButtonRect.top + 0.15*solverButtonRect.height()),
            (int) (solverButtonRect.right - 0.15*solverButtonRect.width()),
            (int) (solverButtonRect.bottom - 0.15*solverButtonRect.height())
        );
        solverIconActiveRect = new Rect(
            (int) (solverButtonActiveRect.left + 0.15*solverButtonActiveRect.width()),
            (int) (solverButtonActiveRect.top + 0.15*solverButtonActiveRect.height()),
            (int) (solverButtonActiveRect.right - 0.15*solverButtonActiveRect.width()),
            (int) (solverButtonActiveRect.bottom - 0.15*solverButtonActiveRect.height())
        );

        statsButtonRect = new Rect(
            (int) (2.5*gap),
            getHeight() - 2*gap,
            (int) (3.5*gap),
            getHeight() - 1*gap
        );
        statsButtonActiveRect = new Rect(
            statsButtonRect.left - gap/10,
            getHeight() - 2*gap - gap/10,
            statsButtonRect.right + gap/10,
            getHeight() - 1*gap + gap/10
        );
        statsIconRect = new Rect(
            (int) (statsButtonRect.left + 0.15*statsButtonRect.width()),
            (int) (statsButtonRect.top + 0.15*statsButtonRect.height()),
            (int) (statsButtonRect.right - 0.15*statsButtonRect.width()),
            (int) (statsButtonRect.bottom - 0.15*statsButtonRect.height())
        );
        statsIconActiveRect = new Rect(
            (int) (statsButtonActiveRect.left + 0.15*statsButtonActiveRect.width()),
            (int) (statsButtonActiveRect.top + 0.15*statsButtonActiveRect.height()),
            (int) (statsButtonActiveRect.right - 0.15*statsButtonActiveRect.width()),
            (int) (statsButtonActiveRect.bottom - 0.15*statsButtonActiveRect.height())
        );

        settingsButtonRect = new Rect(
            4*gap,
            getHeight() - 2*gap,
            5*gap,
            getHeight() - 1*gap
        );
        settingsButtonActiveRect = new Rect(
            settingsButtonRect.left - gap/10,
            getHeight() - 2*gap - gap/10,
            settingsButtonRect.right + gap/10,
            getHeight() - 1*gap + gap/10
        );
        settingsIconRect = new Rect(
            (int) (settingsButtonRect.left + 0.15*settingsButtonRect.width()),
            (int) (settingsButtonRect.top + 0.15*settingsButtonRect.height()),
            (int) (settingsButtonRect.right - 0.15*settingsButtonRect.width()),
            (int) (settingsButtonRect.bottom - 0.15*settingsButtonRect.height())
        );
        settingsIconActiveRect = new Rect(
            (int) (settingsButtonActiveRect.left + 0.15*settingsButtonActiveRect.width()),
            (int) (settingsButtonActiveRect.top + 0.15*settingsButtonActiveRect.height()),
            (int) (settingsButtonActiveRect.right - 0.15*settingsButtonActiveRect.width()),
            (int) (settingsButtonActiveRect.bottom - 0.15*settingsButtonActiveRect.height())
        );
    }

    /**
     * unit is the height divided by 11 in integer arithmetic. For height 1100, unit is 100, so
     * resume spans y 275..375, new game 408..508 and custom 541..641, and the title baseline sits
     * at y 200. The new game hit area is 90% of its measured text width, centred; the other two
     * use the full width.
     */
    private void computeTextRects() {
        unit = getHeight()/11;

		// All three rects are measured at the current currentScale, which drawMenuLabels sets for
		// the label it is about to draw before calling updateLayout.
		textPaint.setTextSize(unit * currentScale);
        grayTextPaint.setTextSize(unit * normalScale);
		titlePaint.setTextSize(unit * 1.5f);

        textPaint.getTextBounds(context.getString(R.string.resume_game_label), 0, context.getString(R.string.resume_game_label).length(), textBounds);
        resumeRect = new Rect(
            (getWidth() - textBounds.width())/2,
            (int) (2*unit + 0.75*unit),
            (getWidth() - textBounds.width())/2 + textBounds.width(),
            (int) (2*unit + 0.75*unit + unit)
        );
        textPaint.getTextBounds(context.getString(R.string.new_game_label), 0, context.getString(R.string.new_game_label).length(), textBounds);
        newGameRect = new Rect(
            (int)((getWidth() - textBounds.width()*0.9)/2),
            resumeRect.bottom + unit/3,
            (int)(((getWidth() - textBounds.width()*0.9)/2) + textBounds.width()*0.9),
            resumeRect.bottom + unit/3 + unit
        );
        textPaint.getTextBounds(context.getString(R.string.custom_game_label), 0, context.getString(R.string.custom_game_label).length(), textBounds);
        customGameRect = new Rect(
            (getWidth() - textBounds.width())/2,
            newGameRect.bottom + unit/3,
            (getWidth() - textBounds.width())/2 + textBounds.width(),
            newGameRect.bottom + unit/3 + unit
        );
    }

    /**
     * Requires loadBitmaps to have set all five bitmaps, since it reads their sizes.
     */
    public void initPaints() {
        backgroundRect = new Rect(
                0,
                0,
                backgroundBitmap.getWidth(),
                backgroundBitmap.getHeight()
        );
        buttonSourceRect = new Rect(
                0,
                0,
                buttonBitmap.getWidth(),
                buttonBitmap.getHeight()
        );
        statsIconSourceRect = new Rect(
                0,
                0,
                statsIcon.getWidth(),
                statsIcon.getHeight()
        );
        settingsIconSourceRect = new Rect(
                0,
                0,
                settingsIcon.getWidth(),
                settingsIcon.getHeight()
        );
        solverIconSourceRect = new Rect(
                0,
                0,
                solverIcon.getWidth(),
                solverIcon.getHeight()
        );
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Theme values above 2 get white text; all others get black.
        textPaint.setColor(mainMenu.theme > 2 ? Color.WHITE : Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        if (!compact) {
            textPaint.setTypeface(mainMenu.app.getPistaraFont());
        }

        grayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayTextPaint.setColor(this.getResources().getColor(R.color.gray));
        grayTextPaint.setStyle(Paint.Style.FILL);
        if (!compact) {
            grayTextPaint.setTypeface(mainMenu.app.getPistaraFont());
        }

        textBounds = new Rect();

		// The title colour is not set here; onDraw sets it from the theme on each draw.
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setStyle(Paint.Style.FILL);
        if (!compact) {
            titlePaint.setTypeface(mainMenu.app.getPistaraFont());
        }

        paintsReady = true;
    }

    /**
     * The stats and solver icons are the same for every style. Styles 0 to 2 use the black
     * settings icon and style 3 the white one. A style outside 0..3 leaves the background, button
     * and settings bitmaps unassigned.
     */
    public void loadBitmaps(int style) {
        statsIcon = BitmapFactory.decodeResource(
            this.getResources(),
            R.drawable.stats_icon
        );

        solverIcon = BitmapFactory.decodeResource(
            this.getResources(),
            R.drawable.solver_icon
        );

        if (style == 0) {
            backgroundBitmap = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.background_old_paper
            );
            buttonBitmap = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.button_normal2_old_paper
            );
            settingsIcon = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.settings_icon_black
            );
        } else if (style == 1) {
            backgroundBitmap = BitmapFactory.decodeResource(
                    this.getResources(),
                    R.drawable.background_paper
            );
            buttonBitmap = BitmapFactory.decodeResource(
                    this.getResources(),
                    R.drawable.button_normal2_paper

            );
            settingsIcon = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.settings_icon_black
            );
        } else if (style == 2) {
            backgroundBitmap = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.background_beton
            );
            buttonBitmap = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.button_normal2_beton

            );
            settingsIcon = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.settings_icon_black
            );
        } else if (style == 3) {
            backgroundBitmap = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.kred_bg
            );
            buttonBitmap = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.kred_button_normal2

            );
            settingsIcon = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.settings_icon_white
            );
        }
    }

    /**
     * Only the background bitmap is released. Call this only once the view will not draw again,
     * since onDraw uses that bitmap.
     */
    public void recycleBitmaps() {
        if(backgroundBitmap != null) backgroundBitmap.recycle();
    }

    /**
     * Lays out on the first draw, once the view has a size. It then stretches the background over
     * the view and draws the title, the labels and the buttons in that order, so later items paint
     * over earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!layoutReady) {
            updateLayout();
        }

        canvas.drawBitmap(backgroundBitmap, backgroundRect, fullRect, null);

        titlePaint.setColor(mainMenu.theme > 2 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));

        titlePaint.getTextBounds(context.getString(R.string.title_main), 0, context.getString(R.string.title_main).length(), textBounds);
        canvas.drawText(context.getString(R.string.title_main),
            (getWidth() - textBounds.width())/2,
            2*unit,
            titlePaint
        );

        drawMenuLabels(canvas);

        drawIcons(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Consumes events before layout so the hit tests never read null rects.
		if(!paintsReady || !layoutReady) {
			return true;
		}
        // Down, move and up are handled and consumed here, and a cancel clears the selection.
        // Other actions go to View's default handling.
        if(event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_MOVE) {

            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                handleTouchDown(event.getX(), event.getY());
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                handleTouchUp(event.getX(), event.getY());
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE) {
                // A move reruns the down hit test, so the highlight follows the finger.
                handleTouchDown(event.getX(), event.getY());
            }
        } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture runs no action and only removes the highlight.
            selection = MenuSelection.NONE;
            invalidate();
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }
}
