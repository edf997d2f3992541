/*
 * Draws a vertical bar of fixed height from three nine-patch images stacked at the group's origin:
 * a background, a preview layer and the progress layer. They are added in that order, so the
 * progress layer draws on top. setValue and setValuePreview clamp a fraction, turn it into a
 * height relative to fixed_size and animate their layer to that height.
 */
package com.galdarix.kob.ui

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Scaling
import com.galdarix.kob.utilities.UiUtils

class ProgressBarVerticalUi(atlas: TextureAtlas, private val fixed_size: Float) : WidgetGroup() {
    private val bgProgress: Image
    private val progressPrew: Image
    private val progressBar: Image
    private var minSize: Float
    private val centPercent: Float

    init {
        val ruler_progBG = NinePatchDrawable(atlas.createPatch("progressV_off"))
        val ruler_prog = NinePatchDrawable(atlas.createPatch("progressV_on"))
        val ruler_progPrew = NinePatchDrawable(atlas.createPatch("progressV_prew"))
        // This is the smallest height at which the progress patch's top and bottom borders fit
        // without overlapping.
        minSize = ruler_prog.patch.bottomHeight + ruler_prog.patch.topHeight
        bgProgress = Image(ruler_progBG, Scaling.stretchY)
        bgProgress.height = fixed_size
        addActor(bgProgress)
        bgProgress.setPosition(0f, 0f)
        progressPrew = Image(ruler_progPrew, Scaling.stretchY)
        progressPrew.height = minSize
        addActor(progressPrew)
        progressPrew.setPosition(0f, 0f)
        // pack sizes the group to its preferred size: the background's width by fixed_size.
        pack()
        progressBar = Image(ruler_prog, Scaling.stretchY)
        progressBar.height = minSize
        addActor(progressBar)
        progressBar.setPosition(0f, 0f)
        pack()
        // This is the height of a full bar, which every fraction is multiplied by.
        centPercent = fixed_size
    }

    fun setValue(percent: Float) {
        var percent = percent
        if (percent > 1) {
            percent = 1f
        } else if (percent < 0.1f) {
            percent = 0.1f
            // Below 10% the bar jumps to the 10% height at once and then animates. For example,
            // with fixed_size 200 and percent 0.05, the target is 20; if minSize is 24, the
            // animation goes to 24 instead.
            progressBar.setSize(progressBar.width, centPercent * percent)
        }
        var size = centPercent * percent
        if (size < minSize) {
            size = minSize
        }
        progressBar.setPosition(0f, 0f)
        progressBar.setOrigin(Align.bottom)
        UiUtils.clearPoolsActions(progressBar.actions)
        progressBar.addAction(Actions.sizeTo(progressBar.width, size, 0.80f))
    }

    fun setValuePreview(percent: Float) {
        var percent = percent
        if (percent > 1) {
            percent = 1f
        } else if (percent < 0.1f) {
            percent = 0.1f
            // Below 10% the preview layer is hidden. Unlike setValue, there is no minSize floor
            // here, so its height can fall under the patch borders.
            progressPrew.isVisible = false
            progressPrew.setSize(progressPrew.width, centPercent * percent)
        } else {
            progressPrew.isVisible = true
        }
        val size = centPercent * percent
        progressPrew.setPosition(0f, 0f)
        progressPrew.setOrigin(Align.top)
        UiUtils.clearPoolsActions(progressPrew.actions)
        // This animation runs slightly longer than the progress layer's 0.80 seconds.
        progressPrew.addAction(Actions.sizeTo(progressPrew.width, size, 0.90f))
    }

    override fun getPrefWidth(): Float {
        return bgProgress.width
    }

    override fun getPrefHeight(): Float {
        return fixed_size
    }

}
