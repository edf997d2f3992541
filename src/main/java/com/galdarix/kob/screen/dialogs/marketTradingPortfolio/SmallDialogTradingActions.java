/*
 * Dialog base for placing a trade order on one index: it builds a details table with price,
 * quantity and counter-value rows, then a bottom button row, and turns the field values into an
 * OrderIndex passed to the trading listener. Subclasses set the shared fields and then call
 * init(), which runs createTable, drawContent and drawBottons in that order. Text edits in the
 * fields come back through onChangeText to recompute the counter value and the prediction hook.
 * The dialog is also the inventory model's listener, so a purchase made in the inventory redraws
 * the buttons.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.InterfaceChangeTextInputListener;
import com.galdarix.kob.interfacesScambioDati.InventoryModel;
import com.galdarix.kob.interfacesScambioDati.OnTradingActionInterface;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesOrders;
import com.galdarix.kob.model.dataToServer.OrderIndex;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.CustomTextFieldNotEditable;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.MinusPlusTextField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class SmallDialogTradingActions extends BasicDialog implements InterfaceChangeTextInputListener, InventoryModel.OnCustomStateListener{

    /**
     * Static, so one value is shared by every dialog instance; the buy subclass sets it to 1 in
     * its constructor before init(). drawPriceQuantity treats 2 as a sell and anything else as a
     * buy, and action() sends it as the order type.
     */
    protected static int TYPE_ACTION;
    protected float padLeft = 15f;
    /**
     * Bonus values and the charge flag are copied into every order by action(); they stay 0 and
     * false unless a subclass fills them, as the buy dialog's useBonus does.
     */
    protected int bonusType = 0, bonusQuantity = 0, bonusCode = 0;
    protected boolean charge = false;

    /**
     * Order id sent as idOrderToMatch; 0 unless a subclass sets it.
     */
    protected int idToMatch = 0;
    /**
     * Quantity cap: -1 means no cap, so only holdings (sell) or affordable units (buy) limit the
     * quantity field.
     */
    protected Integer maxQuantity = -1;
    /**
     * Empty means the price comes from the index's last price; see getPrice.
     */
    protected String strPrice = "";

    protected IndexesOrders startingOrder = null;
    protected final World3dMap world3dMap;
    protected Table details;
    protected MinusPlusTextField textQuantity, textPrice;
    protected CustomTextFieldNotEditable controvaloreLabel;
    /**
     * Quantity times price from the last calculateControvalore call; 0 until the first call.
     */
    protected double controvalore;
    protected final Indexes myIndex;
    /**
     * Units the user holds; the upper bound for a sell quantity.
     */
    protected final int posseduti;
    protected final Stage stageLoading;

    private final OnTradingActionInterface tradingActionInterface;

    public SmallDialogTradingActions(
            World3dMap world3dMap,
            OnTradingActionInterface tradingActionInterface,
            Indexes myIndex,
            String strPrice,
            int posseduti,
            String title,
            Window.WindowStyle style,
            Stage stage,
            final Stage stageLoading){
        super(title, style, stage);

        this.world3dMap = world3dMap;
        this.tradingActionInterface = tradingActionInterface;
        this.stage = stage;
        this.stageLoading = stageLoading;
        this.myIndex = myIndex;
        this.posseduti = posseduti;
        this.strPrice = strPrice;

        setBgSize(DIALOG_SIZE.SMALL);
        setBgColor(DIALOG_COLOR.BLUE_GREEN);

        addUniqueTitle(title);

        addCloseButton();

        // Registers this dialog as the inventory model's listener so onBuyInventoryItem can redraw
        // the buttons; dispose() clears it again.
        InventoryModel.getInstance().setListener(this);
    }

    /**
     * Order matters: createTable builds the details table that drawContent fills, and buttons come
     * last so checks made while drawing them can use values computed during drawContent.
     * Subclasses call this at the end of their constructors, after setting the fields the drawing
     * reads.
     */
    protected void init(){
        createTable();
        drawContent();
        drawBottons();
    }

    private void createTable() {
        Table contentTable = getContentTable();
        details = new Table();
        NinePatchDrawable background = new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
        details.background(background);
        contentTable.add(details).expand().fill().top();
    }

    /**
     * A non-empty strPrice is parsed with BigDecimal's string constructor, which throws
     * NumberFormatException for non-numeric text.
     */
    protected BigDecimal getPrice(){
        if( strPrice.isEmpty()){
            return myIndex.getPriceLast();
        }
        return new BigDecimal(strPrice);
    }

    protected void drawPriceQuantity(final boolean editable) {

        // Price limits are plus or minus 20% of the start price: for a price of 50, percent is 10,
        // so the field may range from 40 to 60. Dividing by 100 always terminates in BigDecimal,
        // so no rounding mode is needed.
        BigDecimal percent = getPrice().divide(new BigDecimal(100)).multiply(new BigDecimal(20)); //20%
        BigDecimal maxPrice = getPrice().add(percent);
        BigDecimal minPrice = getPrice().subtract(percent);

        final HashMap<String, BigDecimal> priceLimits = new HashMap<>();

        priceLimits.put("min", minPrice);
        priceLimits.put("max",maxPrice);

        // Truncates to two decimals rather than rounding: 12.349 becomes 1234 cents, shown as
        // 12.34.
        float valore = getPrice().multiply(new BigDecimal(100)).intValue() / 100f;
        textPrice = new MinusPlusTextField(atlas, String.valueOf(valore), MinusPlusTextField.FormattedString.FORMATTED_AS_CURRENCY_DECIMAL);

        Integer min = 1;

        // A read-only price gets no limits and no listener, so only quantity edits trigger
        // recalculation.
        if( !editable ) {
            textPrice.setEditable(false);
        } else {
            textPrice.setLimits(MinusPlusTextField.Unit.BIGDECIMAL, priceLimits, 1);
            textPrice.setListener(this);
        }

        Label prezzoLabel = new Label(LocalizedStrings.getString("price"), LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER));
        prezzoLabel.setAlignment(Align.left);
        details.add(prezzoLabel).fillX().left();
        details.add(textPrice).expandX().fillX().padLeft(padLeft);
        details.row();

        HashMap<String, Integer> quantityLimits = new HashMap<>();

        // Sell: the cap is the smaller of maxQuantity and holdings, or holdings alone when
        // maxQuantity is -1, then raised to at least 1. With maxQuantity 5 and 3 held the max is
        // 3; with nothing held it is still 1.
        if( TYPE_ACTION == 2 ){
            quantityLimits.put("min",min);

            int quell;
            if( maxQuantity > -1){
                quell = Math.min(maxQuantity, posseduti);
            } else {
                quell = posseduti;
            }

            Gdx.app.log(TAG_LOG, "Trading SELL maxQuantity: " + maxQuantity + " posseduti: " + posseduti);
            quantityLimits.put("max",Math.max(1, quell));

        } else { // è una BUY

            quantityLimits.put("min",min);
            // limito alla massima quantità acquistabile con la liquidità disponibile
            int liquiditaUtile = TradingService.getMaxAmount(LocalGameData.getGameData(), new BigDecimal(textPrice.getValue()), new BigDecimal(calculateFees()));
            // A maxQuantity other than -1 can only lower the affordable count, and the result is
            // floored at 0: with 7 affordable and maxQuantity 4 the max is 4.
            int quell = Math.max(0, (maxQuantity>-1) ? Math.min(maxQuantity, liquiditaUtile) : liquiditaUtile);
            quantityLimits.put("max",quell);

        }

        // Quantity always starts at 1, the minimum in both branches.
        textQuantity = new MinusPlusTextField(atlas, "1");
        textQuantity.setLimits(quantityLimits);

        textQuantity.setListener(this);

        Label quantityLabel = new Label(LocalizedStrings.getString("Quantity"), LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER));
        quantityLabel.setAlignment(Align.left);
        details.add(quantityLabel).fillX().left();
        details.add(textQuantity).expandX().fillX().left().padLeft(padLeft);
        details.row();

        Label controvaloreLabelCaption = new Label(LocalizedStrings.getString("controvalore"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        controvaloreLabelCaption.setAlignment(Align.left);
        // Left empty here; calculateControvalore fills it.
        controvaloreLabel = new CustomTextFieldNotEditable(atlas,"");
        details.add(controvaloreLabelCaption).fillX().left();
        details.add(controvaloreLabel).expandX().fillX().padLeft(padLeft);
        details.row();


    }

    /**
     * se il bonus non serve mostra il bt azione, altrimenti il bt transazione se ho il bonus in inventario, altrimenti buy inventario
     */
    protected void drawBottons() {
        if( !TradingService.needBonus(CacheServerService.getDatas(), LocalGameData.getGameData())){
            showActionButton();
        } else {

            ArrayList<Integer> filter = new ArrayList<>();
            filter.add( 8 );
            // Counts held items of type 8 in the cached user inventory; only whether the count is
            // above zero picks the button.
            int size = CacheInventoryUserService.getFiltredByType(filter, true).size();

            if( size > 0) {
                showBtTransaction();
            } else {
                showBuyInventory();
            }
        }
    }

    private void showBtTransaction() {

        Table table = getButtonTable();

        CustomTextButtonStyle.BT_COLORS color = CustomTextButtonStyle.BT_COLORS.SUN;

        CustomTextButtonStyle style = new CustomTextButtonStyle(atlas, color);
        TextButton button = new TextButton(LocalizedStrings.getString("transactionPlus1"), style);

        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Trading needs at least 70 power; below that an alert is shown and no order is
                // built.
                if( LocalGameData.getGameData().getPower() < 70){
                    world3dMap.showAlertNoPower(AlertDialog.MESSAGE_TYPE.POWER_TRADING, 70);
                    return;
                }

                // true marks the order as using the extra-transaction bonus.
                action(true);
            }
        });

        table.add(button);
    }

    private void showBuyInventory() {

        Table table = getButtonTable();

        CustomTextButtonStyle.BT_COLORS color = CustomTextButtonStyle.BT_COLORS.SUN;

        CustomTextButtonStyle style = new CustomTextButtonStyle(atlas, color);
        TextButton button = new TextButton(LocalizedStrings.getString("acquista"), style);

        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Opens the inventory; a purchase there returns through onBuyInventoryItem, which
                // redraws these buttons.
                world3dMap.onClick(World3dMap.ActionType.OPEN_INVENTARY);
            }
        });

        table.add(button);
    }

    protected void action(Boolean bonusMoreTrx) {

        // Builds the order from the current field values and hands it to the listener, which does
        // the sending. Quantity is parsed as an int, so a non-integer value throws
        // NumberFormatException, while the price is passed on as the field's text.
        OrderIndex order = new OrderIndex();
        order.setIdServer(LocalGameData.getGameData().getIdServer());
        order.setIdUser(LocalGameData.getUser().getIdUser());
        order.setIdRaw(myIndex.getIdRaw());
        order.setType(TYPE_ACTION);
        order.setItemType(myIndex.getItemType());
        order.setAmount(Integer.parseInt(textQuantity.getValue()));
        order.setExpire(1);
        order.setPrice(textPrice.getValue());
        order.setIdOrderToMatch(idToMatch);
        order.setBonusMoreTrx(bonusMoreTrx);
        // bonus fee
        order.setBonusType(bonusType);
        order.setBonusCode(bonusCode);
        order.setBonusAmount(bonusQuantity);
        Gdx.app.log(TAG_LOG,"action trade charge: " +charge);
        order.setCharge(charge);
        tradingActionInterface.onTradingAction(order);
    }

    protected void calculateControvalore(){
        // Both fields are parsed as doubles: 3 units at 12.5 give 37.5. Subclasses extend this to
        // refresh their fee and cost labels.
        controvalore = (Double.valueOf(textQuantity.getValue())) * (Double.valueOf(textPrice.getValue()));
        controvaloreLabel.setText((Currency.getFormattedValue(controvalore, true)));
    }

    private void refreshBts(){
        Table buttonTable = getButtonTable();
        // Clearing first keeps drawBottons from adding a second button beside the old one.
        buttonTable.clear();
        drawBottons();
    }

    @Override
    public void onChangeText(String text) {
        // Called for edits of the quantity field and, when editable, the price field.
        calculateControvalore();
        calculatePrediction();
    }

    /**
     * Hook returning 0 here; the buy dialog returns its computed fee, which drawPriceQuantity
     * passes into the affordable-quantity limit.
     */
    protected double calculateFees(){ return 0; }

    /**
     * Hook with no base behaviour, run after every text change.
     */
    protected void calculatePrediction(){
    }

    @Override
    public void onFinishEditText(String text) {
    }

    /**
     * Hooks for subclasses: drawContent adds rows to details, showActionButton adds the main
     * action button.
     */
    protected void drawContent()        {    }
    protected void showActionButton()   {    }

    @Override
    public void onBuyInventoryItem(int idRaw, int amount) {
        refreshBts();
    }

    @Override
    public void dispose() {
        // Clears the registration made in the constructor so the inventory model no longer calls
        // back into a disposed dialog.
        InventoryModel.getInstance().setListener(null);
        super.dispose();
    }

}
