/*
 * Builds a dialog that lets the player start a structure from its config. The constructor asks
 * StructureService whether the structure can start, loads its pre-built data and turns a refusal
 * code into a localized message. It then draws an image column, a details column, an optional
 * error row and one button. The activable flag decides the image background, the error row, the
 * button label and what a click does. The tutorial hides the close button at one step and advances
 * when a type 3 structure is bought.
 */
package com.galdarix.kob.screen.dialogs.activationStructure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureActivation;
import com.galdarix.kob.model.internal.structure.StructurePreBuilt;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.service.StructurePreBuiltService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.ItemDetail;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;

public class DialogActivate extends BasicDialog {
    private final String nameStructure;
    private final StructureCfg structureConfig;
    private final AreeMapsManager.TYPES_AREE typeStructure;
    private final World3dMap world3dMap;
    private final TextureAtlas atlasSmiles;
    private final Tutorial tutorialManager;
    /**
     * Localized refusal text; it stays empty when the structure can start.
     */
    private String messageError = "";
    /**
     * Pre-built data for the dialog (title, hint, price, earnings, power, team, type), loaded once
     * in the constructor.
     */
    private StructurePreBuilt structureDatas;
    /**
     * True only when canStartStructure returned result 0.
     */
    private boolean activable;

    public DialogActivate(World3dMap world3dMap,
                          Tutorial tutorialManager,
                          AreeMapsManager.TYPES_AREE typeStructure,
                          String title,
                          StructureCfg structureConfig,
                          String nameStructure,
                          Window.WindowStyle style, Stage stage) {
        super(title, style, stage);
        setBgSize(622, 400, true, true);

        this.world3dMap = world3dMap;
        this.stage = stage;
        this.title = title;
        this.nameStructure = nameStructure;
        this.structureConfig = structureConfig;
        this.typeStructure = typeStructure;
        this.tutorialManager = tutorialManager;
        atlasSmiles = UiAssetManager.getAssets().get(UiAssetManager.dialog);
        if (typeStructure != AreeMapsManager.TYPES_AREE.MINE) setBgColor(DIALOG_COLOR.YELLOW_CLEAN);

        // Only the player's own structures go into the check, together with the game data and
        // client config.
        ArrayList<Structure> structures = CacheStructuresService.getOnlyMyStructures();
        StructureActivation structureActivation = StructureService.canStartStructure(LocalGameData.getGameData(), structureConfig, structures, ClientConfigService.getClientConfig(), null);
        StructurePreBuiltService structuresPreBuiltService = new StructurePreBuiltService();
        structureDatas = structuresPreBuiltService.getStructurePreBuilt(structureConfig, ClientConfigService.getClientConfig());

        if (structureActivation.getResult() == 0) {
            activable = true;
        } else {
            activable = false;

            messageError = "";
            // Codes 1, 3 and 4 get their own messages, and any other non-zero code falls to the
            // default text.
            switch (structureActivation.getResult()) {
                case 1:
                    // A pre-built type 3 shows its price as units followed by the localized gold
                    // word, while other types use the currency format. The details panel picks its
                    // format by map type instead.
                    if (structureDatas.getType() == 3) {
                        messageError = LocalizedStrings.getString("noMoneyStructure", nameStructure, Units.getFormattedValue(structureDatas.getPrice())) + " " + LocalizedStrings.getString("gold") + ".";
                    } else {
                        messageError = LocalizedStrings.getString("noMoneyStructure", nameStructure, Currency.getFormattedValue(structureDatas.getPrice())) + ".";
                    }
                    break;
                case 3:
                    messageError = LocalizedStrings.getString("noPowerStructure", nameStructure, Units.getFormattedValue(structureDatas.getPowerNecessary()));
                    break;
                case 4:
                    messageError = LocalizedStrings.getString("structureLimitReached");
                    break;
                default:
                    messageError = "not defined";
                    break;
            }
        }
        addUniqueTitle(structureDatas.getTitle());
        // no close button while the tutorial waits on this dialog
        if (!world3dMap.tutorialManager.isRunning || tutorialManager.stepNow != 25) {
            addCloseButton(getTitleTable());
        }

        // Both read activable and structureDatas, so they run after the checks above.
        drawContent();
        drawButton();
    }

