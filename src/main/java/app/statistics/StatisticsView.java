package app.statistics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import mz.sudoku.classic.R;
import mz.sudoku.classic.statistics.StatisticsActivity;

/**
 * Sudoku statistics provides overview about sudoku profile.
 */
public class StatisticsView extends View  {
	/**
	 * Activity reference.
	 */
	private StatisticsActivity activity;

	/**
	 * Stores layout padding.
	 */
	private int padding;

	/**
	 * Context of App.
	 */
	private Context context;

	/**
	 * For various graphics operations paints are necessary.
	 */
	private Paint leftPaint, rightPaint, headerPaint, linePaint;

	/**
	 * Reference to background image.
	 */
	Bitmap background;

	/**
	 * Stores references to sources for drawing into canvas.
	 */
	private Rect backgroundSrc, backgroundDst;

	/**
	 * Indicates if layout dimensions have been computed.
	 */
	public boolean ready;

	/**
	 * Stores size of line.
	 */
	private int rowHeight;

	/**
	 * Marks layout for narrow view.
	 */
	private boolean compact;

	/**
	 * Scales text size on canvas.
	 */
	private float scale = 0.7f;

	/**
	 * Rectangle for boundaries box of text.
	 */
	private Rect textBounds;

	/**
	 * Instantiates StatisticsView, loads background and instantiates needed objects and useful properties.
	 * @param context -- Context class passed to layout.
	 */
	public StatisticsView(Context context, boolean compact) {
		super(context);

		// The context must be a StatisticsActivity or this cast fails.
		activity = (StatisticsActivity) context;
		this.context = context;

		ready = false;
		this.compact = compact;

		// Narrow layouts use smaller text and, in initPaints, keep the default typefaces.
		if(compact) scale = 0.6f;

		/* Sets background of statistics view. */
		loadBackground(activity.theme);

		// Must follow loadBackground, since initPaints reads the bitmap's size for backgroundSrc.
		initPaints();
	}

	/**
	 * Recalculate view layout dimensions.
	 */
	private void updateLayout() {
		// Runs on first draw, when width and height are known; later size changes are not picked
		// up unless ready is reset.
		backgroundDst = new Rect();
		backgroundDst.left = 0;
		backgroundDst.top = 0;
		backgroundDst.right = getWidth();
		backgroundDst.bottom = getHeight();

		// Text scales with height: e.g. height 1300 gives rowHeight 50, body text 50 × 0.7 × 0.75
		// = 26.25, header 42, padding 13.
		rowHeight = getHeight() / 26;

		leftPaint.setTextSize((rowHeight * scale) * 0.75f);
		rightPaint.setTextSize(rowHeight * scale * 0.75f);
		headerPaint.setTextSize(rowHeight * 1.2f * scale);
		padding = (int)((getHeight()) * 0.01);

		ready = true;
	}

	/**
	 * Creates Paint object and initializes all its properties.
	 */
	public void initPaints() {

		backgroundSrc = new Rect();
		backgroundSrc.left = 0;
		backgroundSrc.top = 0;
		backgroundSrc.right = background.getWidth();
		backgroundSrc.bottom = background.getHeight();

		leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Effects above 2 use light text for the dark background.
		leftPaint.setColor(activity.theme > 2 ? 0xffBB8888 : 0xff220000);
		leftPaint.setStyle(Paint.Style.FILL);

		rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rightPaint.setColor(activity.theme > 2 ? 0xffBB8888 : 0xff220000);
		rightPaint.setStyle(Paint.Style.FILL);
		rightPaint.setTextAlign(Paint.Align.RIGHT);

		headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		headerPaint.setStyle(Paint.Style.FILL);
		headerPaint.setColor(activity.theme > 2 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));
		headerPaint.setFakeBoldText(true);

		if(!compact) {
			leftPaint.setTypeface(Typeface.SANS_SERIF);
			rightPaint.setTypeface(Typeface.SANS_SERIF);
			headerPaint.setTypeface(activity.app.getPistaraFont());
		}

		/* Init line paint. */
		linePaint = new Paint();
		linePaint.setColor(0xff909090);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(5);

		textBounds = new Rect();
	}

	/**
	 * Sets background of statistics view.
	 * @param theme -- Number uniquely identifying type of background, copy of the Sudoku theme.
	 */
	public void loadBackground(int theme) {
		// Any other theme leaves the current background as it is.
		if(theme == 0) {
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background_old_paper);
		} else if (theme == 1) {
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background_paper);
		} else if (theme == 2) {
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background_beton);
		} else if (theme == 3) {
			background = BitmapFactory.decodeResource(getResources(), R.drawable.kred_bg);
		}
	}

	/**
	 * Recycle background image.
	 */
	public void recycleBackground() {
		// Call only once the view will no longer draw; a recycled bitmap cannot be drawn.
		if(background != null) {
			background.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/* Initialize dimensions for view. */
		if(!ready) {
			updateLayout();
		}

		/* Draw background. */
		canvas.drawBitmap(background, backgroundSrc, backgroundDst, null);

		/* Shared values. */
		String overallTitle = context.getString(R.string.overall);
		String timeSpent = activity.timeSpent;
		String gamesSolved = activity.gamesSolved;

		// y is the text baseline, advanced by measured text height and padding after each line.
		int y = rowHeight + padding;
		headerPaint.getTextBounds(overallTitle, 0, overallTitle.length(), textBounds);
		canvas.drawText(overallTitle, (getWidth() - textBounds.width()) / 2, y, headerPaint);

		y += textBounds.height() + 2*padding; /* Shift. */
		headerPaint.getTextBounds(timeSpent, 0, timeSpent.length(), textBounds);
		canvas.drawText(timeSpent, padding, y, leftPaint);

		y += textBounds.height() + padding / 2;
		headerPaint.getTextBounds(gamesSolved, 0, gamesSolved.length(), textBounds);
		canvas.drawText(gamesSolved, padding, y, leftPaint);

		/* Draws single statistic. */
		for(int i = 0; i < 6; i++) {
			y += 2*padding;
			canvas.drawLine(0, y, getWidth(), y, linePaint);

			String s = activity.levelStats.get(i*5);
			headerPaint.getTextBounds(s, 0, s.length(), textBounds);
			y += 2*padding + textBounds.height()/2;
			canvas.drawText(s, (getWidth() - textBounds.width()) / 2, y, headerPaint);

			s = activity.levelStats.get(i*5+1);
			y += padding + textBounds.height();
			headerPaint.getTextBounds(s, 0, s.length(), textBounds);
			canvas.drawText(s, padding, y, leftPaint);

			s = activity.levelStats.get(i*5+2);
			headerPaint.getTextBounds(s, 0, s.length(), textBounds);
			// rightPaint is right-aligned, so x is the right edge of the text.
			canvas.drawText(s, getWidth() - padding, y, rightPaint);

			s = activity.levelStats.get(i*5+3);
			y += padding / 2 + textBounds.height();
			headerPaint.getTextBounds(s, 0, s.length(), textBounds);
			canvas.drawText(s, padding, y, leftPaint);

			s = activity.levelStats.get(i*5+4);
			headerPaint.getTextBounds(s, 0, s.length(), textBounds);
			canvas.drawText(s, getWidth() - padding, y, rightPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// A spec of 0 is UNSPECIFIED with size 0; turning it into AT_MOST 0 makes getDefaultSize
		// return 0 instead of the suggested minimum height.
		if(heightMeasureSpec == 0) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
		}

		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		setMeasuredDimension(width, height);
	}
}
