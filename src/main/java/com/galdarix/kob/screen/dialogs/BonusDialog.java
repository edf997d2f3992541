/*
 * Shows a dialog for spending bonus items of one type. It lists the owned items of bonusType, with
 * a synthetic video-ad entry first outside the tutorial's early steps, lets the user pick one and
 * a quantity, and previews the effect on a progress bar. A subclass sets bonusType, bonusTypeAds
 * and bonusCodeAds and then calls draw(), which creates the button, the list and the quantity
 * field in that order and starts a 0.2-second timer that keeps the preview current. The action
 * button stays inert until onChooseBonus enables it. A click then either requests a rewarded ad or
 * passes the chosen code and quantity to useBonus, which the subclass implements along with
 * calculateBonusProgress.
 */
package com.galdarix.kob.screen.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.InterfaceChangeTextInputListener;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.internal.bonus.BonusProgress;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.MoreProductBonusItem;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.ui.CustomProgressBar;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.MinusPlusTextField;

import java.util.ArrayList;
import java.util.HashMap;

public class BonusDialog extends BasicDialog implements Main.InterfaceComunicationWhithPlatformCode, InterfaceChangeTextInputListener {
    
    private final Stage stage;
    private final World3dMap world3dMap;
    private CustomProgressBar progressBar;
    private Table centerT;
    /**
     * Code and type of the synthetic ad entry built by getVideoAdsBonus; like bonusType, they must
     * be set before draw() runs.
     */
    protected int bonusCodeAds;
    protected int bonusTypeAds;
    protected TextButton bottone;
    /**
     * Inventory type listed by prepareListBonus and reported by subclasses when a bonus is used.
     */
    protected int bonusType;
    /**
     * The single ad entry of the current list; onClickBt and onChooseBonus recognise it by
     * identity, not by its code.
     */
    private UserInventory bonusVideo;
    private Table innerTable;
    protected ArrayList<UserInventory> listBonus;
    /**
     * Item picked in the list, or null until the first choice; it drives the quantity limit, the
     * preview and what the button does.
     */
    private UserInventory selectedBonus;
    private Label labelTermina;
    private MinusPlusTextField textF;
    
    public BonusDialog(World3dMap world3dMap, Stage stage, String title, Window.WindowStyle windowStyle) {
        super(title, windowStyle, stage);
        this.world3dMap = world3dMap;
        this.title = title;
        this.stage = stage;
    }
    
    /**
     * The order matters: drawCenterContent draws listBonus, which prepareListBonus must fill
     * first, and its preselection enables the bottone that drawButton must already have created.
     */
    protected void draw() {
        Gdx.app.log(TAG_LOG, "DRAW");
        setBgSize(DIALOG_SIZE.SMALL);
        setBgColor(DIALOG_COLOR.GREEN);
        addUniqueTitle(title);
        // The close button is offered when no tutorial runs, or when the tutorial is past step 19
        // and not on step 22; for example step 15 or 22 hides it and step 20 shows it. The same
        // test gates the ad entry and the inventory button.
        if (!world3dMap.tutorialManager.isRunning || (world3dMap.tutorialManager.stepNow > 19 && world3dMap.tutorialManager.stepNow != 22)) {
            addCloseButton(getTitleTable());
        }
        prepareListBonus();
        drawButton();
        drawCenterContent();
        
        // Cancelling first means a repeated draw() leaves a single schedule of the task, which
        // runs at once and then every 0.2 seconds.
        myTimerTask.cancel();
        Timer.schedule(myTimerTask, 0, 0.2f);
        
    }
    
    /**
     * Creates the action button in the disabled OFF style with no listener; subclasses override
     * this only to change the label.
     */
    protected void drawButton() {
        CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        bottone = new TextButton(LocalizedStrings.getString("SpeedUp"), customTextButtonStyle);
        getButtonTable().add(bottone);
    }
    
