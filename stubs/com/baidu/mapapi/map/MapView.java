package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.PlaceTable;
import com.baidu.mapapi.model.LatLng;

// Stand-in for the map SDK's map view: a plain drawing of the stand-in's places around the centre
// (a cross) and the "my location" dot; dragging pans the map.
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8F0D8);
        paint.setTextSize(28);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored here, as is showZoomControls; in the SDK they show or hide the scale bar and zoom
     * buttons.
     */
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    /**
     * These lifecycle hooks do nothing here; the SDK's map view needs them forwarded from the
     * activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Degrees of latitude per pixel at the current zoom. */
    private double degreesPerPixel() {
        return 156543.03 / Math.pow(2, map.status.zoom) / 111320;
    }

    private float[] toScreen(LatLng p) {
        double d = degreesPerPixel();
        double cos = Math.cos(Math.toRadians(map.status.target.latitude));
        return new float[]{(float) (getWidth() / 2 + (p.longitude - map.status.target.longitude) * cos / d),
                (float) (getHeight() / 2 - (p.latitude - map.status.target.latitude) / d)};
    }

    /**
     * Draws only the table's places, the location dot and a centre cross; the SDK renders map
     * tiles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        for (PlaceTable.Place p : PlaceTable.PLACES) {
            float[] xy = toScreen(p.location);
            canvas.drawCircle(xy[0], xy[1], 6, paint);
            canvas.drawText(p.name, xy[0] + 10, xy[1], paint);
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            float[] xy = toScreen(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
            paint.setColor(Color.BLUE);
            canvas.drawCircle(xy[0], xy[1], 12, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawLine(getWidth() / 2f - 20, getHeight() / 2f, getWidth() / 2f + 20, getHeight() / 2f, paint);
        canvas.drawLine(getWidth() / 2f, getHeight() / 2f - 20, getWidth() / 2f, getHeight() / 2f + 20, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                map.moveStart();
                break;
            case MotionEvent.ACTION_MOVE:
                double d = degreesPerPixel();
                LatLng t = map.status.target;
                double cos = Math.cos(Math.toRadians(t.latitude));
                map.move(new LatLng(t.latitude + (event.getY() - lastY) * d,
                        t.longitude - (event.getX() - lastX) * d / cos), map.status.zoom);
                break;
            default:
                map.moveFinish();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