    private void drawContent() {
        Table content = getContentTable();

        Table l = new Table();
        Table r = new Table();
        // Two columns, each half of the content table's width at this moment, with the image on
        // the left and the hint and details on the right.
        content.add(l).expandX().fill().width(content.getWidth() / 2f);
        content.add(r).expandX().fill().expandY().fillY().width(content.getWidth() / 2f);
        content.row();
        content.setDebug(Configuration.DEBUG_GRAPHIC);

        Label hint = new Label(structureDatas.getHint(), LabelStyles.getLabelRegular(18, Colors.TXT_DARKBLUE2));
        hint.setAlignment(Align.right);
        hint.setWrap(true);
        hint.setWidth(content.getWidth() / 2f);
        r.add(hint).right().expandX().fillX().width(content.getWidth() / 2f);
        r.row();
        r.add(getDetails()).expandX().fillX().expandY().fillY();

        l.add(getImage()).expandX().fillX().expandY().fillY();
        content.row();
        // The error row spans both columns and is added only when the structure cannot start.
        if (!activable) {
            Table contentError = new Table();
            contentError.background(UiUtils.getBg(atlas, "bg_lablel_alpha", null));

            Label error = new Label(messageError, LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE2));
            error.setWidth(dialog_width - (dialog_padding * 2));
            error.setWrap(true);
            error.setAlignment(Align.center);
            contentError.add(error).width(dialog_width - (dialog_padding * 2));
            content.add(contentError).expandX().fillX().colspan(2);
        }
    }

    private Actor getImage() {
        Container<Image> container = new Container<>();

        // The activation background appears only behind the image of a refused structure.
        if (!activable) {
            container.background(UiUtils.getBg(atlas, "bg_activation", null));
        }

        // Region name by map type. For example, AIRPORT gives "airport", and any type not listed,
        // MINE included, falls back to "mine_building".
        String source = typeStructure == AreeMapsManager.TYPES_AREE.NAVY_INDUSTRY ? "structure_1_4_1_3" : typeStructure == AreeMapsManager.TYPES_AREE.AIR_INDUSTRY ? "structure_1_4_2_3" : typeStructure == AreeMapsManager.TYPES_AREE.AIRPORT ? "airport" : typeStructure == AreeMapsManager.TYPES_AREE.STADIUM ? "stadium" : "mine_building";

        TextureRegionDrawable drawable = new TextureRegionDrawable(atlasSmiles.findRegion(source));
        // Scaling.contain keeps the image's aspect ratio inside its cell.
        Image myImage = new Image(drawable, Scaling.contain);

        container.setActor(myImage);
        return container;
    }

    private Actor getDetails() {

        Table details = new Table();
        details.setDebug(Configuration.DEBUG_GRAPHIC);

        // Negative bottom padding pulls each following row 40 px up, so the rows overlap.
        int pb = -40;

        // The team row appears only when the pre-built data has a team.
        if (structureDatas.getTeam() != null) {
            details.add(new ItemDetail(LocalizedStrings.getString("team"), structureDatas.getTeam(), "team_small_bluebg", "bg_lablel_alpha")).right().expandX().fillX().padBottom(pb);
            details.row();
        }
        String cost;
        String earn;
        // Mines show the price as gold units and earnings as plain units, while other map types
        // use the currency format for both.
        if (typeStructure == AreeMapsManager.TYPES_AREE.MINE) {
            cost = LocalizedStrings.getString("valueGold", Units.getFormattedValue(structureDatas.getPrice()));
            earn = Units.getFormattedValue(structureDatas.getEarningsPerHour());
        } else {
            cost = Currency.getFormattedValue(structureDatas.getPrice());
            earn = Currency.getFormattedValue(structureDatas.getEarningsPerHour());
        }
        details.add(new ItemDetail(LocalizedStrings.getString("price"), cost, "cost_small_bluebg", "bg_lablel_alpha")).right().expandX().fillX().padBottom(pb);
        details.row();

        details.add(new ItemDetail(LocalizedStrings.getString("EarnHour"), earn, "earn_hour_bluebg", "bg_lablel_alpha")).right().expandX().fillX().padBottom(pb);
        details.row();

        details.add(new ItemDetail(LocalizedStrings.getString("neededPower"), Units.getFormattedValue(structureDatas.getPowerNecessary()), "power_icon_star", "bg_lablel_alpha")).right().expandX().fillX().padBottom(pb);
        details.row();

        return details;
    }

    private void drawButton() {
        String labelButton = LocalizedStrings.getString("start");

        // A refused structure gets an acknowledge label, and its button only closes the dialog.
        if (!activable) labelButton = LocalizedStrings.getString("understand");

        Table content = getButtonTable();

        CustomTextButtonStyle btCostuiStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.GREEN);
        CustomTextButtonStyle btStyle = btCostuiStyle;
        // Green button for mines and yellow for every other map type, matching the yellow
        // background set in the constructor.
        if (typeStructure != AreeMapsManager.TYPES_AREE.MINE) {
            btStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.YELLOW);
        }
        TextButton buy = new TextButton(labelButton, btStyle);
        content.add(buy);

        buy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // activable is fixed at construction, so a click follows the check made when the
                // dialog was built.
                if (!activable) {
                    hide();
                } else {
                    world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.BUILDING);
                    world3dMap.buyNewStructure(structureConfig, null, false);
                    // Only type 3 configs move the tutorial on, to step 26.
                    if (structureConfig.getType().equals(3)) {
                        tutorialManager.goToStep(26);
                    }
                }
            }
        });
    }
}
