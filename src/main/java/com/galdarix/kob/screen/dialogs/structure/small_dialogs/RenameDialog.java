/*
 * Shows a small green dialog where the player types a new name for one structure and confirms it.
 * The constructor builds the frame, the description and input rows, and the confirm button.
 * Clicking confirm serialises a StructureUpdateData with the typed name and the structure's own id
 * and map position, then hands it to a DataHelperManager for request 1007. On success the parent
 * DialogStructure gets the typed name, the structure cache is updated when the reply holds a
 * structure, and the dialog closes.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.dataToServer.StructureUpdateData;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.structure.DialogStructure;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.HashMap;

public class RenameDialog extends BasicDialog {

	/**
	 * Built by getTextField during drawCenterContent in the constructor, so it exists before the
	 * confirm button can be clicked; onClickBt and the success callback both read the typed name
	 * from it.
	 */
	private CustomTextField textfield;
	private final DialogStructure dialogStructure;
	private final Structure choosedStructure;

	public RenameDialog(Stage stage, DialogStructure dialogStructureClass, String titleString, Window.WindowStyle ws, Structure choosedStructure) {
		super(titleString, ws, stage);
		dialogStructure = dialogStructureClass;
		this.choosedStructure = choosedStructure;
		// grandezza
		setBgSize(DIALOG_SIZE.SMALL_LOWER);

		// colore bg
		setBgColor(DIALOG_COLOR.GREEN);

		// aggiungo il titolo in stile "unique"
		addUniqueTitle(titleString);
		// aggiungo il pulsante della X in alto a dx
		addCloseButton();

		// Runs after the size, colour and title calls because its rows are sized from getWidth().
		drawCenterContent();

		CustomTextButtonStyle style = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
		TextButton bt = new TextButton(LocalizedStrings.getString("Conferma"), style);
		bt.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				onClickBt();
			}
		});
		getButtonTable().add(bt);
	}

	private void drawCenterContent() {

		Table contentTab = getContentTable();

		// descrizione
		String strText = LocalizedStrings.getString("ModificaNomeText");
		Label lb = new Label(strText, LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		lb.setWrap(true);
		lb.setWidth(getWidth() - dialog_padding * 2);
		lb.setAlignment(Align.center);
		pack();
		// Both the label and the input table get the dialog width minus the padding on each side,
		// so they line up inside the frame.
		contentTab.add(lb).width(getWidth() - dialog_padding * 2);
		contentTab.row();

		// immissione valore
		Table tb = new Table();
		tb.defaults().padTop(dialog_padding).padBottom(dialog_padding);

		tb.background(getCenterBackGrnd());

		lb = new Label(LocalizedStrings.getString("Name"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		tb.add(lb).padRight(30);
		tb.add(getTextField()).expandX().fillX().left();

		contentTab.add(tb).width(getWidth() - dialog_padding * 2);

	}

	private NinePatchDrawable getCenterBackGrnd() {
		return new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
	}

	private CustomTextField getTextField() {

		CustomTextField.TextFieldStyle tstyle = new CustomTextField.TextFieldStyle(atlas, Colors.TXT_DARK);

		textfield = new CustomTextField(LocalizedStrings.getString("Name"), "", tstyle, 1);

		return textfield;
	}

	private void onClickBt() {

		StructureUpdateData structureUpdateData = new StructureUpdateData();
		structureUpdateData.setIdStructure(choosedStructure.getIdStructure());
		// Only the name comes from the input; id and position are copied unchanged from the chosen
		// structure, so the update carries the structure's current place.
		structureUpdateData.setName(textfield.getValue());
		structureUpdateData.setPositionX(choosedStructure.getPositionX());
		structureUpdateData.setPositionY(choosedStructure.getPositionY());
		structureUpdateData.setPositionMap(choosedStructure.getPositionMap());

		HashMap<String, String> params = new HashMap<>();
		Json json = new Json();
		// OutputType.json makes libGDX write standard JSON with quoted names instead of its
		// default minimal output.
		json.setOutputType(JsonWriter.OutputType.json);
		String data = json.toJson(structureUpdateData);

		APIParameters apiparams = new APIParameters(data);
		new DataHelperManager(1007, apiparams) {

			@Override
			public void onSuccess(JsonValue result) {
				super.onSuccess(result);

				// The parent is given the text as typed, not a name read back from the reply.
				dialogStructure.refreshName(textfield.getValue());

				Json json = new Json();
				json.setIgnoreUnknownFields(true);

				JsonValue structureJSON = result.get("structure");

				// The cache is updated only when the reply holds a structure object; without one
				// the dialog still closes.
				if (structureJSON != null) {
					CacheStructuresService.updateData(json.readValue(Structure.class, structureJSON));
				}

				removeLoading();
				hide();
			}

			@Override
			public void onWait() {
				super.onWait();
			}

		};

	}

}
