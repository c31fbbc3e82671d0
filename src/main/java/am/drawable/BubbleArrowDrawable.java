/*
 * Draws a speech-bubble shape: a rectangle or rounded rectangle with a triangular arrow sticking
 * out of one edge, filled with a color and optionally outlined by a stroke paint. Each draw
 * rewinds one shared Path and picks a builder from the arrow edge, the corner radius and how the
 * bounds compare with the arrow size. Each builder walks the outline clockwise on screen and
 * writes the arrow's base start, tip and base end into the three temp points. A helper then pulls
 * those points in by the stroke inset and hands them to addArrowTipCurve, which rounds the tip.
 * Setters ignore invalid or unchanged values; those that change the arrow's width, height or edge
 * also recompute the padding and intrinsic size reported to layout.
 */
package am.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Geometry fields describe the bubble and arrow; tempRect, cornerRect and the three temp points
 * are scratch objects reused on every draw, so building the outline creates no new objects.
 */
public class BubbleArrowDrawable extends Drawable {

    /**
     * Anti-aliased so the slanted arrow sides and arcs are smooth; its color and alpha are set
     * again on each draw from fillColor and the scaled alpha.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Returned by getPadding; updatePaddingAndSize keeps it equal to contentRect plus arrowHeight
     * on the arrow's edge.
     */
    private final Rect padding = new Rect();
    /**
     * Rewound and rebuilt on every draw, then used for both fill and stroke so the two follow the
     * same outline.
     */
    private final Path path = new Path();
    /**
     * Bounds of the corner arc being added, each one the corner's square of side twice the radius,
     * pulled in by half the stroke width.
     */
    private final RectF cornerRect = new RectF();
    /**
     * Intrinsic size is only the arrow's own footprint, set by updatePaddingAndSize, and is 0 by 0
     * when there is no arrow.
     */
    private int intrinsicWidth;
    private int intrinsicHeight;

    /**
     * Length of the arrow's base measured along its edge; setArrowWidth keeps it non-negative.
     */
    private int arrowWidth;
    /**
     * One of Gravity.TOP, BOTTOM, LEFT or RIGHT; setArrowEdge rejects anything else, which is why
     * the switches below need no other real case.
     */
    private int arrowEdge = Gravity.TOP;
    /**
     * Depth from the base to the tip, across the edge; when it is 0 draw never calls the builders,
     * which is what keeps them from dividing by it.
     */
    private int arrowHeight;
    /**
     * Base padding to which updatePaddingAndSize adds the arrow depth on the arrow's side.
     */
    private final Rect contentRect = new Rect();
    /**
     * CENTER, LEFT or RIGHT. LEFT anchors the arrow at the end where the clockwise outline enters
     * its edge (left end of top, top end of right, right end of bottom, bottom end of left) and
     * RIGHT at the other end.
     */
    private int arrowPosition = Gravity.CENTER;
    /**
     * Distance of the arrow from the anchored end; each builder clamps it so the arrow stays on
     * its edge, and it is ignored for CENTER and by buildFlatBodyPath.
     */
    private int arrowOffset;
    /**
     * Fraction of the arrow depth, measured back from the tip, that addArrowTipCurve turns into a
     * curve; 0 or less keeps a sharp tip and 1 or more curves the whole arrow.
     */
    private float arrowCurvature;

    /**
     * Optional outline paint; when null there is no stroke and every stroke inset computed below
     * is 0.
     */
    private Paint strokePaint;

    /**
     * Requested radius, never negative; the rounded builders cap it at half the body's shorter
     * side.
     */
    private float cornerRadius;

    /**
     * Drawable-wide alpha that scaleAlpha multiplies into the fill and stroke alphas at draw time.
     */
    private int alpha = 255;
    /**
     * ARGB fill color; its top byte is the fill's own alpha before scaling, and a 0 alpha byte
     * disables the fill.
     */
    private int fillColor;

    private RectF tempRect = new RectF();
    /**
     * Base start, tip and base end of the arrow in walking order, written by a builder and read by
     * the inset helper it calls right after, so nothing may overwrite them between those two
     * calls.
     */
    private PointF tempPoint1 = new PointF();
    private PointF tempPoint2 = new PointF();
    private PointF tempPoint3 = new PointF();

    /**
     * Each value goes through its setter, so an invalid value is dropped and the field keeps its
     * default (TOP edge, CENTER position, radius 0). A value equal to the default also returns
     * early, which leaves padding and size right, because the defaults (zero arrow) already match
     * what updatePaddingAndSize would store.
     */
    public BubbleArrowDrawable(int fillColor, int arrowWidth, int arrowHeight, float arrowCurvature, int arrowEdge, int arrowPosition, float cornerRadius) {
        this.setFillColor(fillColor);
        this.setArrowWidth(arrowWidth);
        this.setArrowHeight(arrowHeight);
        this.setArrowCurvature(arrowCurvature);
        this.setArrowEdge(arrowEdge);
        this.setArrowPosition(arrowPosition);
        this.setCornerRadius(cornerRadius);
    }

    public void setArrowCurvature(float arrowCurvature) {
        // Curvature changes only the tip's shape, so unlike the size setters it just redraws and
        // leaves padding and intrinsic size alone.
        if (this.arrowCurvature == arrowCurvature) return;

        this.arrowCurvature = arrowCurvature;
        invalidateSelf();
    }

    // Draws the arrow from (x1, y1) over the tip (x2, y2) to (x3, y3), rounding the tip by the curvature.
    protected void addArrowTipCurve(float x1, float y1, float x2, float y2, float x3, float y3) {
        // This line joins the arrow to whatever outline is already in the path; callers that first
        // moveTo this same point just get a zero-length segment.
        path.lineTo(x1, y1);
        // A sharp tip: two straight sides meeting at (x2, y2).
        if (arrowCurvature <= 0f) {
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
        } else if (arrowCurvature >= 1f) {
            path.quadTo(x2, y2, x3, y3);
        } else if (x1 == x3 && y1 == y3) {
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
        } else {
            // Base length; a vertical base (equal x) is measured along y and any other along x,
            // since every caller passes a base parallel to an axis.
            float s1;
            if (x1 == x3) {
                s1 = y1 > y3 ? y1 - y3 : y3 - y1;
            } else {
                s1 = x1 > x3 ? x1 - x3 : x3 - x1;
            }

            // Arrow depth, measured across the base toward the tip.
            float s2;
            if (x1 == x3) {
                if (x2 > x1) {
                    s2 = x2 - x1;
                } else {
                    s2 = x1 - x2;
                }
            } else {
                if (y2 > y1) {
                    s2 = y2 - y1;
                } else {
                    s2 = y1 - y2;
                }
            }

            // How far back from the tip the curve starts.
            float s3 = arrowCurvature * s2;

            // Width of the arrow at that distance, by similar triangles, since the width shrinks
            // linearly to 0 at the tip. With base 20, depth 10 and curvature 0.5, s3 is 5 and s4
            // is 10, so on a top arrow the curve runs from 5 left of the tip to 5 right of it, 5
            // below it.
            float s4 = s1 * s3 / s2;

            // Each edge lists the two curve ends in the order its callers walk the outline (bottom
            // to top on LEFT, top to bottom on RIGHT, right to left on BOTTOM, left to right on
            // TOP); swapping them would make the outline cross itself at the tip.
            switch (arrowEdge) {
                case Gravity.LEFT:
                    path.lineTo(x2 + s3, y2 + s4 / 2f);
                    path.quadTo(x2, y2, x2 + s3, y2 - s4 / 2f);
                    path.lineTo(x2 + s3, y2 - s4 / 2f);
                    break;

                case Gravity.RIGHT:
                    path.lineTo(x2 - s3, y2 - s4 / 2f);
                    path.quadTo(x2, y2, x2 - s3, y2 + s4 / 2f);
                    path.lineTo(x2 - s3, y2 + s4 / 2f);
                    break;

                case Gravity.BOTTOM:
                    path.lineTo(x2 + s4 / 2f, y2 - s3);
                    path.quadTo(x2, y2, x2 - s4 / 2f, y2 - s3);
                    path.lineTo(x2 - s4 / 2f, y2 - s3);
                    break;

                case Gravity.TOP:
                    path.lineTo(x2 - s4 / 2f, y2 + s3);
                    path.quadTo(x2, y2, x2 + s4 / 2f, y2 + s3);
                    path.lineTo(x2 + s4 / 2f, y2 + s3);
                    break;
            }

            // Straight second side from the end of the curve to the base end.
            path.lineTo(x3, y3);
        }
    }

