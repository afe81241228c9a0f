/*
 * One document page that hosts its rendered image, draggable signatures, reserved seal spots and
 * certificate signature marks as child views. All of them are placed in page pixels multiplied by
 * a shared scale. setPageInfo must run first, because each set*List method rebuilds one kind of
 * child from the page size and the A4 rate. layoutChildren runs on each layout pass, pushes the
 * current scale into every child and then reads its scaled box. Signatures are centred on their
 * position, while seal spots and certificate marks are measured up from the page bottom.
 */
package com.gy.jaltenia.frame.widget.doc;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignEntity;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.scale.ScaleItem;

import java.util.List;

public class PaperView extends RelativeLayout implements ScaleItem
{
	/**
	 * Shared by getChildRect/getLocation and setChildRect/setLocation; the setters copy values
	 * into this one Rect rather than replacing it.
	 */
	private final Rect childRect = new Rect();

	public PaperView(Context context, AttributeSet attrs)
	{

		this(context, attrs, 0);

	}

	public PaperView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	private Context context;

	public boolean isOutOfBounds(Point postion, int[] size, float rotation)
	{

		PointF originPoint = new PointF(postion);
		// Corners of a box centred on postion; size/2 is integer division, so odd sizes lose half
		// a pixel per side.
		PointF oldLT = new PointF((float) (postion.x - size[0] / 2), (float) (postion.y - size[1] / 2));
		PointF oldLB = new PointF((float) (postion.x - size[0] / 2), (float) (postion.y + size[1] / 2));
		PointF oldRT = new PointF((float) (postion.x + size[0] / 2), (float) (postion.y - size[1] / 2));
		PointF oldRB = new PointF((float) (postion.x + size[0] / 2), (float) (postion.y + size[1] / 2));

		PointF newLT = SignGeometry.rotatePoint(originPoint, oldLT, rotation);
		PointF newLB = SignGeometry.rotatePoint(originPoint, oldLB, rotation);
		PointF newRT = SignGeometry.rotatePoint(originPoint, oldRT, rotation);
		PointF newRB = SignGeometry.rotatePoint(originPoint, oldRB, rotation);

		// The min and max of the four transformed corners give the box's axis-aligned extent.
		float minx = SignGeometry.minOfFour(newLT.x, newLB.x, newRT.x, newRB.x);
		float miny = SignGeometry.minOfFour(newLT.y, newLB.y, newRT.y, newRB.y);

		float maxx = SignGeometry.maxOfFour(newLT.x, newLB.x, newRT.x, newRB.x);
		float maxy = SignGeometry.maxOfFour(newLT.y, newLB.y, newRT.y, newRB.y);

		boolean outOfBounds = false;
		// Bounds are checked against the unscaled page size, so postion and size must be in page
		// units; e.g. an extent from x -10 to 110 on a 100-wide page fails both the left and the
		// right test.
		if (miny < 0 || minx < 0)
		{
			outOfBounds = true;
		}

		if (maxx > initialWidth)
		{
			outOfBounds = true;
		}

		if (maxy > initialHeight)
		{
			outOfBounds = true;
		}
		return outOfBounds;
	}

