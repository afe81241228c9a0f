/*
 * Draws the QR scanning overlay: a dimmed mask around a framing rectangle, a thin outline with
 * thick coloured corners, and a scan-line bitmap that slides down inside the frame. Construction
 * reads the XML attributes and writes the frame margin, width and height into static CameraManager
 * fields. Each draw asks CameraManager for the framing rectangle and draws nothing when it is
 * null. After each draw the view schedules another redraw of just the frame area 10 ms later, so
 * the scan line keeps moving for as long as drawing continues.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.qrcode.camera.CameraManager;
import com.jaltenia.library.commons.constants.DeviceConstants;

/**
 * 二维码扫描界面
 */
public final class QrCodeScanView extends View {

	/**
	 * Zero means the line is not placed yet; the first draw moves it to the frame top.
	 */
	private int scanLineY; // 扫描线当前位置
	private int scanStep; // 扫描线位移
	private int cornerLength, cornerThickness; // 视图四角长度、粗细
	private Bitmap scanLineBitmap; // 扫描线图
	private Paint paint;// 画笔
	private int cornerColor; // 视图四角颜色

	public QrCodeScanView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QrCodeScanView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint();
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				com.gy.jaltenia.R.styleable.QrCodeScanView);
		int frameWidth, frameHeight;
		// -1 marks an absent attribute, so the static CameraManager margin is overwritten only
		// when the layout sets one.
		float frameMargin = typedArray.getDimension(com.gy.jaltenia.R.styleable.QrCodeScanView_scanFrameMargin, -1);
		if (frameMargin != -1) {
			CameraManager.frameMargin = (int) frameMargin;
		}
		// Both sides default to two thirds of the screen width, e.g. 720 px on a 1080 px screen,
		// which gives a square frame.
		frameWidth = (int) typedArray.getDimension(com.gy.jaltenia.R.styleable.QrCodeScanView_scanFrameWidth, DeviceConstants.SCREEN_WIDTH*2/3);
		frameHeight = (int) typedArray.getDimension(com.gy.jaltenia.R.styleable.QrCodeScanView_scanFrameHeight, DeviceConstants.SCREEN_WIDTH*2/3);
		CameraManager.frameWidth = frameWidth;
		CameraManager.frameHeight = frameHeight;
		cornerColor = typedArray.getColor(com.gy.jaltenia.R.styleable.QrCodeScanView_scanCornerColor, 0xFF00E5FC);
		cornerLength = 55;
		cornerThickness = 10;
		scanLineBitmap = BitmapFactory.decodeResource(getResources(),
				typedArray.getResourceId(com.gy.jaltenia.R.styleable.QrCodeScanView_scanLineDrawable, R.drawable.icon_scan_line));
		scanStep = 2;
		typedArray.recycle();
	}

	// 重绘扫描区域
	public void refresh() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect framingRect = CameraManager.get().getFramingRect(); // 获取视图区域
		if (framingRect == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Four half-transparent black bands cover everything outside the frame: a full-width band
		// above it, strips to its left and right, and a full-width band below it. The +1 offsets
		// start the right and bottom bands one pixel past the frame edges.
		paint.setColor(0x7F000000); // 画视图外黑色遮罩
		canvas.drawRect(0, 0, width, framingRect.top, paint);
		canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, paint);
		canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, paint);
		canvas.drawRect(0, framingRect.bottom + 1, width, height, paint);

		drawFrame(canvas, framingRect);
		drawScanLine(canvas, framingRect);

		// 只刷新扫描框的内容，其他地方不刷新
		postInvalidateDelayed(10L, framingRect.left, framingRect.top,
				framingRect.right, framingRect.bottom);
	}

	// 画视图框、四角
	private void drawFrame(Canvas canvas, Rect framingRect) {
		paint.setColor(0x7FFFFFFF);
		canvas.drawLine(framingRect.left, framingRect.top, framingRect.left, framingRect.bottom - 1,
						paint);
		canvas.drawLine(framingRect.left, framingRect.top, framingRect.right - 1, framingRect.top,
						paint);
		canvas.drawLine(framingRect.right - 1, framingRect.top, framingRect.right - 1, framingRect.bottom - 1,
						paint);
		canvas.drawLine(framingRect.left, framingRect.bottom - 1, framingRect.right - 1, framingRect.bottom - 1,
						paint);

		paint.setColor(cornerColor);
		// The shared paint keeps the FILL style for later draws. Each corner is an L made of a 10
		// by 55 px bar and a 55 by 10 px bar, both inside the frame.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(framingRect.left, framingRect.top,
				framingRect.left + cornerThickness,
				framingRect.top + cornerLength, paint);
		canvas.drawRect(framingRect.left, framingRect.top, framingRect.left
				+ cornerLength, framingRect.top + cornerThickness, paint);
		canvas.drawRect(framingRect.right - cornerThickness, framingRect.top,
				framingRect.right, framingRect.top + cornerLength, paint);
		canvas.drawRect(framingRect.right - cornerLength, framingRect.top,
				framingRect.right, framingRect.top + cornerThickness, paint);
		canvas.drawRect(framingRect.left, framingRect.bottom - cornerLength,
				framingRect.left + cornerThickness, framingRect.bottom, paint);
		canvas.drawRect(framingRect.left, framingRect.bottom - cornerThickness,
				framingRect.left + cornerLength, framingRect.bottom, paint);
		canvas.drawRect(framingRect.right - cornerThickness,
				framingRect.bottom - cornerLength, framingRect.right,
				framingRect.bottom, paint);
		canvas.drawRect(framingRect.right - cornerLength,
				framingRect.bottom - cornerThickness, framingRect.right,
				framingRect.bottom, paint);
	}

	// 画扫描线
	private void drawScanLine(Canvas canvas, Rect framingRect) {
		// Example with top 200 and bottom 920: the line moves 2 px per draw (202, 204, ...) until
		// it reaches 890, then jumps back to 200, so the 30 px tall bitmap never passes the frame
		// bottom.
		if (scanLineY == 0) {
			scanLineY = framingRect.top;
		}
		if (scanLineY >= framingRect.bottom - 30) {
			scanLineY = framingRect.top;
		} else {
			scanLineY += scanStep;
		}
		Rect scanRect = new Rect(framingRect.left, scanLineY,
				framingRect.right, scanLineY + 30);
		// A null source rect scales the whole bitmap to the frame width and 30 px height.
		canvas.drawBitmap(scanLineBitmap, null, scanRect, paint);
	}

}