    public void setFillColor(int color) {
        if (fillColor == color) return;

        fillColor = color;
        invalidateSelf();
    }

    public void setCornerRadius(float cornerRadius) {
        // Writing the test as !(cornerRadius >= 0) rejects NaN as well as negatives, because NaN
        // fails every comparison.
        if (!(cornerRadius >= 0) || this.cornerRadius == cornerRadius) return;

        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public void setArrowWidth(int width) {
        // Negative widths are ignored. Padding and size are recomputed before the DrawableHelper
        // calls so that they see the new values.
        if (width < 0 || arrowWidth == width) return;

        arrowWidth = width;
        updatePaddingAndSize();
        invalidateSelf();
        DrawableHelper.invalidateCallbackPadding(this);
        DrawableHelper.requestCallbackLayout(this);
    }

    public void setArrowHeight(int height) {
        // Same order as setArrowWidth: the new depth changes padding and intrinsic size, so those
        // are recomputed before invalidating and notifying.
        if (height < 0 || arrowHeight == height) return;

        arrowHeight = height;
        updatePaddingAndSize();
        invalidateSelf();
        DrawableHelper.invalidateCallbackPadding(this);
        DrawableHelper.requestCallbackLayout(this);
    }

    public void setArrowEdge(int edge) {
        // Only the four single edges are accepted; CENTER, combined gravities or any other value
        // leave the edge unchanged.
        if ((edge != Gravity.RIGHT && edge != Gravity.TOP && edge != Gravity.LEFT && edge != Gravity.BOTTOM) || arrowEdge == edge)
            return;

        arrowEdge = edge;
        updatePaddingAndSize();
        invalidateSelf();
        DrawableHelper.invalidateCallbackPadding(this);
        DrawableHelper.requestCallbackLayout(this);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean hasFill;
        boolean hasStroke;

        // The unsigned shift takes the alpha byte as 0..255 even when the color int is negative,
        // which it is for any alpha above 127.
        int fillAlpha = fillColor >>> 24;
        int strokeAlpha = strokePaint != null ? strokePaint.getAlpha() : 0;

        fillAlpha = scaleAlpha(fillAlpha);
        strokeAlpha = scaleAlpha(strokeAlpha);

        // The outline is drawn only when a stroke paint exists, its scaled alpha is visible and
        // its width is positive.
        hasStroke = strokeAlpha > 0 && strokePaint != null && strokePaint.getStrokeWidth() > 0;
        hasFill = fillAlpha > 0;

        // Nothing visible, so building the path would be wasted work.
        if (!hasFill && !hasStroke) return;

        // Strokes are centered on the path, so every builder pulls the outline in by half the
        // stroke width to keep the stroke inside the bounds.
        float strokeWidth = strokePaint != null ? strokePaint.getStrokeWidth() / 2f : 0f;

        // A radius no larger than half the stroke width counts as 0 and selects the square-corner
        // branch; the rounded builder rereads the field, so this local only chooses the branch.
        float cornerRadius = 0f;
        if (this.cornerRadius > strokeWidth) {
            cornerRadius = this.cornerRadius;
        }

        // The path is a field, so the previous outline must be cleared before the builders append
        // to it.
        path.rewind();

        // No arrow: the shape is just the bounds as a rectangle or rounded rectangle, and none of
        // the builders (all of which divide by arrowHeight) run.
        if (arrowHeight == 0) {
            if (cornerRadius == 0f) {
                tempRect.set(getBounds());
                path.addRect(tempRect, Path.Direction.CW);
            } else {
                tempRect.set(getBounds());
                path.addRoundRect(tempRect, cornerRadius, cornerRadius, Path.Direction.CCW);
            }
        } else {
            int width = getBounds().width();
            int height = getBounds().height();

            // Square corners: a depth along the arrow's axis of at most arrowHeight leaves no room
            // for a body, so the whole shape is the arrow; an edge no longer than arrowWidth makes
            // the arrow's base span the whole edge. With a TOP arrow, arrowWidth 20 and
            // arrowHeight 10, bounds 100x40 give body with arrow, 100x10 gives arrow only and
            // 15x40 gives a flat body.
            if (cornerRadius == 0f) {
                switch (arrowEdge) {
                    case Gravity.TOP:
                    case Gravity.BOTTOM:
                        if (height <= arrowHeight) {
                            buildArrowOnlyPath();
                        } else if (width <= arrowWidth) {
                            buildFlatBodyPath();
                        } else {
                            buildBodyWithArrow();
                        }
                        break;

                    // Same tests with width and height swapped, because the arrow's axis is
                    // horizontal on these edges.
                    case Gravity.LEFT:
                    case Gravity.RIGHT:
                        if (width <= arrowHeight) {
                            buildArrowOnlyPath();
                        } else if (height <= arrowWidth) {
                            buildFlatBodyPath();
                        } else {
                            buildBodyWithArrow();
                        }
                        break;
                }
            } else {
                // Rounded corners split only on the arrow-only case; buildRoundedArrowPath itself
                // handles an edge too short for the full arrow width.
                switch (arrowEdge) {
                    case Gravity.TOP:
                    case Gravity.BOTTOM:
                        if (height <= arrowHeight) {
                            buildArrowOnlyPath();
                        } else {
                            buildRoundedArrowPath();
                        }
                        break;

                    case Gravity.LEFT:
                    case Gravity.RIGHT:
                        if (width <= arrowHeight) {
                            buildArrowOnlyPath();
                        } else {
                            buildRoundedArrowPath();
                        }
                        break;
                }
            }
        }

        // Fill goes first so the stroke, drawn next, lies on top of its edge.
        if (hasFill) {
            // setColor overwrites the alpha, so the scaled fillAlpha is applied after it.
            fillPaint.setColor(fillColor);
            fillPaint.setAlpha(fillAlpha);
            canvas.drawPath(path, fillPaint);
        }

        // The stroke paint's alpha is replaced with the scaled value just before drawing.
        if (hasStroke) {
            strokePaint.setAlpha(strokeAlpha);
            canvas.drawPath(path, strokePaint);
        }
    }

    public void setArrowPosition(int position) {
        // TOP and BOTTOM are not positions and are ignored; position does not affect padding or
        // size, so only a redraw is needed.
        if ((position != Gravity.CENTER && position != Gravity.RIGHT && position != Gravity.LEFT) || arrowPosition == position)
            return;

        arrowPosition = position;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic sizes describe the arrow alone, so a view wrapping its content is at least big
        // enough to show it.
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        // The arrow sides and rounded corners leave transparent areas, so this is never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Copies the stored padding and always returns true, so callers apply it even when it is
        // all zeros.
        padding.set(this.padding);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only triggers a redraw; the new value reaches the paints through scaleAlpha at the next
        // draw.
        if (alpha == this.alpha) return;

        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter goes on both paints so fill and outline are tinted alike; the stroke paint is
        // skipped when absent.
        fillPaint.setColorFilter(cf);
        if (strokePaint != null)
            strokePaint.setColorFilter(cf);
        invalidateSelf();
    }

    // Scales the given alpha by this drawable's alpha.
    private int scaleAlpha(int alpha) {
        // Adding alpha>>7 turns 255 into 256, so full alpha returns the input unchanged after the
        // shift. With alpha 128 and input 200: 129 * 200 = 25800, >> 8 gives 100.
        return (this.alpha + (this.alpha >> 7)) * alpha >> 8;
    }

    /**
     * Builds the rounded bubble in coordinates running from 0 to the bounds' width and height.
     * Each case picks an effective radius, places the arrow on the straight part of its edge,
     * moves to the start of that straight part, draws the arrow through buildArrowSegment and then
     * walks the four corners clockwise with arcs pulled in by half the stroke width.
     */
    private void buildRoundedArrowPath() {
        int width = getBounds().width();
        int height = getBounds().height();

        float strokeWidth = strokePaint != null ? strokePaint.getStrokeWidth() / 2f : 0f;

        switch (arrowEdge) {
            default:
                return;

            case Gravity.LEFT: {
                // The body here is width - arrowHeight by height. With width 100, height 40,
                // arrowHeight 10 and a requested radius of 30, the cap is min(90, 40) / 2 = 20, so
                // 20 is used.
                float cornerRadius = width - arrowHeight < height ? width - arrowHeight : height;
                cornerRadius /= 2f;
                // the corner radius is limited to half of the body's shorter side
                if (this.cornerRadius <= cornerRadius) cornerRadius = this.cornerRadius;

                // Straight length of the left edge between its two corners, and how much of it is
                // left over for sliding the arrow.
                float arcSegmentHeight = height - cornerRadius - cornerRadius;
                float arrowAreaHeight = arcSegmentHeight - arrowWidth;

                path.moveTo(arrowHeight + strokeWidth, height - cornerRadius);

                // No room to slide: the arrow's base covers the whole straight part, which can be
                // shorter than arrowWidth, with the tip at mid-height.
                if (arrowAreaHeight <= 0) {
                    tempPoint1.set(arrowHeight, height - cornerRadius);
                    tempPoint2.set(0f, height / 2f);
                    tempPoint3.set(arrowHeight, cornerRadius);
                } else {
                    float offset;
                    // The offset is clamped to [0, arrowAreaHeight] so the arrow never runs into a
                    // corner.
                    if (arrowOffset <= 0) {
                        offset = 0f;
                    } else if (arrowOffset > arrowAreaHeight) {
                        offset = arrowAreaHeight;
                    } else {
                        offset = arrowOffset;
                    }

                    float shift;
                    // LEFT shifts toward the bottom end and RIGHT toward the top, each then moved
                    // back by the offset. With height 40, radius 5 and arrowWidth 10, the straight
                    // part is 30 and the slack is 20; LEFT with offset 0 shifts by 10, giving a
                    // base from y 35 to 25 with the tip at 30, right against the lower corner.
                    switch (arrowPosition) {
                        case Gravity.LEFT:
                            shift = arrowAreaHeight / 2f - offset;
                            break;

                        case Gravity.RIGHT:
                            shift = -arrowAreaHeight / 2f + offset;
                            break;

                        case Gravity.CENTER:
                            shift = 0f;
                            break;

                        default:
                            shift = 0f;
                            break;
                    }

                    tempPoint1.set(arrowHeight, (arrowWidth + height) / 2f + shift);
                    tempPoint2.set(0f, height / 2f + shift);
                    tempPoint3.set(arrowHeight, (height - arrowWidth) / 2f + shift);
                }

                // Appends the arrow from the temp points; its first lineTo joins it to the moveTo
                // point.
                buildArrowSegment();

                // Up the left straight edge to where the top-left corner starts.
                path.lineTo(arrowHeight + strokeWidth, cornerRadius);

                // arcTo first adds a line to the arc's start, joining the previous straight
                // segment, then sweeps 90 degrees clockwise from the given start angle.
                cornerRect.set(arrowHeight + strokeWidth, strokeWidth,
                        arrowHeight + cornerRadius + cornerRadius - strokeWidth, cornerRadius + cornerRadius - strokeWidth);
                path.arcTo(cornerRect, 180f, 90f);

                path.lineTo(width - cornerRadius, strokeWidth);
                cornerRect.set(width - cornerRadius - cornerRadius + strokeWidth, strokeWidth,
                        width - strokeWidth, cornerRadius + cornerRadius - strokeWidth);
                path.arcTo(cornerRect, -90f, 90f);

                path.lineTo(width - strokeWidth, height - cornerRadius);
                cornerRect.set(width - cornerRadius - cornerRadius + strokeWidth, height - cornerRadius - cornerRadius + strokeWidth,
                        width - strokeWidth, height - strokeWidth);
                path.arcTo(cornerRect, 0f, 90f);

                path.lineTo(arrowHeight + cornerRadius, height - strokeWidth);
                cornerRect.set(arrowHeight + strokeWidth, height - cornerRadius - cornerRadius + strokeWidth,
                        arrowHeight + cornerRadius + cornerRadius - strokeWidth, height - strokeWidth);
                path.arcTo(cornerRect, 90f, 90f);

                // Closing returns to the start of the left straight edge below the arrow.
                path.close();
            }
            return;

            case Gravity.TOP: {
                // With a TOP arrow the body is width by height - arrowHeight, and the radius is
                // capped at half the smaller of the two.
                float cornerRadius = width < height - arrowHeight ? width : height - arrowHeight;
                cornerRadius /= 2f;
                if (this.cornerRadius <= cornerRadius) cornerRadius = this.cornerRadius;

                float arcSegmentWidth = width - cornerRadius - cornerRadius;
                float arrowAreaWidth = arcSegmentWidth - arrowWidth;

                // Starts at the left end of the top straight part; the outline then runs left to
                // right across the arrow.
                path.moveTo(cornerRadius, arrowHeight + strokeWidth);

                if (arrowAreaWidth <= 0) {
                    tempPoint1.set(cornerRadius, arrowHeight);
                    tempPoint2.set(width / 2f, 0f);
                    tempPoint3.set(width - cornerRadius, arrowHeight);
                } else {
                    float offset;
                    if (arrowOffset <= 0) {
                        offset = 0f;
                    } else if (arrowOffset > arrowAreaWidth) {
                        offset = arrowAreaWidth;
                    } else {
                        offset = arrowOffset;
                    }

                    float shift;
                    // On the top edge LEFT anchors the arrow at the left end and RIGHT at the
                    // right end.
                    switch (arrowPosition) {
                        case Gravity.LEFT:
                            shift = -arrowAreaWidth / 2f + offset;
                            break;

                        case Gravity.RIGHT:
                            shift = arrowAreaWidth / 2f - offset;
                            break;

                        case Gravity.CENTER:
                            shift = 0f;
                            break;

                        default:
                            shift = 0f;
                            break;
                    }

                    // The base is centered on the bounds' width and then shifted, with the tip at
                    // y 0.
                    tempPoint1.set((width - arrowWidth) / 2f + shift, arrowHeight);
                    tempPoint2.set(width / 2f + shift, 0f);
                    tempPoint3.set((arrowWidth + width) / 2f + shift, arrowHeight);
                }

                buildArrowSegment();

                // After the arrow the top edge continues to the top-right corner, then right,
                // bottom and left sides follow clockwise.
                path.lineTo(width - cornerRadius, arrowHeight + strokeWidth);

                cornerRect.set(width - cornerRadius - cornerRadius + strokeWidth, arrowHeight + strokeWidth,
                        width - strokeWidth, arrowHeight + cornerRadius + cornerRadius - strokeWidth);
                path.arcTo(cornerRect, -90f, 90f);

                path.lineTo(width - strokeWidth, height - cornerRadius);
                cornerRect.set(width - cornerRadius - cornerRadius + strokeWidth, height - cornerRadius - cornerRadius + strokeWidth,
                        width - strokeWidth, height - strokeWidth);
                path.arcTo(cornerRect, 0f, 90f);

                path.lineTo(cornerRadius, height - strokeWidth);
                cornerRect.set(strokeWidth, height - cornerRadius - cornerRadius + strokeWidth,
                        cornerRadius + cornerRadius - strokeWidth, height - strokeWidth);
                path.arcTo(cornerRect, 90f, 90f);

                path.lineTo(strokeWidth, arrowHeight + cornerRadius);
                cornerRect.set(strokeWidth, arrowHeight + strokeWidth,
                        cornerRadius + cornerRadius - strokeWidth, arrowHeight + cornerRadius + cornerRadius - strokeWidth);
                path.arcTo(cornerRect, 180f, 90f);

                path.close();
            }
            return;

            case Gravity.RIGHT: {
                // With a RIGHT arrow the body is width - arrowHeight by height, so corners on the
                // right side sit at width - arrowHeight.
                float cornerRadius = width - arrowHeight < height ? width - arrowHeight : height;
                cornerRadius /= 2f;
                if (this.cornerRadius <= cornerRadius) cornerRadius = this.cornerRadius;

                float arcSegmentHeight = height - cornerRadius - cornerRadius;
                float arrowAreaHeight = arcSegmentHeight - arrowWidth;

                // Starts at the top of the right straight part, walking down across the arrow.
                path.moveTo(width - arrowHeight - strokeWidth, cornerRadius);

                if (arrowAreaHeight <= 0) {
                    tempPoint1.set(width - arrowHeight, cornerRadius);
                    tempPoint2.set(width, height / 2f);
                    tempPoint3.set(width - arrowHeight, height - cornerRadius);
                } else {
                    float offset;
                    if (arrowOffset <= 0) {
                        offset = 0f;
                    } else if (arrowOffset > arrowAreaHeight) {
                        offset = arrowAreaHeight;
                    } else {
                        offset = arrowOffset;
                    }

                    float shift;
                    // On the right edge LEFT anchors the arrow at the top end and RIGHT at the
                    // bottom end.
                    switch (arrowPosition) {
                        case Gravity.LEFT:
                            shift = -arrowAreaHeight / 2f + offset;
                            break;

                        case Gravity.RIGHT:
                            shift = arrowAreaHeight / 2f - offset;
                            break;

                        case Gravity.CENTER:
                            shift = 0f;
                            break;

                        default:
                            shift = 0f;
                            break;
                    }

                    tempPoint1.set(width - arrowHeight, (height - arrowWidth) / 2f + shift);
                    tempPoint2.set(width, height / 2f + shift);
                    tempPoint3.set(width - arrowHeight, (arrowWidth + height) / 2f + shift);
                }

                buildArrowSegment();

                // Down the rest of the right edge to the bottom-right corner, whose arc is placed
                // left of the arrow's depth.
                path.lineTo(width - arrowHeight - strokeWidth, height - cornerRadius);

                cornerRect.set(width - arrowHeight - cornerRadius - cornerRadius + strokeWidth, height - cornerRadius - cornerRadius + strokeWidth,
                        width - arrowHeight - strokeWidth, height - strokeWidth);
                path.arcTo(cornerRect, 0f, 90f);

                path.lineTo(cornerRadius, height - strokeWidth);
                cornerRect.set(strokeWidth, height - cornerRadius - cornerRadius + strokeWidth,
                        cornerRadius + cornerRadius - strokeWidth, height - strokeWidth);
                path.arcTo(cornerRect, 90f, 90f);

                path.lineTo(strokeWidth, cornerRadius);
                cornerRect.set(strokeWidth, strokeWidth,
                        cornerRadius + cornerRadius - strokeWidth, cornerRadius + cornerRadius - strokeWidth);
                path.arcTo(cornerRect, 180f, 90f);

                path.lineTo(width - arrowHeight - cornerRadius, strokeWidth);
                cornerRect.set(width - arrowHeight - cornerRadius - cornerRadius + strokeWidth, strokeWidth,
                        width - arrowHeight - strokeWidth, cornerRadius + cornerRadius - strokeWidth);
                path.arcTo(cornerRect, -90f, 90f);

                path.close();
            }
            return;

            case Gravity.BOTTOM: {
                // With a BOTTOM arrow the body is width by height - arrowHeight.
                float cornerRadius = width < height - arrowHeight ? width : height - arrowHeight;
                cornerRadius /= 2f;
                if (this.cornerRadius <= cornerRadius) cornerRadius = this.cornerRadius;

                float arcSegmentWidth = width - cornerRadius - cornerRadius;
                float arrowAreaWidth = arcSegmentWidth - arrowWidth;

                // Starts at the right end of the bottom straight part, walking right to left
                // across the arrow.
                path.moveTo(width - cornerRadius, height - arrowHeight - strokeWidth);

                if (arrowAreaWidth <= 0) {
                    tempPoint1.set(width - cornerRadius, height - arrowHeight);
                    tempPoint2.set(width / 2f, height);
                    tempPoint3.set(cornerRadius, height - arrowHeight);
                } else {
                    float offset;
                    if (arrowOffset <= 0) {
                        offset = 0f;
                    } else if (arrowOffset > arrowAreaWidth) {
                        offset = arrowAreaWidth;
                    } else {
                        offset = arrowOffset;
                    }

                    float shift;
                    // On the bottom edge LEFT anchors the arrow at the right end and RIGHT at the
                    // left end.
                    switch (arrowPosition) {
                        case Gravity.LEFT:
                            shift = arrowAreaWidth / 2f - offset;
                            break;

                        case Gravity.RIGHT:
                            shift = -arrowAreaWidth / 2f + offset;
                            break;

                        case Gravity.CENTER:
                            shift = 0f;
                            break;

                        default:
                            shift = 0f;
                            break;
                    }

                    tempPoint1.set((arrowWidth + width) / 2f + shift, height - arrowHeight);
                    tempPoint2.set(width / 2f + shift, height);
                    tempPoint3.set((width - arrowWidth) / 2f + shift, height - arrowHeight);
                }

                buildArrowSegment();

                // After the arrow, on to the bottom-left corner, then up, across the top and down
                // the right side.
                path.lineTo(cornerRadius, height - arrowHeight - strokeWidth);
                cornerRect.set(strokeWidth, height - arrowHeight - cornerRadius - cornerRadius + strokeWidth,
                        cornerRadius + cornerRadius - strokeWidth, height - arrowHeight - strokeWidth);
                path.arcTo(cornerRect, 90f, 90f);

                path.lineTo(strokeWidth, cornerRadius);
                cornerRect.set(strokeWidth, strokeWidth,
                        cornerRadius + cornerRadius - strokeWidth, cornerRadius + cornerRadius - strokeWidth);
                path.arcTo(cornerRect, 180f, 90f);

                path.lineTo(width - cornerRadius, strokeWidth);
                cornerRect.set(width - cornerRadius - cornerRadius + strokeWidth, strokeWidth,
                        width - strokeWidth, cornerRadius + cornerRadius - strokeWidth);
                path.arcTo(cornerRect, -90f, 90f);

                path.lineTo(width - strokeWidth, height - arrowHeight - cornerRadius);
                cornerRect.set(width - cornerRadius - cornerRadius + strokeWidth, height - arrowHeight - cornerRadius - cornerRadius + strokeWidth,
                        width - strokeWidth, height - arrowHeight - strokeWidth);
                path.arcTo(cornerRect, 0f, 90f);
            }
            return;
        }
    }

    /**
     * Builds a square-cornered body with the arrow on one edge; draw only calls it when the edge
     * is longer than arrowWidth. Base points are first placed centered on the edge, and
     * buildArrowEdge slides them by a signed offset while pulling them in for the stroke.
     */
    private void buildBodyWithArrow() {
        int width = getBounds().width();
        int height = getBounds().height();

        float strokeWidth = strokePaint != null ? strokePaint.getStrokeWidth() / 2f : 0f;

        switch (arrowEdge) {
            default:
                break;

            case Gravity.LEFT:
                // The three arrow-free sides come first, then the arrow is drawn bottom to top and
                // close returns to the top-left start.
                path.moveTo(arrowHeight + strokeWidth, strokeWidth);
                path.lineTo(width - strokeWidth, strokeWidth);
                path.lineTo(width - strokeWidth, height - strokeWidth);
                path.lineTo(arrowHeight + strokeWidth, height - strokeWidth);

                {
                    float arrowOffset = 0f;
                    {
                        float offset;
                        // Clamps so the arrow fits on the edge: with height 50, arrowWidth 20 and
                        // arrowOffset 40, the offset becomes 30.
                        if (this.arrowOffset <= 0) {
                            offset = 0f;
                        } else if (this.arrowOffset + arrowWidth > height) {
                            offset = height - arrowWidth;
                        } else {
                            offset = this.arrowOffset;
                        }

                        // Converts to a signed distance from the centered base, which
                        // buildArrowEdge subtracts on this edge. With height 50, arrowWidth 20 and
                        // offset 0, LEFT gives -15, so the base runs from y 50 to 30 and sits
                        // against the bottom.
                        switch (arrowPosition) {
                            case Gravity.LEFT:
                                arrowOffset = -(height - arrowWidth) / 2f + offset;
                                break;

                            case Gravity.RIGHT:
                                arrowOffset = (height - arrowWidth) / 2f - offset;
                                break;

                            case Gravity.CENTER:
                                arrowOffset = 0f;
                                break;
                        }
                    }

                    tempPoint1.set(arrowHeight, (arrowWidth + height) / 2f);
                    tempPoint2.set(0f, height / 2f);
                    tempPoint3.set(arrowHeight, (height - arrowWidth) / 2f);

                    buildArrowEdge(arrowOffset);
                }
                path.close();
                break;

            case Gravity.RIGHT:
                // Top side first, then the arrow top to bottom, then the bottom side.
                path.moveTo(strokeWidth, strokeWidth);
                path.lineTo(width - arrowHeight - strokeWidth, strokeWidth);
                {
                    float arrowOffset = 0f;
                    {
                        float offset;
                        if (this.arrowOffset <= 0) {
                            offset = 0f;
                        } else if (this.arrowOffset + arrowWidth > height) {
                            offset = height - arrowWidth;
                        } else {
                            offset = this.arrowOffset;
                        }

                        // There is no CENTER case; the initial 0 gives the centered arrow.
                        switch (arrowPosition) {
                            case Gravity.LEFT:
                                arrowOffset = -(height - arrowWidth) / 2f + offset;
                                break;

                            case Gravity.RIGHT:
                                arrowOffset = (height - arrowWidth) / 2f - offset;
                                break;
                        }
                    }

                    tempPoint1.set(width - arrowHeight, (height - arrowWidth) / 2f);
                    tempPoint2.set(width, height / 2f);
                    tempPoint3.set(width - arrowHeight, (arrowWidth + height) / 2f);
                    buildArrowEdge(arrowOffset);
                }
                path.lineTo(width - arrowHeight - strokeWidth, height - strokeWidth);
                path.lineTo(strokeWidth, height - strokeWidth);
                path.close();
                break;

            case Gravity.TOP:
                // The arrow comes first here, walked left to right, then the right, bottom and
                // left sides.
                path.moveTo(strokeWidth, arrowHeight + strokeWidth);
                {
                    float arrowOffset = 0f;
                    {
                        float offset;
                        if (this.arrowOffset <= 0) {
                            offset = 0f;
                        } else if (this.arrowOffset + arrowWidth > width) {
                            offset = width - arrowWidth;
                        } else {
                            offset = this.arrowOffset;
                        }

                        // On the top edge the signed offset is added to x, so LEFT puts the arrow
                        // offset pixels from the left end.
                        switch (arrowPosition) {
                            case Gravity.LEFT:
                                arrowOffset = -(width - arrowWidth) / 2f + offset;
                                break;

                            case Gravity.RIGHT:
                                arrowOffset = (width - arrowWidth) / 2f - offset;
                                break;

                            case Gravity.CENTER:
                                arrowOffset = 0f;
                                break;
                        }
                    }

                    tempPoint1.set((width - arrowWidth) / 2f, arrowHeight);
                    tempPoint2.set(width / 2f, 0f);
                    tempPoint3.set((arrowWidth + width) / 2f, arrowHeight);
                    buildArrowEdge(arrowOffset);
                }
                path.lineTo(width - strokeWidth, arrowHeight + strokeWidth);
                path.lineTo(width - strokeWidth, height - strokeWidth);
                path.lineTo(strokeWidth, height - strokeWidth);
                path.close();
                break;

            case Gravity.BOTTOM:
                // Top, right and the right part of the bottom side first; the arrow is walked
                // right to left.
                path.moveTo(strokeWidth, strokeWidth);
                path.lineTo(width - strokeWidth, strokeWidth);
                path.lineTo(width - strokeWidth, height - arrowHeight - strokeWidth);

                {
                    float arrowOffset = 0f;
                    {
                        float offset;
                        if (this.arrowOffset <= 0) {
                            offset = 0f;
                        } else if (this.arrowOffset + arrowWidth > width) {
                            offset = width - arrowWidth;
                        } else {
                            offset = this.arrowOffset;
                        }

                        // As on the right edge there is no CENTER case and the initial 0 centers
                        // the arrow.
                        switch (arrowPosition) {
                            case Gravity.LEFT:
                                arrowOffset = -(width - arrowWidth) / 2f + offset;
                                break;

                            case Gravity.RIGHT:
                                arrowOffset = (width - arrowWidth) / 2f - offset;
                                break;
                        }
                    }

                    tempPoint1.set((arrowWidth + width) / 2f, height - arrowHeight);
                    tempPoint2.set(width / 2f, height);
                    tempPoint3.set((width - arrowWidth) / 2f, height - arrowHeight);
                    buildArrowEdge(arrowOffset);
                }
                path.lineTo(strokeWidth, height - arrowHeight - strokeWidth);
                path.close();
                break;
        }
    }

    /**
     * Pulls the arrow in for the stroke and shifts it along its edge. h is half the base and d is
     * how far the tip moves inward; b and c give how far each base end moves toward the arrow's
     * center at the base line pulled in by half the stroke. With arrowWidth 20, arrowHeight 10 and
     * a 4 wide stroke (half 2), d = 2 * sqrt(200) / 10 = 2.828, b = 2 and c = 10 - 7.172 - 2 =
     * 0.828.
     */
    private void buildArrowEdge(float offset) {
        float strokeWidth = strokePaint != null ? strokePaint.getStrokeWidth() / 2f : 0f;

        float h = arrowWidth / 2f;
        float d = (float) (strokeWidth * Math.sqrt(h * h + arrowHeight * arrowHeight) / h);
        float b = strokeWidth * h / arrowHeight;
        float c = h - ((arrowHeight - d) * h / arrowHeight) - b;

        // The sign of offset per edge pairs with how buildBodyWithArrow built it, so LEFT always
        // lands at the end where the clockwise walk enters the edge; base ends also move half the
        // stroke toward the body.
        switch (arrowEdge) {
            default:
                break;

            case Gravity.LEFT:
                addArrowTipCurve(tempPoint1.x + strokeWidth, tempPoint1.y - c - offset,
                        tempPoint2.x + d, tempPoint2.y - offset,
                        tempPoint3.x + strokeWidth, tempPoint3.y + c - offset);
                break;

            case Gravity.RIGHT:
                addArrowTipCurve(tempPoint1.x - strokeWidth, tempPoint1.y + c + offset,
                        tempPoint2.x - d, tempPoint2.y + offset,
                        tempPoint3.x - strokeWidth, tempPoint3.y - c + offset);
                break;

            case Gravity.TOP:
                addArrowTipCurve(tempPoint1.x + c + offset, tempPoint1.y + strokeWidth,
                        tempPoint2.x + offset, tempPoint2.y + d,
                        tempPoint3.x - c + offset, tempPoint3.y + strokeWidth);
                break;

            case Gravity.BOTTOM:
                addArrowTipCurve(tempPoint1.x - c - offset, tempPoint1.y - strokeWidth,
                        tempPoint2.x - offset, tempPoint2.y - d,
                        tempPoint3.x + c - offset, tempPoint3.y - strokeWidth);
                break;
        }
    }

    /**
     * Used when the edge is no longer than arrowWidth: the arrow's base spans the whole edge, so
     * the shape is the arrow plus a straight-sided body, ignoring position and offset.
     */
    private void buildFlatBodyPath() {
        int width = getBounds().width();
        int height = getBounds().height();

        float strokeWidth = strokePaint != null ? strokePaint.getStrokeWidth() / 2f : 0f;

        switch (arrowEdge) {
            default:
                break;

            case Gravity.LEFT:
                // Starts at the base start pulled in by half the stroke; buildArrowSideCurve then
                // adds the arrow bottom to top.
                path.moveTo(arrowHeight + strokeWidth, height - strokeWidth);

                tempPoint1.set(arrowHeight, height);
                tempPoint2.set(0f, height / 2f);
                tempPoint3.set(arrowHeight, 0f);

                buildArrowSideCurve();

                path.lineTo(width - strokeWidth, strokeWidth);
                path.lineTo(width - strokeWidth, height - strokeWidth);

                path.close();
                break;

            case Gravity.RIGHT:
                // Same pattern from the top-right, with the arrow walked top to bottom.
                path.moveTo(width - arrowHeight - strokeWidth, strokeWidth);

                tempPoint1.set(width - arrowHeight, 0f);
                tempPoint2.set(width, height / 2f);
                tempPoint3.set(width - arrowHeight, height);

                buildArrowSideCurve();

                path.lineTo(strokeWidth, height - strokeWidth);
                path.lineTo(strokeWidth, strokeWidth);

                path.close();
                break;

            case Gravity.TOP:
                // Starts above the bottom-left corner of the body, with the arrow walked left to
                // right.
                path.moveTo(strokeWidth, arrowHeight + strokeWidth);

                tempPoint1.set(0f, arrowHeight);
                tempPoint2.set(width / 2f, 0f);
                tempPoint3.set(width, arrowHeight);

                buildArrowSideCurve();

                path.lineTo(width - strokeWidth, height - strokeWidth);
                path.lineTo(strokeWidth, height - strokeWidth);

                path.close();
                break;

            case Gravity.BOTTOM:
                // Starts at the body's bottom-right, with the arrow walked right to left.
                path.moveTo(width - strokeWidth, height - arrowHeight - strokeWidth);

                tempPoint1.set(width, height - arrowHeight);
                tempPoint2.set(width / 2f, height);
                tempPoint3.set(0f, height - arrowHeight);

                buildArrowSideCurve();

                path.lineTo(strokeWidth, strokeWidth);
                path.lineTo(width - strokeWidth, strokeWidth);

                path.close();
                break;
        }
    }

    /**
     * Like buildArrowEdge, but with half the whole edge as the half base, since the arrow spans
     * that edge here.
     */
    private void buildArrowSideCurve() {
        int width = getBounds().width();
        int height = getBounds().height();

        float strokeWidth = strokePaint != null ? strokePaint.getStrokeWidth() / 2f : 0f;

        float halfEdge = height;
        if (arrowEdge == Gravity.TOP || arrowEdge == Gravity.BOTTOM) {
            halfEdge = width;
        }
        halfEdge /= 2f;

        // m is how far the tip moves inward; arrowLength reduces to (m - stroke half) * halfEdge /
        // arrowHeight, and z, the shift of the base ends along the arrow's axis, to m minus the
        // stroke half. With width 20, arrowHeight 10 and a 4 wide stroke, halfEdge is 10, m 2.828,
        // arrowLength 0.828 and z 0.828.
        float m = (float) (strokeWidth * Math.sqrt(halfEdge * halfEdge + arrowHeight * arrowHeight) / halfEdge);
        float arrowLength = halfEdge - ((arrowHeight - m) * halfEdge / arrowHeight) - strokeWidth;
        float z = arrowHeight * arrowLength / halfEdge;

        // Base ends move half the stroke along the edge toward its middle and z toward the body;
        // the tip moves m inward.
        switch (arrowEdge) {
            default:
                break;

            case Gravity.LEFT:
                addArrowTipCurve(tempPoint1.x + z, tempPoint1.y - strokeWidth,
                        tempPoint2.x + m, tempPoint2.y,
                        tempPoint3.x + z, tempPoint3.y + strokeWidth);
                break;

            case Gravity.RIGHT:
                addArrowTipCurve(tempPoint1.x - z, tempPoint1.y + strokeWidth,
                        tempPoint2.x - m, tempPoint2.y,
                        tempPoint3.x - z, tempPoint3.y - strokeWidth);
                break;

            case Gravity.TOP:
                addArrowTipCurve(tempPoint1.x + strokeWidth, tempPoint1.y + z,
                        tempPoint2.x, tempPoint2.y + m,
                        tempPoint3.x - strokeWidth, tempPoint3.y + z);
                break;

            case Gravity.BOTTOM:
                addArrowTipCurve(tempPoint1.x - strokeWidth, tempPoint1.y - z,
                        tempPoint2.x, tempPoint2.y - m,
                        tempPoint3.x + strokeWidth, tempPoint3.y - z);
                break;
        }
    }

    /**
     * Unlike the other helpers, strokeWidth is the full stroke width here; the half used for
     * insets is derived from it.
     */
    private void buildArrowSegment() {
        float strokeWidth = strokePaint != null ? strokePaint.getStrokeWidth() : 0f;
        float strokeHalfWidth = strokeWidth / 2f;

        float arrowLength;

        // The base length is measured along the edge the arrow sits on.
        switch (arrowEdge) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
                arrowLength = tempPoint3.x - tempPoint1.x < 0 ? tempPoint1.x - tempPoint3.x : tempPoint3.x - tempPoint1.x;
                break;

            default:
            case Gravity.RIGHT:
            case Gravity.LEFT:
                arrowLength = tempPoint3.y - tempPoint1.y < 0 ? tempPoint1.y - tempPoint3.y : tempPoint3.y - tempPoint1.y;
                break;
        }

        // A zero base or one narrower than the stroke draws no arrow, and the path runs straight
        // on from its current point; this also avoids dividing by a zero half base.
        if (arrowLength == 0f || arrowLength < strokeWidth) return;

        arrowLength /= 2f;

        // Same inset formulas as buildArrowEdge, with half the actual base length instead of half
        // of arrowWidth.
        float h = arrowLength;
        float d = (float) (strokeHalfWidth * Math.sqrt(h * h + arrowHeight * arrowHeight) / h);
        float b = strokeHalfWidth * h / arrowHeight;
        float c = h - ((arrowHeight - d) * h / arrowHeight) - b;

        switch (arrowEdge) {
            default:
                break;
            case Gravity.LEFT:
                addArrowTipCurve(tempPoint1.x + strokeHalfWidth, tempPoint1.y - c,
                        tempPoint2.x + d, tempPoint2.y,
                        tempPoint3.x + strokeHalfWidth, tempPoint3.y + c);
                break;

            case Gravity.RIGHT:
                addArrowTipCurve(tempPoint1.x - strokeHalfWidth, tempPoint1.y + c,
                        tempPoint2.x - d, tempPoint2.y,
                        tempPoint3.x - strokeHalfWidth, tempPoint3.y - c);
                break;

            case Gravity.TOP:
                addArrowTipCurve(tempPoint1.x + c, tempPoint1.y + strokeHalfWidth,
                        tempPoint2.x, tempPoint2.y + d,
                        tempPoint3.x - c, tempPoint3.y + strokeHalfWidth);
                break;

            case Gravity.BOTTOM:
                addArrowTipCurve(tempPoint1.x - c, tempPoint1.y - strokeHalfWidth,
                        tempPoint2.x, tempPoint2.y - d,
                        tempPoint3.x + c, tempPoint3.y - strokeHalfWidth);
                break;
        }
    }

