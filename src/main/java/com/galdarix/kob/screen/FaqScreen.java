/*
 * Full-screen FAQ page with its own stage. The stage gets input first, then the game's alert
 * stage. The constructor adds a background image and a close button, builds a vertically scrolling
 * list, and appends one card for each Faq that FaqService returns for the given type. Closing
 * plays a tap sound, hides the screen and returns to the world map. dispose releases the stage and
 * the background texture.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.Faq;
import com.galdarix.kob.service.FaqService;
import com.galdarix.kob.ui.CustomScrollPaneStyle;
import com.galdarix.kob.utilities.AudioManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class FaqScreen extends BasicScreen {

    private final TextureAtlas atlas;
    private Table messagesTable;
    private Table innerTable, innerTableExterna;
    private int widthTbl, widthMsg, padMessage;
    private Texture backTexture;

    public FaqScreen(final Main game, GameAssets.DIALOG_TYPE type) {
        super(game);
        this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);


        // ExtendViewport keeps a 2760 x 1290 world visible and extends it on one axis to fill
        // other aspect ratios.
        stage = new Stage(new ExtendViewport(2760.0f, 1290.0f));

        // Processors are asked in order, so the FAQ stage handles input first and the alert stage
        // receives only events it leaves unhandled.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(game.stageAlerts);
        Gdx.input.setInputProcessor(multiplexer);

        // The screen owns this texture and frees it in dispose.
        backTexture = new Texture("bg_faq.png");

        TextureRegionDrawable TRD = new TextureRegionDrawable(backTexture);

        Image im = new Image(TRD, Scaling.fill, Align.center);
        im.setSize(Main.STAGE_WIDTH, Main.STAGE_HEIGHT);
        stage.addActor(im);
        stage.addActor(addCloseButton());


        draw();

        FaqService faqService = new FaqService();
        for (Faq f : faqService.getFaq(type)) {
            setMessage(f);
        }


    }

    protected Button addCloseButton() {
        ImageButton.ImageButtonStyle imStyle = new ImageButton.ImageButtonStyle();
        imStyle.imageUp = new TextureRegionDrawable(this.atlas.findRegion("close-circled"));
        Button closeButton = new ImageButton(imStyle);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ((Main) Gdx.app.getApplicationListener()).getAudioManager().playSound(AudioManager.EFFECTS.TAP);
                hide();
                ((Main) Gdx.app.getApplicationListener()).backToWord3d();

            }
        });
        closeButton.setDebug(Configuration.DEBUG_GRAPHIC);
        // Placed 15 units in from the top-right corner of the maximum screen size.
        closeButton.setPosition(Main.MAX_SCREEN_WIDTH - closeButton.getWidth() - 15, Main.MAX_SCREEN_HEIGHT - closeButton.getHeight() - 15);
        return closeButton;
    }

    private void draw() {
        widthTbl = 1839;
        // Cards are 39 narrower than the list, so 1839 - 39 = 1800.
        widthMsg = widthTbl - 39;

        messagesTable = new Table();
        stage.addActor(messagesTable);
        messagesTable.setSize(widthTbl, 810);
        messagesTable.setPosition(384, 282);
        innerTableExterna = new Table();
        innerTable = new Table();
        ScrollPane scrollPanel = new ScrollPane(innerTableExterna, new CustomScrollPaneStyle(atlas, Colors.BG_DARCKBLUE));
        // Horizontal scrolling is disabled and only vertical scrolling remains.
        scrollPanel.setScrollingDisabled(true, false);
        scrollPanel.setScrollbarsVisible(true);
        messagesTable.add(scrollPanel).width(widthTbl).fillX().top();
        innerTable.top();
        // Rows stack from the top of the inner table rather than being centered in the scroll
        // area.
        innerTableExterna.add(innerTable).top();


    }


    /**
     * Builds one card. The getAnswer key, when not empty, becomes a yellow heading row with a
     * star; the getQuestion key becomes wrapped white text across both columns. Both are resolved
     * through LocalizedStrings.
     */
    private Table setMessage(Faq faq) {

        padMessage = 12;
        Table tb = new Table();
        tb.background(UiUtils.getBg(atlas, "square_outline_white", null));
        Image star = new Image(atlas.createSprite("star_faq"));
        if (faq.getAnswer().isEmpty() == false) {
            Label answer = new Label(LocalizedStrings.getString(faq.getAnswer()), LabelStyles.getLabelBlack(13, Colors.TXT_YELLOW));
            tb.add(star).left().padLeft(padMessage);
            tb.add(answer).left().expandX().padLeft(padMessage);
            tb.row();
        }
        Label msg = new Label(LocalizedStrings.getString(faq.getQuestion()), LabelStyles.getLabelRegular(13, Colors.WHITE));
        msg.setWrap(true);
        msg.setWidth(widthMsg);
        tb.add(msg).left().fillX().padLeft(padMessage).colspan(2);
        // Each card is fixed at 1800 wide with 12 padding and takes its own row.
        innerTable.add(tb).width(widthMsg).pad(padMessage);
        innerTable.row();

        tb.setDebug(Configuration.DEBUG_GRAPHIC);
        return tb;
    }


    @Override
    public void hide() {
        super.hide();

    }

    @Override
    public void dispose() {

        // The null check makes a second dispose call skip this block, so the stage and texture are
        // freed only once.
        if (this.stage != null) {
            this.stage.dispose();
            this.stage.clear();
            this.stage = null;
            this.backTexture.dispose();
        }
        super.dispose();

    }


}
