/*
 * A confirmation dialog that either dismisses one structure or, when closingTeam is true, closes
 * the association the structure belongs to. The constructor builds an icon, a localized warning
 * and a single button, and the click picks one of two request paths. Each path sends a
 * DataHelperManager request with its own numeric code. On success the shared updateCache step
 * applies the balance sheet, game data and structure changes from the response, then the dialog
 * hides and the caller is notified. On failure or cancel the loader is removed and the dialog
 * hides without touching any cache.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnDismissStructure;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;

import java.math.BigDecimal;
import java.util.HashMap;

public class DismissStructureDialog extends BasicDialog {
	private final World3dMap world3dMap;
	private final Structure choosedStructure;
	private final Stage stageLoading;
	private final OnDismissStructure caller;
	/**
	 * Boxed flag that is unboxed in every ternary and if below, so a null value throws
	 * NullPointerException as soon as the constructor runs.
	 */
	private final Boolean closingTeam;

	public DismissStructureDialog(final Stage stage, final World3dMap world3dMap,
								  String title, final Structure choosedStructure, OnDismissStructure caller,
								  Window.WindowStyle style, Stage stageLoading, Boolean closingTeam) {
		super(title, style, stage);

		setDebug(false);

		setBgSize(391, 277, true, true);
		setBgColor(DIALOG_COLOR.YELLOW);

		addUniqueTitle(title);
		addCloseButton(getTitleTable());

		this.world3dMap = world3dMap;
		this.choosedStructure = choosedStructure;
		this.stageLoading = stageLoading;
		this.caller = caller;
		this.closingTeam = closingTeam;

		Table content = getContentTable();

		content.add(new Image(new TextureRegionDrawable(
				atlas.findRegion("close_industry_icon")), Scaling.fit));
		content.row();

		BigDecimal structurePriceDismiss = StructureService.getStructurePriceDismiss(choosedStructure);
		// Only the single-structure text receives an argument, the dismiss price formatted as
		// currency; the team text takes none.
		String close_text = closingTeam?LocalizedStrings.getString("closeTeamText"):
				LocalizedStrings.getString("closeIndustryText",Currency.getFormattedValue(structurePriceDismiss));
		Label lb = new Label(close_text, LabelStyles.getLabelRegular(15, Colors.TXT_DARKBLUE));
		lb.setWrap(true);
		lb.setWidth(getWidth() - 2 * dialog_padding);
		// pack() resizes the dialog to its current content before getWidth() is read again for the
		// label's cell width.
		pack();

		content.add(lb).width(getWidth() - 2 * dialog_padding);

		// The same flag picks the localized key for the button caption.
		String code = closingTeam?"closeTeam":"dismiss";
		CustomTextButtonStyle stylebt = new CustomTextButtonStyle(atlas,
				CustomTextButtonStyle.BT_COLORS.YELLOW);
		TextButton btDismiss = new TextButton(LocalizedStrings.getString(code), stylebt);
		btDismiss.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if(closingTeam){
					onClickBtTeam();
				}else {
					onClickBt();
				}
				// The sound plays as soon as the request has been set up, whatever its outcome
				// turns out to be.
				world3dMap.getAudioManager().playSound(AudioManager.EFFECTS.CASH);
			}
		});

		getButtonTable().add(btDismiss).fillY().expandY();
	}

	/**
	 * Sends only the structure id. On success it also removes the structure from the 3D map, which
	 * the team path does not do.
	 */
	private void onClickBt() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("idStructure", String.valueOf(choosedStructure.getIdStructure()));

		final APIParameters apiParameters = new APIParameters(map);

		new DataHelperManager(1021, apiParameters) {
			@Override
			public void onSuccess(JsonValue jsn) {
				super.onSuccess(jsn);

				// Caches are updated before hide() and the caller callback, so the caller already
				// sees the new data.
				updateCache(jsn);

				DismissStructureDialog.this.hide();
				caller.onDismissStrcture();

				world3dMap.dismissStructure(choosedStructure);
				removeLoading();
			}

			@Override
			public void onFail(Throwable t) {
				super.onFail(t);
				removeLoading();
				DismissStructureDialog.this.hide();
			}

			@Override
			public void onCancel() {
				super.onCancel();
				removeLoading();
				DismissStructureDialog.this.hide();
			}

			@Override
			public void onWait() {
				super.onWait();
				// The null check makes repeated onWait calls show only one loading dialog, which
				// goes on the separate stageLoading stage.
				if (loader == null) {
					loader = new LoadingDialog("loading",
							getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA))
							.show(stageLoading);
				}
			}

		};
	}

	/**
	 * Sends the current user's id and the structure's association id. On success the structure
	 * stays on the map and is refreshed from the response instead of being removed.
	 */
	private void onClickBtTeam() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("idUser", LocalGameData.getUser().getIdUser().toString());
		map.put("idAssociation",String.valueOf(choosedStructure.getIdAssociation()));

		final APIParameters apiParameters = new APIParameters(map);

		new DataHelperManager(1024, apiParameters) {
			@Override
			public void onSuccess(JsonValue jsn) {
				super.onSuccess(jsn);

				updateCache(jsn);

				DismissStructureDialog.this.hide();
				caller.onDismissStrcture();
				removeLoading();
			}

			@Override
			public void onFail(Throwable t) {
				super.onFail(t);
				removeLoading();
				DismissStructureDialog.this.hide();
			}

			@Override
			public void onCancel() {
				super.onCancel();
				removeLoading();
				DismissStructureDialog.this.hide();
			}

			@Override
			public void onWait() {
				super.onWait();
				if (loader == null) {
					loader = new LoadingDialog("loading",
							getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA))
							.show(stageLoading);
				}
			}

		};
	}

	/**
	 * Every response section is optional and is applied only when present. Ignoring unknown fields
	 * lets the response carry keys that the model classes lack.
	 */
	private void updateCache(JsonValue jsn) {
		Json json = new Json();
		json.setIgnoreUnknownFields(true);

		JsonValue bsg = jsn.get("balanceSheetGlobal");
		if (bsg != null) {
			BalanceSheetGlobal balanceSheetGlobal = json.readValue(BalanceSheetGlobal.class, jsn.get("balanceSheetGlobal"));
			CacheBalanceSheetGlobalService.updateData(balanceSheetGlobal);
		}

		JsonValue gdv = jsn.get("gameData");
		if (gdv != null) {
			GameData gd = json.readValue(GameData.class, jsn.get("gameData"));
			world3dMap.refreshGameDate(gd);
		}
		// A single dismiss always drops the structure from the cache, even if the response has no
		// structure section. A team close only replaces it when the response returns one.
		if(!closingTeam) {
			CacheStructuresService.remove(choosedStructure);
		}else{
			JsonValue sv = jsn.get("structure");
			if (sv != null) {
				Structure structure = json.readValue(Structure.class, jsn.get("structure"));
				CacheStructuresService.updateData(structure);
			}
		}
	}
}