    /**
     * Used when the bounds are no deeper than arrowHeight, so the whole depth becomes the arrow
     * and its tip touches the far side of the bounds; there is no body.
     */
    private void buildArrowOnlyPath() {
        int width = getBounds().width();
        int height = getBounds().height();

        // Base length is the edge length capped at arrowWidth: a TOP arrow in bounds 50 wide with
        // arrowWidth 20 gets a base of 20.
        float arrowLength = height;
        if (arrowEdge == Gravity.TOP || arrowEdge == Gravity.BOTTOM) {
            arrowLength = width;

            if (arrowLength > arrowWidth) {
                arrowLength = arrowWidth;
            }
        } else if (arrowLength > arrowWidth) {
            arrowLength = arrowWidth;
        }

        switch (arrowEdge) {
            default:
                break;

            case Gravity.LEFT:
                // With room to slide, the offset is clamped so the base stays on the edge;
                // otherwise the base spans the edge.
                if (height > arrowLength) {
                    float arrowOffset;
                    {
                        if (this.arrowOffset <= 0) {
                            arrowOffset = 0f;
                        } else if (this.arrowOffset + arrowLength > height) {
                            arrowOffset = height - arrowLength;
                        } else {
                            arrowOffset = this.arrowOffset;
                        }
                    }

                    // On the left edge LEFT anchors at the bottom end and RIGHT at the top;
                    // setArrowPosition allows no other value, so no default is needed.
                    switch (arrowPosition) {
                        case Gravity.LEFT:
                            tempPoint1.set(width, height - arrowOffset);
                            tempPoint2.set(0f, height - arrowLength / 2f - arrowOffset);
                            tempPoint3.set(width, height - arrowLength - arrowOffset);
                            break;

                        case Gravity.RIGHT:
                            tempPoint1.set(width, arrowLength + arrowOffset);
                            tempPoint2.set(0f, arrowLength / 2f + arrowOffset);
                            tempPoint3.set(width, arrowOffset);
                            break;

                        case Gravity.CENTER:
                            tempPoint1.set(width, (height + arrowLength) / 2f);
                            tempPoint2.set(0f, height / 2f);
                            tempPoint3.set(width, (height - arrowLength) / 2f);
                            break;
                    }
                } else {
                    tempPoint1.set(width, height);
                    tempPoint2.set(0f, height / 2f);
                    tempPoint3.set(width, 0f);
                }
                // buildArrowOutline starts a new contour with moveTo, and close draws the base
                // back to its start.
                buildArrowOutline();
                path.close();
                break;

            case Gravity.RIGHT:
                if (height > arrowLength) {
                    float arrowOffset;
                    {
                        if (this.arrowOffset <= 0) {
                            arrowOffset = 0f;
                        } else if (this.arrowOffset + arrowLength > height) {
                            arrowOffset = height - arrowLength;
                        } else {
                            arrowOffset = this.arrowOffset;
                        }
                    }

                    // On the right edge LEFT anchors at the top end and RIGHT at the bottom end.
                    switch (arrowPosition) {
                        case Gravity.LEFT:
                            tempPoint1.set(0f, arrowOffset);
                            tempPoint2.set(width, arrowLength / 2f + arrowOffset);
                            tempPoint3.set(0f, arrowLength + arrowOffset);
                            break;

                        case Gravity.RIGHT:
                            tempPoint1.set(0f, height - arrowLength - arrowOffset);
                            tempPoint2.set(width, height - arrowLength / 2f - arrowOffset);
                            tempPoint3.set(0f, height - arrowOffset);
                            break;

                        case Gravity.CENTER:
                            tempPoint1.set(0f, (height - arrowLength) / 2f);
                            tempPoint2.set(width, height / 2f);
                            tempPoint3.set(0f, (arrowLength + height) / 2f);
                            break;
                    }
                } else {
                    tempPoint1.set(0f, 0f);
                    tempPoint2.set(width, height / 2f);
                    tempPoint3.set(0f, height);
                }

                buildArrowOutline();
                path.close();
                break;

            case Gravity.TOP:
                if (width > arrowLength) {
                    float arrowOffset;
                    {
                        if (this.arrowOffset <= 0) {
                            arrowOffset = 0f;
                        } else if (this.arrowOffset + arrowLength > width) {
                            arrowOffset = width - arrowLength;
                        } else {
                            arrowOffset = this.arrowOffset;
                        }
                    }

                    // On the top edge LEFT anchors at the left end and RIGHT at the right end.
                    switch (arrowPosition) {
                        case Gravity.LEFT:
                            tempPoint1.set(arrowOffset, height);
                            tempPoint2.set(arrowLength / 2f + arrowOffset, 0f);
                            tempPoint3.set(arrowLength + arrowOffset, height);
                            break;

                        case Gravity.RIGHT:
                            tempPoint1.set(width - arrowLength - arrowOffset, height);
                            tempPoint2.set(width - arrowLength / 2f - arrowOffset, 0f);
                            tempPoint3.set(width - arrowOffset, height);
                            break;

                        case Gravity.CENTER:
                            tempPoint1.set((width - arrowLength) / 2f, height);
                            tempPoint2.set(width / 2f, 0f);
                            tempPoint3.set((arrowLength + width) / 2f, height);
                            break;
                    }
                } else {
                    tempPoint1.set(0f, height);
                    tempPoint2.set(width / 2f, 0f);
                    tempPoint3.set(width, height);
                }
                buildArrowOutline();
                path.close();
                break;

            case Gravity.BOTTOM:
                if (width > arrowLength) {
                    float arrowOffset;
                    {
                        if (this.arrowOffset <= 0) {
                            arrowOffset = 0f;
                        } else if (this.arrowOffset + arrowLength > width) {
                            arrowOffset = width - arrowLength;
                        } else {
                            arrowOffset = this.arrowOffset;
                        }
                    }

                    // On the bottom edge LEFT anchors at the right end and RIGHT at the left end.
                    switch (arrowPosition) {
                        case Gravity.LEFT:
                            tempPoint1.set(width - arrowOffset, 0f);
                            tempPoint2.set(width - arrowLength / 2f - arrowOffset, height);
                            tempPoint3.set(width - arrowLength - arrowOffset, 0f);
                            break;

                        case Gravity.RIGHT:
                            tempPoint1.set(arrowOffset, 0f);
                            tempPoint2.set(arrowLength / 2f + arrowOffset, height);
                            tempPoint3.set(arrowLength + arrowOffset, 0f);
                            break;

                        case Gravity.CENTER:
                            tempPoint1.set((arrowLength + width) / 2f, 0f);
                            tempPoint2.set(width / 2f, height);
                            tempPoint3.set((width - arrowLength) / 2f, 0f);
                            break;
                    }
                } else {
                    tempPoint1.set(width, 0f);
                    tempPoint2.set(width / 2f, height);
                    tempPoint3.set(0f, 0f);
                }
                buildArrowOutline();
                path.close();
                break;
        }
    }

