/*
 * A Button that draws an icon bitmap centred at its top and shifts the canvas so the button's own
 * text is drawn lower down. The icon comes from the custom "icon" attribute, falls back to
 * R.drawable.icon, and can be swapped at runtime with setIcon.
 */
package com.quanotro.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.myksoar.R;

/**
 * 图片按钮控制器
 * 
 */
public class ImageTextButton extends Button {
	final private String namespace = "http://www.javaeye.com/custom";

	private int resourceId = 0;

	private Bitmap bitmap;

	public ImageTextButton(Context context, AttributeSet attrs) {

		super(context, attrs);

		setClickable(true);

		// attrs must not be null, since this is the only constructor.
		this.resourceId = attrs.getAttributeResourceValue(namespace, "icon",
				R.drawable.icon);

		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);

		this.setTextSize(12);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Centres the icon; for example, width 200 and icon 48 give (152 >> 1) = 76.
		int x = ((this.getMeasuredWidth() - bitmap.getWidth()) >> 1);

		int y = 0;

		canvas.drawBitmap(bitmap, x, y, null);

		// Moves the text down by half the height minus the text size; for example, height 100 and
		// text size 24 px give 26.
		canvas.translate(0, (this.getMeasuredHeight() >> 1)
				- ((int) this.getTextSize()));

		super.onDraw(canvas);
	}

	public void setIcon(Bitmap bitmap) {

		this.bitmap = bitmap;

		// Triggers a redraw so onDraw paints the new icon.
		invalidate();
	}

	public void setIcon(int resourceId) {

		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);

		invalidate();
	}

}
