/*
 * Shows a zoomable, draggable train map bitmap and draws station popups, start/end icons,
 * intermediate-station icons and route lines over it, placing each from the station's map
 * coordinates. One Matrix, mScaleMatrix, holds the map's uniform scale and translation;
 * getAllMatrix copies these into scale/transX/transY, and every placement and hit test maps a map
 * coordinate p to p * intrinsicScale * scale + trans. Each station also has its own Matrix that
 * gets the same postScale/postTranslate calls as the map, so intermediate icons follow pans and
 * zooms. onGlobalLayout fills the station arrays, initScale, SCALE_MAX and deviceDpi that onDraw
 * and the touch code read, so it has to run first. Pinch goes to onScale, drags and taps to
 * onTouch, double taps to AutoScaleRunnable, and taps to checkWhatStationClick, which reports
 * start, end or detail choices through the listener interfaces.
 */
package com.jalnerix.train.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jalnerix.train.R;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.model.Line;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.LocationUtil;
import com.jalnerix.train.utils.TrainUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 地铁图显示类
 */
public class TrainMapImage extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener
{
	private static final String TAG = TrainMapImage.class.getSimpleName();
    /**
     * 无效点击的触摸范围
     */
    private static final int TOUCH_RANGE = 6;
    /**
     * 触摸范围
     */
    private float touchRange;

    /**
     * 初始化时的缩放比例
     */
    private float initScale = 1.0F;

    /**
     * 用于存放矩阵的9个值,x后的2个值为图片相对(0,0)的位移量
     */
    private final float[] matrixValues = new float[9];

    /**
     * 判断缩放过程中的标记
     */
    protected boolean isAutoScale;

    /**
     * 放大到看得清的最大值
     */
    private static float SCALE_MAX;

    /**
     * 双击放大时的中间缩放比例
     */
    protected static final float SCALE_MID = 0.5f;

    /**
     * 判断是否第一次进入的标记
     */
    private boolean once = true;

    /**
     * 定义用户多点触摸的缩放
     */
    private ScaleGestureDetector mScaleGestureDetector = null;

    /**
     * 缩放的矩阵
     */
    private final Matrix mScaleMatrix = new Matrix();

    /**
     * 用于检测双击，自动放大操作
     */
    private GestureDetector mGestureDetector;

    /**
     * Pointer count from the previous event; when it changes, the drag baseline is reset so a
     * finger joining or leaving does not make the centroid jump move the map.
     */
    int lastPointerCount = 0;// 上次的触摸点数量
    /**
     * Becomes true once one event's centroid movement reaches mTouchSlop, then stays true until
     * the pointer count changes.
     */
    boolean isCanDrag = false;// 是否可以拖动的标志

    /**
     * Recomputed on every drag step; checkMatrixBounds only clamps an axis whose flag is set,
     * which is when the image is at least as large as the view on that axis.
     */
    private boolean isCheckLeftAndRight; // 左右是否可以拖动
    private boolean isCheckTopAndBottom; // 上下是否可以拖动

    /**
     * System touch slop in pixels, compared with the per-event movement distance in isCanDrag.
     */
    private double mTouchSlop; // 移动差量
    /**
     * Centroid of the previous event; each event's dx/dy is measured from here.
     */
    float mLastX = 0; // 上一次的x值
    float mLastY = 0; // 上一次的y值
    /**
     * First pointer's position at ACTION_DOWN; totalMoveX/Y are measured from it and must stay
     * within 10 px for a touch to count as a tap in checkWhatStationClick.
     */
    private float downX;
    private float downY;
    private float totalMoveX;
    private float totalMoveY;

    /**
     * Per-event centroid movement, set to 0 on an axis where the image is smaller than the view.
     */
    private float dx;
    private float dy;
    /**
     * View size captured at first layout; moveToClickStation and the route preview use half of it
     * as the centre target.
     */
    private int widgetWidthDx;
    private int widgetHeightDx;

    /**
     * Centroid of all pointers, truncated to int after each addition and after the division by the
     * pointer count.
     */
    private int x; //当前点的X轴坐标
    private int y;

