/*
 * Lets the user edit a display name, an avatar picture and an avatar background color, then sends
 * the result to the server. The content has a name field, a horizontally scrolling strip of 35
 * avatars and five color circles. The current choice is held in choosedAvatarName and choosedColor
 * and is marked with a yellow check image. Every pick re-tints the selected avatar's circle with
 * the chosen color. The confirm button serialises a UserUpdateData to JSON and sends it through
 * DataHelperManager. A loading dialog is shown on stageLoading while the request waits, and on
 * success targetClass is refreshed and this dialog hides.
 */
package com.galdarix.kob.screen.dialogs.userProfile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.dataToServer.UserUpdateData;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.HashMap;

public class DialogModifyUser extends BasicDialog {
    /**
     * The default is replaced in the constructor by the avatar saved in the local game data.
     */
    private String choosedAvatarName="av1";
    private Color choosedColor;
    /**
     * Each of check and checkColor holds at most one mark; the previous mark is removed before a
     * new one is created.
     */
    private Image check;
    private Image checkColor;
    private final TextureAtlas atlasAvatar;
    /**
     * choosedAvatarTable is the circle table of the selected avatar, re-tinted whenever the color
     * changes; colorsTbl is the parent into which the color check is placed.
     */
    private Table choosedAvatarTable,colorsTbl;
    private final DialogUser targetClass;
    /**
     * The maximum nickname length, passed to the text field in getTextField.
     */
    private int MAX_LENGHT_NICK=13;
    private final Stage stageLoading;
    private CustomTextField textFieldName;
    private final int userId;

