/*
 * Asks which role a player should be invited with and passes the choice back to the invites tab.
 * Two radio boxes, executive and associated, share one ButtonGroup, and their click listeners
 * write the chosen role code into roleSelected. The invite button then passes the player id and
 * that code to TabInvites.addPlayer and closes the dialog.
 */
package com.galdarix.kob.screen.dialogs.associations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.CustomRadioBox;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class DialogInvitePlayer extends BasicDialog {
    /**
     * Starts as executive to match the box that drawContent checks by default, so inviting without
     * clicking sends ROLE_USER_EXECUTIVE.
     */
    private int roleSelected = DialogAssociations.ROLE_USER_EXECUTIVE;
    private final TabInvites tabPlayers;
    private final int userIdClicked;
    private final String userName;
    private ButtonGroup<CustomRadioBox> buttonGroup;

    public DialogInvitePlayer(TabInvites tabPlayers, DialogAssociations dialogAssociations, int userId,
                              String title, Window.WindowStyle windowStyle, Stage stage, Stage stageLoading) {
        super(title, windowStyle, stage);
        setBgSize(391, 325, true, true);

        this.tabPlayers = tabPlayers;
        this.userIdClicked = userId;
        // The name is looked up once here and inserted into the chooseRole prompt.
        this.userName = PlayersService.getUserNameById(userId);
        addUniqueTitle(title);
        addCloseButton();
        drawContent();
        addBts();
    }

    private void drawContent() {
        Table contentTable = getContentTable();
        Table mainTable = new Table();
        mainTable.background(UiUtils.getBg(atlas, "bg_added_cornice", null));

        Label titleChoose = new Label(LocalizedStrings.getString("chooseRole", userName), LabelStyles.getLabelRegular(15, Colors.TXT_DARKGREEN));
        titleChoose.setAlignment(Align.center);
        mainTable.add(titleChoose).center().expandX().fillX().colspan(2).padBottom(30);
        mainTable.row();

        // The group must exist before getRadioBox is called, because each new box is added to it.
        // A maximum of one keeps the two boxes exclusive, while a minimum of zero allows the group
        // to have no box checked.
        buttonGroup = new ButtonGroup<>();
        buttonGroup.setMinCheckCount(0);
        buttonGroup.setMaxCheckCount(1);

        Label titleUserExecutive = new Label(LocalizedStrings.getString("associationRole2"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        titleUserExecutive.setAlignment(Align.left);
        CustomRadioBox bt1 = getRadioBox();
        // roleSelected is set on every click of this box, whatever checked state the click leaves
        // it in.
        bt1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                CustomRadioBox rb = (CustomRadioBox) event.getListenerActor();
                roleSelected = DialogAssociations.ROLE_USER_EXECUTIVE;
            }
        });
        // Checked by default so the visible choice agrees with the initial roleSelected.
        bt1.setChecked(true);
        mainTable.add(titleUserExecutive).expandX().fillX().padBottom(30);
        mainTable.add(bt1).padBottom(30);
        mainTable.row();

        Label titleUserAssociated = new Label(LocalizedStrings.getString("associationRole3"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        titleUserAssociated.setAlignment(Align.left);
        CustomRadioBox bt2 = getRadioBox();
        bt2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                CustomRadioBox rb = (CustomRadioBox) event.getListenerActor();
                // A click on the second box changes the role sent on invite to
                // ROLE_USER_ASSOCIATED.
                roleSelected = DialogAssociations.ROLE_USER_ASSOCIATED;
            }
        });
        mainTable.add(titleUserAssociated).expandX().fillX();
        mainTable.add(bt2);

        contentTable.add(mainTable).center();
    }

    protected void addBts() {
        CustomTextButtonStyle bStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        TextButton bt1 = new TextButton(LocalizedStrings.getString("invite"), bStyle);
        bt1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick();
            }
        });

        getButtonTable().add(bt1);
    }

    private CustomRadioBox getRadioBox() {
        // Each call builds a fresh style from the on and off radio regions of the shared atlas,
        // then registers the new box in buttonGroup before returning it.
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(atlas.findRegion("radio_bt_on"));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(atlas.findRegion("radio_bt"));
        checkBoxStyle.font = UiAssetManager.font_Nunito100_linear_16;
        checkBoxStyle.fontColor = Colors.BG_DARCKGREEN;

        CustomRadioBox bt = new CustomRadioBox(atlas, "", checkBoxStyle);
        buttonGroup.add(bt);
        return bt;
    }

    private void onClick() {
        // Sends the id given to the constructor along with the most recently clicked role, then
        // hides the dialog.
        tabPlayers.addPlayer(userIdClicked, roleSelected);
        hide();
    }
}