    public TrainMapImage(final Context context,AttributeSet attrs)
	{
		super(context, attrs);
        // Pinch events are delivered to onScale on this view.
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mGestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent event)
            {
                if (!isAutoScale)
                {
                    float x = event.getX();
                    float y = event.getY();
                    
                    Log.e("DoubleTap", getScale() + " , " + initScale);
                    
                    // Below SCALE_MID the target is 1.5 times the current scale (0.3 becomes
                    // 0.45); from SCALE_MID up to SCALE_MAX the target is SCALE_MAX; at or above
                    // SCALE_MAX nothing is posted. SCALE_MAX is 0 until onGlobalLayout sets it, so
                    // until then the second branch cannot match.
                    if (getScale() < SCALE_MID)
                    {
                        TrainMapImage.this.postDelayed(new AutoScaleRunnable(getScale() * 1.5f, x, y), 16);
                        // Blocks another double tap from posting an animation until the runnable's
                        // first step clears the flag.
                        isAutoScale = true;
                    }
                    else if (getScale() >= SCALE_MID && getScale() < SCALE_MAX)
                    {
                        TrainMapImage.this.postDelayed(new AutoScaleRunnable(SCALE_MAX, x, y), 16);
                        isAutoScale = true;
                    }
                }
                return true;
            }
        });

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // With MATRIX scale type, setImageMatrix(mScaleMatrix) alone decides how the map is drawn.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);

        BitmapFactory factory = new BitmapFactory();

        // Marker bitmaps are drawn at their decoded pixel size in onDraw, except the intermediate
        // icon, which is drawn through the station matrices.
        startBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.startpoint);
        endBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.endpoint);
        middleBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.hoverstation);
        blackDialogBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.blackdialog);

        // The 2600 bound matches the 2600 divisor in onGlobalLayout that turns station map
        // coordinates into drawable pixels.
        Bitmap sampledBitmap = decodeSampledBitmapFromResource(context, getResources(),R.drawable.map_test, 2600, 2600);
        setImageBitmap(sampledBitmap);
	}

    /**
     * 构造函数
     */
    public TrainMapImage(Context context)
    {
        this(context, null);
    }

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
        // Cached in fields; scale is overwritten again by getAllMatrix after the matrix changes.
        scale = getScale();
        scaleFactor = detector.getScaleFactor();
        this.detector = detector;

        // Zoom in only while below SCALE_MAX and zoom out only while above initScale; the factor
        // is then clamped so the result stays in [initScale, SCALE_MAX]. Example: scale 1.8,
        // SCALE_MAX 2.0, factor 1.2 would give 2.16, so the factor becomes 2.0 / 1.8 ≈ 1.111.
        if (getDrawable() == null)
            return true;

        /**
         * 缩放的范围控制
         */
        if ((scale < SCALE_MAX && scaleFactor > 1.0f) || (scale > initScale && scaleFactor < 1.0f))
        {
            /**
             * 最小值判断
             */
            if (scaleFactor * scale < initScale)
                scaleFactor = initScale / scale;

            /**
             * 最大值判断
             */
            if (scaleFactor * scale > SCALE_MAX)
                scaleFactor = SCALE_MAX / scale;

            for (int i = 0; i < allStations.size(); i++)
            {
                // Every station matrix is scaled around the same focus point as the map, so
                // intermediate icons stay aligned with their stations.
                stationMatrix[i].postScale(scaleFactor,scaleFactor,detector.getFocusX(),detector.getFocusY());
            }
            /**
             * 设置缩放比例
             */
            mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            // Border correction must come after the scale and before the matrix is applied, so no
            // gap appears for even one frame.
            checkBorderAndCenterWhenScale();
            setImageMatrix(mScaleMatrix);
            // Refreshes scale/transX/transY, which onDraw uses to place overlays.
            getAllMatrix();

        }

        return true;
    }

    private ScaleGestureDetector detector;

    /**
     * 在缩放时，进行图片显示范围的控制
     */
    private void checkBorderAndCenterWhenScale()
    {
        // Bounds of the whole drawable after mScaleMatrix, in view pixels.
        RectF rect = getMatrixRectF();

        float deltaX = 0;
        float deltaY = 0;

        int width = getWidth();
        int height = getHeight();

        /**
         * 缩放时进行边界检测，防止出现白边
         */
        if (rect.width() >= width)
        {
            // On an axis where the image fills the view, a gap on one side is closed by moving
            // that edge to the view border.
            if (rect.left > 0)
                deltaX = -rect.left;

            if (rect.right < width)
                deltaX = width - rect.right;
        }

        if (rect.height() >= height)
        {
            if (rect.top > 0)
                deltaY = -rect.top;

            if (rect.bottom < height)
                deltaY = height - rect.bottom;
        }

        /**
         * 如果宽或高小于屏幕，则让其居中
         */
        if (rect.width() < width)
        {
            // On an axis where the image is smaller than the view, its centre (right - width/2)
            // moves to the view centre. Example: view 1080, rect 100..700: delta = 540 - 700 + 300
            // = 140, giving 240..840.
            deltaX = width * 0.5f - rect.right + 0.5f * rect.width();
        }

        if (rect.height() < height)
        {
            deltaY = height * 0.5f - rect.bottom + 0.5f * rect.height();
        }

        //此处添加地铁图站点的位置移动
        for (int i = 0; i < allStations.size(); i++)
        {
            // Station matrices get the same shift so icons stay on their stations; the caller
            // applies mScaleMatrix afterwards.
            stationMatrix[i].postTranslate(deltaX, deltaY);
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 得到已经加载地铁图图片的有效区域
     */

    private RectF getMatrixRectF()
    {
        // Reads mScaleMatrix rather than the view's image matrix, so it reflects pending changes
        // before setImageMatrix. With no drawable the result is an all-zero rect.
        Matrix matrix = mScaleMatrix;
        RectF rectF = new RectF();

        Drawable d = getDrawable();
        if (d != null)
        {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // Returning true lets the detector keep sending onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {

    }

    /**
     * Unlike checkBorderAndCenterWhenScale, this only closes gaps on the axes that onTouch flagged
     * and never centres; an unflagged axis keeps its position.
     */
    private void checkMatrixBounds()
    {
        RectF rectF = getMatrixRectF();

        float deltaX = 0;
        float deltaY = 0;
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (rectF.top > 0 && isCheckTopAndBottom)
        {
            deltaY = -rectF.top;
        }

        if (rectF.bottom < viewHeight && isCheckTopAndBottom)
        {
            deltaY = viewHeight - rectF.bottom;
        }

        if (rectF.left > 0 && isCheckLeftAndRight)
        {
            deltaX = -rectF.left;
        }

        if (rectF.right < viewWidth && isCheckLeftAndRight)
        {
            deltaX = viewWidth - rectF.right;
        }

        for (int i = 0; i < allStations.size(); i++)
        {
            stationMatrix[i].postTranslate(deltaX, deltaY);
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);

    }

    private boolean isCanDrag(float dx, float dy)
    {
        // Euclidean length of one event's movement; for example dx 6, dy 8 gives 10, which then is
        // compared with the slop.
        return Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
    }

    /**
     * 地铁图画布的触摸监听事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The scale detector sees every event, including those the gesture detector then consumes.
        mScaleGestureDetector.onTouchEvent(event);

        // When the gesture detector reports the event as handled, the drag logic below is skipped
        // for it.
        if (mGestureDetector.onTouchEvent(event))
            return true;
        x = 0;
        y = 0;
        int pointerCount = event.getPointerCount();//多点触摸

        for (int i = 0; i < pointerCount; i++)
        {
            x = (int) (x + event.getX(i));
            y = (int) (y + event.getY(i));
        }
        // Integer average: fingers at (100,200) and (301,400) give a centroid of (200,300).
        x /= pointerCount;
        y /= pointerCount;

        // A new pointer count restarts the drag: the baseline moves to the new centroid and slop
        // has to be passed again.
        if (pointerCount != lastPointerCount)
        {
            isCanDrag = false;
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pointerCount;

        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // Only the first pointer is recorded; this is the origin of the tap-versus-drag test.
            downX = event.getX();
            downY = event.getY();

            oldScale = getScale();

            break;

        case MotionEvent.ACTION_UP:
            // On lift, the cached transform is refreshed before hit testing. Tapping stations is
            // only handled when no route preview is shown.
            newScale = getScale();

            getAllMatrix();

            if (allPlanLineStations == null)
            {
                checkWhatStationClick(totalMoveX,totalMoveY,x,y);
            }

        // ACTION_UP has no break and continues here, so a lift never runs the drag step; both
        // cases reset the pointer count and return.
        case MotionEvent.ACTION_CANCEL:
            lastPointerCount = 0;
            return true;

        case MotionEvent.ACTION_MOVE:
            break;

        default:
            return true;
        }

        dx = x - mLastX;
        dy = y - mLastY;

        // Total movement since ACTION_DOWN, later passed to checkWhatStationClick as the tap
        // tolerance check.
        totalMoveX = x - downX;
        totalMoveY = y - downY;
        // Once the slop is passed, every later move in the same gesture pans, even by one pixel.
        if (!isCanDrag)
        {
            isCanDrag = isCanDrag(dx, dy);
        }

        if (isCanDrag)
        {
            RectF rectF = getMatrixRectF();

            if (getDrawable() != null)
            {
                // Both axes start allowed; an axis where the image is smaller than the view gets
                // no movement and no clamping.
                isCheckTopAndBottom = true;
                isCheckLeftAndRight = true;
                /**
                 * 如果宽或者高小于控件宽度，则禁止其移动
                 */
                if (rectF.width() < getWidth())
                {
                    dx = 0;
                    isCheckLeftAndRight = false;
                }
                if (rectF.height() < getHeight())
                {
                    dy = 0;
                    isCheckTopAndBottom = false;
                }

                for (int i = 0; i < allStations.size(); i++)
                {
                    stationMatrix[i].postTranslate(dx, dy);
                }

                // Map and stations move by the same delta, then checkMatrixBounds shifts both back
                // by the same amount if a gap opened.
                mScaleMatrix.postTranslate(dx, dy);

                checkMatrixBounds();
                setImageMatrix(mScaleMatrix);
                getAllMatrix();

            }
        }
        // The baseline updates after every handled move, so the next dx is incremental.
        mLastX = x;
        mLastY = y;

        return true;
    }

    private void checkStation(Matrix matrix)
    {
    }

    /**
     * Works in four passes over the stations with an open popup: start button, end button, detail
     * area, then the station markers themselves. A start or end hit returns at once. A touch is
     * compared with each station's point relative to the image origin (touch minus trans), with
     * the popup drawn centred above the point as in onDraw.
     */
    private void checkWhatStationClick(float moveX,float moveY,float xOfScreenDx, float yOfScreenDx)
    {
        int postion = 0;
        for (int i = 0; i < allStations.size(); i++)
        {
            //判断是否点击了弹出框中的起点区域
            if (clickStation[i])
            {
                // Start area: left half of the popup (from -w/2 to 0) and 0.71h to 0.45h above the
                // station. Example: station at (400,600), popup 200x100: x 300..400, y 529..555.
                if ((xOfScreenDx - transX >= (xInPic[i] * intrinsicScale * initScale * scale / initScale) - blackDialogBitmap.getWidth() / 2)
                        && (xOfScreenDx-  transX <= (xInPic[i] * intrinsicScale * initScale * scale / initScale)))
                    xStart = true;
                else
                    xStart = false;
                if ((yOfScreenDx - transY >= (yInPic[i] * intrinsicScale * initScale * scale / initScale) - blackDialogBitmap.getHeight() * 0.71f)
                    && (yOfScreenDx - transY <= (yInPic[i] * intrinsicScale * initScale * scale / initScale) - blackDialogBitmap.getHeight() * 0.45f))
                    yStart = true;
                else
                    yStart = false;

                if(xStart && yStart)
                {
                    // The station at list index i is looked up by id i + 1; every array in this
                    // class relies on that index-to-id mapping.
                    station =  DataBaseUtil.getStationById(getContext(),(long) (i + 1));
                    //通知监听设置起点，并在当前站点显示起点图标
                    startEndListener.setStartOrEnd(station,Constants.TYPE_START);

                    // All popups close; station i becomes the only start and loses any end flag,
                    // so it never shows both icons.
                    for (int j = 0; j < allStations.size(); j++)
                    {

                        clickStation[j] = false;
                        if (i == j)
                        {
                            showStartStation[j] = true;
                            showEndStation[j] = false;
                            startStation = station;
                        }
                        else
                            showStartStation[j] = false;
                    }
                    invalidate();
                    return;
                }
            }
        }
        for (int i = 0; i < allStations.size(); i++)
        {
            //判断是否点击了弹出框中的终点区域
            if (clickStation[i])
            {
                // End area after simplification: x from the station point to +w/2 (the right
                // half), y from 2h/3 to h/2 above it; the popup size is divided by scale/initScale
                // and then multiplied back.
                if ((xOfScreenDx - transX >= (xInPic[i] * intrinsicScale * initScale * scale / initScale)) && (xOfScreenDx - transX <= (xInPic[i] * intrinsicScale * initScale + blackDialogBitmap.getWidth() / 2 / (scale / initScale)) * scale
                        / initScale))
                    xEnd = true;
                else
                    xEnd = false;
                if ((yOfScreenDx - transY >= (yInPic[i] * intrinsicScale * initScale - blackDialogBitmap.getHeight() * 2 / 3 / (scale / initScale)) * scale / initScale)
                    && (yOfScreenDx - transY <= (yInPic[i] * intrinsicScale * initScale - blackDialogBitmap.getHeight() / 2 / (scale / initScale)) * scale / initScale))
                    yEnd = true;
                else
                    yEnd = false;
                if (xEnd && yEnd)
                {
                    station =  DataBaseUtil.getStationById(getContext(),(long) (i + 1));
                    //通知监听设置终点，并在当前站点显示终点图标
                    startEndListener.setStartOrEnd(station,Constants.TYPE_END);

                    // Same bookkeeping as for the start: popups close and station i becomes the
                    // only end station.
                    for (int j = 0; j < allStations.size(); j++)
                    {

                        clickStation[j] = false;
                        if (i == j)
                        {
                            showEndStation[j] = true;
                            showStartStation[j] = false;
                            endStation = station;
                        }
                        else
                            showEndStation[j] = false;
                    }

                    invalidate();
                    return;
                }
            }
        }

        for (int i = 0; i < allStations.size(); i++)
        {
            //判断是否点击了弹出框中的站点详情区域
            if (clickStation[i])
            {
                // Detail area: full popup width, 0.45h to 0.11h above the station. A hit does not
                // return, so the marker pass below still runs.
                if ((xOfScreenDx - transX >= (xInPic[i] * intrinsicScale * initScale * scale / initScale) - blackDialogBitmap.getWidth() / 2)
                        && (xOfScreenDx - transX <= (xInPic[i] * intrinsicScale * initScale * scale / initScale) + blackDialogBitmap.getWidth() / 2))
                    xStationDetail = true;
                else
                    xStationDetail = false;
                if ((yOfScreenDx - transY >= (yInPic[i] * intrinsicScale * initScale * scale / initScale) - blackDialogBitmap.getHeight() * 0.45f)
                    && (yOfScreenDx - transY <= (yInPic[i] * intrinsicScale * initScale * scale / initScale) - blackDialogBitmap.getHeight() * 0.11f))
                    yStationDetail = true;
                else
                    yStationDetail = false;
                if (xStationDetail && yStationDetail)
                {
                    try
                    {
                        // Line is always fetched with id 1 and passed with the station to the
                        // detail listener.
                        line = DataBaseUtil.getLineById(getContext(),1L);
                        station =  DataBaseUtil.getStationById(getContext(),(long) (i + 1));
                        listener.showStationDetail(station, line);
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        for (int i = 0; i < allStations.size(); i++)
        {
            postion = i;
            //判断是否点击了站点
            if ((xOfScreenDx - transX >= (xInPic[i] * intrinsicScale * initScale  - TrainUtil.dip2px(getContext(),touchRange)) * scale / initScale)
                    && (xOfScreenDx - transX <= (xInPic[i] * intrinsicScale * initScale + TrainUtil.dip2px(getContext(),touchRange)) * scale / initScale))
                xMatch = true;
            else
                xMatch = false;
            if ((yOfScreenDx - transY >= (yInPic[i] * intrinsicScale * initScale  - TrainUtil.dip2px(getContext(),touchRange)) * scale / initScale)
                && (yOfScreenDx-  transY <= (yInPic[i] * intrinsicScale * initScale + TrainUtil.dip2px(getContext(),touchRange)) * scale / initScale))
                yMatch = true;
            else
                yMatch = false;

              // Only touches that moved at most 10 px on each axis since down are treated as taps;
              // drags neither open nor close popups.
              if (Math.abs(moveX) <= 10f && Math.abs(moveY) <= 10f)
              {
                  if (yMatch && xMatch)
                  {
                      // Every marker the tap hits gets its popup flag; every station it misses has
                      // its flag cleared in the else branch.
                      clickStation[i] = true;

                      // Current location strings come from TrainUtil.getStringFromSp under
                      // currentlat/currentlng.
                      String nowLatString = TrainUtil.getStringFromSp(getContext(),"currentlat");
                      String nowLngString = TrainUtil.getStringFromSp(getContext(),"currentlng");
                      //当前经纬度不为空时计算到站点的距离
                      if (!StringUtils.isEmpty(nowLatString) && !StringUtils.isEmpty(nowLngString))
                      {
                          double nowLat = Double.parseDouble(nowLatString);
                          double nowLng = Double.parseDouble(nowLngString);

                          // Coordinates of 1 or below count as no fix and show 约~m. A computed
                          // distance of 0 or less leaves the previous text unchanged.
                          if (nowLat > 1 && nowLng > 1)
                          {
                              double stationLat = allStations.get(i).getLatitude();
                              double stationLng = allStations.get(i).getLongitude();
                              double tempToStationDistance = LocationUtil.getDistanceFromXtoY(nowLat,nowLng,stationLat,stationLng);

                              if (tempToStationDistance > 0)
                              {
                                  String stringDistance = String.valueOf(tempToStationDistance);
                                  //判断距离是米还是千米
                                  if (tempToStationDistance < 1000)
                                  {
                                      // Truncates at the decimal point of the string form: 853.27
                                      // gives 约853m; 2456.9 becomes 2.4569 and gives 约2km.
                                      toStationDistancce = "约" + stringDistance.substring(0,stringDistance.indexOf(".")) + "m";
                                  }
                                  else
                                  {
                                      stringDistance = String.valueOf(tempToStationDistance/1000);
                                      toStationDistancce = "约" + stringDistance.substring(0,stringDistance.indexOf(".")) + "km";
                                  }
                              }

                          }
                          else
                              toStationDistancce = "约~m";
                      }
                      else
                          toStationDistancce = "约~m";
                      //将地铁图移动至点击的站点
                      moveToClickStation(xOfScreenDx, yOfScreenDx,postion);
                  }
                  else
                  {
                      clickStation[i] = false;
                      invalidate();
                  }
              }
        }
    }

    private void moveToClickStation(final float xOfScreenDx, final float yOfScreenDx, int position)
    {
        // Animation of up to 30 steps, 5 ms apart, which zooms toward SCALE_MAX around the tap
        // point and pans the chosen station toward the view centre. Each step posts the next one
        // before doing its work, and the 31st run does nothing, which ends the chain.
        final int postion = position;
        new Handler().post(new Runnable()
        {
            long mapMoveTimes = 1;
            private float littleMoveY;
            private float littleMoveX;

            @Override
            public void run()
            {
                if (mapMoveTimes <= 30)
                {
                    //分30次进行地铁图的动画，进行放大与移动
                    new Handler().postDelayed(this, 5);
                    scale = getScale();
                    if (scale < SCALE_MAX)
                    {
                        // Each step multiplies the scale by the fifth root of the remaining ratio
                        // and never overshoots. Example: scale 0.5, SCALE_MAX 2: ratio 4, factor ≈
                        // 1.32, new scale ≈ 0.66.
                        float littleScale = (float)Math.pow(SCALE_MAX / scale, 0.2f);

                        mScaleMatrix.postScale(littleScale, littleScale,
                                xOfScreenDx, yOfScreenDx);

                        for (int j = 0; j < allStations.size();j++)
                        {
                            stationMatrix[j].postScale(littleScale, littleScale,
                                    xOfScreenDx, yOfScreenDx);
                            // The inverse pre-scale, around the icon's bottom centre, keeps
                            // intermediate icons at constant size while their positions follow the
                            // zoom.
                            stationMatrix[j].preScale(1/littleScale,1/littleScale,middleBitmap.getWidth() / 2, middleBitmap.getHeight());
                        }
                    }

                    getAllMatrix();
                    scale = getScale();

                    //每次移动剩余距离的一半，使站点移向控件中心
                    littleMoveX = ((widgetWidthDx / 2 - xInPic[postion] * intrinsicScale
                            * initScale * scale / initScale - transX) / 2);
                    littleMoveY = ((widgetHeightDx / 2 - yInPic[postion] * intrinsicScale
                            * initScale * scale / initScale - transY) / 2);
                    mScaleMatrix.postTranslate(littleMoveX, littleMoveY);
                    for (int j = 0; j < allStations.size();j++)
                    {
                        stationMatrix[j].postTranslate(littleMoveX,littleMoveY);
                    }

                    setImageMatrix(mScaleMatrix);
                    getAllMatrix();
                    invalidate();
                    mapMoveTimes++;
                }
            }
        });
    }

    /**
     * MSCALE_X alone is enough because every postScale in this class is uniform.
     */
    public final float getScale()
    {
        mScaleMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * SCALE_MAX = dpi * 1.4 / 240, so 240 dpi gives 1.4 and 480 dpi gives 2.8.
     */
    private static final float SCALE_1_POINT_4 = 1.4f;


    /**
     * Double-tap zoom toward mTargetScale around the tap point, stepping like moveToClickStation
     * (fifth root of the remaining ratio, 30 steps, 5 ms apart) with border correction at each
     * step; it only zooms in.
     */
    private class AutoScaleRunnable implements Runnable
    {
        static final float BIGGER = 1.07f;
        static final float SMALLER = 0.93f;
        private float tmpScale;
        private float mTargetScale;
        private int mapMoveTimes = 1;
        private float currentScale;
        private float x;
        private float y;

        public AutoScaleRunnable(float targetScale, float x, float y)
        {
            this.mTargetScale = targetScale;
            this.x = x;
            this.y = y;

            if (getScale() < mTargetScale)
            {
                tmpScale = BIGGER;
            }
            else
            {
                tmpScale = SMALLER;
            }

        }

        @Override
        public void run()
        {
            currentScale = getScale();

            if (mapMoveTimes <= 30)
            {
                new Handler().postDelayed(this,5);
                scale = getScale();

                if (scale < mTargetScale)
                {
                    // Example: scale 0.3, target 0.45 gives a step factor of 1.5^0.2 ≈ 1.084.
                    float littleScale = (float)Math.pow(mTargetScale / scale, 0.2f);
                    mScaleMatrix.postScale(littleScale, littleScale,
                            x, y);
                    for (int i = 0; i < allStations.size();i++)
                    {
                        stationMatrix[i].postScale(littleScale, littleScale,
                                x, y);
                    }
                    checkBorderAndCenterWhenScale();
                    setImageMatrix(mScaleMatrix);
                    getAllMatrix();
                }
                mapMoveTimes++;

            }
            // Cleared on every run, including the first.
            isAutoScale = false;
        }
    }

    /**
     * 地铁图全局的监听
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The first global layout after attaching is where the view size is known and the map is
        // initialised; the listener is removed on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * List order defines the index of every per-station array; index i is assumed to hold station
     * id i + 1.
     */
    private List<Station> allStations;

    private boolean xMatch;
    private boolean yMatch;
    private boolean xStationDetail;
    private boolean yStationDetail;
    private Station station;
    private Line line;
    private float scale;
    /**
     * Drawable intrinsic height divided by 2600; it converts station map coordinates to drawable
     * pixels.
     */
    private float intrinsicScale;
    /**
     * Map translation cached from mScaleMatrix by getAllMatrix; it is stale until that is called
     * again.
     */
    private float transX;
    private float transY;
    private Bitmap startBitmap;
    private Bitmap endBitmap;
    private Bitmap middleBitmap;
    private Bitmap blackDialogBitmap;

    /**
     * Station positions in the 2600-based map coordinate space, copied from the database.
     */
    private float[] xInPic;
    private float[] yInPic;
    /**
     * Per-station matrices used only to draw the intermediate icon; they mirror every transform
     * applied to the map.
     */
    private Matrix[] stationMatrix;
    /**
     * Station whose popup is open; onDraw draws it and checkWhatStationClick tests its buttons.
     */
    private boolean[] clickStation;
    private boolean xStart;
    private boolean xEnd;
    private boolean yStart;
    private boolean yEnd;
    private boolean[] showStartStation;
    private boolean[] showEndStation;
    private boolean[] showMiddleStation;
    private Station startStation;
    private Station endStation;

    /**
     * Set through the public setters. onGlobalLayout calls preViewStartListener and onDraw calls
     * getNearStationListener, so both need registering before first layout and draw.
     */
    private onStationDetailClick listener;
    private onStartOrEndClick startEndListener;
    //获取地铁图显示的监听
    private onPlanLinePreViewStart preViewStartListener;
    //获取最近站点显示的监听
    private onImageNearStationGet getNearStationListener;

    /**
     * Null in normal browsing; otherwise the route being previewed, first element start and last
     * element end. Tap handling is off while it is set.
     */
    private List<Station> allPlanLineStations;

    public interface onStationDetailClick
    {
        void showStationDetail (Station station, Line line);
    }
    public interface onStartOrEndClick
    {
        void setStartOrEnd (Station station ,int type);
    }
    /**
     * Returns the route to preview, or null for the normal interactive map.
     */
    public interface onPlanLinePreViewStart
    {
        List<Station> isPlanLinePreViewStart();
    }
    /**
     * Returns the station to focus, or null to leave the map as is.
     */
    public interface onImageNearStationGet
    {
        Station getNearStation();
    }

    private static Boolean isBlackDialogShow;

    private float newScale;
    private float oldScale;
    /**
     * Screen dpi set in onGlobalLayout; onDraw unboxes it to pick text sizes.
     */
    private Integer deviceDpi;
    private float scaleFactor;

    /**
     * Distance text drawn inside the open popup.
     */
    private String toStationDistancce = "";

    @Override
    public void onGlobalLayout()
    {
        // once is cleared only when a drawable exists, so without one the stations are reloaded on
        // the next layout.
        if (once)
        {
            try
            {
                /**
                 * 此处设置透明的点击范围
                 */
                touchRange = 6f;

                // Every per-station array is sized from the same list so indices line up.
                allStations = DataBaseUtil.getAllStations(getContext());
                xInPic = new float[allStations.size()];
                yInPic = new float[allStations.size()];
                stationMatrix = new Matrix[allStations.size()];
                clickStation = new boolean[allStations.size()];
                showStartStation = new boolean[allStations.size()];
                showEndStation = new boolean[allStations.size()];
                showMiddleStation = new boolean[allStations.size()];
                Iterator<Station> it = allStations.iterator();
                for (int i = 0;i<allStations.size();i++)
                {
                    Station station = it.next();
                    xInPic[i] = station.getxInPic();
                    yInPic[i] = station.getyInPic();
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            Drawable d = getDrawable();


            if (d != null)
            {
                widgetWidthDx = getWidth();
                widgetHeightDx = getHeight();
                int dw = d.getIntrinsicWidth();
                int dh = d.getIntrinsicHeight();
                // Example: a sampled bitmap 1300 px high gives 0.5, so a station at map x 800 sits
                // at drawable x 400.
                intrinsicScale = ((float)d.getIntrinsicHeight() * 1.0f / 2600f);

                deviceDpi = TrainUtil.getDpi(getContext());
                Log.d(TAG, "dpi" + deviceDpi);

                // Derived from density, so the maximum zoom grows with dpi.
                SCALE_MAX =  (deviceDpi * SCALE_1_POINT_4 / 240f);

                int width = widgetWidthDx;
                int height = widgetHeightDx;

                /**
                 * 按控件高度进行缩放
                 */
                float _scale = height * 1.0f / dh;
                /**
                 * 初始化完成赋值
                 */
                initScale = _scale;

                // Fits the map to the view height; example view 1800 high, bitmap 1300 high gives
                // about 1.385, used as both initScale and the zoom floor.
                scale = _scale;

                // 使得图片居中显示在控件中
                mScaleMatrix.postTranslate(((width - dw) / 2), ((height - dh) / 2));
                // 设置按比例缩放，并且设置缩放的中心
                mScaleMatrix.postScale(_scale, _scale, width / 2, height / 2);

                // Translating by half the size difference centres the image at scale 1, and
                // scaling around the view centre keeps it centred: view 1080x1800 and image
                // 2000x1300 give a translation of (-460, 250), then ×1.385, so the height fills
                // the view.
                setImageMatrix(mScaleMatrix); // 因为初始化后，需要更改原图片的宽高以达到正常可用范围内

                // transX/transY must be current before the station matrices are built from them.
                this.getAllMatrix();

                for (int i = 0; i < allStations.size();i++)
                {
                    // Each icon matrix is scaled by initScale, moved to the station's initial
                    // screen point, then offset back by half the icon size times
                    // intrinsicScale*initScale.
                    stationMatrix[i] = new Matrix();
                    stationMatrix[i].postScale(_scale,_scale);
                    stationMatrix[i].postTranslate(transX+xInPic[i]*intrinsicScale*initScale,transY+yInPic[i]*intrinsicScale*initScale);
                    stationMatrix[i].postTranslate(-middleBitmap.getWidth()*intrinsicScale*initScale/2,-middleBitmap.getHeight()*intrinsicScale*initScale/2);
                    //将中点的图片移动至站点对应的位置
                }

                //获取地铁图显示监听，为空则不显示
                allPlanLineStations = preViewStartListener.isPlanLinePreViewStart();
                // In preview mode the route's start, end and intermediate flags are set once here.
                if (allPlanLineStations != null)
                {
                    //如果为地铁图预览显示，则进行起始点和终点站点的取值
                    drawStartAndEnd();
                }
                // Set only after a successful setup so the matrices are not initialised twice.
                once = false;
            }

        }
    }

    private boolean isFirstInPreView = true;

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The map is drawn by the superclass through mScaleMatrix; everything below is overlay in
        // view pixels.
        super.onDraw(canvas);

        Paint paint = new Paint();
        // Route line width follows the zoom: 22 map units times intrinsicScale times scale.
        paint.setStrokeWidth(22f * intrinsicScale * initScale * scale / initScale);
        paint.setColor(getResources().getColor(R.color.train_line_green));

        //距离字体的大小画笔和颜色
        Paint distancePaint = new Paint();
        distancePaint.setColor(Color.WHITE);
        //站点名字的字体颜色
        Paint stationNamePaint = new Paint();
        stationNamePaint.setColor(Color.WHITE);
        //不同分辨率时显示的字体大小是不同的
        if (deviceDpi <= DisplayMetrics.DENSITY_HIGH)
        {
            // Text sizes in pixels by density bucket: 18/27 up to 240 dpi, 24/36 up to 320, 36/54
            // up to 480, 44/60 above.
            distancePaint.setTextSize(18);
            stationNamePaint.setTextSize(27);
        }
        else if (deviceDpi > DisplayMetrics.DENSITY_HIGH && deviceDpi <= DisplayMetrics.DENSITY_XHIGH)
        {
            distancePaint.setTextSize(24);
            stationNamePaint.setTextSize(36);
        }
        else if ((deviceDpi) > DisplayMetrics.DENSITY_XHIGH && deviceDpi <= DisplayMetrics.DENSITY_XXHIGH)
        {
            distancePaint.setTextSize(36);
            stationNamePaint.setTextSize(54);
        }
        else
        {
            distancePaint.setTextSize(44);
            stationNamePaint.setTextSize(60);
        }

        //非地铁图预览时，显示最近的站点
        if (allPlanLineStations == null)
        {
            if ("fuxin".equals("public"))
            {
                nearApNum = TrainUtil.getCurrentNearApNum(getContext());
                Log.d(TAG,"[onDraw] nearApNum " + nearApNum);
                // An access-point number 1..24 selects station index number - 1, opens its popup,
                // focuses the map on it and stops the room locate service.
                if (nearApNum > 0 && nearApNum < 25)
                {
                    int nearStationPosition = nearApNum - 1;
                    for (int i = 0; i < allStations.size();i++)
                    {
                        clickStation[i] = false;
                    }

                    clickStation[nearStationPosition] = true;
                    moveToClickStation(xInPic[nearStationPosition] * intrinsicScale * initScale * scale / initScale + transX,yInPic[nearStationPosition] * intrinsicScale * initScale * scale / initScale + transY,nearStationPosition);
                    toStationDistancce = Constants.NEAR_STATION_DISTANCE;
                    LocationUtil.stopRoomLocateService(getContext());
                }
            }
            else
            {
                //获取最近站点
                nearStation = getNearStationListener.getNearStation();
                // Each draw asks the listener for the nearest station; a non-null result opens
                // only its popup and animates toward its current screen point, with the distance
                // set to a fixed text.
                if (nearStation != null)
                {
                    int nearStationPosition = (int)(nearStation.getId() - 1);
                    for (int i = 0; i < allStations.size();i++)
                    {
                        clickStation[i] = false;
                    }

                    clickStation[nearStationPosition] = true;
                    moveToClickStation(xInPic[nearStationPosition] * intrinsicScale * initScale * scale / initScale + transX,yInPic[nearStationPosition] * intrinsicScale * initScale * scale / initScale + transY,nearStationPosition);
                    toStationDistancce = Constants.NEAR_STATION_DISTANCE;
                }
            }

        }
        else //当进行地铁图预览时
        {
            /**
             * 刚进入路线规划中进行地铁图预览，将起始点和终点放入地铁图中间，并进行缩放
             */
            if (isFirstInPreView)
            {
                // Route endpoints relative to the image origin at the current zoom, used to centre
                // the route on the first preview draw.
                startStationXinPic = allPlanLineStations.get(0).getxInPic() * intrinsicScale * initScale * scale / initScale;
                startStationYinPic = allPlanLineStations.get(0).getyInPic() * intrinsicScale * initScale * scale / initScale;
                endStationXinPic  = allPlanLineStations.get(allPlanLineStations.size() - 1).getxInPic() * intrinsicScale * initScale * scale / initScale;
                endStationYinPic = allPlanLineStations.get(allPlanLineStations.size() - 1).getyInPic() * intrinsicScale * initScale * scale / initScale;
                float deltaPlanLineX = Math.abs(endStationXinPic - startStationXinPic);
                float deltaPlanLineY = Math.abs(endStationYinPic - startStationYinPic);
                float middlePlanLineX = deltaPlanLineX / 2;
                float middlePlanLineY = deltaPlanLineY / 2;
                // Only when the endpoints lie within 70% of the view on both axes (756 px on a
                // 1080 px width) is the map moved and zoomed.
                if (!(deltaPlanLineX > widgetWidthDx * 0.7) && !(deltaPlanLineY > widgetHeightDx * 0.7))
                {
                    float startX = (startStationXinPic < endStationXinPic)?startStationXinPic:endStationXinPic;
                    float startY = (startStationYinPic < endStationYinPic)?startStationYinPic:endStationYinPic;


                    // Moves the midpoint between the endpoints (the smaller coordinate plus half
                    // the spread) to the view centre, then zooms ×3 about that centre; station
                    // matrices get the same steps.
                    mScaleMatrix.postTranslate(widgetWidthDx/2 - (transX + startX + middlePlanLineX) , widgetHeightDx/2- (transY + startY + middlePlanLineY));
                    mScaleMatrix.postScale(3,3,widgetWidthDx/2,widgetHeightDx/2);
                    for (int i=0;i<allStations.size();i++)
                    {
                        stationMatrix[i].postTranslate(widgetWidthDx/2 - (transX + startX + middlePlanLineX) ,widgetHeightDx/2- (transY + startY + middlePlanLineY));
                        stationMatrix[i].postScale(3,3,widgetWidthDx/2,widgetHeightDx/2);
                    }
                    checkBorderAndCenterWhenScale();
                    setImageMatrix(mScaleMatrix);
                    getAllMatrix();
                }
                // The preview framing happens only once per view instance, whether or not it was
                // applied.
                isFirstInPreView = false;
            }
        }
        for (int i = 0; i < allStations.size();i++)
        {
            if (clickStation[i])
            {
                paint.setColor(Color.BLUE);
                // Popup is centred horizontally on the station with its bottom edge on the station
                // point; the name and distance share a baseline 0.8h above the point.
                canvas.drawBitmap(blackDialogBitmap, xInPic[i] * intrinsicScale * initScale * scale / initScale + transX - (blackDialogBitmap.getWidth())/2,
                        yInPic[i] * intrinsicScale * initScale * scale / initScale + transY - blackDialogBitmap.getHeight(), paint);
                canvas.drawText(allStations.get(i).getName(), xInPic[i] * intrinsicScale * initScale * scale / initScale + transX - (blackDialogBitmap.getWidth())*0.04f,
                        (yInPic[i] * intrinsicScale * initScale * scale / initScale) + transY -blackDialogBitmap.getHeight()*0.8f , stationNamePaint);
                canvas.drawText(toStationDistancce, xInPic[i] * intrinsicScale * initScale * scale / initScale + transX - (blackDialogBitmap.getWidth())*0.34f,
                        yInPic[i] * intrinsicScale * initScale * scale / initScale + transY  - blackDialogBitmap.getHeight()*0.8f, distancePaint);
            }

            // Segment drawing is driven by this station loop, so i covers each route segment
            // index.
            if (allPlanLineStations != null)
            {
                //当进行地铁图预览时，绘制线路图的起点和终点之间的连线
                drawConnectLine(canvas, paint, i);
            }

            //起始点和到达点有别的样式
            if (showStartStation[i])
            {
                // Start and end icons are centred on the station point and are not scaled with the
                // zoom.
                canvas.drawBitmap(startBitmap,xInPic[i]*intrinsicScale*initScale*scale/initScale+transX-startBitmap.getWidth()/2,
                        yInPic[i]*intrinsicScale*initScale*scale/initScale+transY-startBitmap.getHeight()/2,paint);
            }
            if (showEndStation[i])
            {
                canvas.drawBitmap(endBitmap,xInPic[i] * intrinsicScale * initScale * scale / initScale + transX - endBitmap.getWidth() / 2,
                        yInPic[i]*intrinsicScale*initScale*scale/initScale+transY-endBitmap.getHeight()/2,paint);
            }
            if (showMiddleStation[i])
            {
                // Intermediate icons are drawn through their own matrices, which keep their size
                // constant during the click animation.
                canvas.drawBitmap(middleBitmap,stationMatrix[i],paint);
            }
        }

        for (int i = 0; i < allStations.size();i++)
        {
        }
    }

    /**
     * Draws route segment i between map indices p and p + 1, so consecutive stations along a route
     * are assumed to have consecutive ids. For ids 5,6,7, i=0 joins indices 4 and 5; for 7,6,5 it
     * reads from the end, so the same segments are drawn in either direction.
     */
    private void drawConnectLine(Canvas canvas, Paint paint, int i)
    {
        if (i < allPlanLineStations.size() - 1)
        {
            int postion = 0;
            //从小到大判断
            if (allPlanLineStations.get(0).getId() < allPlanLineStations.get(allPlanLineStations.size() - 1).getId())
            {
                postion = (int)(allPlanLineStations.get(i).getId()-1);
            }
            else
            {
                postion = (int)(allPlanLineStations.get(allPlanLineStations.size() - 1 - i).getId()-1);
            }
            float startX = xInPic[postion] * intrinsicScale * initScale * scale / initScale;
            float startstationX = startX + transX;
            float startY = yInPic[postion] * intrinsicScale * initScale * scale / initScale;
            float startstationY = startY + transY;

            float endX = xInPic[postion + 1] * intrinsicScale * initScale * scale / initScale;
            float endstationX = endX + transX;
            float endY = yInPic[postion + 1] * intrinsicScale * initScale * scale / initScale;
            float endstationY = endY + transY;

            canvas.drawLine(startstationX,startstationY,endstationX,endstationY,paint);
        }
    }

    private void drawStartAndEnd()
    {
        // Route order decides the icon: first gets start, last gets end, all others get the
        // intermediate icon; each is indexed by id - 1. A one-station route only gets a start.
        Iterator<Station> it = allPlanLineStations.iterator();
        Station station;
        for (int i = 0;i < allPlanLineStations.size();i++)
        {
            station = it.next();
            Long id = station.getId();
            if (i == 0)
            {
                showStartStation[(int)(id-1)] = true;
            }
            else if (i == allPlanLineStations.size()-1)
            {
                showEndStation[(int)(id-1)] = true;
            }
            else
            {
                showMiddleStation[(int)(id-1)] = true;
            }
        }
        invalidate();
    }

    /**
     * 得到地铁图对应的缩放后的尺寸，位移量
     */
    private void getAllMatrix ()
    {
        // Keeps the cached scale and translation in step with mScaleMatrix; it is called after
        // every change to the matrix.
        mScaleMatrix.getValues(matrixValues);
        scale = matrixValues[Matrix.MSCALE_X];
        transX = matrixValues[Matrix.MTRANS_X];
        transY = matrixValues[Matrix.MTRANS_Y];
    }

    //终点相对位置
    private float endStationYinPic;
    private float endStationXinPic;
    //起始点相对位置
    private float startStationYinPic;
    private float startStationXinPic;

    private Station nearStation;
    private int nearApNum;
    private static Bitmap bigMap;
    public static Bitmap decodeSampledBitmapFromResource(Context ctx,Resources res, int resId, int reqWidth, int reqHeight) {
        // Two-pass decode: the first pass reads only the bounds to pick a sample size, the second
        // decodes the pixels in RGB_565 at 2 bytes per pixel. The result is also kept in the
        // static bigMap.
        BitmapFactory.Options options = new BitmapFactory.Options(); // decode bitmap only
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream=ctx.getResources().openRawResource(resId);
        bigMap = BitmapFactory.decodeStream(inputStream, null, options);
        try
        {
            inputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bigMap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // Uses the smaller of the two rounded ratios. 5200x3900 against 2600 gives 2 on both axes,
        // so 2; 4000 wide by 2000 high gives 2 and 1, so 1, and no downsampling happens when one
        // side already fits.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height/ (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Receives the station and the line fetched with id 1 when the detail area of a popup is
     * tapped.
     */
    public void setOnStationDetailClick(onStationDetailClick listener)
    {
        this.listener = listener;
    }
    public void setOnStartOrEndClick(onStartOrEndClick listener)
    {
        this.startEndListener = listener;
    }
    public void setOnPlanLinePreViewStart(onPlanLinePreViewStart preViewStartListener)
    {
        this.preViewStartListener = preViewStartListener;
    }
    public void setOnNearStationGet(onImageNearStationGet getNearStationListener)
    {
        this.getNearStationListener = getNearStationListener;
    }
}
