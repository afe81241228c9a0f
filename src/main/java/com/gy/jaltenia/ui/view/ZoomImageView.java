/*
 * ImageView in MATRIX scale type that fits a bitmap inside itself in onMeasure, then lets the user
 * drag it, fling it, pinch-zoom it between 1x and 3x of the fitted size, and tap it. The touch
 * listener and the scale listener both edit the shared matrix, bounded by scale, offsets, display
 * size and overflow, which onMeasure sets and each zoom step updates. After every touch the public
 * edge flags are recomputed, and GalleryViewPager reads them to decide when a swipe should change
 * pages instead of moving the picture.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.gy.jaltenia.api.UserApi;
import com.jaltenia.library.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可缩放的ImageView的实现。 这个类继承ImageView，所以也可以当作一个普通ImageView使用 。
 * 
 * 这个类提供的功能：
 * <li>多点触摸缩放</li>
 * <li>触点滑动</li>
 */
@SuppressLint("NewApi")
public class ZoomImageView extends ImageView {

	private static class MultiTouchEvent extends TouchEventWrapper {

		protected MultiTouchEvent(MotionEvent event) {
			super(event);
		}

		@Override
		public float getPointerX(int pointerIndex) {
			return event.getX(pointerIndex);
		}

		@Override
		public float getPointerY(int pointerIndex) {
			return event.getY(pointerIndex);
		}

	}

	static class TouchEventWrapper {
		/**
		 * Prefers the multi-pointer subclass; if loading it fails with VerifyError, the base class
		 * is used, which serves only pointer 0 and throws IllegalArgumentException for higher
		 * indices.
		 */
		public static TouchEventWrapper create(MotionEvent event) {
			try {
				return new MultiTouchEvent(event);
			} catch (VerifyError e) {
				return new TouchEventWrapper(event);
			}
		}

		protected MotionEvent event;

		protected TouchEventWrapper(MotionEvent event) {
			this.event = event;
		}

		public int getAction() {
			return event.getAction();
		}

		public float getX() {
			return event.getX();
		}

		public float getPointerX(int pointerIndex) {
			checkPointerIndex(pointerIndex);
			return getX();
		}

		public float getY() {
			return event.getY();
		}

		public float getPointerY(int pointerIndex) {
			checkPointerIndex(pointerIndex);
			return getY();
		}

		private void checkPointerIndex(int pointerIndex) {
			if (pointerIndex > 0) {
				throw new IllegalArgumentException(
						"Invalid pointer index for Donut/Cupcake");
			}
		}
	}

	private static final int NONE = 0;
	/**
	 * Held as Object and created only from FROYO on, so the touch listener checks it for null
	 * before casting.
	 */
	Object scaleDetector;

	private int activePointerId = MotionEvent.INVALID_POINTER_ID;

	float offsetX, offsetY; // 图片默认居中时，两边的空间，即白色区域的宽度
	float overflowX, overflowY; // 当前图片溢出出去的宽度和高度

	float displayWidth, displayHeight; // 图片显示的宽度和高度
	float imageWidth, imageHeight; // 图片的原始宽度和高度
	float viewWidth, viewHeight; // 控件的宽度和高度。
	float[] matrixValues; // 转换矩阵的值，当读取transX, transY的时候使用
	float transX, transY; // 当前图片的水平和竖直平移值

	
	Matrix matrix = new Matrix(); // Canvas中的参数依次是canvas.rotate(r)
									// canvas.translate(dx, dy);
									// canvas.scale(scale) ，而Matrix是把这些参数记录在矩阵中，然后用矩阵变换来作根据这些参数的绘图。
									// 所以最终的效果是一样的 。
	Matrix savedMatrix = new Matrix();
	/** 记录是拖拉照片模式还是放大缩小照片模式 */
	int mode = NONE;
	/** 用于记录开始时候的坐标位置 */
	PointF lastPoint = new PointF();
	PointF startPoint = new PointF();

	/*
	 * 创建二指的中点。
	 */
	PointF midPoint = new PointF();

