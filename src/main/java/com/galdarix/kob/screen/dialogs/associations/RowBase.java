/*
 * Serves as the base row for association lists: it keeps the atlas, map, label styles and two
 * nine-patch backgrounds that subclasses use to build their cells. The background alternates by
 * index parity, and setMyUserBg replaces it with a tinted highlight that keeps the same parity.
 */
package com.galdarix.kob.screen.dialogs.associations;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.utilities.Colors;

public class RowBase extends Table {

    /**
     * Right padding that subclasses apply after their first cell.
     */
    protected float paddingR = 30;
    protected final TextureAtlas atlas;
    protected final World3dMap world3dMap;
    protected final Label.LabelStyle style;
    protected final Label.LabelStyle styleBlack;
    protected final NinePatch bg1;
    protected final NinePatch bg2;
    /**
     * Kept only for its parity, which selects both the normal background and the highlight tint.
     */
    private final int index;
    public RowBase(TextureAtlas atlasMain, World3dMap world3dMap, int index, Label.LabelStyle style, Label.LabelStyle styleBlack, NinePatch bg1, NinePatch bg2) {
        this.world3dMap = world3dMap;
        this.style = style;
        this.styleBlack = styleBlack;
        this.atlas = atlasMain;
        this.bg1 = bg1;
        this.bg2 = bg2;
        this.index = index;
        // Example: index 0 or 2 uses bg1, index 1 or 3 uses bg2.
        if(index % 2 == 0)
            background(new NinePatchDrawable(bg1));
        else
            background(new NinePatchDrawable(bg2));
    }

    protected void setMyUserBg() {
        // createPatch returns a new NinePatch, so tinting it here does not change other rows; even
        // rows turn green and odd rows azure.
        NinePatch bg_rect_inner_shadow_neutro = atlas.createPatch("bg_rect_inner_shadow_neutro");
        if(index % 2 == 0) {
            bg_rect_inner_shadow_neutro.setColor(Colors.BG_SCORE_GREEN_FULL);
        }
        else {
            bg_rect_inner_shadow_neutro.setColor(Colors.BG_SCORE_AZURE_FULL);
        }
        background(new NinePatchDrawable(bg_rect_inner_shadow_neutro));
    }

    /**
     * Left-aligned label in the black style, used for a name column.
     */
    protected Label getName(String playerName) {
        Label labelPlayerData = new Label(playerName, styleBlack);
        labelPlayerData.setAlignment(Align.left);
        return labelPlayerData;
    }

}
