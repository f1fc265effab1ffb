/*
 * Draws a gauge as a View: a background arc in a single colour, then a progress arc painted with a
 * vertical gradient. The constructor reads styled attributes, works out degrees per value unit,
 * and then calls initPaint, which builds the one shared stroke Paint and sets progress to minValue
 * and progressAngle to startAngle. On each draw, onDraw works out a square that is centred in the
 * padded content area. It draws the background arc in that square, then the progress arc. The
 * progress arc's shape depends on progressSweep, progress and progressAngle, which are all public
 * fields.
 */
package com.welvador.aftm.customgauge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welvador.aftm.R;

public class CustomGauge extends View {
   public float strokeWidth;
   public Paint paint;
   public int arcColor;
   public String strokeCapName;
   public int startAngle;
   public int sweepAngle;
   public int minValue;
   public int maxValue;
   public double angleScale;
   public RectF arcBounds;
   public float arcLeft;
   public float arcTop;
   public float arcRight;
   public float arcBottom;
   public int progressAngle;
   public double progress;
   public int progressSweep;
   public int gradientEndColor;
   public int gradientStartColor;

   /**
    * The cap name must be exactly "BUTT" or "ROUND", matched case-sensitively. Any other non-empty
    * name keeps the Paint's default cap, and a null or empty name gives BUTT. This relies on
    * arcColor, strokeWidth, startAngle and minValue, so it must run after the attributes are read.
    */
   public final void initPaint() {
      this.paint = new Paint();
      this.paint.setColor(this.arcColor);
      this.paint.setStrokeWidth(this.strokeWidth);
      this.paint.setAntiAlias(true);
      if (!TextUtils.isEmpty(this.strokeCapName)) {
         if (this.strokeCapName.equals("BUTT")) {
            this.paint.setStrokeCap(Paint.Cap.BUTT);
         } else if (this.strokeCapName.equals("ROUND")) {
            this.paint.setStrokeCap(Paint.Cap.ROUND);
         }
      } else {
         this.paint.setStrokeCap(Paint.Cap.BUTT);
      }

      this.paint.setStyle(Paint.Style.STROKE);
      // The bounds object is allocated once here, and onDraw fills it in place on every draw.
      this.arcBounds = new RectF();
      // onDraw treats progress equal to minValue as the empty state and draws a one-degree stub
      // for it.
      this.progress = (double)this.minValue;
      this.progressAngle = this.startAngle;
   }

   @SuppressLint("ResourceAsColor")
   public CustomGauge(Context context, AttributeSet attrs) {
      super(context, attrs);
      // The numeric indexes below refer to positions in R.styleable.CustomGauge and must match
      // that array's order.
      TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomGauge, 0, 0);
      this.strokeWidth = attributes.getDimension(8, 10.0F);
      this.arcColor = attributes.getColor(7, context.getResources().getColor(android.R.color.darker_gray));
      this.strokeCapName = attributes.getString(6);
      this.startAngle = attributes.getInt(4, 0);
      this.sweepAngle = attributes.getInt(9, 360);
      this.minValue = attributes.getInt(5, 0);
      this.maxValue = attributes.getInt(0, 1000);
      // When this is positive, onDraw draws a segment of this many degrees near progressAngle
      // instead of an arc filled from startAngle.
      this.progressSweep = attributes.getColor(2, 0);
      this.gradientEndColor = attributes.getColor(3, context.getResources().getColor(android.R.color.white));
      this.gradientStartColor = attributes.getColor(1, context.getResources().getColor(android.R.color.white));
      // This is degrees per value unit. For example, a sweep of 270 over 0..1000 gives 0.27. If
      // maxValue equals minValue, the double division gives Infinity or NaN instead of throwing.
      this.angleScale = (double)Math.abs(this.sweepAngle) / (double)(this.maxValue - this.minValue);
      // The TypedArray must not be touched after recycle, so every attribute is read before this
      // call.
      attributes.recycle();
      this.initPaint();
   }

   @Override
   @SuppressLint("DrawAllocation")
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      float paddingStart = (float)this.getPaddingLeft();
      float paddingEnd = (float)this.getPaddingRight();
      float paddingTop = (float)this.getPaddingTop();
      float paddingBottom = (float)this.getPaddingBottom();
      // The content area excludes padding, and the radius is half its shorter side so that the
      // circle fits.
      float width = (float)this.getWidth() - (paddingEnd + paddingStart);
      float height = (float)this.getHeight() - (paddingBottom + paddingTop);
      float radius;
      if (width > height) {
         radius = height / 2.0F;
      } else {
         radius = width / 2.0F;
      }

      // The bounds form a square of twice the radius, centred in the content area. For example,
      // with 200x100 and no padding, the bounds are (50, 0, 150, 100).
      this.arcLeft = paddingStart + (width / 2.0F - radius);
      this.arcTop = paddingTop + (height / 2.0F - radius);
      this.arcRight = radius * 2.0F + this.arcLeft;
      this.arcBottom = radius * 2.0F + this.arcTop;
      this.arcBounds.set(this.arcLeft, this.arcTop, this.arcRight, this.arcBottom);
      this.paint.setColor(this.arcColor);
      // The same Paint still holds the gradient shader from the previous draw, so it is cleared to
      // paint the background in plain arcColor.
      this.paint.setShader(null);
      canvas.drawArc(this.arcBounds, (float)this.startAngle, (float)this.sweepAngle, false, this.paint);
      this.paint.setColor(this.gradientEndColor);
      // The gradient runs from the top to the bottom of the whole view, not of the arc bounds.
      this.paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, (float)this.getHeight(), this.gradientStartColor, this.gradientEndColor, Shader.TileMode.MIRROR));
      if (this.progressSweep > 0) {
         // Integer division halves the segment, so 21 becomes 10. With startAngle 135 and a sweep
         // of 20, progressAngle 150 is past 145, so the arc covers 140..160. With progressAngle
         // 140, the else branch draws 140..160 from progressAngle.
         if (this.progressAngle > this.startAngle + this.progressSweep / 2) {
            canvas.drawArc(this.arcBounds, (float)(this.progressAngle - this.progressSweep / 2), (float)this.progressSweep, false, this.paint);
         } else {
            canvas.drawArc(this.arcBounds, (float)this.progressAngle, (float)this.progressSweep, false, this.paint);
         }
      } else if (this.progress == (double)this.minValue) {
         // At minValue, a one-degree arc marks the starting point.
         canvas.drawArc(this.arcBounds, (float)this.startAngle, 1.0F, false, this.paint);
      } else {
         canvas.drawArc(this.arcBounds, (float)this.startAngle, (float)(this.progressAngle - this.startAngle), false, this.paint);
      }

   }
}
