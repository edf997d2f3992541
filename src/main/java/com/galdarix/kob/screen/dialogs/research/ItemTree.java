/*
 * Draws one research node: an icon button built from the research's icon for the given atlas type
 * and level, with a description plate centred beneath it and, when the node's appearance is 2, a
 * current/total sub-level badge on its top-right corner. The plates are placed by hand with
 * addActor after a first pack, because their positions depend on the icon's laid-out bounds.
 */
package com.galdarix.kob.screen.dialogs.research;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.model.internal.research.ResearchTree;
import com.galdarix.kob.service.ResearchService;
import com.galdarix.kob.ui.IconButton;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class ItemTree extends Table {
    private final ResearchTree data;
    private IconButton icon1;

    public ItemTree(TextureAtlas atlas, int atlasType, ResearchTree data, TextureAtlas.AtlasRegion bgDrawable) {
        super();
        this.data = data;

        TextureAtlas.AtlasRegion iconRegion = atlas.findRegion(ResearchService.getIcon(atlasType, data.getResearch(), data.getLevel()));

        icon1 = new IconButton(atlas, iconRegion, bgDrawable);
        add(icon1).center();
        Table descrizione = new Table();
        descrizione.background(UiUtils.getBg(atlas, "tree_item_bg_text", null));

        Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(10, Colors.TXT_DARK);
        descrizione.add(new Label(data.getResearchDescription(), labelStyle));
        descrizione.pack();

        Table avanzamento = new Table();
        avanzamento.background(UiUtils.getBg(atlas, "avanzamento", null));
        labelStyle = LabelStyles.getLabelRegular(10, Colors.TXT_DARK);
        avanzamento.add(new Label(data.getSubLevelCurrent() + "/" + data.getSubLevelTotal(), labelStyle));
        avanzamento.pack();

        pack();

        // Centres the plate under the icon with its top on the icon's bottom edge: an 80 px icon
        // at x 0 with a 100 px plate puts the plate at x -10.
        descrizione.setX(icon1.getX() + (icon1.getWidth() - descrizione.getWidth()) / 2);
        descrizione.setY(icon1.getY() - descrizione.getHeight());
        addActor(descrizione);

        if (data.getAppearence() == 2) {
            // The badge's centre sits on the icon's right edge and its top on the icon's top: an
            // 80 px icon at x 0 with a 40 px badge gives x 60.
            avanzamento.setX(icon1.getX() + icon1.getWidth() - avanzamento.getWidth() / 2);
            avanzamento.setY(icon1.getY() + icon1.getHeight() - avanzamento.getHeight());
            addActor(avanzamento);
        }

        pack();
    }

    public ResearchTree getData() {
        return data;
    }
}
