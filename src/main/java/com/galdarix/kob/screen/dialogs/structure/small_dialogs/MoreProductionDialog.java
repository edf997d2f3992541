/*
 * Three-tab dialog for boosting a structure, with production, revenue and cost tabs backed by
 * MoreProductContent instances of bonus types 3, 5 and 4. Each tab is filled from the cached
 * inventory filtered to that type. The bottom button forwards to the content of the checked tab,
 * and the contents call back into useBonus, which packs the request as JSON and hands it to
 * DialogStructure. While it is open, the dialog is the InventoryModel listener, so a purchase
 * reloads and redraws all three tabs, and remove clears that listener. During the tutorial, for
 * structures below level 2, it hides the close button up to step 12 and shows a bouncing red
 * arrow, either on the dialog at step 12 or over the button at step 6 or earlier.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.InventoryModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.dataToServer.BonusData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.screen.dialogs.structure.DialogStructure;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.ui.CustomTextButtonStyle;

import java.util.ArrayList;

public class MoreProductionDialog extends DialogTabs implements InventoryModel.OnCustomStateListener {
    private MoreProductContent content1;
    private MoreProductContent content2;
    private MoreProductContent content3;
    private ArrayList<UserInventory> prodBonus;
    private ArrayList<UserInventory> revenueBonus;
    private ArrayList<UserInventory> costBonus;
    private final World3dMap world3dMap;
    private final DialogStructure dialogStructure;
    private final Structure choosedStructure;
    private final Tutorial tutorialManager;
    private Image arrowTutorial;
    private Tween tweenTutorialArrow;

    public MoreProductionDialog(Stage stage, World3dMap world3DMap, Tutorial tutorialManager,
        DialogStructure dialogStructure, String id, Window.WindowStyle dialogStyle, final Structure choosedStructure, int selTab) {
        // 3 is the tab count, matching the three contents and the checkedTab values 1 to 3 tested
        // in onClickBt.
        super(id, dialogStyle, 3,stage);
        world3dMap = world3DMap;
        this.dialogStructure = dialogStructure;
        this.choosedStructure = choosedStructure;
        this.tutorialManager = tutorialManager;
        // Registers as the inventory listener; remove sets it back to null.
        InventoryModel.getInstance().setListener(this);
        setBgSize(BasicDialog.DIALOG_SIZE.SMALL);
        setBgColor(BasicDialog.DIALOG_COLOR.GREEN);
        setStylesTabs(DialogTabs.STYLE_TAB.SQUARED);
        forceRedraw();
        defaultChecked(selTab);
        addUniqueTitle(id);
        if (tutorialManager.isRunning == false || tutorialManager.stepNow > 12) {
            addCloseButton(getTitleTable());
        }
        setTitlesTab(LocalizedStrings.getString("Produzione"), LocalizedStrings.getString("revenues"), LocalizedStrings.getString("costs"));
        onLoadData();
        CustomTextButtonStyle textButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        final TextButton btSalaria = new TextButton(LocalizedStrings.getString("powerUpIndustryBt"), textButtonStyle);
        btSalaria.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickBt();
            }
        });
        getButtonTable().add(btSalaria);
        // The same button serves as both the arrow's parent and its position reference.
        manageTutorial(btSalaria, btSalaria);
        drawTutorial();
    }

    private void onLoadData() {
        prodBonus = new ArrayList<>();
        revenueBonus = new ArrayList<>();
        costBonus = new ArrayList<>();
        ArrayList<Integer> bonusType = new ArrayList<>();
        bonusType.add(3);
        // Only entries counted as available are fetched; each list gets its own one-element type
        // filter.
        Boolean available = true;
        prodBonus = CacheInventoryUserService.getFiltredByType(bonusType, available);
        bonusType = new ArrayList<>();
        bonusType.add(5);
        revenueBonus = CacheInventoryUserService.getFiltredByType(bonusType, available);
        bonusType = new ArrayList<>();
        bonusType.add(4);
        costBonus = CacheInventoryUserService.getFiltredByType(bonusType, available);
        drawCenterContent();
    }

    private void drawCenterContent() {
        // These type numbers must match MoreProductContent.refreshProdLabel, which uses unit
        // formatting for 3, revenue wording for 5 and cost wording otherwise.
        content1 = new MoreProductContent(atlas, world3dMap, this, choosedStructure, 3, prodBonus);
        content2 = new MoreProductContent(atlas, world3dMap, this, choosedStructure, 5, revenueBonus);
        content3 = new MoreProductContent(atlas, world3dMap, this, choosedStructure, 4, costBonus);
        addContents(content1, content2, content3);
    }

    private void onClickBt() {
        MoreProductContent selContent = null;
        // checkedTab is 1-based; any other value leaves selContent null, and the click does
        // nothing.
        if (checkedTab == 1) {
            selContent = content1;
        }
        if (checkedTab == 2) {
            selContent = content2;
        }
        if (checkedTab == 3) {
            selContent = content3;
        }
        if (selContent != null) {
            selContent.useBonus();
        }
    }

    /**
     * bonusOwned is the amount to apply, not an owned count. OutputType.json writes standard JSON
     * with quoted names, and the string travels inside APIParameters to DialogStructure.useBonus.
     */
    public void useBonus(int bonusType, int bonusCode, int bonusOwned, boolean realCharges) {
        BonusData bonusData = new BonusData();
        bonusData.setIdServer(LocalGameData.getGameData().getIdServer());
        bonusData.setIdUser(LocalGameData.getUser().getIdUser());
        bonusData.setBonusType(bonusType);
        bonusData.setBonusCode(bonusCode);
        bonusData.setAmount(bonusOwned);
        bonusData.setEntityType(choosedStructure.getType());
        bonusData.setIdStructure(choosedStructure.getIdStructure());
        bonusData.setCharge(realCharges);
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        String toSend = json.toJson((Object) bonusData);
        APIParameters data = new APIParameters(toSend);
        dialogStructure.useBonus(data);
    }

    @Override
    public void onBuyInventoryItem(int sucess, int fail) {
        // Refetches all three lists and builds three new contents for addContents, so the old
        // contents' selection and stepper values are not carried over.
        onLoadData();
    }

    @Override
    public boolean remove() {
        // hide() and dispose() both end here, so the endless arrow tween and the inventory
        // listener are released either way.
        if (tweenTutorialArrow != null) {
            tweenTutorialArrow.kill();
            tweenTutorialArrow = null;
        }
        InventoryModel.getInstance().setListener(null);
        return super.remove();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    private void drawTutorial() {
        // At step 12 the arrow is placed on the dialog itself, at a fixed offset of (480, 100).
        if (tutorialManager.isRunning && tutorialManager.stepNow == 12 && choosedStructure.getLevel() < 2) {
            addTutorial(this, new Vector2(480.0f, 100.0f));
            animArrow();
        }
    }

    private void addTutorial(Table content, Vector2 pos) {
        arrowTutorial = new Image(atlas.createSprite("arrow_tutorial_red"));
        arrowTutorial.setX(pos.x);
        arrowTutorial.setY(pos.y);
        content.addActor(arrowTutorial);
    }

    private void manageTutorial(Table headTab, final Actor bt) {
        if (tutorialManager.isRunning && tutorialManager.stepNow <= 6 && choosedStructure.getLevel() < 2) {
            // The button has no final position yet, so the arrow stays hidden. After 0.2 seconds
            // it is re-centred on the button's centre, in the button's own coordinates, and shown.
            addTutorial(headTab, new Vector2(bt.getWidth() / 2.0f, bt.getHeight()));
            arrowTutorial.setVisible(false);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    riposizionaTutorial(bt);
                }
            }, 0.2f);
        }
    }

    private void riposizionaTutorial(Actor bt) {
        if (arrowTutorial != null) {
            // Centres the arrow horizontally on the button: a 200-wide button and a 40-wide arrow
            // give x = 100 - 20 = 80.
            arrowTutorial.setX(bt.getWidth() / 2.0f - arrowTutorial.getWidth() / 2.0f);
            arrowTutorial.setVisible(true);
            animArrow();
        }
    }

    private void animArrow() {
        if (arrowTutorial != null) {
            float startPosX = arrowTutorial.getX();
            float startPosY = arrowTutorial.getY();
            float endpositionX = startPosX;
            // Subtracting -100 moves the target 100 units up, so the arrow bobs between its start
            // and a point 100 units higher.
            float endpositionY = startPosY - -100.0f;
            // repeatYoyo(-1, 2.5f) repeats without end, going back and forth with a 2.5 delay
            // between legs; the tween is stored so that remove can kill it.
            tweenTutorialArrow = Tween.to(arrowTutorial, 1, 20.0f).ease(Sine.OUT).target(endpositionX, endpositionY).repeatYoyo(-1, 2.5f).start(world3dMap.tweenManager);
        }
    }
}
