/*
 * Builds a sliding bar of icon buttons over a stretched nine-patch background and moves it
 * sideways between an open and a closed position. With tipo "sinistro" the bar holds ranking and
 * settings buttons followed by the arrow. Any other tipo uses the flipped background, with the
 * arrow first and then search, association, message and notification buttons. Each button passes
 * its ButtonType to World3dMap.onClick, and the arrow switches between close() and open(). Closing
 * shows the world's engagement overlay with the service's engagements, and opening hides it.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.service.EngagementService;
import com.galdarix.kob.utilities.UiUtils;

public class SlideMenuHome extends Table {

    private final World3dMap myWorld;
    /**
     * Horizontal margin in pixels that close(), open() and getWithOnCLose() use to keep the arrow
     * visible and to push the open bar slightly past its edge.
     */
    private final int padding = 20;
    private Button buttonArrow;
    private final HorizontalGroup group;
    private final Main myMain;
    private final TextureAtlas atlas;
    private final Image bg;
    private Image badgeMessage;
    private String TAG_LOG = "SlideMenuHome";
    private String tipo;
    private boolean openedSlide = true;
    private String imgBg;
    /**
     * Starts true, but the constructor ends with close(), so a new bar is closed. Only close() and
     * open() write this flag.
     */
    private boolean isOpen = true;
    private IconButton btMessage;
    private IconButton btNotifiche;
    private float startX;
    private EngagementService engagementService;

    public SlideMenuHome(World3dMap world3dMap, String tipo, Stage stage, EngagementService engagementService) {
        this.myWorld = world3dMap;
        this.tipo = tipo;
        this.startX = getX();
        this.engagementService = engagementService;


        myMain = (Main) Gdx.app.getApplicationListener();
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);


        imgBg = "bottomslide_mainscreen_bg";

        group = new HorizontalGroup().padRight(20).padLeft(20).padTop(20).padBottom(25);

        if (tipo.equals("sinistro")) {
            group.addActor(bottone("bt_card", World3dMap.ButtonType.RANCKING));
            group.addActor(bottone("bt_setting", World3dMap.ButtonType.SETTING));

            group.addActor(addArrow("arrow_bottomslide"));
        } else {
            imgBg = "bottomslide_mainscreen_bg_flipped";
            group.addActor(addArrow("arrow_bottomslide_flipped"));

            group.addActor(bottone("search_player_icon", World3dMap.ButtonType.SEARCH));
            group.addActor(bottone("association_icon", World3dMap.ButtonType.ASSOCIATION));

            btMessage = bottone("message", World3dMap.ButtonType.MESSAGE);
            group.addActor(btMessage);

            btNotifiche = bottone("bt_bell", World3dMap.ButtonType.NOTIFICATIONS);
            group.addActor(btNotifiche);

        }

        // The group is laid out and packed first, so its preferred size (set by the buttons and
        // its 20/20/20/25 padding) can be copied to the background and to this table.
        group.invalidate();
        group.pack();
        bg = addBg();
        bg.setWidth(group.getWidth());
        bg.setHeight(group.getHeight());

        addActor(bg);
        addActor(group);

        pack();

        setWidth(group.getWidth());

        // close() reads getWidth() to work out how far to slide, so the table must have its final
        // size before the call below.
        setSize(group.getWidth(), group.getHeight());

        close();
    }


    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        super.drawChildren(batch, parentAlpha);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        this.startX = getX();
    }

    private Actor addArrow(final String img) {
        buttonArrow = new Button(new TextureRegionDrawable(atlas.findRegion(img)));

        // Transform must be on for scene2d to draw the button's rotation. The origin sits at the
        // center, raised 4 px, so the 0 and 180 degree turns happen in place.
        buttonArrow.setTransform(true);

        buttonArrow.setOrigin(buttonArrow.getWidth() / 2, buttonArrow.getHeight() / 2 + 4);
        buttonArrow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log(TAG_LOG, "clicked Arrow " + openedSlide);
                if (isOpen) {
                    close();
                } else {
                    // the slide stays closed during the first tutorial steps
                    if (myWorld.tutorialManager.isRunning && myWorld.tutorialManager.stepNow <= 18) {
                        myMain.showAlert(LocalizedStrings.getString("waitAlittle"), AlertDialog.MESSAGE_TYPE.GENERIC);

                    } else {
                        open();
                    }

                }
            }

        });
        return buttonArrow;
    }

    public float getWithOnCLose() {
        // Width left showing when the bar is closed on the left: the arrow plus padding. The
        // leading plus is unary and changes nothing.
        return +buttonArrow.getWidth() + padding;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void close() {

        // Places the left edge so only the last arrow-plus-padding pixels stay right of x 0. For
        // example, width 400 and arrow 60 give x = -400 + 60 + 20 = -320, which leaves 80 px
        // showing.
        float x = 0 - this.getWidth() + buttonArrow.getWidth() + padding;

        if (tipo.equals("destro")) {
            // For "destro" the arrow comes first, so the left edge is placed arrow-plus-padding
            // before the x coordinate 2760, and that slice stays showing.
            x = 2760f - buttonArrow.getWidth() - padding;
        }

        // Actions still queued from an earlier toggle go to UiUtils.clearPoolsActions before the
        // new move and rotation are added.
        UiUtils.clearPoolsActions(getActions());
        UiUtils.clearPoolsActions(buttonArrow.getActions());

        addAction(Actions.moveTo(x, getY(), 0.2f));

        // Rotation 0 is the closed arrow and 180 the open one; open() turns it in 0.1 s, close()
        // in 0.6 s.
        buttonArrow.addAction(Actions.rotateTo(0, 0.6f));
        isOpen = false;

        myWorld.toogleEngagmentOverlay(engagementService.getEngagements(), true);

    }

    private void open() {

        // Open positions overshoot by padding: the left edge at -20, or for "destro" the right
        // edge at 2760 + 20.
        float x = -padding;
        if (tipo.equals("destro")) {
            x = 2760f - this.getWidth() + padding;
        }

        UiUtils.clearPoolsActions(getActions());
        UiUtils.clearPoolsActions(buttonArrow.getActions());

        addAction(Actions.moveTo(x, getY(), 0.5f));

        buttonArrow.addAction(Actions.rotateTo(180, 0.1f));

        isOpen = true;
        myWorld.hideEngagmentOverlay();
    }

    private Image addBg() {
        Gdx.app.log(TAG_LOG, "imgBg " + imgBg);
        NinePatch bg = (atlas.createPatch(imgBg));
        Image bgImg = new Image(bg);
        return bgImg;
    }

    private IconButton bottone(final String icona, final World3dMap.ButtonType type) {

        TextureAtlas.AtlasRegion bgButton = atlas.findRegion("bg_bottone_green38_rounded");

        IconButton profileBtn = new IconButton(atlas, atlas.findRegion(icona), bgButton, 1, 3);
        // The listener captures icona and type, so each button logs and forwards its own
        // ButtonType.
        profileBtn.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log(TAG_LOG, "clicked " + icona + " type: " + type);
                myWorld.onClick(type);
            }
        });
        return profileBtn;

    }


    /**
     * Only MESSAGE and NOTIFICATIONS carry badges. Those buttons exist only in the non-"sinistro"
     * layout, which is why they are null-checked; other types are ignored.
     */
    public void addBadgeOnButton(World3dMap.ButtonType type) {
        if (type == World3dMap.ButtonType.MESSAGE) {
            if (btMessage != null)
                btMessage.addBadge();
        }
        if (type == World3dMap.ButtonType.NOTIFICATIONS) {
            if (btNotifiche != null) {
                btNotifiche.addBadge();
            }
        }

    }

    public void removeBadgeOnButton(World3dMap.ButtonType type) {
        if (type == World3dMap.ButtonType.MESSAGE) {
            if (btMessage != null)
                btMessage.removeBadge();
        }
        if (type == World3dMap.ButtonType.NOTIFICATIONS) {
            if (btNotifiche != null) {
                btNotifiche.removeBadge();
            }
        }
    }
}
