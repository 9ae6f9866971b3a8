/*
 * Draws one bitmap fitted inside the view and centred, then applies the user's drag, pinch and
 * twist on top of that. Touch handling updates offsetX, offsetY, scale and rotation, and each
 * change calls invalidate so onDraw repaints with the new values. A one-finger move adds the
 * finger's movement since the last event to the offset. When a second finger goes down, the span,
 * angle, scale and rotation at that moment are recorded, and later two-finger moves set scale and
 * rotation relative to that snapshot. setPinchWidget swaps the bitmap and resets all four values.
 */
package com.beldenia.coupleweddingphotosuitnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one bitmap scaled to fit and centred. One finger drags it; two fingers pinch to scale it
 * and turn to rotate it, both about its centre.
 */
public class MultiTouchView extends View
{
	private Bitmap bitmap;
	// The user's changes on top of the fitted, centred picture.
	float offsetX, offsetY, scale = 1f, rotation;
	/**
	 * Snapshot taken when the second finger lands; two-finger moves compare against it rather than
	 * against the previous event, so small errors don't add up.
	 */
	private float lastX, lastY, startSpan, startAngle, startScale, startRotation;

	public MultiTouchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPinchWidget(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		offsetX = offsetY = rotation = 0f;
		scale = 1f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (bitmap == null || getWidth() == 0 || getHeight() == 0)
		{
			return;
		}
		// fit is the largest factor that keeps the whole bitmap inside the view: a 400x200 bitmap
		// in a 200x200 view gives min(0.5, 1.0) = 0.5.
		float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		canvas.save();
		// Order matters: the canvas moves to the view centre plus the offset, then rotates and
		// scales about that point, and the bitmap is drawn with its own centre at the origin, so
		// rotation and scale both pivot on the bitmap's centre.
		canvas.translate(getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
		canvas.rotate(rotation);
		canvas.scale(fit * scale, fit * scale);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			remember(event, 0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger's arrival takes the snapshot; a third finger does not reset
			// it, and moves keep using pointers 0 and 1.
			if (event.getPointerCount() == 2)
			{
				startSpan = span(event);
				startAngle = angle(event);
				startScale = scale;
				startRotation = rotation;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on dragging from where it is now.
			remember(event, event.getActionIndex() == 0 ? 1 : 0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2)
			{
				// A zero starting span, with both fingers on one point, would divide by zero, so
				// scale is left unchanged then.
				if (startSpan > 0f)
				{
					scale = startScale * span(event) / startSpan;
				}
				rotation = startRotation + angle(event) - startAngle;
			}
			else
			{
				offsetX += event.getX() - lastX;
				offsetY += event.getY() - lastY;
				remember(event, 0);
			}
			invalidate();
			break;
		default:
			break;
		}
		// Returning true claims the whole gesture, so the later move and up events keep arriving
		// here.
		return true;
	}

	private void remember(MotionEvent event, int index)
	{
		lastX = event.getX(index);
		lastY = event.getY(index);
	}

	private static float span(MotionEvent event)
	{
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event)
	{
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