    /**
     * The saved avatar and color must be loaded before drawContent, because drawAvatar and
     * drawCircleColor compare against them to mark the initial selection while they build.
     */
    public DialogModifyUser(DialogUser targetClass, int userId, String title, Window.WindowStyle windowStyle, Stage stage, Stage stageLoading) {
        super(title, windowStyle,stage);
        setBgSize(391,401,true,true);
        this.atlasAvatar = UiAssetManager.getAssets().get(UiAssetManager.avatars);
        this.userId=userId;
        this.stageLoading=stageLoading;
        this.targetClass=targetClass;
        String temp = PlayersService.getAvatarImage(LocalGameData.getGameData());
        choosedAvatarName = temp;
        temp = PlayersService.getAvatarBackground(LocalGameData.getGameData());
        // Color.valueOf parses a hex string of six or eight digits, which is the same format
        // Color.toString writes in onClickBt.
        choosedColor = Color.valueOf(temp);
        addUniqueTitle(title);
        addCloseButton();
        drawContent();
        top();
        // The confirm button goes into the dialog's button table; clicking it only starts the
        // request in onClickBt.
        CustomTextButtonStyle bttStyle=new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        TextButton textButton= new TextButton(LocalizedStrings.getString("Conferma"),bttStyle);
        textButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickBt();
            }
        });
        getButtonTable().add(textButton);

    }

    private void drawContent() {
        Table contTable=getContentTable();
        Label title=new Label(LocalizedStrings.getString("modifyName"),LabelStyles.getLabelRegular(18,Colors.TXT_DARKBLUE));
        title.setAlignment(Align.center);
        contTable.add(title).expandX().fillX();
        contTable.row();
        Table tbl=new Table();

        tbl.defaults().padTop(30).padBottom(30);
        tbl.background(getCenterBackGrnd());
        Label label=new Label(LocalizedStrings.getString("Name"),LabelStyles.getLabelRegular(16,Colors.TXT_DARKBLUE));
        tbl.add(label).padRight(30);
        tbl.add(getTextField()).expandX().fillX().left();
        contTable.add(tbl).expandX().fillX();

        contTable.row();
        title=new Label(LocalizedStrings.getString("chooseAvatar"),LabelStyles.getLabelRegular(18,Colors.TXT_DARKBLUE));
        title.setAlignment(Align.center);
        contTable.add(title).expandX().fillX();


        contTable.row();
        tbl=new Table();

        tbl.defaults().padTop(12).padBottom(12);
        tbl.background(getCenterBackGrnd());
        contTable.add(tbl).expandX().fillX();
        Table tbl2=new Table();
        ScrollPane scrollPane = new ScrollPane( tbl2 );
        // The fixed height of 195 matches the avatar cell height, so the strip shows exactly one
        // row of avatars.
        tbl.add(scrollPane).height(195);
        // Forces horizontal scrolling on and vertical scrolling off, since all avatars sit in a
        // single row.
        scrollPane.setForceScroll(true, false);
        fillTableAvatars(tbl2);
        contTable.row();
        colorsTbl=new Table();
        colorsTbl.defaults().padTop(30).padBottom(12);
        colorsTbl.background(getCenterBackGrnd());
        contTable.add(colorsTbl).expandX().center();
        fillTableColors(colorsTbl);
    }

    private void fillTableAvatars(Table tbl2) {
        // The loop runs i from 1 to 35, producing the region names av1 to av35; with no row()
        // call, they all go into one horizontal row.
        for(int i=1;i<36;i++) {
            tbl2.add(drawAvatar("av"+i)).width(195).height(195).padRight(30);
        }
    }

    /**
     * Each avatar is a table with a neutral circle background and the avatar image on top; the
     * table itself receives the clicks.
     */
    private Table drawAvatar(final String choosedAvatar) {
        Table table=new Table();
        final Drawable drb= new TextureRegionDrawable(atlas.findRegion("circle_profile")).tint(Colors.BG_AVATAR_NEUTRO);
        table.background(drb);
        final TextureRegionDrawable tint = new TextureRegionDrawable(atlasAvatar.findRegion(choosedAvatar));
        table.add( new Image(tint, Scaling.fill));
        table.setTouchable(Touchable.enabled);
        table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The listener actor is the avatar table the listener was added to, so the check
                // mark goes onto that table.
                onChoosedAvatar(choosedAvatar,(Table) event.getListenerActor());
            }

        });
        // Marks the saved avatar while the strip is being built; this works before layout because
        // the check is placed in the table's own coordinates.
        if(choosedAvatar.equals(choosedAvatarName)){
            onChoosedAvatar(choosedAvatarName, table);
        }
        return table;
    }

    /**
     * The parameter shadows the field of the same name; it is assigned to the field before the
     * mark moves.
     */
    private void onChoosedAvatar(String choosedAvatarName, Table table) {
        this.choosedAvatarName=choosedAvatarName;
        choosedAvatarTable=table;
        if(check!=null)
            check.getParent().removeActor(check);
        Sprite checks = atlas.createSprite("confirm_small_yellow");
        check=new Image(checks);
        // The check is added as a free child actor rather than a cell, so the table's layout never
        // moves it, and (30, 0) is relative to the avatar table.
        check.setPosition(30,0);
        table.addActor(check);
        // Re-applies the current color, so the newly picked avatar takes the tint that was already
        // chosen.
        setBgAvatarColor();
    }

    /**
     * Five fixed color circles of 84 by 84 units, spaced 45 units apart.
     */
    private void fillTableColors(Table colorsTbl) {
        colorsTbl.add(drawCircleColor(Colors.BG_AVATAR_1)).width(84).height(84).padRight(45);
        colorsTbl.add(drawCircleColor(Colors.BG_AVATAR_2)).width(84).height(84).padRight(45);
        colorsTbl.add(drawCircleColor(Colors.BG_AVATAR_3)).width(84).height(84).padRight(45);
        colorsTbl.add(drawCircleColor(Colors.BG_AVATAR_4)).width(84).height(84).padRight(45);
        colorsTbl.add(drawCircleColor(Colors.BG_AVATAR_5)).width(84).height(84).padRight(45);
    }

    private Actor drawCircleColor(final Color color) {
        final Drawable drb= new TextureRegionDrawable(atlas.findRegion("circle_profile")).tint(color);
        final Image image = new Image(drb);
        image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The clicked circle is passed in so the mark can be placed at that circle's x
                // within colorsTbl.
                onChoosedColor(color,(Image) event.getTarget());
            }

        });
        // the saved color is parsed into a new instance, so compare by value. The circle has no x
        // until show lays colorsTbl out, so the mark is placed on the first act after that.
        if(color.equals(choosedColor)){
            image.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    onChoosedColor(choosedColor, image);
                }
            }));
        }
        return image;
    }

    /**
     * The mark's x is copied from the circle's x in colorsTbl and its y is fixed at 15; it is
     * added as a free child, so layout does not move it.
     */
    private void onChoosedColor(Color _choosedColor, Image image) {
        choosedColor=_choosedColor;
        if(checkColor !=null)
            checkColor.getParent().removeActor(checkColor);
        Sprite checks = atlas.createSprite("confirm_small_yellow");
        checkColor =new Image(checks);
        checkColor.setPosition(image.getX(),15);
        colorsTbl.addActor(checkColor);
        setBgAvatarColor();
    }

    /**
     * Does nothing until both a color and an avatar table exist; because both pick paths call it,
     * the final tint is correct whichever is picked first.
     */
    private void setBgAvatarColor() {
        if(choosedColor!=null && choosedAvatarTable!=null){
            Drawable drb= new TextureRegionDrawable(atlas.findRegion("circle_profile")).tint(choosedColor);
            choosedAvatarTable.background(drb);
        }
    }

    private NinePatchDrawable getCenterBackGrnd(){
        return new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
    }

    private CustomTextField getTextField() {
        // The hint is the name that PlayersService holds for userId, but when userId is the local
        // user, the locally stored name is used instead.
        String hint=PlayersService.getUserNameById(userId);
        hint= userId==LocalGameData.getUser().getIdUser() ?LocalGameData.getUser().getName():hint;
        String title=LocalizedStrings.getString("Name");
        CustomTextField.TextFieldStyle style=new CustomTextField.TextFieldStyle(atlas, Colors.TXT_DARK);
        textFieldName = new CustomTextField(title,hint,style, 1);
        textFieldName.setMaxLenght(MAX_LENGHT_NICK);
        return textFieldName;
    }

    /**
     * Copies age, country, user data, device id and surname from the local user, takes the name
     * from the text field, and stores the avatar as name and color hex joined by ";". For example,
     * avatar av3 with any color gives "av3;" followed by eight hex digits.
     */
    private void onClickBt() {
        HashMap<String,String> postParam=new HashMap<>();
		postParam.put("idUser",LocalGameData.getUser().getIdUser().toString());
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        UserUpdateData uud= new UserUpdateData();
        uud.setIdUser(userId);
        uud.setAge(LocalGameData.getUser().getAge());
        uud.setCountry(LocalGameData.getUser().getCountry());
        uud.setUserData(LocalGameData.getUser().getUserData());
        uud.setDeviceID(LocalGameData.getUser().getDeviceID());
        uud.setSurname(LocalGameData.getUser().getSurname());
        uud.setName(textFieldName.getValue());
        uud.setAvatar(choosedAvatarName + ";" + choosedColor.toString());
        // Json is set to plain JSON output before serialising, so the payload uses standard
        // quoting.
        String params =json.toJson(uud);
        APIParameters parameters = new APIParameters(params);
		new DataHelperManager(1018, parameters) {
			@Override
			public void onSuccess(JsonValue resultJson) {
				super.onSuccess(resultJson);
				// On success, the loading dialog is removed first, then the parent dialog reloads
				// its data, and only then does this dialog hide.
				removeLoading();
                targetClass.refreshData();
				hide();
			}

			@Override
			public void onFail(Throwable failException) {
				super.onFail(failException);
                // On failure, the dialog stays open with its choices kept, so the user can press
                // confirm again.
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL " + failException.toString());
				removeLoading();
			}

			@Override
			public void onCancel() {
				super.onCancel();
				removeLoading();
			}

			@Override
			public void onWait() {
				super.onWait();
                // The loader is created only when none exists, so repeated onWait calls do not
                // stack loading dialogs.
                if(loader==null)
					loader = new LoadingDialog("loading",getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
			}
		};
    }
}
