/*
 * Renders one trip's GPS track onto a 1024x1024 ARGB bitmap, coloured by speed, with markers at
 * the trip's first and last samples. Subclasses supply the geometry for a tile source T: its
 * bounds, a sample's pixel position, the stroke width, part of the cache key and the groups of
 * points to draw. processBitmap gets the groups, draws each one as a path in drawTrack, places a
 * marker where the start or end sample lies inside the bounds, and caches the result when a
 * TileCache exists. One Paint is shared by all drawing, and drawTrack resets its stroke width and
 * shader for each group.
 */
package de.velleren.common.library.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import de.velleren.common.library.map.cache.TileCache;
import de.velleren.common.library.model.trip.Bounds;
import de.velleren.common.library.model.trip.Gps;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Generic map tile generator
 *
 * @param <T> type of tile source (draw on tile)
 */
public abstract class BaseTileGenerator<T> {

    /**
     * RGB anchors of the speed gradient: slow applies at or below 10 km/h, medium at exactly half
     * of maxSpeed, and fast at or above maxSpeed.
     */
    private final int[] mediumColor = new int[] {243, 146, 0};
    private final int[] slowColor = new int[] {187, 25, 0};
    private final int[] fastColor =  new int[] {130, 185, 38};

    protected TileCache tileCache = null;
    private Paint paint = null;
    /**
     * Top of the speed scale; a value of zero makes every point slow-coloured.
     */
    private double maxSpeed = 0;
    private Bitmap firstSampleMarker = null;
    private Bitmap lastSampleMarker = null;
    protected ITile tile;

    protected String tripId;
    private long pointsCount = 0;
    private long pointsWithDongleSpeedCount = 0;

