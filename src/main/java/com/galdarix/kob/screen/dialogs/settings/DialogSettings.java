/*
 * Builds the settings dialog on the shared tabbed dialog base. It records a settings screen view
 * for analytics, sets the title, tab captions and tab colours, replaces the title bar, then adds
 * an account tab and a game tab as content. Switching tabs changes the dialog background colour,
 * and the account tab borrows drawBgRaw for its row backgrounds.
 */
package com.galdarix.kob.screen.dialogs.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.DialogTabs;
import com.galdarix.kob.ui.CustomTabButtonStyle;
import com.galdarix.kob.utilities.LabelStyles;

//finestra di dialogo delle impostazioni con le tabs 
public class DialogSettings extends DialogTabs{
	
	private Label lbl_account_1, lbl_account_2;
	private Table tablTitle;
	private final World3dMap world3dMap;
	private final Stage stageLoading;
	
	public DialogSettings(World3dMap world3dMapScreen, Window.WindowStyle ws, Stage stage, Stage mystageLoading) {
		super("", ws, 2, stage);
		
		((Main)Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_SETTINGS");
		
		this.world3dMap = world3dMapScreen;
		// The atlas must be set before drawTitleBar and drawContents, which both read it.
		this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		this.stageLoading = mystageLoading;
		
		//setto il titolo della dialog
		this.title = LocalizedStrings.getString("settingsDialogTitle");
		//setto le stringhe del titolo del dialog
		this.setTitlesTab(LocalizedStrings.getString("account"), LocalizedStrings.getString("settingGameTab"));	
		this.setColorsTabs(CustomTabButtonStyle.BT_COLORS.POPUP_GRY, CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT, CustomTabButtonStyle.BT_COLORS.LIGHT_GREEN_BLUE);
		// The base receives an empty title and title is assigned only afterwards, so drawTitleBar
		// has to run after that assignment to show the text.
		drawTitleBar("settings");
		drawContents();
	}

	
	@Override
	protected void onChangeTab(int currentTab){
		super.onChangeTab(currentTab);
		
		// Tab 1 gets the grey background and tab 2 the light one; any other index falls back to
		// blue-green.
		switch (currentTab) {
			case 1:
				this.setBgColor(BasicDialog.DIALOG_COLOR.GREY_BG);
				break;
			case 2:
				this.setBgColor(BasicDialog.DIALOG_COLOR.LIGHT);
				break;
			default:
				this.setBgColor(BasicDialog.DIALOG_COLOR.BLUE_GREEN_LIGHT);
				break;
		}
	}
	
	
	private void drawTitleBar(String whatIcon){
		tablTitle = getTitleTable();
		tablTitle.setDebug(false);
		
		// Clears whatever the base put in the title bar. It then adds the icon, the title label,
		// an expanding empty actor that pushes the close button to the right edge, and the close
		// button.
		tablTitle.clear();
		tablTitle.left();
		tablTitle.add(iconaDialogTitle(whatIcon));
		
		Label lblTemp = new Label(title, LabelStyles.tit_dialog_green);
		tablTitle.add(lblTemp).padLeft(45);
		tablTitle.add(new Actor()).expand();
		addCloseButton(tablTitle);
	}
	
	
	private void drawContents(){
		// The account tab gets this dialog so it can call drawBgRaw; the game tab also gets the
		// world map screen.
		TabAccount tabAccount = new TabAccount(DialogSettings.this, atlas, stage, stageLoading); 
		TabGame tabGame = new TabGame(world3dMap, this, atlas, stage, stageLoading);
	
		addContents(tabAccount, tabGame); 
	}
	
	
	/**
	 * Zeroing the four paddings keeps the patch's built-in insets from shrinking the row content;
	 * every row in TabAccount uses this background.
	 */
	protected NinePatchDrawable drawBgRaw(){
		NinePatch np = atlas.createPatch("bg_item_structures");
		NinePatchDrawable background = new NinePatchDrawable(np);
		background.setTopHeight(0);
		background.setRightWidth(0);
		background.setBottomHeight(0);
		background.setLeftWidth(0);
		return background;
	}
}
