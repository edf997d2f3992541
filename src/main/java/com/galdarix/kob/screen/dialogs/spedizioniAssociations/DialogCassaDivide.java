/*
 * Shows a dialog in which the viewing player hands a chosen percentage of an association's cash to
 * one member. The constructor sets up the frame, requests the association data from the server and
 * adds the divide button. When the reply arrives, onAssociationGetted stores the association, its
 * member list and any game data, then drawCenterContent rebuilds the body. Picking one of ten
 * percentage toggles sets the shared percent field, previews the amount and turns the button
 * green; the button then sends the share request, and a successful reply reloads the data, which
 * redraws the body and clears the selection. Each server call shows a loading dialog on a separate
 * stage while it waits.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Association;
import com.galdarix.kob.model.AssociationUser;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.IconLabel;
import com.galdarix.kob.ui.ToggleButton;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class DialogCassaDivide extends BasicDialog {

    /**
     * Stage that hosts the loading dialog, kept apart from the stage the dialog itself is shown
     * on.
     */
    private final Stage stageLoading;
    private final World3dMap world3dMap;
    /**
     * Member who would receive the cash; the requester is taken from LocalGameData instead.
     */
    private final int idUser;
    private final Integer idAssociation;
    private Table innerTable;

    /**
     * Filled from the server reply and replaced on every reload.
     */
    private ArrayList<AssociationUser> associationUsers;
    private Boolean canShareCash;
    private Boolean canEdit;
    private Association association;
    private TextButton bottone;
    private AssociationUser userAssociation;
    private Table centerT;
    private Table containerToggles;
    /**
     * Selected percentage from 10 to 100, or 0 when nothing is selected; shareCash sends nothing
     * while it is 0.
     */
    private int percent;
    /**
     * Preview of the amount to hand over, created only in the picker layout and updated by
     * onClickPercent.
     */
    private Label lblCorrispettivo;

    public DialogCassaDivide(World3dMap world3dMap, Integer idAssociation, int idUser, String titolo, Window.WindowStyle style, Stage mainStage, Stage stageLoading) {
        super(titolo, style, mainStage);
        this.stageLoading = stageLoading;
        this.world3dMap = world3dMap;
        this.idUser = idUser;
        this.idAssociation = idAssociation;

        setBgSize(DIALOG_SIZE.SMALL);
        setBgColor(DIALOG_COLOR.GREEN);
        addUniqueTitle(titolo);
        addCloseButton(getTitleTable());
        // This second call overrides the SMALL preset with a fixed 410 by 380 size.
        setBgSize(410, 380, true, true);

        // loadData runs before drawButton, which is why drawCenterContent checks bottone for null.
        loadData();
        drawButton();
    }

    /**
     * The button starts with the OFF style and keeps it until a percentage is picked; a click
     * without a selection is ignored by shareCash.
     */
    protected void drawButton() {
        CustomTextButtonStyle textButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        bottone = new TextButton(LocalizedStrings.getString("divide"), textButtonStyle);
        bottone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                shareCash();
            }
        });
        getButtonTable().add(bottone);
    }

    /**
     * Rebuilds the content table from the latest data and picks one of three layouts: association
     * cash at zero, a share still on cooldown for this member, or the percentage picker. Resetting
     * percent and the button style first means every redraw starts with no selection, including
     * the one after a successful share.
     */
    private void drawCenterContent() {
        percent = 0;
        if (bottone != null) {
            bottone.setStyle(new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF));
        }
        centerT = getContentTable();
        // Clearing first lets a reload replace the previous body instead of stacking a second one
        // below it.
        centerT.clear();
        centerT.background(getCenterBackGrnd());
        userAssociation = getUserAssociation(idUser);
        // If the member is not in the returned list, the content stays empty apart from its
        // background.
        if (userAssociation == null) {
            return;
        }
        String userName = PlayersService.getUserNameById(idUser);
        String now = CacheServerService.getNow_ServerDateSincronized();
        // Seconds between the server-synchronized current time and the member's next allowed
        // share. A positive value is treated as time still to wait, and its formatted form feeds
        // the messages below.
        int diffInSec = DateTime.secondsDifference(userAssociation.getNextDateToGetShare(), now);
        String stringTime = DateTime.getSimpleTime(diffInSec);
        // BigDecimal.compareTo ignores scale, so a cash string such as "0.00" also counts as
        // empty.
        if (association != null && new BigDecimal(association.getCash()).compareTo(BigDecimal.ZERO) == 0) {
            Label label1 = new Label(LocalizedStrings.getString("availableEnded"), LabelStyles.getLabelRegular(18, Colors.TXT_DARCKBLUE));
            label1.setAlignment(Align.center);
            // Wrapped labels need an explicit width to break lines; this one leaves 40 pixels
            // beyond the dialog padding.
            centerT.add(label1).width(dialog_width - dialog_padding - 40).fillX();
            centerT.row();

            IconLabel iconLabel = new IconLabel(atlas,"cash_stars",LocalizedStrings.getString("cassaX", Currency.getFormattedValue("0")), LabelStyles.getLabelRegular(15,Colors.TXT_DARCKBLUE));
            centerT.add(iconLabel).fillX().expandY();
            centerT.row();

            String messaggio = LocalizedStrings.getString("nextEspeditionIn", stringTime);
            label1 = new Label(messaggio, LabelStyles.getLabelRegular(18, Colors.TXT_DARCKBLUE));
            label1.setWrap(true);
            label1.setAlignment(Align.center);
            label1.setWidth(dialog_width - dialog_padding - 40);
            centerT.add(label1).width(dialog_width - dialog_padding - 40).fillX();
            return;
        }
        if (diffInSec > 0) {
            String messaggio = LocalizedStrings.getString("alreadiDivided", userName, stringTime);
            Label label1 = new Label(messaggio, LabelStyles.getLabelRegular(18, Colors.TXT_DARCKBLUE));
            label1.setWrap(true);
            label1.setAlignment(Align.center);
            label1.setWidth(dialog_width - dialog_padding - 40);
            centerT.add(label1).width(dialog_width - dialog_padding - 40).fillX();
        } else {
            String cassaAssociazione = association.getCash();
            String messaggio = LocalizedStrings.getString("selectPercentToPlayer", userName);
            Label label1 = new Label(messaggio, LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE));
            label1.setWrap(true);
            label1.setAlignment(Align.center);
            label1.setWidth(dialog_width - dialog_padding - 40);
            centerT.add(label1).width(dialog_width - dialog_padding - 40).expandY().fillX();

            centerT.row();
            IconLabel iconLabel = new IconLabel(atlas,"cash_stars",LocalizedStrings.getString("cassaX", Currency.getFormattedValue(cassaAssociazione)), LabelStyles.getLabelRegular(15,Colors.TXT_DARCKBLUE));
            centerT.add(iconLabel).expandY().fillX().padLeft(30);

            centerT.row();
            containerToggles = new Table();
            TextureAtlas.AtlasRegion off = atlas.findRegion("button_off");
            TextureAtlas.AtlasRegion on = atlas.findRegion("button_on");
            // Two rows of five toggles: 10 to 50 on the first row, 60 to 100 on the second. Each
            // listener captures its own button and a final copy of the loop value.
            for (int i = 10; i <= 50; i = i + 10) {
                final ToggleButton bt = new ToggleButton(i + "%", new ToggleButton.ToogleButtonStyle(off, on, Colors.TXT_DARCKBLUE, LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE).font));
                final int finalI = i;
                bt.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onClickPercent(bt, finalI);
                    }
                });
                containerToggles.add(bt);
            }
            containerToggles.row();
            for (int i = 60; i <= 100; i = i + 10) {
                final ToggleButton bt = new ToggleButton(i + "%", new ToggleButton.ToogleButtonStyle(off, on, Colors.TXT_DARCKBLUE, LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE).font));
                final int finalI = i;
                bt.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onClickPercent(bt, finalI);
                    }
                });
                containerToggles.add(bt);
            }
            centerT.add(containerToggles);

            centerT.row();
            // Starts with an empty amount until a percentage is chosen.
            lblCorrispettivo = new Label(LocalizedStrings.getString("corrispettivoX", ""), LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE));
            centerT.add(lblCorrispettivo).expandY().fillX().padLeft(30);
        }
    }

    /**
     * Makes the toggles act as a single choice by unchecking every other child of
     * containerToggles, which must therefore hold only ToggleButtons. The clicked button is left
     * as it is.
     */
    private void onClickPercent(ToggleButton bt1, int percentX) {
        for (int i = 0; i < containerToggles.getChildren().size; i++) {
            ToggleButton bt2 = (ToggleButton) containerToggles.getChild(i);
            if (bt2 != bt1) {
                bt2.setChecked(false);
            }
        }
        percent = percentX;
        // The amount is maxCashToShare / 100 * percent, capped at the association cash. With a
        // maximum of 2000 and 30 percent this gives 20 * 30 = 600; if the cash is only 500, the
        // preview shows 500. Dividing by 100 always gives a terminating decimal, so divide without
        // a MathContext cannot throw here.
        BigDecimal corrispettivo = new BigDecimal(userAssociation.getMaxCashToShare()).divide(new BigDecimal("100")).multiply(new BigDecimal(String.valueOf(percentX)));
        if (corrispettivo.compareTo(new BigDecimal(association.getCash()))>0) {
            corrispettivo = new BigDecimal(association.getCash());
        }
        lblCorrispettivo.setText(LocalizedStrings.getString("corrispettivoX", Currency.getFormattedValue(corrispettivo)));

        CustomTextButtonStyle textButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        bottone.setStyle(textButtonStyle);
    }

    /**
     * Returns the first entry whose user id equals the given one, or null. Objects.equals with a
     * boxed Integer avoids unboxing a null id.
     */
    private AssociationUser getUserAssociation(int idUser) {
        for (AssociationUser associationUser : associationUsers) {
            if (Objects.equals(associationUser.getIdUser(), Integer.valueOf(idUser))) {
                return associationUser;
            }
        }
        return null;
    }

    private NinePatchDrawable getCenterBackGrnd() {
        NinePatch centerPatch = atlas.createPatch("bg_added_cornice");
        return new NinePatchDrawable(centerPatch);
    }

    /**
     * Sends request code 40 with the server, requester and association ids, and the anonymous
     * DataHelperManager handles the reply through its callbacks. Success, failure and cancel each
     * remove the loading dialog, and only success leads to a redraw.
     */
    private void loadData() {
        HashMap<String, String> bodyParameters = new HashMap<String, String>();
        bodyParameters.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        bodyParameters.put("idUser", LocalGameData.getUser().getIdUser().toString());
        bodyParameters.put("idAssociation", String.valueOf(idAssociation));
        APIParameters apiParameters = new APIParameters(bodyParameters);

        new DataHelperManager(40, apiParameters) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                DialogCassaDivide.this.onAssociationGetted(jsonValue, 40);
                DialogCassaDivide.this.removeLoading();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(DialogCassaDivide.this.TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
                DialogCassaDivide.this.removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                DialogCassaDivide.this.removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();
                // The null check keeps repeated waits from opening a second loading dialog while
                // one is set.
                if (DialogCassaDivide.this.loader == null) {
                    DialogCassaDivide.this.loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(DialogCassaDivide.this.stageLoading);
                }
            }
        };
    }

    /**
     * Each key is read only when present, so a key missing from the reply leaves that field's
     * earlier value untouched. Unknown fields are ignored so that extra server data does not stop
     * parsing.
     */
    private void onAssociationGetted(JsonValue jsonValue, Integer requestCode) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);

        JsonValue jsonObjectJson = jsonValue.get("association");
        if (jsonObjectJson != null) {
            association = json.readValue(Association.class, jsonObjectJson);
            association.getIdAssociation();
        }
        jsonObjectJson = jsonValue.get("associationUsers");
        if (jsonObjectJson != null) {
            // The element class is passed explicitly because the raw ArrayList type gives no
            // element type to read into.
            associationUsers = json.readValue(ArrayList.class, AssociationUser.class, jsonObjectJson);
        }
        jsonObjectJson = jsonValue.get("canShareCash");
        if (jsonObjectJson != null) {
            canShareCash = json.readValue(Boolean.class, jsonObjectJson);
        }
        jsonObjectJson = jsonValue.get("canEditName");
        if (jsonObjectJson != null) {
            canEdit = json.readValue(Boolean.class, jsonObjectJson);
        }
        jsonObjectJson = jsonValue.get("gameData");
        // Game data is saved locally only when the object has at least one child.
        if (jsonObjectJson != null && jsonObjectJson.size > 0) {
            GameData gameDataTemp = json.readValue(GameData.class, jsonObjectJson);
            LocalGameData.saveGameData(gameDataTemp);
        }
        drawCenterContent();
    }

    /**
     * Sends request code 1038 with the requester, the receiving member and the chosen percent. On
     * success the dialog reloads its data rather than updating locally, so the shown cash and
     * cooldown come from the server.
     */
    private void shareCash() {
        // Returns early on a click before any toggle is picked, since every redraw resets percent
        // to 0.
        if (percent <=0) {
            return;
        }

        HashMap<String, String> bodyParameters = new HashMap<String, String>();
        bodyParameters.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        bodyParameters.put("idUser", LocalGameData.getUser().getIdUser().toString());
        bodyParameters.put("idAssociation", String.valueOf(idAssociation));
        bodyParameters.put("idUserReceiver", String.valueOf(idUser));
        bodyParameters.put("percent", String.valueOf(percent));
        APIParameters apiParameters = new APIParameters(bodyParameters);

        new DataHelperManager(1038, apiParameters) {
            @Override
            public void onSuccess(JsonValue jsonValue) {
                super.onSuccess(jsonValue);
                DialogCassaDivide.this.loadData();
                DialogCassaDivide.this.removeLoading();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(DialogCassaDivide.this.TAG_LOG, "DataHelperManager OnFAIL " + t.toString());
                DialogCassaDivide.this.removeLoading();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                DialogCassaDivide.this.removeLoading();
            }

            @Override
            public void onWait() {
                super.onWait();
                if (DialogCassaDivide.this.loader == null) {
                    DialogCassaDivide.this.loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(DialogCassaDivide.this.stageLoading);
                }
            }
        };
    }
}
