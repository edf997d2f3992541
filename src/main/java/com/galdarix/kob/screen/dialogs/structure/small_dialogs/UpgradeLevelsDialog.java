/*
 * Shows, in a green dialog, every configured level of one structure as a scrolling list sorted
 * from lowest to highest. The constructor sets up the frame and then calls getData. getData asks
 * CacheStructureCfgService for all level configs matching the structure's identifying fields,
 * sorts them with LevelComparator and passes them to drawCenterContent. Each level becomes a
 * LevelUpgradeItem built with the same Correction.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.Correction;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.ui.CustomScrollPaneStyle;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpgradeLevelsDialog extends BasicDialog{
    
    /******************************** ATTRIBUTES ************************************/
    
    private final Structure structure;
    private final Correction correction;
    
    /******************************** CONSTRUCTOR ************************************/

    public UpgradeLevelsDialog(final Stage stage, final String title, final Window.WindowStyle wStyle, final Structure structure, final Correction correction){
        super(title, wStyle, stage);
        this.structure = structure;
        this.correction = correction;

        setBgSize(391, 278, true, true);
        setBgColor(DIALOG_COLOR.GREEN);
        addUniqueTitle(title);
        addCloseButton(getTitleTable());
        getData();
    }
    
    /*********************************** METHODS **************************************/
    
    private void getData(){
        
       final List<StructureCfg> levels = CacheStructureCfgService.getAllLevels(structure.getType(),
               structure.getIdIndustryType(), structure.getIdIndustry(),
               structure.getIdRaw(), structure.getItemType(), structure.getBuildingType(), structure.getCodBuilding());
       
        // Sorts the returned list in place; Collections.sort is stable, so levels comparing equal
        // keep the service's order. Example: levels 3, 1, 2 come out as 1, 2, 3.
        Collections.sort(levels, new LevelComparator()); 
            
        drawCenterContent(levels);
    }
    
    private void drawCenterContent(final List<StructureCfg> levels){
        
        // The framed background goes on the dialog's content table, while the rows go into cont
        // inside the scroll pane.
        final Table table = getContentTable();
        table.background(getCenterBackGrnd());

        final Table cont = new Table();
        final ScrollPane scrollPane = new ScrollPane(cont, new CustomScrollPaneStyle(atlas));
        scrollPane.setScrollbarsVisible(true);
        table.add(scrollPane).fillY();

        // An empty list leaves the scroll pane with no rows.
        for(StructureCfg level : levels){
            // Each item spans the row width, with 15 pixels of space beneath it.
            cont.add(new LevelUpgradeItem(level, correction)).expandX().fillX().padBottom(15);
            cont.row();
        }
        
    }

    /********************************* INTERNAL CLASSES **********************************/

    private static class LevelComparator implements Comparator<StructureCfg>{

        @Override
        public int compare(StructureCfg o1, StructureCfg o2) {
            // Delegates to the level object's own compareTo; a null level on o1 would throw
            // NullPointerException.
            return o1.getLevel().compareTo(o2.getLevel());
        }

    }
    
    /******************************** HELPER METHODS ************************************/
    
    private NinePatchDrawable getCenterBackGrnd(){
        // A new patch is created from the atlas on each call.
        final NinePatch centerPatch = atlas.createPatch("bg_added_cornice");
        return new NinePatchDrawable(centerPatch);
    }
}