    /**
     * Recomputes the same capped base length as buildArrowOnlyPath and takes the whole bounds
     * depth as the arrow depth, then draws the arrow pulled in by half the stroke.
     */
    private void buildArrowOutline() {
        int width = getBounds().width();
        int height = getBounds().height();

        float arrowLength = height;
        if (arrowEdge == Gravity.TOP || arrowEdge == Gravity.BOTTOM) {
            arrowLength = width;

            if (arrowLength > arrowWidth) {
                arrowLength = arrowWidth;
            }
        } else {
            if (arrowLength > arrowWidth) {
                arrowLength = arrowWidth;
            }
        }

        // distance from the arrow's base to its tip
        float arrowDepth = width;
        if (arrowEdge == Gravity.TOP || arrowEdge == Gravity.BOTTOM) {
            arrowDepth = height;
        }

        float strokeWidth = strokePaint != null ? strokePaint.getStrokeWidth() / 2f : 0f;

        float h = arrowLength / 2f;
        // d simplifies to halfStroke * sqrt(depth^2 + h^2) / h, the same tip inset as the other
        // helpers, and c to h * (d + halfStroke) / depth. With base 20, depth 10 and a 4 wide
        // stroke: slope 2, d = sqrt(8) = 2.828, c = 10 - 5.172 = 4.828.
        double slope = 2.0 * arrowDepth * strokeWidth / arrowLength;
        float d = (float) Math.sqrt(slope * slope + strokeWidth * strokeWidth);
        float c = h - arrowLength * (arrowDepth - d - strokeWidth) / 2f / arrowDepth;

        switch (arrowEdge) {
            default:
                break;

            case Gravity.LEFT:
                // Base ends move half the stroke inward from the base side of the bounds and c
                // toward the middle, the tip moves d inward.
                path.moveTo(tempPoint1.x - strokeWidth, tempPoint1.y - c);
                addArrowTipCurve(tempPoint1.x - strokeWidth, tempPoint1.y - c,
                        tempPoint2.x + d, tempPoint2.y,
                        tempPoint3.x - strokeWidth, tempPoint3.y + c);
                break;

            case Gravity.RIGHT:
                path.moveTo(tempPoint1.x + strokeWidth, tempPoint1.y + c);
                addArrowTipCurve(tempPoint1.x + strokeWidth, tempPoint1.y + c,
                        tempPoint2.x - d, tempPoint2.y,
                        tempPoint3.x + strokeWidth, tempPoint3.y - c);
                break;

            case Gravity.TOP:
                path.moveTo(tempPoint1.x + c, tempPoint1.y - strokeWidth);
                addArrowTipCurve(tempPoint1.x + c, tempPoint1.y - strokeWidth,
                        tempPoint2.x, tempPoint2.y + d,
                        tempPoint3.x - c, tempPoint3.y - strokeWidth);
                break;

            case Gravity.BOTTOM:
                path.moveTo(tempPoint1.x - c, tempPoint1.y + strokeWidth);
                addArrowTipCurve(tempPoint1.x - c, tempPoint1.y + strokeWidth,
                        tempPoint2.x, tempPoint2.y - d,
                        tempPoint3.x + c, tempPoint3.y + strokeWidth);
                break;
        }
    }

