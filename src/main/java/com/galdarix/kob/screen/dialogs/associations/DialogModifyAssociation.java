/*
 * Builds a dialog for creating or editing an association, with name and slogan fields, a
 * horizontal strip of sixteen crest images and a row of five background colours. The constructor
 * seeds the selected crest and colour from the given association, if there is one, before the
 * content is drawn, so the matching crest and colour start with a check mark. The crest and colour
 * click handlers share the selection fields: choosing either one re-tints the circle behind the
 * selected crest. On confirm, the inputs are validated and serialized to JSON, then sent through
 * DataHelperManager with an update code when an association was given and a create code otherwise,
 * and its callbacks manage the loader, the confirm button and the result callback.
 */
package com.galdarix.kob.screen.dialogs.associations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnAssociationCreated;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.Association;
import com.galdarix.kob.model.dataToServer.AssociationUpdateData;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.ui.AvatarLobbyStemmaUi;
import com.galdarix.kob.ui.CustomScrollPaneStyle;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class DialogModifyAssociation extends BasicDialog {



    /**
     * Both limits are applied twice: as the text fields' maximum length and again in onClickBt,
     * which also requires at least 3 characters for each field.
     */
    private static final int MAX_LENGHT_SLOGAN = 50;
    private static final int MAX_LENGHT_NICK = 13;

    private final Stage stageLoading;

    /**
     * The crest cell that is currently selected, which setBgAvatarColor re-tints; it stays null
     * until a crest whose name equals choosedStemmaName is drawn or clicked.
     */
    private Table choosedAvatarTable;
    /**
     * Defaults used when no association is passed; each is compared with equals against the drawn
     * crests and colours, so a value matching none of them leaves nothing preselected.
     */
    private String choosedStemmaName = "stemma_1";
    private Color choosedColor = Colors.BG_AVATAR_2;
    /**
     * At most one crest check mark and one colour check mark exist, because each selection handler
     * removes the previous one from its parent before adding a new one.
     */
    private Image check;
    private Image checkColor;
    private final int idAssociation;
    private final TextureAtlas atlasAvatar;

    private Table innerTable;
    private Table colorsTbl;

    private CustomTextField textFieldName;
    private CustomTextField textFieldSlogan;

    private final TextButton closeBt;
    private final OnAssociationCreated targetClass;

    private final Association association;

    public DialogModifyAssociation(OnAssociationCreated targetClass, Association association, int idAssociation, String title, Window.WindowStyle windowStyle, Stage stageDialog, Stage stageLoading) {
        super(title, windowStyle, stageDialog);

        setBgSize(391, 401, true, true);


        atlasAvatar = UiAssetManager.getAssets().get(UiAssetManager.avatars);

        this.idAssociation = idAssociation;
        this.stageLoading = stageLoading;
        this.targetClass = targetClass;
        this.association = association;

        // This must run before drawContent, because drawAvatar and drawCircleColor preselect by
        // comparing against these fields while the widgets are being built.
        if(association != null) {
            choosedStemmaName = AvatarLobbyStemmaUi.getStemmaImage(association.getAssociationData());
            choosedColor = Color.valueOf(AvatarLobbyStemmaUi.getStemmaBg(association.getAssociationData()));

        }
        addUniqueTitle(title);

        addCloseButton();
        drawContent();

        top();
        CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        closeBt = new TextButton(LocalizedStrings.getString("Conferma"), customTextButtonStyle);
        // Confirm triggers validation and submission; the button is hidden while a request is
        // pending.
        closeBt.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                onClickBt();
            }});

        getButtonTable().add(closeBt);
    }

    /**
     * Wraps all content in a vertical-only scroll pane (X scrolling disabled) anchored to the
     * bottom of the content table.
     */
    private void drawContent() {
        Table contentTable = getContentTable();
        Table centerTable = new Table();
        contentTable.add(centerTable).expandX().fillX().bottom().expandY();



        innerTable = new Table();
        ScrollPane scroll = new ScrollPane(innerTable,new CustomScrollPaneStyle(atlas));
        scroll.setScrollingDisabled(true, false);
        centerTable.add(scroll).expandX().fillX().bottom();





        fillContent();
    }

    /**
     * Lays out four stacked sections in the field innerTable: the name and slogan form, the crest
     * heading, the crest strip and the colour row.
     */
    private void fillContent() {

        Table tableName = new Table();
        float space = 30;
        tableName.defaults().padTop(space).padBottom(space);
        tableName.background(getCenterBackGrnd());
        tableName.add(new Label(LocalizedStrings.getString("name"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE))).padRight(space);
        tableName.add(getTextField()).expandX().fillX().left();
        tableName.row();
        // Table defaults apply only to cells added afterwards, so this smaller top padding affects
        // only the slogan row.
        tableName.defaults().padTop(space/2.5f).padBottom(space);
        tableName.add(new Label(LocalizedStrings.getString("slogan"), LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE))).padRight(space);
        tableName.add(getTextFieldSlogan()).expandX().fillX().left();
        innerTable.add(tableName).expandX().fillX();

        innerTable.row();

        Label chooseSigleLabel = new Label(LocalizedStrings.getString("chooseStemma"), LabelStyles.getLabelRegular(18, Colors.TXT_DARKBLUE));
        chooseSigleLabel.setAlignment(Align.center);
        innerTable.add(chooseSigleLabel).expandX().fillX();

        innerTable.row();

        Table tableAvatars = new Table();
        tableAvatars.defaults().padTop(space/2.5f).padBottom(space/2.5f);
        tableAvatars.background(getCenterBackGrnd());

        innerTable.add(tableAvatars).expandX().fillX();

        // This local shadows the field, which is why the following lines write this.innerTable to
        // reach the outer vertical list.
        Table innerTable = new Table();
        ScrollPane scroll = new ScrollPane(innerTable);
        tableAvatars.add(scroll).height(195);
        // Forcing horizontal scrolling keeps the 195-pixel-high crest strip scrollable sideways
        // even when all crests fit.
        scroll.setForceScroll(true, false);


        fillTableAvatars(innerTable);

        this.innerTable.row();
        // colorsTbl must exist before fillTableColors, because drawCircleColor adds to it and
        // positions check marks inside it.
        colorsTbl = new Table();
        colorsTbl.defaults().padTop(30).padBottom(space/2.5f);
        colorsTbl.background(getCenterBackGrnd());

        fillTableColors();



        this.innerTable.add(colorsTbl).expandX().fillX().center();

    }

    private void fillTableAvatars(Table tableAvatars) {
        // Produces the names stemma_1 to stemma_16; each cell takes 195 plus 30 padding, so the
        // strip is 16 × 225 = 3600 pixels wide.
        for (int i = 1; i <= 16; i++) {
            final String avatarName = "stemma_"+i;
            tableAvatars.add(drawAvatar(avatarName)).width(195).height(195).padRight(30);
        }
    }

    private Table drawAvatar(final String avatarName) {
        Table tableImage = new Table();
        // Every crest starts on the default tint; only the selected one is re-tinted with the
        // chosen colour through setBgAvatarColor.
        Drawable bgCircle = new TextureRegionDrawable(atlas.findRegion("circle_profile")).tint(Colors.BG_AVATAR_2);

        tableImage.background(bgCircle);

        TextureAtlas.AtlasRegion regionAvatar = atlasAvatar.findRegion(avatarName);
        TextureRegionDrawable drawAvatar = new TextureRegionDrawable(regionAvatar);
        tableImage.add(new Image(drawAvatar, Scaling.fill));

        tableImage.setTouchable(Touchable.enabled);
        tableImage.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The listener actor is this crest's table, which becomes the new target for the
                // check mark and the tint.
                onChoosedAvatar(avatarName,(Table)event.getListenerActor());


            }


        });


        // Preselection happens before the table is attached; the check mark is a child of
        // tableImage, so it moves with it.
        if(avatarName.equals(choosedStemmaName)) {
            onChoosedAvatar(choosedStemmaName, tableImage);
        }


        return tableImage;
    }


    /**
     * Records the crest name and its cell, moves the single check mark to that cell, and
     * re-applies the chosen colour to its background.
     */
    private void onChoosedAvatar(String avatar,Table tableImage) {
        choosedStemmaName = avatar;
        choosedAvatarTable = tableImage;
        if(check != null) {
            check.getParent().removeActor(check);
        }


        Sprite checkSprite = atlas.createSprite("confirm_small_yellow");
        check = new Image(checkSprite);
        // The position is relative to the crest table, so the mark sits near its lower-left
        // corner.
        check.setPosition(30, 0);
        tableImage.addActor(check);

        setBgAvatarColor();

    }


    /**
     * Draws five colour swatches in this order; choosedColor must equal one of them for a check
     * mark to appear at start.
     */
    private void fillTableColors() {
        drawCircleColor(Colors.BG_AVATAR_2);
        drawCircleColor(Colors.BG_ASSOCIATION_1);
        drawCircleColor(Colors.BG_AVATAR_3);
        drawCircleColor(Colors.BG_AVATAR_4);
        drawCircleColor(Colors.BG_AVATAR_5);


    }

    private void drawCircleColor(final Color color) {

        Drawable bgCircle = new TextureRegionDrawable(atlas.findRegion("circle_profile")).tint(color);

        Image image = new Image(bgCircle);

        image.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The target is the swatch Image itself, which onChoosedColor uses to place the
                // check mark horizontally.
                onChoosedColor(color,(Image)event.getTarget());



            }


        });

        colorsTbl.add(image).width(84).height(84).padRight(45f);
        // Packing the table now lays out the new swatch, so image.getX() holds its real position
        // when the preselection below places the check mark.
        image.pack();
        colorsTbl.pack();


        if(color.equals(choosedColor)) {
            onChoosedColor(choosedColor, image);
        }
    }

    /**
     * Stores the colour and puts the colour check mark at the swatch's x position inside
     * colorsTbl, then re-tints the selected crest.
     */
    private void onChoosedColor(Color color, Image image) {
        choosedColor = color;
        Gdx.app.log(TAG_LOG, "choosedColor: "+choosedColor.toString());

        if(checkColor != null) {
            checkColor.getParent().removeActor(checkColor);
        }

        Sprite checkSprite = atlas.createSprite("confirm_small_yellow");
        checkColor = new Image(checkSprite);
        checkColor.setPosition(image.getX(), 15);
        colorsTbl.addActor(checkColor);
        setBgAvatarColor();


    }

    private void setBgAvatarColor() {
        // The crest may still be unselected, for example when the stored crest name matched none
        // of the sixteen, so the tint is skipped until one is picked.
        if(choosedColor != null && choosedAvatarTable != null) {
            Drawable bgCircle = new TextureRegionDrawable(atlas.findRegion("circle_profile")).tint(choosedColor);

            choosedAvatarTable.background(bgCircle);
        }

    }

    /**
     * A new drawable is returned on each call, so each section has its own background instance.
     */
    private NinePatchDrawable getCenterBackGrnd() {
        return new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
    }


    /**
     * Also stores the field in textFieldName, which onClickBt reads; fillContent must therefore
     * run before any confirm click.
     */
    private CustomTextField getTextField() {
        String textDefault = association != null ? association.getName() : "";
        CustomTextField.TextFieldStyle textFieldStyle = new CustomTextField.TextFieldStyle(atlas,Colors.TXT_DARK);
        textFieldName = new CustomTextField(LocalizedStrings.getString("chooseName"),textDefault,textFieldStyle,1);
        textFieldName.setMaxLenght(MAX_LENGHT_NICK);

        return textFieldName;
    }

    private CustomTextField getTextFieldSlogan() {
        String textDefault = association != null ? association.getSlogan() : "";
        CustomTextField.TextFieldStyle textFieldStyle = new CustomTextField.TextFieldStyle(atlas,Colors.TXT_DARK);
        textFieldSlogan = new CustomTextField(LocalizedStrings.getString("slogan"),textDefault,textFieldStyle,1);
        textFieldSlogan.setMaxLenght(MAX_LENGHT_SLOGAN);
        return textFieldSlogan;
    }


    /**
     * Example: a 2-character name gives the "too short" error; a 14-character name with a valid
     * slogan passes the first check and gives the "too long" error.
     */
    private void onClickBt() {

        String name = textFieldName.getValue();
        String slogan = textFieldSlogan.getValue();
        String error =  (name == null || name.length() < 3 || slogan == null || slogan.length() < 3) ? LocalizedStrings.getString("nameOrSloganShort") : "";
        // The length comparison runs only when the first check found no error, so name and slogan
        // are known to be non-null here.
        error = (!error.isEmpty() || (name.length() <= MAX_LENGHT_NICK && slogan.length() <=MAX_LENGHT_SLOGAN)) ? error : LocalizedStrings.getString("nameOrSloganLong");

        if(!error.isEmpty()) {

            ((Main)Gdx.app.getApplicationListener()).showAlert(error, AlertDialog.MESSAGE_TYPE.GENERIC);
            return;
        }

        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);

        AssociationUpdateData dataJson = new AssociationUpdateData();
        dataJson.setIdUser(LocalGameData.getUser().getIdUser());
        dataJson.setName(name);
        dataJson.setSlogan(slogan);
        // Stored as crest name and colour string joined by ';', the same value the constructor
        // reads back through AvatarLobbyStemmaUi.
        dataJson.setAssociationData(choosedStemmaName+";"+choosedColor.toString());
        dataJson.setIdServer(LocalGameData.getGameData().getIdServer());

        int api;
        // An existing association also sends its id and uses the update API code; otherwise the
        // create code is used.
        if(association != null) {
            dataJson.setIdAssociation(association.getIdAssociation());
            // update an existing association
            api = 1028;
        }
        else {
            // create a new association
            api = 1027;
        }
        String queryData = json.toJson(dataJson);
        final APIParameters parameters = new APIParameters(queryData);
        // The API code is passed to the result callback, so the receiver can tell a creation from
        // an update.
        final int finalApi = api;
        // The anonymous handler receives the API code and the JSON parameters; its callbacks below
        // react to the outcome of the request.
        new DataHelperManager(api, parameters) {

            @Override
            public void onSuccess(JsonValue response) {
                super.onSuccess(response);
                // On success the loader is removed, the response goes to the target, and only then
                // is the dialog hidden.
                removeLoading();

                if (targetClass != null) {
                    targetClass.onAssociationCreated(response, finalApi);
                }
                hide();

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL "+t.toString());
                // Failure and cancel show the confirm button again so the user can resubmit.
                closeBt.setVisible(true);
                removeLoading();

            }

            @Override
            public void onCancel() {
                super.onCancel();

                closeBt.setVisible(true);
                removeLoading();


            }

            @Override
            public void onWait() {
                super.onWait();

                // The loader is created only once per request, even if onWait is called
                // repeatedly, and it is shown on the separate loading stage.
                if (loader == null) {
                    loader = new LoadingDialog("loading", getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
                }
            }
        };
        // Hiding the button after dispatch blocks a second submission while the request is
        // pending.
        closeBt.setVisible(false);
    }

}