	public void layoutChildren()
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			View child = getChildAt(i);
			// The page image fills the whole scaled page.
			if (child instanceof FrescoView)
			{
				child.layout(0, 0, getCalculatedWidth(), this.getCalculatedHeight());
			}
			else if (child instanceof SignView)
			{
				SignView signView = (SignView) child;
				// The scale is pushed before the getters are read, since they multiply by it.
				signView.setNewScale(this.scale);
				int signWidth = signView.getCalculatedWidth() + signView.getPaddingWidth() * 2;

				int signHeight = signView.getCalculatedHeight() + signView.getPaddingWidth() * 2;
				Log.i("PaperView", "signWidth==" + signWidth + ",signHeight==" + signHeight);

				// The signature box is centred on its scaled position, with padding on each side;
				// e.g. width 100, padding 5 and margin left 200 give left 145 and right 255.
				signView.layout(signView.getCalculatedMarginLeft() - signWidth / 2, signView.getCalculatedMarginTop() - signHeight / 2, signView.getCalculatedMarginLeft() + signWidth / 2, signView.getCalculatedMarginTop() + signHeight / 2);
			}
			else if (child instanceof LocationView)
			{
				LocationView locationView = (LocationView) child;
				locationView.setNewScale(this.scale);
				// Measured from the bottom: with scaled page height 1000, margin bottom 100 and
				// height 50, the spot runs from y 850 to 900.
				locationView.layout(locationView.getCalculatedMarginLeft(), this.getCalculatedHeight()
								- locationView.getCalculatedMarginBottom()
								- locationView.getCalculatedHeight()
						, locationView.getCalculatedMarginLeft() + locationView.getCalculatedWidth()
						, this.getCalculatedHeight() - locationView.getCalculatedMarginBottom());
			}
			else if (child instanceof CertSignatureView)
			{
				CertSignatureView certView = (CertSignatureView) child;
				certView.setNewScale(this.scale);
				certView.layout(certView.getCalculatedMarginLeft(), this.getCalculatedHeight()
								- certView.getCalculatedMarginBottom()
								- certView.getCalculatedHeight()
						, certView.getCalculatedMarginLeft() + certView.getCalculatedWidth()
						, this.getCalculatedHeight() - certView.getCalculatedMarginBottom());
			}

		}

	}

	public int[] clampPosition(Point position, int[] size)
	{

		int x = position.x;
		int y = position.y;

		int alterHeight = size[1];
		// Half of the height plus the padding; e.g. height 100 with padding 10 gives 55.
		alterHeight = (alterHeight + SignView.paddingUnit) / 2;
		// Only y is clamped, and x is returned unchanged; e.g. y 20 gives 20-55+10 = -25 < 0, so y
		// becomes 45. The bottom check runs second and wins if both apply.
		if (y - alterHeight + SignView.paddingUnit < 0)
		{
			y = alterHeight - SignView.paddingUnit;
		}

		if (y + alterHeight > this.initialHeight)
		{
			y = this.initialHeight - alterHeight;
		}
		int[] result = new int[]{x, y};
		return result;
	}

	/**
	 * Must run before the set*List methods, which read these sizes and getRateWithA4.
	 */
	public void setPageInfo(int pageNumber, int width, int height, double widthMm, double heightMm)
	{
		this.pageNumber = pageNumber;
		this.initialWidth = width;
		this.initialHeight = height;
		this.pageWidthMm = widthMm;
		this.pageHeightMm = heightMm;
	}

	public void refreshSignViews()
	{
		for (int i = 0; i < this.getChildCount(); ++i)
		{
			View child = this.getChildAt(i);
			if (child instanceof SignView)
			{
				((SignView) child).refreshFromEntity();
			}
		}
	}

	private int initialHeight;
	private int initialWidth;
	private int pageNumber = -1;
	private float scale = 1;
	private double pageWidthMm;
	private double pageHeightMm;

	public int getCalculatedHeight()
	{
		return (int) ((float) this.initialHeight * this.scale);
	}

	public int getCalculatedWidth()
	{
		return (int) ((float) this.initialWidth * this.scale);
	}

	public Rect getChildRect()
	{
		return childRect;
	}

	public int getInitialHeight()
	{
		return initialHeight;
	}

	public int getInitialWidth()
	{
		return initialWidth;
	}

	@Override
	public Rect getLocation()
	{
		return childRect;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	@Override
	public int getPosition()
	{
		return pageNumber;
	}

	public float getRateWithA4()
	{
		// The longer page side in mm over 297, A4's long side; e.g. a 420 mm side gives about
		// 1.414, and unset sizes give 0.
		double maxSide = Math.max(this.pageHeightMm, this.pageWidthMm);
		return (float) (maxSide / 297.0D);
	}

	public float getScale()
	{
		return scale;
	}

	@Override
	public int getScaledHeight()
	{
		return (int) ((float) this.initialHeight * this.scale);
	}

	@Override
	public int getScaledWidth()
	{
		return (int) ((float) this.initialWidth * this.scale);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		layoutChildren();
	}

	public void setCertLocationList(List<CertListBean> locationInfoList)
	{

		// Removes only certificate marks, walking backwards so that removals do not shift indices
		// still to be visited.
		for (int i = getChildCount() - 1; i >= 0; i--)
		{
			View child = getChildAt(i);
			if (child instanceof CertSignatureView)
			{
				removeView(child);
			}
		}


		// A null list just clears the old marks.
		if (locationInfoList == null)
		{
			return;
		}

		for (int i = 0; i < locationInfoList.size(); i++)
		{
			CertListBean info = locationInfoList.get(i);
			CertSignatureView certSignatureView = new CertSignatureView(context);
			// The scale is set first so the immediate layout below uses the current zoom;
			// layoutChildren repeats the placement after requestLayout.
			certSignatureView.setNewScale(scale);
			certSignatureView.setupLocation(info);
			addView(certSignatureView);
			certSignatureView.layout(certSignatureView.getCalculatedMarginLeft(), this.getCalculatedHeight()
							- certSignatureView.getCalculatedMarginBottom()
							- certSignatureView.getCalculatedHeight()
					, certSignatureView.getCalculatedMarginLeft() + certSignatureView.getCalculatedWidth()
					, this.getCalculatedHeight() - certSignatureView.getCalculatedMarginBottom());
		}

		requestLayout();
	}

	public void setChildRect(Rect rect)
	{
		this.childRect.set(rect);
	}

	@Override
	public void setLocation(Rect location)
	{
		this.childRect.set(location);
	}

	public void setLocationList(List<LocationEntity> locationInfoList)
	{
		for (int i = this.getChildCount() - 1; i >= 0; --i)
		{
			View child = this.getChildAt(i);
			if (child instanceof LocationView)
			{
				this.removeView(child);
			}
		}

		if (locationInfoList == null)
		{
			return;
		}
		// Logs the page number and how many spots were given.
		Log.d("jdoe", "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u300b\u7eb8\u5f20" + pageNumber + "\u6307\u5b9a\u4f4d\u7f6e\u6709" + locationInfoList.size() + "\u4e2a");
		for (int i = 0; i < locationInfoList.size(); ++i)
		{
			LocationEntity entity = locationInfoList.get(i);
			LocationView locationView = new LocationView(this.context);
			locationView.setNewScale(this.scale);
			// The A4 rate must be set before setupLocation, which divides the unsigned size by it.
			locationView.setMeatureRate(getRateWithA4());
			locationView.setupLocation(entity, this.initialWidth, this.initialHeight);
			this.addView(locationView);
			locationView.layout(locationView.getCalculatedMarginLeft(), this.getCalculatedHeight()
							- locationView.getCalculatedMarginBottom()
							- locationView.getCalculatedHeight()
					, locationView.getCalculatedMarginLeft() + locationView.getCalculatedWidth()
					, this.getCalculatedHeight() - locationView.getCalculatedMarginBottom());
		}

		this.requestLayout();
	}

	public void setNewScale(float newScale)
	{
		this.scale = newScale;
	}

	public interface OnSignViewRefreshListener
	{
		public void onRefresh();
	}

	OnSignViewRefreshListener refreshListener;

	public void setOnSignViewRefreshListener(OnSignViewRefreshListener listener)
	{
		this.refreshListener = listener;
	}

	@Override
	public void setScale(float newScale)
	{
		// Same effect as setNewScale, for the ScaleItem interface.
		this.scale = newScale;
	}

	public void setSignList(List<SignEntity> signInfoList)
	{

		for (int i = this.getChildCount() - 1; i >= 0; --i)
		{
			View child = this.getChildAt(i);
			if (child instanceof SignView)
			{
				this.removeView(child);
			}
		}

		if (signInfoList == null)
		{
			return;
		}
		Log.d("PaperView", "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u300b\u7eb8\u5f20" + pageNumber + "\u7b7e\u540d\u6709" + signInfoList.size() + "\u4e2a");
		for (int i = 0; i < signInfoList.size(); ++i)
		{
			SignEntity signEntity = signInfoList.get(i);
			SignView signView = new SignView(this.context);
			signView.setNewScale(this.scale);
			signView.bindSignEntity(signEntity, this.initialWidth, this.initialHeight, this.getRateWithA4());

			signView.setOnSelfScalChangeListener(new SignView.RefreshListener()
			{
				@Override
				public void onRefresh()
				{
					// refreshListener is called without a null check, so it must be set before any
					// SignView reports a refresh.
					refreshListener.onRefresh();
				}
			});

			this.addView(signView);

			int signWidth = signView.getCalculatedWidth() + signView.getPaddingWidth() * 2;
			int signHeight = signView.getCalculatedHeight() + signView.getPaddingWidth() * 2;

			Log.i("PaperView", "111signWidth1==" + signWidth + ",signHeight==" + signHeight);

			// Same centred placement as in layoutChildren, done now so the new view has bounds
			// before the layout pass.
			signView.layout(signView.getCalculatedMarginLeft() - signWidth / 2, signView.getCalculatedMarginTop() - signHeight / 2, signView.getCalculatedMarginLeft() + signWidth / 2, signView.getCalculatedMarginTop() + signHeight / 2);
			// The rotation applies to the view itself, about its pivot, which is its centre by
			// default.
			signView.setRotation(signEntity.getRotateDegrees());
		}
		requestLayout();
	}

}