    /**
     * The arrow's side of the padding grows by arrowHeight so content is laid out beside the
     * arrow, not under it. A LEFT arrow with arrowHeight 8 and arrowWidth 16 gives padding left
     * contentRect.left + 8 and an intrinsic size of 8 by 16.
     */
    private void updatePaddingAndSize() {
        // No arrow: padding is just contentRect and the intrinsic size is 0 by 0.
        if (arrowHeight <= 0) {
            padding.set(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
            intrinsicWidth = 0;
            intrinsicHeight = 0;
        } else switch (arrowEdge) {
            case Gravity.LEFT:
                padding.set(contentRect.left + arrowHeight, contentRect.top, contentRect.right, contentRect.bottom);
                intrinsicWidth = arrowHeight;
                intrinsicHeight = arrowWidth;
                break;

            case Gravity.RIGHT:
                padding.set(contentRect.left, contentRect.top, contentRect.right + arrowHeight, contentRect.bottom);
                intrinsicWidth = arrowHeight;
                intrinsicHeight = arrowWidth;
                break;

            // The default covers TOP, the only other value setArrowEdge allows; its place before
            // BOTTOM does not change which case matches.
            default:
                padding.set(contentRect.left, contentRect.top + arrowHeight, contentRect.right, contentRect.bottom);
                intrinsicWidth = arrowWidth;
                intrinsicHeight = arrowHeight;
                break;

            case Gravity.BOTTOM:
                padding.set(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom + arrowHeight);
                intrinsicWidth = arrowWidth;
                intrinsicHeight = arrowHeight;
                break;
        }
    }
}
