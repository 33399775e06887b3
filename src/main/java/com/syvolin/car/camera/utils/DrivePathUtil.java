/*
 * Turns a recorded drive, a list of DriveSpeedInfo GPS samples, into a route image on a
 * transparent or filled bitmap. filterInvalidPoint drops samples with non-positive coordinates,
 * convertSpeedInfoToPoints projects samples to screen pixels, and generateOverlayBitmap reads the
 * point list and the speed list in parallel by index, so the speed list needs at least as many
 * entries as there are points. The drawing pulls the route inward if it crosses the margin,
 * smooths it with quadratic curves, redraws it in segments of TIME_UNIT samples and marks both
 * ends with flag icons.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.DriveSpeedInfo;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * 行程轨迹生成
 */
public class DrivePathUtil {

    //轨迹分段颜色
    final static public int MAP_LINE_COLOR_SPEED_80 = 0xff3cc584;
    final static public int MAP_LINE_COLOR_SPEED_40 = 0xffffb943;
    final static public int MAP_LINE_COLOR_SPEED_20 = 0xffda244f;
    //轨迹默认颜色
    final static public int MAP_LINE_DEFAULT_COLOR = 0xff4d6cef;
    final static public int MAP_FLAG_SPEEDUP = 0;
    final static public int MAP_FLAG_SPEEDSTOP = 1;
    final static public int MAP_FLAG_INTERVAL = 2;
    final static public int MAP_FLAG_OFFSET = 3;
    final static public int MAP_FLAG_WARNING = 4;
    //轨迹计算时间间隔
    final static public int TIME_UNIT = 300;

    /**
     * GPS->Amap->Screen的转换
     */
    public static ArrayList<Point> convertSpeedInfoToPoints(Projection proj, ArrayList<DriveSpeedInfo> listSpeedInfo) {
        // One screen point per sample, in the same order, so index i in both lists refers to the
        // same sample.
        ArrayList<Point> pathPoints = new ArrayList<Point>();
        for (DriveSpeedInfo item : listSpeedInfo) {
            LatLng gps = GPSUtils.fromGpsToAmap(item.latitude, item.longitude);
            Point pt = proj.toScreenLocation(gps);
            pathPoints.add(pt);
        }

        return pathPoints;
    }

    /**
     * 过滤无效点
     */
    public static void filterInvalidPoint(ArrayList<DriveSpeedInfo> pointList) {
        int pointNum = pointList.size();
        // Walks from the end so removing an entry does not shift indices still to be visited. Only
        // samples with a non-null type and a latitude or longitude at or below zero are removed;
        // samples with a null type are kept whatever their coordinates.
        for (int i = pointNum - 1; i >= 0; i--) {
            DriveSpeedInfo driveSpeedInfo = pointList.get(i);
            if (driveSpeedInfo.type != null && (driveSpeedInfo.latitude <= 0 || driveSpeedInfo.longitude <= 0)) {
                pointList.remove(i);
            }
        }
    }

