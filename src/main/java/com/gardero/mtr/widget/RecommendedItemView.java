/*
 * Builds one recommendation card: a 150 dp square image, a bold title of up to three lines, a
 * five-star rating bar and a price line, stacked vertically on a light grey rounded background
 * with an outline and a shadow. The constructor stores its arguments and calls buildView, which
 * fetches the image through the panel's imageLoader, so the panel and its loader must be set.
 * Fields such as itemId and packageName are filled in by the caller after construction.
 */
package com.gardero.mtr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RecommendedItemView extends android.widget.LinearLayout {

	public String title = "";
	public String itemId = "";
	public String aid = "";
	public String cid = "";
	public String license = "";
	public String packageName = "";
	public String url = "";
	public String image = "";

	private TextView titleView = null;
	private TextView priceView = null;
	private ImageView imageView = null;
	private RatingBar ratingBar = null;

	public String price = "";
	/**
	 * The default of 5 is always overwritten by the constructor; with step size 1 the bar shows
	 * whole stars.
	 */
	private float rating = 5.0f;

	Context context;
	private RecommendationPanel panel = null;

	/**
	 * ShapeDrawable's own paint fills the shape in opaque light grey with a shadow, and a second
	 * paint draws a semi-transparent grey outline on top.
	 */
	class CardDrawable extends ShapeDrawable {
		private Paint paint = null;
		private Paint strokePaint;

		// Get a reference to the default "paint" for the shape
		// to change the color.
		public CardDrawable(Shape s) {
			super(s);
			paint = getPaint();
			paint.setARGB(255, 230, 230, 230);

			// Copied before the shadow layer is set at the end of the constructor, so the outline
			// has no shadow.
			strokePaint = new Paint(paint);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(3.0f);
			strokePaint.setARGB(202, 187, 187, 187);
			paint.setShadowLayer(10, 0, 5, Color.argb(128, 0, 0, 0));

		}

		// Draws the filled shape, then its outline.
		@Override
		protected void onDraw(Shape s, Canvas c, Paint p) {
			s.draw(c, p);
			s.draw(c, strokePaint);
		}
	}

	public RecommendedItemView(Context context, RecommendationPanel panel,
			String title, String price, float rating, String url, String image) {

		super(context);
		this.panel = panel;
		this.context = context;
		this.title = title;
		this.price = price;
		this.rating = rating;
		this.url = url;
		this.image = image;

		this.buildView();
	}

	// This method converts dp unit to equivalent device specific value in
	// pixels.
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = this.context.getResources()
				.getDisplayMetrics();
		// Example: at density 2.0, dpToPx(150) returns 300; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, displayMetrics);
	}

	private void buildView() {
		try {
			// RecommendationPanel calls setPadding(3, 2, 3, 2) in pixels after construction, which
			// replaces these values.
			this.setPadding(this.dpToPx(4), this.dpToPx(10), this.dpToPx(40),
					this.dpToPx(4));

			LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			parentParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Replaced by the params RecommendationPanel passes to addView, so this gravity holds
			// only if the card is added some other way.
			this.setLayoutParams(parentParams);

			this.setOrientation(LinearLayout.VERTICAL);

			this.imageView = new ImageView(this.context);
			this.imageView.setPadding(this.dpToPx(1), this.dpToPx(1),
					this.dpToPx(1), this.dpToPx(1));

			// FIT_XY stretches the image to fill the 150 by 150 dp box, whatever its aspect ratio.
			this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams vparam = new LinearLayout.LayoutParams(
					dpToPx(150), dpToPx(150));
			this.imageView.setLayoutParams(vparam);
			// If panel or its imageLoader is null, this throws, the catch below prints it, and the
			// card ends up with no child views.
			this.panel.imageLoader.displayImage(this.image, this.imageView);

			this.titleView = new TextView(this.context);
			this.titleView.setMaxLines(3);
			this.titleView.setTextColor(Color.parseColor("#000000"));
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.titleView.setText(title);
			this.titleView.setTypeface(null, Typeface.BOLD);

			LinearLayout.LayoutParams vparamt = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vparamt.gravity = Gravity.CENTER;
			this.titleView.setPadding(1, 1, 1, 1);
			this.titleView.setLayoutParams(vparamt);
			this.titleView.setGravity(Gravity.CENTER);

			this.ratingBar = new RatingBar(this.context, null,
					android.R.attr.ratingBarStyleSmall);
			this.ratingBar.setNumStars(5);
			this.ratingBar.setStepSize(1);
			LinearLayout.LayoutParams vparamr = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vparamr.gravity = Gravity.CENTER;
			this.ratingBar.setLayoutParams(vparamr);
			this.ratingBar.setRating(this.rating);

			this.priceView = new TextView(this.context);
			this.priceView.setMaxLines(1);
			this.priceView.setGravity(Gravity.RIGHT);
			this.priceView.setTextColor(Color.parseColor("#000000"));
			// Shows "Play @ " plus the raw price unless the price parses as the integer 0: "0" and
			// "00" give FREE, while "1.99" fails to parse and gives "Play @ 1.99".
			String priceText = "Play @ " + price;
			try {
				int i = Integer.parseInt(price);
				if (i == 0) {
					priceText = "FREE";
				}
			} catch (Exception e) {
			}
			this.priceView.setText(priceText);
			this.priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			LinearLayout.LayoutParams vparamp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vparamp.gravity = Gravity.CENTER;
			this.priceView.setLayoutParams(vparamp);

			// Children stack top to bottom as image, title, stars, price.
			this.addView(imageView);
			this.addView(titleView);
			this.addView(ratingBar);
			this.addView(this.priceView);

			float scale = getContext().getResources().getDisplayMetrics().density;

			// Converts a 5 dp radius to pixels, rounding to nearest: at density 1.5, 7.5 + 0.5 =
			// 8.
			int radius = (int) (5 * scale + 0.5f);
			// Eight values give an x and a y radius for each of the four corners; null inner
			// arguments make a solid shape.
			RoundRectShape rr = new RoundRectShape(new float[] { radius,
					radius, radius, radius, radius, radius, radius, radius },
					null, null);
			this.setBackground(new CardDrawable(rr));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