    public BaseTileGenerator(ITile sampleSource, String tripId, Bitmap firstSampleMarker,
            Bitmap lastSampleMarker, double maxSpeed) {
        this.tile = sampleSource;
        this.tripId = tripId;
        this.firstSampleMarker = firstSampleMarker;
        this.lastSampleMarker = lastSampleMarker;
        this.maxSpeed = maxSpeed;
        this.pointsCount = sampleSource.getPointsCount();
        this.pointsWithDongleSpeedCount = sampleSource.getPointsWithDongleSpeedCount();

        // A failing cache constructor is only logged, so tileCache stays null and processBitmap
        // then draws without caching.
        try {
            tileCache = new TileCache(sampleSource.getContext());
        } catch (Exception e) {
            Timber.i(e, "init tile cache");
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public List<Gps> getCorners(boolean includeFirstCorner) {
        return tile.getCorners(includeFirstCorner);
    }

    public abstract Bounds getBounds(T sampleSource);

    public abstract double[] pointOnTile(Gps sample, T sampleSource);

    /**
     * A new bitmap is created on every call, and the cache key joins tripId and the subclass key,
     * so trip "42" with tile key "3_5" gives "tile_42_3_5_v_1".
     */
    public Bitmap processBitmap(T sampleSource) {
        List<List<Gps>> pointGroups = getPointGroups(sampleSource);
        Bitmap bitmap = null;

        try {
            boolean isBitmapEmpty = pointGroups == null || pointGroups.size() <= 0 ;
            // A blank bitmap is returned without caching only when there are no point groups and
            // the ITile reports no points; either one leads to the drawing branch.
            if (isBitmapEmpty &&  tile.getPointsCount() <= 0) {
                Timber.d("clear tile bitmap");
                bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            } else {
                String cacheKey = "tile_" + tripId + "_" + getTileKey(sampleSource) + "_v_1";
                Timber.d("create new tile bitmap");

                bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);

                if (pointGroups != null && pointGroups.size() > 0) {
                    for (List<Gps> package_ : pointGroups) {
                        // Null and empty groups are skipped, and groups with one point return
                        // early inside drawTrack.
                        if (package_ != null && package_.size() > 0) {
                            Timber.i("package points to draw %s", package_.size());
                            drawTrack(bitmap, sampleSource, package_);
                        }
                    }
                }

                // Markers come from the ITile's first and last trip samples and not from the
                // groups, so a tile holding the trip's start gets its marker even with no groups.
                if (tile.getPointsCount() > 0) {
                    Canvas canvas = new Canvas(bitmap);
                    Gps firstSample =
                            tile.getFirstTripSample(tripId, true, false, false, null);
                    Gps lastSample =
                            tile.getLastTripSample(tripId, true, false, false, null);

                    if (firstSample != null && isOnTile(firstSample, sampleSource)) {
                        double[] firstPoint = pointOnTile(firstSample, sampleSource);
                        // Half-extents of 0.7 draw the marker at 1.4 times its size, centred on
                        // the sample; a 40x60 bitmap covers 56x84 px.
                        float markerWidth =
                                this.firstSampleMarker.getWidth() * 0.7f;
                        float markerHeight =
                                this.firstSampleMarker.getHeight() * 0.7f;

                        RectF hitBox = new RectF((float) firstPoint[0] - markerWidth,
                                (float) firstPoint[1] - markerHeight,
                                (float) firstPoint[0] + markerWidth,
                                (float) firstPoint[1] + markerHeight);
                        // The whole marker bitmap is the source rectangle, so it is scaled into
                        // hitBox.
                        Rect src = new Rect(0, 0, this.firstSampleMarker.getWidth(),
                                this.firstSampleMarker.getHeight());

                        canvas.drawBitmap(this.firstSampleMarker, src, hitBox, paint);
                    }

                    if (lastSample != null && isOnTile(lastSample, sampleSource)) {
                        double[] lastPoint = pointOnTile(lastSample, sampleSource);
                        // Half-extents of 0.56 draw the end marker at 1.12 times its size; a 40x60
                        // bitmap covers 44.8x67.2 px.
                        float markerWidth =
                                this.lastSampleMarker.getWidth() * 0.56f;
                        float markerHeight =
                                this.lastSampleMarker.getHeight() * 0.56f;

                        RectF hitBox = new RectF((float) lastPoint[0] - markerWidth,
                                (float) lastPoint[1] - markerHeight,
                                (float) lastPoint[0] + markerWidth,
                                (float) lastPoint[1] + markerHeight);
                        Rect src = new Rect(0, 0, this.lastSampleMarker.getWidth(),
                                this.lastSampleMarker.getHeight());

                        canvas.drawBitmap(this.lastSampleMarker, src, hitBox, paint);
                    }
                }

                if (tileCache != null) {
                    tileCache.addBitmapToCache(cacheKey, bitmap);
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return bitmap;
    }

    protected abstract int getStrokeWidth(T sampleSource);

    protected abstract String getTileKey(T sampleSource);

    protected abstract List<List<Gps>> getPointGroups(T sampleSource);

    /**
     * Strokes one group as a single path with a linear gradient whose stops are placed by distance
     * travelled, so colour follows kilometres rather than point index.
     */
    private void drawTrack(Bitmap bitmap, T sampleSource, List<Gps> points) {
        if (points.size() <= 1) {
            return;
        }
        // Set on every call because the Paint is shared between groups.
        this.paint.setStrokeWidth(getStrokeWidth(sampleSource));
        Canvas canvas = new Canvas(bitmap);
        Path p = new Path();
        double[] firstPoint = null;
        double[] lstPoint = null;

        int[] spreadColors = new int[points.size()];
        float[] spreadPos = new float[points.size()];
        // Stop positions are fractions of the group's distance; distances 10, 12 and 15 km give
        // positions 0, 0.4 and 1.
        double firstKm = points.get(0).getDistance();
        double kmRange = points.get(points.size() - 1).getDistance() - firstKm;

        double[] prevPoint = null;
        for (int i = 0; i < points.size(); ++i) {
            Gps point = points.get(i);
            double[] currPoint = pointOnTile(point, sampleSource);
            if (i == 0) {
                p.moveTo((float) currPoint[0], (float) currPoint[1]);
                firstPoint = currPoint;
            } else {
                // The control point equals the path's current point, so each segment runs straight
                // between consecutive samples.
                p.quadTo((float) prevPoint[0], (float) prevPoint[1], (float) currPoint[0],
                        (float) currPoint[1]);
            }
            double speed = point.getSpeedInKmh();
            int localColor;

            if (maxSpeed == 0) {
                localColor = Color.rgb(slowColor[0], slowColor[1], slowColor[2]);
            } else if (speed <= 10) {
                localColor = Color.rgb(slowColor[0], slowColor[1], slowColor[2]);
            } else if (speed >= maxSpeed) {
                localColor = Color.rgb(fastColor[0], fastColor[1], fastColor[2]);
            } else {

                // Reaching here means 10 < speed < maxSpeed, so speed < di implies di > 10 and the
                // lower blend divides by a positive number; a speed equal to di gets the medium
                // colour.
                double di = maxSpeed / 2;
                if (speed < di) {
                    // Below half of maxSpeed the blend runs between slow and medium; with maxSpeed
                    // 120 and speed 35, rest = 25 / 50 * 255 = 127 and red = (187*128 + 243*127) /
                    // 255 = 214.
                    int rest = (int) ((speed - 10) / (di - 10) * 255);
                    int r = (slowColor[0] * (255 - rest) + mediumColor[0] * rest) / 255;
                    int g = (slowColor[1] * (255 - rest) + mediumColor[1] * rest) / 255;
                    int b = (slowColor[2] * (255 - rest) + mediumColor[2] * rest) / 255;
                    localColor = Color.rgb(r, g, b);
                } else if (speed > di) {
                    // Above half, with maxSpeed 120 and speed 90, rest = 30 / 60 * 255 = 127 and
                    // red = (243*128 + 130*127) / 255 = 186.
                    int rest = (int) ((speed - di) / (maxSpeed - di) * 255);
                    int r = (mediumColor[0] * (255 - rest) + fastColor[0] * rest) / 255;
                    int g = (mediumColor[1] * (255 - rest) + fastColor[1] * rest) / 255;
                    int b = (mediumColor[2] * (255 - rest) + fastColor[2] * rest) / 255;
                    localColor = Color.rgb(r, g, b);
                } else {
                    localColor = Color.rgb(mediumColor[0], mediumColor[1], mediumColor[2]);
                }
            }
            spreadColors[i] = localColor;
            double km = point.getDistance();
            double resultKm = km - firstKm;
            float localPost = (float) (resultKm / kmRange);
            spreadPos[i] = localPost;

            // Only the last iteration sets this, fixing the gradient's end at the group's final
            // pixel position.
            lstPoint = i == points.size() - 1 ? currPoint : lstPoint;
            prevPoint = currPoint;
        }

        // The gradient runs along the straight line from the first to the last point, so every
        // pixel takes its colour from its projection onto that line, and REPEAT restarts the
        // colours past either end.
        if (firstPoint != null && lstPoint != null) {
            this.paint.setShader(
                    new LinearGradient((float) firstPoint[0], (float) firstPoint[1],
                            (float) lstPoint[0], (float) lstPoint[1], spreadColors, spreadPos,
                            Shader.TileMode.REPEAT));
        }

        canvas.drawPath(p, paint);
    }

    static final class Coords {
        public double[] point;
        public double coordX;
        public double coordY;

        public Coords(double[] p, double cX, double cY) {
            this.point = p;
            this.coordX = cX;
            this.coordY = cY;
        }
    }

    /**
     * Bounds are inclusive on all four sides, so a sample exactly on an edge still counts as on
     * the tile.
     */
    private boolean isOnTile(Gps point, T sampleSource) {
        Bounds bounds = getBounds(sampleSource);
        return point != null
                && point.getLatitude() <= bounds.getNorth()
                && point.getLongitude() <= bounds.getEast()
                && point.getLatitude() >= bounds.getSouth()
                && point.getLongitude() >= bounds.getWest();
    }

    /**
     * Difference B minus A; A (1,2) and B (4,6) give (3,4).
     */
    public double[] vector(double[] coordsA, double[] coordsB) {
        double x = coordsB[0] - coordsA[0];
        double y = coordsB[1] - coordsA[1];
        return new double[] { x, y };
    }

    /**
     * Yields 0 to 180 degrees from the arc cosine of the normalised dot product; (1,0) and (0,1)
     * give 90, and a zero-length vector divides by zero and yields NaN.
     */
    public double angle(double[] coordsA, double[] coordsB) {
        // формула: a * b / (|a| * |b|)
        double degrees = (coordsA[0] * coordsB[0] + coordsA[1] * coordsB[1]) / (Math
                .sqrt(Math.pow(coordsA[0], 2) + Math.pow(coordsA[1], 2)) * Math
                .sqrt(Math.pow(coordsB[0], 2) + Math.pow(coordsB[1], 2)));
        degrees = Math.acos(degrees);
        degrees = degrees * 180 / Math.PI;

        return degrees;
    }

    /**
     * Deviation from a straight line, so 150 degrees gives 30 and 180 gives 0.
     */
    public double dfAngle(double degrees) {
        return Math.abs(180 - degrees);
    }
}