	/*
	 * 缩放的参数。
	 */
	float scale = 1f; // 当前的缩放比例
	float minScale = 1f; // 最小的缩放比例
	float maxScale = 3; // 最大的缩放比例
	float baseScale = 1f; // 初始状态的缩放比例

	/*
	 * 滑动的速度。
	 */
	PointF velocity = new PointF(0, 0); // 图片惯性滑动的速度
	float flingDamping = 0; // 图片滑动的阻尼系数，滑动过程中逐渐减小

	long downTime = 0; // 按下时的时间点
	long upTime = 0; // 放开时的时间点

	boolean flinging = false; // 当前是否滑动

	Timer timer;
	/**
	 * 用于通知ZoomImageView的父组件做进一步操作的Handler
	 */
	Handler parentHandler = null;	
	
	float rotationAngle = 0;

	/**
	 * Set by updateEdgeFlags with a 10 px tolerance and read by GalleryViewPager.
	 */
	public boolean atLeftEdge = false, atTopEdge = false,
			atRightEdge = false, atBottomEdge = false;
	
	private OnClickListener clickListener;
	private Context context;

	public ZoomImageView(Context context) {
		super(context);
		super.setClickable(true);
		this.context = context;
		initialize();
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		this.context = context;
		initialize();
	}
	
	// 交互功能是否开启
		boolean interactive = true;
		/**
		 * While interactive is false, onTouch returns false without consuming the event.
		 */
		public boolean isInteractive () {
			return interactive;
		}

	/**
	 * The OnTouchListener set here, not onTouchEvent, carries all gesture handling.
	 */
	protected void initialize() {
		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		}
		
