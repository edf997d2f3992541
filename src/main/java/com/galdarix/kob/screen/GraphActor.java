/*
 * Draws a price-history chart inside a scene2d Table. On each frame, draw() works out the plot
 * rectangle, writes date labels below it and value labels with horizontal grid lines to its left,
 * then plots each Indexes entry as a dot joined to the one before. Label sizes are measured while
 * drawing and kept in fields, so each frame's rectangle uses the sizes found on the previous
 * frame, and the first frame lays out with zero-sized labels.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.util.ArrayList;

import space.earlygrey.shapedrawer.ShapeDrawer;

public class GraphActor extends Table {
    private static final String TAG_LOG = GraphActor.class.getSimpleName();
    private final float dinstanceLabelGraph = 45f;

    private final TextureAtlas atlas;
    private ShapeDrawer drawer;
    private final BitmapFont font;
    private Table parentTable;
    private final ArrayList<Indexes> historyIndexes;
    private float graphPosStartX, graphPosStartY, graphEndPosX, graphEndPosY, graphWidth, graphHeight;
    private float whidthArea, heightArea;
    private float padBottom = 0, padLeft = 0, padRight = 0;
    private float startPosXArea = 0, startPosYArea = 0;
    /**
     * rowLabelHeight and colLabelWidth only grow. The paired width and height are taken from
     * whichever label set the new maximum.
     */
    private float rowLabelHeight = 0, rowLabelWidth = 0, colLabelWidth = 0, colLabelHeight = 0;
    private final Array<Integer> axisXvalues;
    private final Array<BigDecimal> axisYvalues;

    public GraphActor(ArrayList<Indexes> indexes, Array<Integer> axisXvalues, Array<BigDecimal> axisYvalues) {
        super();
        this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        this.font = UiAssetManager.font_Nunito100_linear_14;
        // The font object is shared through UiAssetManager, so this color change also applies to
        // every other holder of the same font.
        this.font.setColor(Color.BLACK);

        this.axisXvalues = axisXvalues;
        this.axisYvalues = axisYvalues;

        this.historyIndexes = indexes;

        this.initValues();
    }

    /**
     * ShapeDrawer needs a Batch, which only draw() supplies, so it is built on the first draw and
     * reused after that. The "bg_rect_neutro" region is the texture it paints with.
     */
    private void checkDrawer(Batch batch) {
        if (this.drawer == null) {
            this.drawer = new ShapeDrawer(batch, this.atlas.findRegion("bg_rect_neutro"));
        }
    }

    private void initValues() {
        this.parentTable = (Table) this.getParent();

        this.padBottom = 300f;
        // the labels on the left need room, so the graphic is indented
        this.padLeft = 100f;
        this.padRight = 000f;

        this.startPosXArea = 100f;
        this.startPosYArea = 300f;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        this.checkDrawer(batch);

        this.whidthArea = this.getWidth() - this.padRight;
        this.heightArea = this.getHeight();

        // Example: with the actor at x=0, width 1000 and colLabelWidth 60 from the previous frame,
        // the start X is 60 + 100 + 45 = 205, the end X is 1000 and graphWidth is 795.
        this.graphPosStartX = colLabelWidth + this.startPosXArea + this.dinstanceLabelGraph;
        this.graphPosStartY = rowLabelHeight + startPosYArea + this.dinstanceLabelGraph;

        this.graphEndPosX = getX() + this.whidthArea;
        this.graphEndPosY = getY() + this.heightArea;

        this.graphWidth = graphEndPosX - graphPosStartX;
        this.graphHeight = graphEndPosY - graphPosStartY;

        this.drawRowLabels(batch); // date labels along the X axis
        this.drawColLabels(batch); // value labels along the Y axis

        this.drawGraphArea(batch);
        this.drawPoints(batch);
    }

    private void drawGraphArea(Batch batch) {
        // debug outline of the graph area

        if (Configuration.DEBUG_GRAPHIC) {
            this.drawer.line(this.graphPosStartX, this.graphPosStartY, this.graphEndPosX, this.graphEndPosY, Color.WHITE, 6f);

            this.drawer.line(this.graphPosStartX, this.graphPosStartY, this.graphPosStartX, this.graphEndPosY, Color.RED, 6f);

            this.drawer.line(this.graphPosStartX, this.graphPosStartY, this.graphEndPosX, this.graphPosStartY, Color.GREEN, 6f);

        }
    }

    private void drawHorizontalLine(float posY) {
        this.drawer.line(this.graphPosStartX, posY,
                this.graphEndPosX, posY,
                Colors.BG_GREENWATER, 2);
    }

    /**
     * Spreads one date label per X value, so the first starts at graphPosStartX and the last ends
     * at graphEndPosX. The step is (graphWidth - rowLabelWidth) / (n - 1): with graphWidth 855,
     * label width 55 and five days it is 800 / 4 = 200 px.
     */
    private void drawRowLabels(Batch batch) {
        if (this.graphWidth > 0 && this.axisXvalues.size > 0) {
            float totalNumRows = this.graphWidth;
            if (this.axisXvalues.size > 1) totalNumRows = (this.graphWidth - this.rowLabelWidth) / (this.axisXvalues.size - 1);

            float labelPosX = this.graphPosStartX;

            for (int i = 0; i < this.axisXvalues.size; i++) {

                int dayCurrDate = axisXvalues.get(i);
                // Turns the stored day number into a display date, relative to the cached server
                // day and the server-synchronized current time.
                String strDate = DateTime.getDateTimeByServerDay(CacheServerService.getDatas().getServerDay(), dayCurrDate, CacheServerService.getNow_ServerDateSincronized());

                GlyphLayout glyphLabel = this.font.draw(batch, strDate,
                        labelPosX, this.startPosYArea + this.rowLabelHeight);

                labelPosX += totalNumRows;

                // Only a taller label updates the sizes, so rowLabelWidth is the width of the
                // tallest label seen, not of the widest.
                if (glyphLabel.height > this.rowLabelHeight) {
                    this.rowLabelHeight = glyphLabel.height;
                    this.rowLabelWidth = glyphLabel.width;
                }

            }
        }
    }

    /**
     * Stacks one value label per Y value upward from graphPosStartY + colLabelHeight, at x =
     * startPosXArea. The step is (graphHeight - colLabelHeight) / (n - 1): with 400 px, label
     * height 20 and five values it is 95 px.
     */
    private void drawColLabels(Batch batch) {
        if (this.graphHeight > 0 && this.axisYvalues.size > 0) {

            float totalNumCols = this.graphHeight;

            if (this.axisYvalues.size > 1) totalNumCols = (this.graphHeight - this.colLabelHeight) / (this.axisYvalues.size - 1);

            float labelPosY = this.graphPosStartY + this.colLabelHeight;

            for (int i = 0; i < this.axisYvalues.size; i++) {

                String strPrice = Units.getFormattedValue(String.valueOf(this.axisYvalues.get(i)), 2);

                GlyphLayout glyphLabel = this.font.draw(batch, strPrice,
                        this.startPosXArea, labelPosY);

                if (glyphLabel.width > this.colLabelWidth) {
                    this.colLabelWidth = glyphLabel.width;
                    this.colLabelHeight = glyphLabel.height;
                }

                // Half a label height below the label's y puts the grid line at the label's
                // vertical middle.
                this.drawHorizontalLine(labelPosY - (colLabelHeight / 2));
                labelPosY += totalNumCols;
            }
        }
    }

    /**
     * The first and last axis values are treated as the minimum and maximum, so both lists must be
     * in ascending order, and the X list must not be empty whenever the Y list is.
     */
    private void drawPoints(Batch batch) {
        if (this.axisYvalues.size > 0) {

            float valueMinY = this.axisYvalues.get(0).floatValue();
            float valueMaxY = this.axisYvalues.get(this.axisYvalues.size - 1).floatValue();

            float svalueHeight = this.graphHeight;
            float svalueH = graphWidth - this.rowLabelWidth;

            float vMinX = this.axisXvalues.get(0);
            float vMaxX = this.axisXvalues.get(axisXvalues.size - 1);

            float vY = 0, vX = 0;
            float svalueYY = 0f, svalueXX = 0f;
            // Negative sentinel for "no previous point". Every real posX is at least
            // graphPosStartX, which is positive, so every point after the first gets a connecting
            // line.
            float xPrev = -10f, yPrev = -10f;
            for (int p = 0; p < historyIndexes.size(); p++) {
                Indexes indexes = this.historyIndexes.get(p);

                vY = indexes.getPriceLast().floatValue();
                // Example: with min 10, max 20 and graphHeight 400, a price of 15 gives 5 * 400 /
                // 10 = 200 px. Prices at or below the minimum, or a zero range, drop to 0, and
                // prices above the maximum are not clamped.
                svalueYY = (vY - valueMinY) * svalueHeight;

                float deltaY = (valueMaxY - valueMinY);
                if (svalueYY > 0 && deltaY > 0) {
                    svalueYY = svalueYY / deltaY;
                } else {
                    svalueYY = 0;
                }

                vX = indexes.getDay().floatValue();
                // Uses the same span the date labels are spread over: with days 100 to 104 over
                // 800 px, day 102 maps to 2 * 800 / 4 = 400.
                svalueXX = (vX - vMinX) * svalueH;
                float deltaX = (vMaxX - vMinX);
                if (svalueXX > 0 && deltaX > 0) {
                    svalueXX = svalueXX / deltaX;
                } else {
                    svalueXX = 0;
                }

                // Adding half a label width centres each dot under its date label.
                float posX = this.graphPosStartX + (this.rowLabelWidth / 2) + svalueXX;
                float posY = this.graphPosStartY + svalueYY;

                this.drawer.filledCircle(posX, posY, 10, Colors.TXT_DARCKBLUE);

                // draw connect points
                if (xPrev >= 0) {
                    this.drawer.line(xPrev, yPrev,
                            posX, posY,
                            Colors.TXT_DARCKBLUE, 2);
                }
                xPrev = posX;
                yPrev = posY;
            }
        }
    }
}
