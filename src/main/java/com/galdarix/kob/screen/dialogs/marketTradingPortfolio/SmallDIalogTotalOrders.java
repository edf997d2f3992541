/*
 * Shows a small scrolling table of the current player's open orders. The constructor sets a small
 * blue-green background with an explicit size, adds the title and the close button, and then
 * builds three parts in order: a header row, a framed scroll area, and one row per qualifying
 * order. Rows skip orders with no amount left and orders owned by other users. Each row gives the
 * item name, a short buy or sell word, the price and the quantity.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.IndexesOrders;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.TradingService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;

public class SmallDIalogTotalOrders  extends BasicDialog {

    /*Attributi*/
    private Table contentTable, innerTable, details;

    /*Costruttore*/
    public SmallDIalogTotalOrders(World3dMap world3DMap, ArrayList<IndexesOrders> indexesOrders, String title, Window.WindowStyle windowStyle, Stage stage, Stage stageIcon) {
        super(title, windowStyle, stage);

        this.stage = stage;
        this.top();

        /** BG STYLE */
        setBgSize(DIALOG_SIZE.SMALL);
        setBgColor(DIALOG_COLOR.BLUE_GREEN);
        // The explicit 410 by 277 size is applied after the SMALL preset.
        setBgSize(410, 277, true, true);


        /**TITLEBAR */
        addUniqueTitle(title);

        /** BUTTON CLOSE */
        addCloseButton();

        /**CONTENT TABLE */
        contentTable = getContentTable();
        contentTable.top();


        drawFirstRow();

        // Creates innerTable, so it must run before drawContent fills it.
        createTable();

        drawContent(indexesOrders);


    }

    private void drawFirstRow() {

        Table tableMain = new Table();
        contentTable.add(tableMain).expandX().fillX().padTop(30);
        contentTable.row();

        //NOME
        tableMain.add(new Label(LocalizedStrings.getString("index"),LabelStyles.getLabelRegular(14,Colors.TXT_DARKBLUE))).expandX().fillX();

        //TYPE
        Label typo = new Label(LocalizedStrings.getString("type"),LabelStyles.getLabelRegular(14,Colors.TXT_DARKBLUE));
        typo.setAlignment(Align.right);
        // Type, price and quantity take 10%, 20% and 22% of the content width, and the index
        // column expands into the rest. drawOneLine uses the same fractions so cells align with
        // these headers.
        tableMain.add(typo).width(Value.percentWidth(0.1f,contentTable)).fillX();

        //PRICE
        Label price = new Label(LocalizedStrings.getString("price"),LabelStyles.getLabelRegular(14,Colors.TXT_DARKBLUE));
        price.setAlignment(Align.right);
        tableMain.add(price).width(Value.percentWidth(0.2f,contentTable)).fillX();


        //Quantity
        Label quantity = new Label(LocalizedStrings.getString("quantity2"),LabelStyles.getLabelRegular(14,Colors.TXT_DARKBLUE));
        quantity.setAlignment(Align.right);
        tableMain.add(quantity).width(Value.percentWidth(0.22f,contentTable)).fillX();
    }

    private void createTable() {
        details = new Table();

        //background
        NinePatchDrawable bg = new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
        details.background(bg);

        // The framed area expands and fills the space left under the header, pinned to the top.
        contentTable.add(details).expand().fill().top();

        innerTable = new Table();

        // The scroll pane lets many orders scroll inside the frame instead of enlarging the small
        // dialog.
        ScrollPane scrollPane = new ScrollPane(innerTable);

        details.add(scrollPane).expandX().fillX();

        contentTable.setDebug(Configuration.DEBUG_GRAPHIC);
    }

    private void drawContent(ArrayList<IndexesOrders> indexesOrders) {
        // Clearing first leaves only the rows added by this pass.
        innerTable.clear();

        for(int i=0; i<indexesOrders.size(); i++){
            IndexesOrders indexesOrders1 = indexesOrders.get(i);
            // An order whose amount is 0 or below gets no row.
            if(indexesOrders1.getAmount()>0) {
                // The order's user id is compared as an int against the local user's id, so only
                // the current player's orders are drawn.
                if (indexesOrders1.getIdUser()==LocalGameData.getUser().getIdUser().intValue())drawOneLine(indexesOrders1);
            }

        }

    }

    private void drawOneLine(IndexesOrders indexesOrders1) {

        Table table = new Table();

        Label.LabelStyle style = LabelStyles.getLabelRegular(14,Colors.TXT_DARKBLUE);

        //NOME
        String name = TradingService.getRawName(indexesOrders1.getIdRaw());
        table.add(new Label(name,style)).expandX().fillX();


        //TYPO
        String text = (indexesOrders1.getType()==1) ? LocalizedStrings.getString("acquistoShort") : LocalizedStrings.getString("venditaShort");
        Label typo = new Label(text,style);
        typo.setAlignment(Align.right);
        table.add(typo).width(Value.percentWidth(0.1f,contentTable)).fillX();

        //PRICE
        Label price = new Label(Currency.getFormattedValue(indexesOrders1.getPrice(),true),style);
        price.setAlignment(Align.right);
        table.add(price).width(Value.percentWidth(0.2f,contentTable)).right().fillX();

        //QUANTITY
        Label quantity = new Label(Units.getFormattedValue(indexesOrders1.getAmount()),style);
        quantity.setAlignment(Align.right);
        table.add(quantity).width(Value.percentWidth(0.22f,contentTable)).right().fillX();


        // Each order is one nested table per line, spaced 15 below the next.
        innerTable.add(table).expandX().fillX().padBottom(15);
        innerTable.row();

    }
}