		setOnTouchListener(new ZoomImageTouchListener(this));
	}

	/**
	 * 惯性滑动：每次绘制时按速度和逐渐减小的阻尼平移图片
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (flinging) {
			// Each frame moves by velocity times a damping that starts at 1 and shrinks by 0.9 per
			// frame: a last drag step of 20 px gives 20, 18, 16.2 and so on; flinging stays true
			// until the next press.
			float dx = velocity.x * flingDamping;
			float dy = velocity.y * flingDamping;
			if (!(dx > viewWidth) && !(dy > viewHeight)) {
				flingDamping *= 0.9f;
				// The step is applied while either component is at least 0.1 px; once both fall
				// below, the picture stays still.
				if (!(Math.abs(dx) < 0.1) || !(Math.abs(dy) < 0.1)) {
					translateWithinBounds(dx, dy);
					setImageMatrix(matrix);
				}
			}
		}
	}

	/**
	 * 双指缩放监听：限制缩放比例，并修正平移以防止图片移出边界
	 */
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// 2 is the zoom mode; any value other than DRAG stops ACTION_MOVE from panning during
			// the pinch.
			mode = 2;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each event changes scale by at most 5% either way, and the total is then clamped
			// with scaleFactor recomputed so the matrix lands on the limit: at scale 2.9 a factor
			// of 1.05 gives 3.045, so scale becomes 3 and scaleFactor 3 / 2.9 ≈ 1.034.
			float scaleFactor = (float) Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
			float origScale = scale;			
			scale *= scaleFactor;
			// 防止缩放的太大或者太小
			if (scale > maxScale) {
				scale = maxScale;
				scaleFactor = maxScale / origScale;
			} else if (scale < minScale) {
				scale = minScale;
				scaleFactor = minScale / origScale;
			}
			// Overflow equals displayWidth * scale - viewWidth (likewise for height), which is
			// negative while the picture is smaller than the view.
			overflowX = viewWidth * scale - viewWidth - (2 * offsetX * scale);
			overflowY = viewHeight * scale - viewHeight - (2 * offsetY * scale);

			// When the scaled picture exceeds the view on both axes, zoom follows the fingers'
			// focus point; otherwise it centers on the view.
			if (!(displayWidth * scale <= viewWidth)
					&& !(displayHeight * scale <= viewHeight)) {
				matrix.postScale(scaleFactor, scaleFactor,
						detector.getFocusX(), detector
						.getFocusY());
				
				matrix.getValues(matrixValues);
				float currentX = matrixValues[Matrix.MTRANS_X];
				float currentY = matrixValues[Matrix.MTRANS_Y];
				
				// Zooming out about the focus can open a gap, so each axis is pulled back into
				// [-overflow, 0].
				if (scaleFactor < 1) {
					if (currentX < -overflowX) {
						matrix.postTranslate(-(currentX + overflowX), 0);
					} else if (currentX > 0) {
						matrix.postTranslate(-currentX, 0);
					}
					
					if (currentY < -overflowY) {
						matrix.postTranslate(0, -(currentY + overflowY));
					} else if (currentY > 0) {
						matrix.postTranslate(0, -currentY);
					}
					
				} 
			} else {
				matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2,
						viewHeight / 2);
				if (scaleFactor < 1) {
					matrix.getValues(matrixValues);
					float currentX = matrixValues[Matrix.MTRANS_X];
					float currentY = matrixValues[Matrix.MTRANS_Y];
					
					if (scaleFactor < 1) {
						// Only the axis that still overflows is corrected: if the rounded width
						// fits the view only Y is clamped, otherwise only X.
						if (Math.round(displayWidth * scale) < viewWidth) {
							if (currentY < -overflowY) {
								matrix.postTranslate(0,
										-(currentY + overflowY));
							} else if (currentY > 0) {
								matrix.postTranslate(0, -currentY);
							}
						} else {
							if (currentX < -overflowX) {
								matrix.postTranslate(-(currentX + overflowX), 0);
							} else if (currentX > 0) {
								matrix.postTranslate(-currentX, 0);
							}
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * 在边界范围内平移图片。
	 * 
	 * @param transX
	 *            x轴移动值
	 * @param transY
	 *            y轴移动值
	 */
	private void translateWithinBounds(float transX, float transY) {
		// The parameters shadow the fields: this.transX and this.transY are the current
		// translation, while transX and transY are the requested move, rewritten to keep the
		// result within [-overflow, 0].
		float realWidth = Math.round(displayWidth * scale);
		float realHeight = Math.round(displayHeight * scale);
		updateTransValues();

		// A picture narrower than the view cannot move horizontally, and one shorter than the view
		// cannot move vertically.
		if (realWidth < viewWidth) {
			if (this.transY + transY > 0) {
				transY = -(this.transY);
				transX = 0f;
			} else if (this.transY + transY < -(overflowY)) {
				transY = -overflowY - this.transY;
				transX = 0f;
			} else
				transX = 0f;
		} else if (realHeight < viewHeight) {
			if (this.transX + transX > 0) {
				transX = -(this.transX);
				transY = 0f;
			} else if (this.transX + transX < -(overflowX)) {
				transX = -overflowX - this.transX;
				transY = 0f;
			} else
				transY = 0f;
		} else {
			// With overflowX 1080, a current transX of -100 and a move of +150 is cut to +100,
			// landing on 0.
			if (this.transX + transX > 0) {
				transX = -(this.transX);
			} else if (this.transX + transX < -(overflowX)) {
				transX = -overflowX - this.transX;
			}

			if (this.transY + transY > 0) {
				transY = -(this.transY);
			} else if (this.transY + transY < -(overflowY)) {
				transY = -overflowY - this.transY;
			}
		}
		matrix.postTranslate(transX, transY);
		updateEdgeFlags();
	}

	/**
	 * 根据当前的平移状态判断图片是否到达左右上下边界
	 */
	final void updateEdgeFlags() {
		updateTransValues();
		float realWidth = Math.round(displayWidth * scale);
		float realHeight = Math.round(displayHeight * scale);

		// Example: viewWidth 1080, realWidth 2160 and transX -1075 give -1075 + 2160 - 1080 = 5 <
		// 10, so atRightEdge is set; a picture no wider than the view counts as at its right edge
		// whenever it lies inside the view.
		atBottomEdge = atTopEdge = atRightEdge = atLeftEdge = false;

		// left
		if (-transX < 10.0f) {
			atLeftEdge = true;
		}
		// right
		if ((realWidth >= viewWidth && transX + realWidth - viewWidth < 10.0f)
				|| (realWidth <= viewWidth && realWidth + -transX <= viewWidth))
		{

			atRightEdge = true;
		}
		// top
		if (-transY < 10.0f) {
			atTopEdge = true;

		}
		// bottom
		if (Math.abs(-transY + viewHeight - realHeight) < 10.0f) {

			atBottomEdge = true;
		}
	}

	final void updateOverflow() {
		overflowX = viewWidth * scale - viewWidth - (2 * offsetX * scale);
		overflowY = viewHeight * scale - viewHeight - (2 * offsetY * scale);
	}

	/**
	 * 获得transX, transY的实际数字
	 */
	final void updateTransValues() {
		matrix.getValues(matrixValues);
		transX = matrixValues[Matrix.MTRANS_X];
		transY = matrixValues[Matrix.MTRANS_Y];
	}

	/**
	 * 令图片水平或竖直居中
	 */
	final void recenter() {
		// Uses the cached transX and transY, so updateTransValues must run first; an axis is moved
		// to -overflow / 2 only when it is off by more than 0.5 px.
		if (Math.abs(transX + overflowX / 2) > 0.5f) {
			matrix.postTranslate(-(transX + overflowX / 2), 0);
		}

		if (Math.abs(transY + overflowY / 2) > 0.5f) {
			matrix.postTranslate(0, -(transY + overflowY / 2));
		}
	}

	/**
	 * Loads the picture at the address through the program's image request (its headers, at most
	 * 1280 by 1280) and shows it when it arrives; a failed load leaves the view as it was.
	 */
	public void setImageUri(final Uri uri) {
		// this::setImageBitmap sends the result through the override below, so the picture's size
		// is recorded.
		new UserApi(context).loadImage(uri.toString(), null, null, 1280, 1280, this::setImageBitmap,
				error -> LogUtils.d("zoomImage", "image load failed: " + uri, error), "ZoomImageView");
	}

	/**
	 * True while the picture is shown larger than its fitted size.
	 */
	public boolean isZoomed() {
		return scale > minScale;
	}

	/**
	 * 当bitmap设置时，记下它的宽高。
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {

		super.setImageBitmap(bitmap);
		if (bitmap != null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}
	}

	/**
	 * 在测量完view的宽度和高度之后计算scroll limit。Scroll limit 用来限制图片的滑动，
	 * 如果不限制，图片可能在屏幕上找不到。
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Get view width and height.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Scale the image down (or up) to fit in the view if it's too big (or
		// too small).
		float widthRatio = viewWidth / imageWidth;
		float heightRatio = viewHeight / imageHeight;
		// The smaller ratio fits the whole picture: view 1080 x 1920 and image 2000 x 1000 give
		// 0.54 and 1.92, so it shows at 1080 x 540.
		float minRatio = Math.min(widthRatio, heightRatio);
		// Displayed dimension of the image.
		matrix.setScale(minRatio, minRatio);
		setImageMatrix(matrix);
		// Every measure pass resets scale to 1, discarding any current zoom and pan.
		scale = 1;
		offsetY = (viewHeight - imageHeight * minRatio);
		offsetX = (viewWidth - imageWidth * minRatio);

		// Half the leftover space centers the picture: (1920 - 540) / 2 = 690 above and below in
		// the example, with offsetX 0.
		offsetY /= 2;
		offsetX /= 2;
		matrix.postTranslate(offsetX, offsetY);

		displayWidth = viewWidth - (offsetX * 2);
		displayHeight = viewHeight - (offsetY * 2);

		updateOverflow();		
		setImageMatrix(matrix);
	}

	/** 返回两个点之间的距离 */
	private double distance(PointF point1, PointF point2) {
		double distance = Math.sqrt(Math.pow(point1.x - point2.x, 2)
				+ Math.pow(point1.y - point2.y, 2));
		return distance;
	}

	/** 在TouchEvent中，返回两个手指之间的距离 */
	final float spacing(TouchEventWrapper event) {
		// Index 1 throws IllegalArgumentException on the single-pointer wrapper; spacing and
		// getMidPoint let it propagate, while setMidPoint catches it and leaves the point
		// unchanged.
		float x = event.getPointerX(0) - event.getPointerX(1);
		float y = event.getPointerY(0) - event.getPointerY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void setMidPoint(PointF point, TouchEventWrapper event) {
		try {
			float x = event.getPointerX(0) + event.getPointerX(1);
			float y = event.getPointerY(0) + event.getPointerY(1);
			point.set(x / 2, y / 2);
		} catch (IllegalArgumentException IAE) {
			LogUtils.e("zoomImage", "IllegalArgumentException");
			IAE.printStackTrace();
		}
	}

	/** 在TouchEvent中，返回两个手指的中点 */
	final PointF getMidPoint(TouchEventWrapper event) {
		float x = event.getPointerX(0) + event.getPointerX(1);
		float y = event.getPointerY(0) + event.getPointerY(1);
		return new PointF(x / 2, y / 2);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is kept instead of passed to View, so clicks come only from tap detection
		// in onTouch.
		clickListener = l;
	}

	/**
	 * 通知父Handler，来给父View发送信号。
	 */
	class ParentNotifyTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread; the Handler then delivers message 0 on its
			// own looper.
			if (parentHandler != null)
				parentHandler.sendEmptyMessage(0);
		}
	}
	
	public void setParentHandler(Handler ph) {
		parentHandler = ph;
	}

	/**
	 * 触摸处理：单指拖动（松手后惯性滑动），双指缩放交给scaleDetector；轻点时回调点击监听并通知父Handler。
	 */
	private class ZoomImageTouchListener implements OnTouchListener {
		private static final int DRAG = 1;
		private static final int TAP_SLOP = 10;
		private static final long TAP_TIMEOUT = 300;

		private final ZoomImageView view;

		ZoomImageTouchListener(ZoomImageView view) {
			this.view = view;
		}

		@Override
		public boolean onTouch(android.view.View v, MotionEvent rawEvent) {
			if (!interactive) {
				return false;
			}
			// The detector sees each event first, so onScaleBegin can switch mode before this
			// switch handles the same event.
			if (scaleDetector != null) {
				((ScaleGestureDetector) scaleDetector).onTouchEvent(rawEvent);
			}
			TouchEventWrapper event = TouchEventWrapper.create(rawEvent);
			PointF current = new PointF(event.getX(), event.getY());
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					lastPoint.set(current);
					startPoint.set(current);
					activePointerId = rawEvent.getPointerId(0);
					downTime = System.currentTimeMillis();
					flinging = false;
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger leaves DRAG mode so moves stop panning while the scale
					// detector zooms.
					setMidPoint(midPoint, event);
					mode = 2;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						float dx = current.x - lastPoint.x;
						float dy = current.y - lastPoint.y;
						translateWithinBounds(dx, dy);
						velocity.set(dx, dy);
						lastPoint.set(current);
					}
					break;
				case MotionEvent.ACTION_UP:
					upTime = System.currentTimeMillis();
					// A tap moved under 10 px and lasted under 300 ms; the click fires now and the
					// parent notice 300 ms later, and cancelling the previous timer makes two taps
					// within 300 ms send one notice.
					if (mode == DRAG && distance(current, startPoint) < TAP_SLOP
							&& upTime - downTime < TAP_TIMEOUT) {
						if (clickListener != null) {
							clickListener.onClick(view);
						}
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new ParentNotifyTask(), TAP_TIMEOUT);
					} else if (mode == DRAG) {
						flingDamping = 1;
						flinging = true;
					}
					mode = NONE;
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_CANCEL:
					// Lifting one of two fingers sets mode NONE, so the remaining finger does not
					// pan until a new press.
					mode = NONE;
					break;
			}
			// Applying the matrix, refreshing edge flags and invalidating after every event keeps
			// GalleryViewPager's edge view current and triggers onDraw, which advances a fling.
			setImageMatrix(matrix);
			updateEdgeFlags();
			invalidate();
			return true;
		}
	}
}
