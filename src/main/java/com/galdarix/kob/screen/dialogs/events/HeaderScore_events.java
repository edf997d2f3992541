/*
 * Draws the banner at the top of an event's score dialog. A nine-patch background fills the group,
 * and on it sit the event-type icon at 70% opacity, the type description as title, an optional
 * subtitle, and a right-aligned "ends in" caption stacked above the remaining-time text. The
 * constructor creates the actors in a fixed order. The nine-patch border sizes it reads become the
 * insets that drawChildren uses to place each child against the group's current size. An
 * EventService instance supplies the icon name and the description for the event type.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.internal.event.Event;
import com.galdarix.kob.service.EventService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class HeaderScore_events extends WidgetGroup {

	
	private final Event 				event;
	private final EventService 			eventService;
	
	private Image 						myBg;
	
	private float 						paddingTop;
	private float 						paddingBottom; 
	private float 						centerArea;
	
	private float newW, newH;
	private float paddingEnd;
	private float paddingStart;
	

	private final TextureAtlas atlas;
	
	
	private Image 						myImg;
	private Label 						myTitle;
	private Label 						mySubTitle;
	private Label 						myTime; 					
	private Label 						myTermina; 				
	
	private NinePatch bg_nine;

	public HeaderScore_events(TextureAtlas myAtlas, Event evt) {
		
		// With transform off, children draw without the batch being flushed for a group matrix,
		// but this group cannot be rotated or scaled.
		setTransform(false);
		this.atlas = myAtlas;
		this.event = evt; 
		eventService = new EventService();
		
		// The order matters: recalculateSizes reads the bg_nine created by addBg, and addIcon
		// reads the centerArea set by recalculateSizes.
		addBg();
		recalculateSizes();
		addIcon();
		addTitle();
		addTime ();
	}
	
	private void addBg() {
		
		bg_nine = this.atlas.createPatch("bg_header_score");
		this.addActor(myBg = new Image(bg_nine));
	}
	
	/**
	 * The nine-patch borders act as insets. Left, right and bottom place the icon and the time
	 * labels, and the middle height sets the icon height.
	 */
	private void recalculateSizes() {
		paddingTop = bg_nine.getTopHeight();
		paddingBottom = bg_nine.getBottomHeight();
		paddingEnd = bg_nine.getRightWidth();
		paddingStart = bg_nine.getLeftWidth();
		centerArea = bg_nine.getMiddleHeight();
	}
	
	private void addIcon() {
		String szNomeImage = eventService.getIcon(event.getType(), false);
		
		TextureRegionDrawable texture = new TextureRegionDrawable(atlas.findRegion(szNomeImage));
		myImg = new Image(texture);
		Color imgColor = myImg.getColor();
		myImg.setColor(imgColor.r, imgColor.g, imgColor.b, 0.7f);
		addActor(myImg);
		// The icon is scaled to the nine-patch middle height with its aspect ratio kept. For
		// example, a 64x32 region with a 48 px middle becomes 48 high and 96 wide.
		newH = centerArea;
		newW = (newH* myImg.getWidth()) / myImg.getHeight();
	}
	
	private void addTitle() {
		String description = eventService.getDescription(event.getType());
		myTitle = new Label(description,LabelStyles.getLabelRegular(26, Colors.TXT_DARCKBLUE));
		addActor(myTitle);
	
	}
	
	private void addTime () {
		
		// The remaining time is read once here, and nothing in this class updates the label
		// afterwards.
		String remindText = event.getEndsIn();
		myTermina = new Label(LocalizedStrings.getString("endsIn") , LabelStyles.label_semiBold12);
		myTermina.setAlignment(Align.right);
		addActor(myTermina);
		
		myTime = new Label(remindText, LabelStyles.label_semiBold14 );
		myTime.setAlignment(Align.right);
		addActor(myTime);
	}
	
	
	@Override
	protected void drawChildren (Batch batch, float parentAlpha) {
		
		// Sizes and positions are set again on every draw, after the children have drawn, so they
		// follow the group's current width and height.
		super.drawChildren(batch, parentAlpha);
		
		myBg.setWidth(getWidth());
		myBg.setHeight(getHeight());
		myBg.setPosition(0, 0);
		
		myImg.setWidth(newW);
		myImg.setHeight(newH);  
		myImg.setPosition(paddingStart, paddingBottom);
	
		myTitle.setPosition( myImg.getX() + myImg.getWidth() + 30, myImg.getY() );
		if(mySubTitle != null)
			mySubTitle.setPosition(myTitle.getX() + myTitle.getWidth() + 30, myTitle.getY());
		// The caption sits one time-label height above the bottom inset, directly over myTime.
		// Both are right-aligned to the width minus paddingEnd.
		myTermina.setPosition( (getWidth() - myTermina.getWidth() - paddingEnd), (paddingBottom + myTime.getHeight()));
		myTime.setPosition((getWidth() - myTime.getWidth() - paddingEnd), paddingBottom  );
				
	}

	/**
	 * Can be called after construction. drawChildren places the subtitle 30 px right of the title
	 * once it exists.
	 */
	public void addSubtitle(String szSubTitle) {
		mySubTitle = new Label(szSubTitle,LabelStyles.getLabelRegular(22, Colors.TXT_DARCKBLUE));
		addActor(mySubTitle);
		
	}

}
