/*
 * A two-tab trading dialog: tab contents are TabTrading instances of type 1 (industries) and type
 * 2 (buildings), and the header shows a count for each. The constructor builds the header with
 * zero counts, subscribes to sale events and then creates both tabs. setNumOnSell updates the
 * counts later. Any sale event throws away both tabs and recreates them, and dispose unsubscribes.
 */
package com.galdarix.kob.screen.dialogs.tradingStructures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.interfacesScambioDati.SSE.OnFactorySale_SSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.StructureDeal;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class DialogTradingStructures extends DialogTabs implements OnFactorySale_SSEListener
{
    protected final String TAG_LOG = "DialogTradingStructures";
    private final Stage stage;
    private final TextureAtlas atlas;
    private final World3dMap world3dMap;
    private final Stage stageLoading;

    private Table tablTitle;
    private Label labelIndustryOnSell;
    private Label labelBuildingOnSell;

    public enum ITEM_CLICKED
    {
        PENCIL, CLOSE, UPGRADE, MORE_PRODUCTION, MORE_PRODUCTION_REVENUE, MORE_PRODUCTION_COSTS, EARN, EMPLOYEE, INFO_UPGRADE, MIGLIORA, SELL_AUCTION, NEXT_STRUCTURE, PREV_STRUCTURE
    }

    public DialogTradingStructures(final World3dMap world3dMap, final String title, Window.WindowStyle style, final Stage stage, final Stage stageLoading, final GameAssets.DIALOG_TYPE dt, boolean showAlreadyOpenedAlert)
    {
        // The 2 passed to the base constructor matches the two tab titles and the two contents
        // added in drawContents.
        super(title, style, 2, stage, dt, showAlreadyOpenedAlert);
        ((Main) (Gdx.app.getApplicationListener())).sendToAnaLytics("screen_view", "SCREEN_REAL_ESTATE");
        this.stage = stage;
        this.stageLoading = stageLoading;
        this.world3dMap = world3dMap;
        this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        this.title = title;
        this.icona = "trading_strutture";

        // Both counts start at "0". The header has to exist before drawContents runs, because
        // setNumOnSell writes to labels that are created there.
        drawTitleBar("0", "0");
        SSEMessageListenerModel.getInstance().setListener(this);

        setTitlesTab(LocalizedStrings.getString("industrySell"), LocalizedStrings.getString("buildingSell"));

        drawContents();
    }

    @Override
    protected void onChangeTab(int withCurrentTabIndex)
    {
        super.onChangeTab(withCurrentTabIndex);
        // Tab index 1 switches to the grey background and every other index uses the light one.
        if (withCurrentTabIndex == 1)
            this.setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
        else
            this.setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
    }

    /**
     * typeStructureOnSell 1 updates the industry count; any other value updates the building
     * count. This only works after drawTitleBar has created the labels.
     */
    public void setNumOnSell(int typeStructureOnSell, int num)
    {
        if(typeStructureOnSell == 1)
            labelIndustryOnSell.setText(String.valueOf(num));
        else
            labelBuildingOnSell.setText(String.valueOf(num));
    }

    protected Label addTitleLabel()
    {
        return new Label(title, LabelStyles.tit_dialog_green);
    }

    /**
     * Despite the parameter names, the first argument fills the industry label and the second the
     * building label.
     */
    private void drawTitleBar(String numStructures, String maxNumStructures)
    {
        tablTitle = getTitleTable();
        tablTitle.setDebug(false);
        tablTitle.clear();
        tablTitle.left();

        tablTitle.add(iconaDialogTitle(icona));
        tablTitle.add(addTitleLabel()).padLeft(45f);
        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45f).padTop(45f).padBottom(45f);

        tablTitle.add(new Label(LocalizedStrings.getString("industrySell") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45f);
        labelIndustryOnSell = new Label(numStructures, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN));
        tablTitle.add(labelIndustryOnSell);
        tablTitle.add(drawVerticalLine()).expandY().fillY().padLeft(45f).padTop(45f).padBottom(45f);

        tablTitle.add(new Label(LocalizedStrings.getString("buildingSell") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45f);
        labelBuildingOnSell = new Label(maxNumStructures, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN));
        tablTitle.add(labelBuildingOnSell);

        tablTitle.add(new Actor()).expand();

        addCloseButton(tablTitle);
    }

    private void drawContents()
    {
        // The fourth argument selects the structure type shown by each tab: 1 for industries and 2
        // for buildings.
        TabTrading tabTradingIndustry = new TabTrading(world3dMap, this , stage, atlas, 1, stageLoading);
        TabTrading tabTradingBuilding = new TabTrading(world3dMap, this , stage, atlas, 2, stageLoading);
        addContents(tabTradingIndustry, tabTradingBuilding);
    }

    @Override
    public void onGetNewGenericSSEMessage(int typeMessage, String msg)
    {

    }

    @Override
    public void onGetErrorSSE(Throwable e)
    {

    }

    @Override
    public void onSSE_SaleEvent(int typeSSE, StructureDeal deal)
    {
        // The deal carried by the event is not read here; both tabs are cleared and rebuilt from
        // scratch so their lists are reloaded.
        clearTabsContents();
        drawContents();
    }

    @Override
    public void dispose()
    {
        // Here the base dispose runs first and the listener is removed afterwards, the reverse of
        // the order in DialogTradingAsta.
        super.dispose();
        SSEMessageListenerModel.getInstance().removeListener(this);
    }
}
