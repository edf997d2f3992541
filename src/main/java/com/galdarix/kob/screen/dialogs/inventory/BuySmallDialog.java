/*
 * Builds a buy dialog for one inventory item inside BasicDialog's fixed 391 by 420 frame: drowTop
 * fills the content table and drowBottom the button table. The quantity field reports each edit
 * back through InterfaceChangeTextInputListener, and each report recomputes the total label from
 * the item's cost. The buy click parses the field again, drops invalid or non-positive values, and
 * checks cost times quantity against the local gold before calling DialogInventory.
 */
package com.galdarix.kob.screen.dialogs.inventory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.InterfaceChangeTextInputListener;
import com.galdarix.kob.model.InventoryDatas;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.events.BonusItem;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.MinusPlusTextField;
import com.galdarix.kob.utilities.UiUtils;

import java.util.HashMap;

/**
 * Fixed-size blue dialog to buy one shop bonus: the bonus tile, a quantity field and the total
 * gold cost. The buy button hands the choice to DialogInventory.onClickBuy, with a null item when
 * the total is above the gold the player has.
 */
public class BuySmallDialog extends BasicDialog implements InterfaceChangeTextInputListener {

    private final World3dMap world3dMap;
    private final DialogInventory dialogInventory;
    private final InventoryDatas item;
    private MinusPlusTextField textQuantity;
    private Label lbTotal;

    /**
     * The three fields are stored before drowTop and drowBottom run, since the widgets those
     * methods build read item and dialogInventory.
     */
    public BuySmallDialog(World3dMap world3dMap, String windowTitle, DialogInventory dialogInventory, InventoryDatas item, Window.WindowStyle windowStyle, Stage stage) {
        super(windowTitle, windowStyle, stage);
        this.world3dMap = world3dMap;
        this.dialogInventory = dialogInventory;
        this.item = item;
        setBgSize(391, 420, true, true);
        setBgColor(DIALOG_COLOR.BLUE);
        addUniqueTitle(windowTitle);
        addCloseButton(getTitleTable());
        drowTop();
        drowBottom();
    }

    private void drowTop() {
        Table tablTop = getContentTable();
        tablTop.background(UiUtils.getBg(atlas, "bg_added_border_blue", null));

        Label lbName = new Label(LocalizedStrings.getString(BonusService.getBonusAsset(item.getBonusType())), LabelStyles.getLabelRegular(18, Colors.TXT_SUCRE_PAPER));
        lbName.setAlignment(Align.center);
        lbName.setWrap(true);
        // Wrapping needs a set width: the label spans the dialog width less the padding on both
        // sides.
        tablTop.add(lbName).width(dialog_width - dialog_padding * 2.0F).fillX().center();
        tablTop.row();

        Table tablBonus = new Table();
        // The last argument is null here, as on ContainerBonus's shop tiles, while that class's
        // owned tab passes the owned count.
        tablBonus.add(new BonusItem(atlas, item.getBonusType(), item.getBonusCode(), null)).size(270, 270);
        tablTop.add(tablBonus).center().padTop(15);
        tablTop.row();

        // The quantity goes from 1 to what the gold pays for (at least 1, so a player short of
        // gold still reaches the "not enough gold" answer).
        HashMap<String, Integer> limits = new HashMap<>();
        limits.put("min", 1);
        // With 1000 gold and a cost of 300 the top is 1000 / 300 = 3; with 100 gold it is max(1,
        // 0) = 1. The inner Math.max keeps a cost of 0 from dividing by zero and makes the top
        // equal to the gold.
        limits.put("max", Math.max(1, LocalGameData.getGameData().getGold() / Math.max(1, item.getCost())));
        textQuantity = new MinusPlusTextField(atlas, "1");
        textQuantity.setLimits(limits);
        // Registering this dialog makes onChangeText and onFinishEditText refresh the total
        // whenever the quantity changes.
        textQuantity.setListener(this);

        Table tablQuantity = new Table();
        Label lbQuantity = new Label(LocalizedStrings.getString("quantity"), LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER));
        lbQuantity.setAlignment(Align.right);
        tablQuantity.add(lbQuantity).right().padRight(15);
        tablQuantity.add(textQuantity);
        tablTop.add(tablQuantity).center().padTop(15);
        tablTop.row();

        Table tablTotal = new Table();
        Label lbPrice = new Label(LocalizedStrings.getString("price"), LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER));
        tablTotal.add(lbPrice).right().padRight(15);
        tablTotal.add(new Image(new TextureRegionDrawable(atlas.findRegion("gold_icon")))).padRight(9);
        lbTotal = new Label("", LabelStyles.getLabelBlack(16, Colors.TXT_SUCRE_PAPER));
        tablTotal.add(lbTotal);
        tablTop.add(tablTotal).center().padTop(15);
        // Fills the total for the starting quantity of 1 before any edit, so the label opens
        // showing one item's cost.
        refreshTotal(textQuantity.getValue());
    }

    private void drowBottom() {
        Table tablBottom = getButtonTable();
        CustomTextButtonStyle buyButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        TextButton tbBuy = new TextButton(LocalizedStrings.getString("buy"), buyButtonStyle);
        tbBuy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClickBuy();
            }
        });
        tablBottom.add(tbBuy);
    }

    /**
     * DialogInventory hides this dialog once the purchase succeeds or the gold is short.
     */
    private void onClickBuy() {
        int quantity;
        try {
            // The text can be empty, not a number, or beyond int range; each case throws, shows an
            // alert, and returns without reaching DialogInventory.
            quantity = Integer.parseInt(textQuantity.getValue());
        } catch (NumberFormatException ignored) {
            ((Main) Gdx.app.getApplicationListener())
                    .showAlert(LocalizedStrings.getString("choseValidNumber"), AlertDialog.MESSAGE_TYPE.GENERIC);
            return;
        }
        // Zero or a negative quantity ends the click silently, with no alert.
        if (quantity <= 0) {
            return;
        }
        // The long product keeps large totals from wrapping: a cost of 2,000,000 times 2,000 is
        // 4,000,000,000, past the int maximum. A total equal to the gold passes: a cost of 300, a
        // quantity of 3 and 900 gold send the item.
        if ((long) item.getCost() * quantity > LocalGameData.getGameData().getGold()) {
            dialogInventory.onClickBuy(null, quantity);
        } else {
            dialogInventory.onClickBuy(item, quantity);
        }
    }

    /**
     * Shows cost times quantity as a long, or an empty label when the text does not parse, for
     * example partway through an edit.
     */
    private void refreshTotal(String quantity) {
        try {
            lbTotal.setText(String.valueOf((long) item.getCost() * Integer.parseInt(quantity)));
        } catch (NumberFormatException ignored) {
            lbTotal.setText("");
        }
    }

    @Override
    public void onChangeText(String text) {
        // Both callbacks ignore the text they receive and read the field again, so the label
        // matches what onClickBuy will parse.
        refreshTotal(textQuantity.getValue());
    }

    @Override
    public void onFinishEditText(String text) {
        refreshTotal(textQuantity.getValue());
    }
}
