/*
 * Bottom-of-screen banner that shows one engagement at a time, with an icon, an optional title and
 * a message. show() copies the given list, slides the banner to its home Y and draws the item at
 * the current index. showNext() advances that index with wraparound, and refresh() reloads the
 * list from the service and resets the index without redrawing. hide() slides the banner below the
 * screen.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.model.Engagement;
import com.galdarix.kob.service.EngagementService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class EngagmentOverlay extends Table {
    private final TextureAtlas atlas;
    /**
     * Y coordinate the banner slides back to in show().
     */
    private final float myPosY;
    private final int padding = 20;
    private EngagementService engagementService;
    private List<Engagement> engagements;
    Label titleLabel, messageLabel;
    private Image icon;
    /**
     * Index into engagements of the item on display; refresh() resets it to 0, but show() keeps
     * it.
     */
    private int engagementToShow;

    public EngagmentOverlay(TextureAtlas atlas, float engagmentoverlayY, List<Engagement> Myengagements, EngagementService myengagementService) {
        this.atlas = atlas;
        myPosY = engagmentoverlayY;

        this.engagementService = myengagementService;

        background(UiUtils.getBg(atlas, "engagment_bg", null));
        // The group has no children, so its packed size, which becomes the banner's size, comes
        // only from its padding.
        HorizontalGroup innerTable = new HorizontalGroup().padRight(padding).padLeft(padding).padTop(padding).padBottom(padding + 5);
        this.addActor(innerTable);
        innerTable.invalidate();
        innerTable.pack();
        this.pack();
        this.setWidth(innerTable.getWidth());
        this.setSize(innerTable.getWidth(), innerTable.getHeight());
        engagementToShow = 0;
        engagements = Myengagements;

        setY(engagmentoverlayY);

    }

    private void setMessage(Engagement engagement) {

        String key = "";
        float y = this.getHeight();


        // Types 1, 2, 3 and 8 each have their own icon key; any other type uses the megaphone
        // icon. The same key is used as the sprite name.
        switch (engagement.getType()) {
            case 1:
                key = "engagement_suggestion";
                break;
            case 2:
                key = "engagement_next_goal";
                break;
            case 3:
                key = "engagement_action_required";
                break;
            case 8:
                key = "engagement_communication";
                break;
            default:
                key = "engagement_megaphone";
        }

        // The icon is created once, vertically centered and placed near the left edge; later calls
        // only swap its drawable and keep the first position.
        if (icon == null) {
            icon = new Image(atlas.createSprite(key));
            this.addActor(icon);
            icon.setY((getHeight() - icon.getHeight()) / 2);
            icon.setX(padding - 5);
        } else {
            icon.setDrawable(new TextureRegionDrawable(atlas.findRegion(key)));
        }

        // Text starts to the right of the icon.
        float maxText = icon.getWidth() + padding - 5;

        // With a title, the title sits at the top and the message goes under it. Without one, y
        // stays at the banner height, so the message starts at the top edge, and any earlier title
        // is removed.
        if (engagement.getTitle().isEmpty() == false) {

            if (titleLabel == null)
                titleLabel = new Label(engagement.getTitle(), LabelStyles.getLabelBlack(13, Colors.TXT_ALMOST_BLACK));
            else
                titleLabel.setText(engagement.getTitle());
            // Called on every update, which also re-attaches a title that a previous message
            // removed.
            this.addActor(titleLabel);
            y = getHeight() - titleLabel.getHeight();
            titleLabel.setY(y);
            titleLabel.setX(maxText);
        } else if (titleLabel != null) {
            titleLabel.remove();
        }


        if (messageLabel == null)
            messageLabel = new Label(engagement.getText(), LabelStyles.getLabelRegular(13, Colors.TXT_ALMOST_BLACK));
        else
            messageLabel.setText(engagement.getText());
        this.addActor(messageLabel);

        messageLabel.setX(maxText);
        messageLabel.setY(y - messageLabel.getHeight());

    }


    public void hide() {
        // Slides to -height over 0.2 s, leaving the banner just below the bottom edge.
        MoveToAction m = Actions.moveTo(getX(), -getHeight(), 0.2f);
        addAction(m);
    }

    public void show(List<Engagement> Myengagements) {
        MoveToAction m;
        // A copy, so later changes to the caller's list do not affect what is displayed.
        engagements = new ArrayList<>(Myengagements);

        m = Actions.moveTo(getX(), myPosY, 0.2f);
        addAction(m);
        // If the list has shrunk below the kept index, the banner still slides in but its content
        // is not updated.
        if (engagements.size() > engagementToShow && engagements.get(engagementToShow) != null) {

            setMessage(engagements.get(engagementToShow));

            startTask();
        }


    }


    public void showNext() {

        // An empty list does nothing.
        if (engagements.size() > 0) {
            Gdx.app.log("engagement overlay", "engagements size " + engagements.size());
            Gdx.app.log("engagement overlay", "engagementToShow " + engagementToShow);
            // Wraps to the first item after the last; for example, with 3 items, index 2 moves to
            // 0.
            if (engagementToShow + 1 < engagements.size()) {
                engagementToShow = engagementToShow + 1;
            } else {
                engagementToShow = 0;
            }
            Engagement engagement = engagements.get(engagementToShow);
            if (engagement != null) {
                Gdx.app.log("engagement overlay", "showing item " + engagementToShow);

                setMessage(engagement);

            }
        }
    }


    public void refresh() {
        this.engagementToShow = 0;
        // Only the data is replaced here; the next show() or showNext() call displays it.
        this.engagements = new ArrayList<>(engagementService.getEngagements());

    }

    private void startTask() {
    }


}