    /**
     * 生成轨迹图
     *
     * @param context     上下文
     * @param pathPoints  轨迹坐标点
     * @param speedInfoes 速度信息
     * @return 轨迹图
     */
    public static Bitmap generateOverlayBitmap(Context context, ArrayList<Point> pathPoints, ArrayList<DriveSpeedInfo> speedInfoes, int overLayWidth, int overLayHeight, int backgroundColor) {
        // Fewer than two points cannot form a path, so null is returned, as it also is when the
        // bitmap cannot be allocated below.
        if (context == null || pathPoints == null || pathPoints.size() < 2) {
            L.e("generateOverlayBitmap context = " + context + "," + (pathPoints == null ? "null" : pathPoints.size()));
            return null;
        }
        int pointsNum = pathPoints.size();
        Bitmap drivePathBitmap = null;
        int border_width = 48;
        try {
            drivePathBitmap = Bitmap.createBitmap(overLayWidth, overLayHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            // 创建失败时在下面返回null
        }
        if (drivePathBitmap == null) {
            return null;
        }
        // The margin is 48 pixels on each side; if any point lies outside it, every point moves
        // halfway toward the bitmap centre. Example: in a 1000 by 800 overlay the centre is (500,
        // 400), so (1100, 50) becomes (800, 225). The Point objects are changed in place, so the
        // caller's list sees the new positions.
        Rect boder = new Rect(border_width, border_width, overLayWidth - border_width, overLayHeight - border_width);
        boolean needReSize = false;
        for (int i = 0; i < pointsNum; i++) {
            Point point = pathPoints.get(i);
            if (!boder.contains(point.x, point.y)) { // 边界检查，是否需要缩小
                needReSize = true;
                break;
            }
        }

        if (needReSize) {
            int centerX = overLayWidth / 2;
            int centerY = overLayHeight / 2;
            for (int i = 0; i < pointsNum; i++) {
                Point point = pathPoints.get(i);
                point.x = (centerX + point.x) / 2;
                point.y = (centerY + point.y) / 2;
            }
        }

        Canvas canvas = new Canvas(drivePathBitmap);
        // Passing -1 skips the fill and leaves the new ARGB_8888 bitmap transparent.
        if (backgroundColor != -1) {
            canvas.drawColor(backgroundColor);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);//加了可以抗锯齿，但消耗资源
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtil.dip2px(3.3f));
        Path pathDef = new Path();

        float startX = pathPoints.get(0).x;
        float startY = pathPoints.get(0).y;
        float preMidX = startX, preMidY = startY;
        pathDef.moveTo(startX, startY);
        // Each kept point is the control point of a curve ending midway between it and the
        // previous kept point, giving a smooth line through the midpoints. Points within 5 pixels
        // on both axes of the last kept point are skipped. The last point is left out here because
        // the final quadTo ends exactly on it.
        for (int i = 1, lastIndex = pointsNum - 1; i < lastIndex; i++) {
            float currentX = pathPoints.get(i).x;
            float currentY = pathPoints.get(i).y;

            float distanceX = Math.abs(currentX - preMidX);
            float distanceY = Math.abs(currentY - preMidY);
            if (distanceX < 5 && distanceY < 5) {
                continue;
            }

            float middleX = (currentX + preMidX) / 2;
            float middleY = (currentY + preMidY) / 2;

            pathDef.quadTo(preMidX, preMidY, middleX, middleY);

            preMidX = currentX;
            preMidY = currentY;
        }

        pathDef.quadTo(preMidX, preMidY, pathPoints.get(pointsNum - 1).x, pathPoints.get(pointsNum - 1).y);

        paint.setColor(MAP_LINE_DEFAULT_COLOR);

        canvas.drawPath(pathDef, paint);


        // Segments hold TIME_UNIT points each plus a remainder. Example: 650 points give pathCount
        // 2 and segments 0-300, 300-600 and 600-650; the last has 50 points and is drawn, while a
        // remainder under 30, including 0 for an exact multiple, ends the loop.
        int pathCount = pointsNum / TIME_UNIT;
        if (speedInfoes != null && speedInfoes.size() > 2) {

            for (int i = 0; i <= pathCount; i++) {
                pathDef.reset();
                int startPostion = i * TIME_UNIT;
                int endPostion = startPostion + (pathCount > i ? TIME_UNIT : (pointsNum % TIME_UNIT));
                if (endPostion - startPostion < 30) {
                    break;
                }
                float speed = speedInfoes.get(startPostion).speed;
                startX = pathPoints.get(startPostion).x;
                startY = pathPoints.get(startPostion).y;
                preMidX = startX;
                preMidY = startY;
                pathDef.moveTo(startX, startY);
                for (int j = startPostion + 1, lastIndex = endPostion; j < lastIndex; j++) {
                    float pointSpeed = speedInfoes.get(j).speed;
                    speed += pointSpeed;
                    float currentX = pathPoints.get(j).x;
                    float currentY = pathPoints.get(j).y;

                    float distanceX = Math.abs(currentX - preMidX);
                    float distanceY = Math.abs(currentY - preMidY);
                    if (distanceX < 5 && distanceY < 5) {
                        continue;
                    }

                    float middleX = (currentX + preMidX) / 2;
                    float middleY = (currentY + preMidY) / 2;

                    pathDef.quadTo(preMidX, preMidY, middleX, middleY);

                    preMidX = currentX;
                    preMidY = currentY;
                }

                canvas.drawPath(pathDef, paint);
            }
        }

        // Each flag sits with its bottom centre on the route end, clamped so its top-left corner
        // is not negative, and its bitmap is recycled once drawn. The end flag is positioned with
        // the start flag's width and height.
        Bitmap start = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_flag_start);
        int w = start.getWidth(), h = start.getHeight();
        int x = Math.max(0, pathPoints.get(0).x - w / 2);
        int y = Math.max(0, pathPoints.get(0).y - h);
        canvas.drawBitmap(start, x, y, paint);
        start.recycle();

        Bitmap end = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_flag_end);
        x = Math.max(0, pathPoints.get(pointsNum - 1).x - w / 2);
        y = Math.max(0, pathPoints.get(pointsNum - 1).y - h);
        canvas.drawBitmap(end, x, y, paint);
        end.recycle();


        return drivePathBitmap;
    }

    public static void moveToCenter(Point point, int width, int height, float ratio) {

    }
}