    @Override
    public void hide(Action action) {
        // Stops the preview refresh and closes the on-screen keyboard opened for the quantity
        // field before the dialog goes away; dispose does the same.
        myTimerTask.cancel();
        Gdx.input.setOnscreenKeyboardVisible(false);
        super.hide(action);
    }
    
    @Override
    public void dispose() {
        myTimerTask.cancel();
        Gdx.input.setOnscreenKeyboardVisible(false);
        super.dispose();
    }
    
    /**
     * Switches to the green style and replaces any listener with one that calls onClickBt, so
     * choosing items repeatedly never stacks listeners.
     */
    private void enableBt() {
        CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        if (bottone != null) {
            bottone.setStyle(customTextButtonStyle);
            bottone.clearListeners();
            bottone.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onClickBt();
                }
            });
        }
    }
    
    /**
     * Takes the cached inventory items of bonusType and, when the tutorial test in draw passes,
     * inserts the ad entry at index 0, so list indices match tile positions in innerTable.
     */
    protected void prepareListBonus() {
        ArrayList<Integer> arrayListTypes = new ArrayList<>();
        arrayListTypes.add(bonusType);
        listBonus = CacheInventoryUserService.getFiltredByType(arrayListTypes, true);
        
        if (!world3dMap.tutorialManager.isRunning || (world3dMap.tutorialManager.stepNow > 19 && world3dMap.tutorialManager.stepNow != 22)) {
            listBonus.add(0, getVideoAdsBonus());
        }
    }
    
    /**
     * Builds a fresh ad entry for the current user and server with owned set to 1, so getMaxLimit
     * caps its quantity at 1, and keeps it in bonusVideo.
     */
    protected UserInventory getVideoAdsBonus() {
        bonusVideo = new UserInventory();
        bonusVideo.setBonusCode(bonusCodeAds);
        bonusVideo.setBonusType(bonusTypeAds);
        bonusVideo.setAdsBonus(true);
        bonusVideo.setIdInventory(0);
        bonusVideo.setOwned(1);
        bonusVideo.setIdUser(LocalGameData.getUser().getIdUser());
        bonusVideo.setIdServer(LocalGameData.getGameData().getIdServer());
        return bonusVideo;
    }
    
    /**
     * Adds the remaining-time label and the bar that refreshProgresBar updates. A subclass that
     * empties this must keep calculateBonusProgress returning null, because refreshProgresBar
     * touches these widgets whenever it gets a progress object.
     */
    protected void drawProgress() {
        labelTermina = new Label("", LabelStyles.getLabelRegular(10, Colors.BG_GREENWATER));
        labelTermina.setAlignment(Align.right);
        centerT.add(labelTermina).expandY().fillX();
        centerT.row();
        centerT.add(addProgressBar()).center().expandX();
        centerT.row();
    }
    
    /**
     * Lays out, top to bottom, the progress area, a caption, a row of 270 by 270 item tiles
     * followed by the inventory button, and the quantity field, then preselects an item.
     */
    private void drawCenterContent() {
        MoreProductBonusItem moreProductBonusItem;
        int indexTofocus;
        centerT = getContentTable();
        centerT.clear();
        
        drawProgress();
        
        Label labelZona = new Label(LocalizedStrings.getString("selectBonusQuantity"), LabelStyles
                .getLabelRegular(12, Colors.TXT_DARCKBLUE));
        labelZona.setAlignment(Align.center);
        centerT.add(labelZona).expandY().fillX();
        centerT.row();
        
        Table bonusTable = new Table();
        bonusTable.background(getCenterBackGrnd());
        
        innerTable = new Table();
        
        ScrollPane scroller = new ScrollPane(innerTable);
        // Only horizontal scrolling is allowed, since the tiles form a single row.
        scroller.setScrollingDisabled(false, true);
        bonusTable.add(scroller).fillY();
        
        for (int i = 0; i < listBonus.size(); i++) {
            drawBonus(listBonus.get(i), i);
        }
        
        if (!world3dMap.tutorialManager.isRunning || (world3dMap.tutorialManager.stepNow > 19 && world3dMap.tutorialManager.stepNow != 22)) {
            drawBtInventario();
        }
        
        centerT.add(bonusTable);
        centerT.row();
        
        Table belowTable = new Table();
        
        HorizontalGroup hg = new HorizontalGroup();
        // The field starts at 1 with a max of -1 until an item is chosen; onChooseBonus then
        // replaces the limits with 0 up to the item's getMaxLimit.
        HashMap<String, Integer> limits = new HashMap<>();
        limits.put("max", -1);
        limits.put("min", 0);
        textF = new MinusPlusTextField(atlas, "1");
        textF.setLimits(limits);
        // Each text change reaches onChangeText, which recomputes the preview and may warn about
        // too large a quantity.
        textF.setListener(this);
        Label labelQta = new Label(LocalizedStrings.getString("quantity"), LabelStyles.getLabelRegular(16,
                Colors.BG_GREENWATER));
        labelQta.setAlignment(Align.right);
        hg.addActor(labelQta);
        hg.addActor(textF);
        hg.padTop(15f);
        belowTable.add(hg).expandX().right();
        
        bonusTable.row();
        bonusTable.add(belowTable).expandX().fillX().right();
        
        if (innerTable != null && innerTable.hasChildren()) {
            // preselect the second item when there is one, otherwise the first
            moreProductBonusItem = (MoreProductBonusItem) innerTable.getChild(0);
            indexTofocus = 0;
            // With the ad entry first, index 1 is the first owned item. If index 1 is the
            // inventory button, the cast throws and is swallowed, and the first tile is chosen
            // with index 1; that works because an ad entry ignores the index. If the chosen tile
            // is switched off, nothing gets selected and the button stays disabled.
            try {
                if (innerTable.getChildren().size > 1) {
                    indexTofocus = 1;
                    moreProductBonusItem = (MoreProductBonusItem) innerTable.getChild(1);
                }
            } catch (Exception ignored) {
            } finally {
                onChooseBonus(moreProductBonusItem, indexTofocus);
            }
        }
        
    }
    
    private NinePatchDrawable getCenterBackGrnd() {
        return new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
    }
    
    /**
     * The width is the dialog width less the padding on both sides; both fractions stay 0 until
     * the first refresh.
     */
    private CustomProgressBar addProgressBar() {
        progressBar = new CustomProgressBar(dialog_width - (dialog_padding * 2));
        progressBar.setValue(0);
        progressBar.setValuePreview(0);
        return progressBar;
    }
    
    /**
     * Converts the progress to fractions of getMaxValue: with max 100, current 40 and next 70, the
     * bar shows 0.4 and the preview 0.7. An ends-in of 0 or less reads as immediate; otherwise the
     * label changes only when DateTime gives non-empty text, so empty output keeps the previous
     * text.
     */
    private void refreshProgresBar(BonusProgress moreProdProgress) {
        if (moreProdProgress != null) {
            float max = moreProdProgress.getMaxValue();
            float percent = moreProdProgress.getCurrentProgress();
            float percentPreview = moreProdProgress.getNextProgress();
            progressBar.setValue(percent / max);
            progressBar.setValuePreview(percentPreview / max);
            
            int endsin = moreProdProgress.getEndsIn();
            String simpleTime = DateTime.getSimpleTime(endsin);
            if (endsin <= 0) {
                labelTermina.setText(LocalizedStrings.getString("immediatamente"));
            } else if (!simpleTime.isEmpty()) {
                labelTermina.setText(LocalizedStrings.getString("endingIn2", simpleTime));
            }
        }
    }
    
    /**
     * index is the entry's position in listBonus, which onChooseBonus uses to fetch it; a
     * switched-off ad tile gets no click listener at all.
     */
    private void drawBonus(final UserInventory bonus, final int index) {
        MoreProductBonusItem moreProductBonusItem = new MoreProductBonusItem(atlas, bonus, index);
        
        innerTable.add(moreProductBonusItem).padRight(15).size(270f, 270f);
        // a video bonus is switched off unless advertisingAvailable() returns "0"
        String numAdv = LocalGameData.advertisingAvailable();
        if (bonus.isAdsBonus() && !numAdv.equals("0")) {
            moreProductBonusItem.setOff(numAdv);
        } else {
            // Any listener already on the tile is replaced by one that only selects it.
            moreProductBonusItem.clearListeners();
            moreProductBonusItem.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    MoreProductBonusItem listenerActor = (MoreProductBonusItem) event.getListenerActor();
                    onChooseBonus(listenerActor, index);
                }
            });
        }
    }
    
    /**
     * Appends a tile-sized button after the items; it is drawn only outside the early tutorial
     * steps, matching the test in draw.
     */
    private void drawBtInventario() {
        
        Table btInventario = new Table();
        NinePatch np = atlas.createPatch("rounded_border_neutro");
        np.setColor(Colors.BG_BLACKGREEN);
        btInventario.background(new NinePatchDrawable(np));
        btInventario.setTouchable(Touchable.enabled);
        
        TextureRegionDrawable drawable = new TextureRegionDrawable(atlas.findRegion("big_plus"));
        Image img = new Image(drawable);
        btInventario.add(img);
        innerTable.add(btInventario).padRight(15).size(270f, 270f);
        
        btInventario.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // open the inventory and close this dialog
                world3dMap.onClick(World3dMap.ActionType.OPEN_INVENTARY);
                hide();
            }
        });
    }
    
    /**
     * Does nothing until an item is selected. For the ad entry it passes this dialog to showAds as
     * the callback, and the bonus is applied later in onUserEarnedReward. For an owned item it
     * parses the quantity and uses the bonus only when both code and quantity are above 0.
     */
    private void onClickBt() {
        // fai partire l'effetto
        if (getSelectedCodeBonus() != null) {
            try {
                if (selectedBonus == bonusVideo) {
                    Gdx.app.log(TAG_LOG, "call showAds Advertising ");
                    ((Main) Gdx.app.getApplicationListener()).showAds(this);
                } else {
                    int codeBonusSelected = getSelectedCodeBonus();
                    int quantityBonusSelected = Integer.parseInt(textF.getValue());
                    if (codeBonusSelected > 0 && quantityBonusSelected > 0) {
                        useBonus(codeBonusSelected, quantityBonusSelected, true);
                        // advance the tutorial if it is waiting on this step
                        if (world3dMap.tutorialManager.isRunning) {
                            if (world3dMap.tutorialManager.stepNow == 22) {
                                world3dMap.tutorialManager.goToStep(23);
                            }
                        }
                    }
                }
                // After a handled click the button has no listener, so repeated taps cannot fire
                // twice; choosing an item again restores it through enableBt. An unparseable
                // number skips this line, so the button stays active for a retry.
                bottone.clearListeners();
            } catch (NumberFormatException ignored) {
                ((Main) Gdx.app.getApplicationListener())
                        .showAlert(LocalizedStrings.getString("choseValidNumber"), AlertDialog.MESSAGE_TYPE.GENERIC);
            }
        }
    }
    
    private Integer getSelectedCodeBonus() {
        if (selectedBonus != null) {
            return selectedBonus.getBonusCode();
        }
        return null;
    }
    
    protected void useBonus(int codeBonusSelected, int quantityBonusSelected, boolean isCharge) {
    
    }
    
    /**
     * Upper bound for the quantity field; by default the number owned, which is 1 for the ad
     * entry.
     */
    protected Integer getMaxLimit(UserInventory userInventory) {
        return userInventory.getOwned();
    }
    
    /**
     * Ignores switched-off tiles. Otherwise it enables the button and unchecks every item tile so
     * only one stays marked. It then selects the ad entry for an ads tile or listBonus[index]
     * otherwise, and limits the quantity to 0 up to getMaxLimit.
     */
    private void onChooseBonus(MoreProductBonusItem bonusItem, int index) {
        if (bonusItem.isOff)
            return;
        
        enableBt();
        
        SnapshotArray<Actor> children = innerTable.getChildren();
        
        int size = children.size;
        for (int i = 0; i < size; i++) {
            if (children.get(i) instanceof MoreProductBonusItem) {
                ((MoreProductBonusItem) children.get(i)).unchecked();
            }
        }
        if (bonusItem.getBonus().isAdsBonus()) {
            selectedBonus = bonusVideo;
        } else {
            selectedBonus = listBonus.get(index);
        }
        
        bonusItem.checked();
        HashMap<String, Integer> limits = new HashMap<>();
        limits.put("min", 0);
        Integer maxLimit = getMaxLimit(selectedBonus);
        limits.put("max", maxLimit);
        textF.setLimits(limits);
        
    }
    
    /**
     * Ad callback that follows onClickBt's showAds request; applies the ad bonus.
     */
    @Override
    public void onUserEarnedReward() {
        Gdx.app.log(TAG_LOG, "The user view VIdeo and earned the reward");
        onvideoOk();
    }
    
    @Override
    public void onAdvertisingStarted() {
        Gdx.app.log(TAG_LOG, "onAdvertisingStarted Advertising ");
        // One available advert is consumed as soon as playback starts, independent of whether the
        // reward callback arrives.
        LocalGameData.consumeAdvertising();
    }
    
    private void onvideoOk() {
        // Ad rewards are always one unit with the charge flag false, which DialogCassa uses to
        // skip the coin sound.
        useBonus(bonusVideo.getBonusCode(), 1, false);
    }
    
    /**
     * chanceContaListener is true for timer refreshes and false for user edits, so the warning
     * appears only after typing. Unparseable text counts as 1. A quantity above the maximum resets
     * the field to 1, though this pass still computes with the larger value. The warning fires
     * when qta and qta-1 both end at once: if 3 and 2 both give an ends-in of 0, one bonus fewer
     * would do.
     */
    private void refreshDataProgressBar(boolean chanceContaListener) {
        BonusProgress bonusProgress;
        if (selectedBonus != null) {
            int qta;
            
            try {
                qta = Integer.parseInt(textF.getValue());
            } catch (NumberFormatException ignored) {
                qta = 1;
            }
            
            if (qta > getMaxLimit(selectedBonus)) {
                textF.setDefault("1");
            }
            
            bonusProgress = calculateBonusProgress(selectedBonus.getBonusCode(), qta);
            
            if (bonusProgress != null && !chanceContaListener) {
                // warn when one bonus less would already be enough
                if (qta > 1 && bonusProgress.getEndsIn() <= 0) {
                    
                    BonusProgress precedentProgress = calculateBonusProgress(selectedBonus.getBonusCode(), qta - 1);
                    int precEndIn = precedentProgress.getEndsIn();
                    if (precEndIn <= 0) {
                        ((Main) Gdx.app.getApplicationListener())
                                .showAlert(LocalizedStrings.getString("noNeedSoManyBonus"), AlertDialog.MESSAGE_TYPE.GENERIC);
                    }
                }
            }
        } else {
            // With nothing selected, the subclass is asked for progress with code and quantity 0.
            bonusProgress = calculateBonusProgress(0, 0);
        }
        refreshProgresBar(bonusProgress);
    }
    
    /**
     * Preview hook; the default null leaves the bar and label untouched.
     */
    protected BonusProgress calculateBonusProgress(int codeBonusSelected, int quantityBonusSelected) {
        return null;
    }
    
    /**
     * Set while this class is constructed, so draw() must run afterwards, as the subclass
     * constructors do.
     */
    private final Timer.Task myTimerTask = new Timer.Task() {
        @Override
        public void run() {
            refreshDataProgressBar(true);
        }
    };
    
    @Override
    public void onFinishEditText(String text) {
    }
    
    @Override
    public void onChangeText(String text) {
        refreshDataProgressBar(false);
    }
    
    /**
     * Also drops the quantity field's listeners, so later text changes no longer trigger
     * refreshes.
     */
    @Override
    public void hide() {
        super.hide();
        textF.clearListeners();
    }
}
