/*
 * Builds the associations dialog's overview tab as a scene2d Table with a left column and a right
 * column. refresh stores the association, its id and the edit flag, then empties the table and
 * redraws it. An id above zero gets the emblem column from drawLeftDetails and the stats column
 * from drawDetailsAssocition; otherwise drawEmptyAssociation shows a placeholder with create and
 * invite buttons. The constructor draws only that placeholder, and only when given id 0, so an
 * existing association appears only after refresh. Each draw method detaches its previous
 * sub-table before adding a fresh one, so repeated refreshes do not stack columns.
 */
package com.galdarix.kob.screen.dialogs.associations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.Association;
import com.galdarix.kob.model.AssociationRanking;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.AssociationsService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.ui.AvatarLobbyStemmaUi;
import com.galdarix.kob.ui.CustomIconButton;
import com.galdarix.kob.ui.ItemDetail;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

public class TabOverview extends Table {

	private static final String TAG_LOG = "TabOverview";
    private  final TextureAtlas atlas;
	private  final DialogAssociations dialogAssociations;
	private final Stage stage;
	private final Stage stageLoading;
	private Association association;
	private Table rightTB;
	private Table leftTB;
	/**
	 * Set only by refresh: the constructor never copies its id argument here, so drawPage shows
	 * the empty layout until refresh passes a positive id.
	 */
	private int idAssociation;
	/**
	 * Created once by drawInviteBt and reused across redraws, so its click listener is attached a
	 * single time.
	 */
	private CustomIconButton btInvita;
	private Boolean CanEdit = false;

	public TabOverview(TextureAtlas atlas, DialogAssociations dialogAssociations, Integer _idAssociation, Stage stage, Stage stageLoading) {
		this.atlas = atlas;
		this.stage = stage;
		this.stageLoading = stageLoading;
		this.dialogAssociations = dialogAssociations;
		setDebug(Configuration.DEBUG_GRAPHIC);
		if (_idAssociation == 0)
			drawEmptyAssociation();


	}

	private void drawPage() {
		if (idAssociation >0 ) {
			drawLeftDetails();
			drawDetailsAssocition();
		} else
			drawEmptyAssociation();
	}

	private void drawLeftDetails() {
		// Detaching the old column first keeps a redraw from leaving a second left column behind.
		if (leftTB != null) {
			leftTB.clear();
			leftTB.remove();
		}
		add(leftTB = new Table()).expandY().fillY().expandX().center();
		// The ranking looked up by id feeds the emblem, while the name and the edit flag come from
		// the fields stored by refresh.
		AssociationRanking ranking = AssociationsService.getAssociationById(idAssociation);
		AvatarLobbyStemmaUi imgAss = new AvatarLobbyStemmaUi(atlas, ranking);
		leftTB.add(imgAss).expandY().top().padLeft(60).padRight(60);
		// pack sizes leftTB to its emblem now, so the getWidth used to centre the note image below
		// is already the real width.
		leftTB.pack();

		// Actors added with addActor are not placed by the table's cells, so the image and the
		// name label get explicit coordinates.
		Image img =	new Image(atlas.createSprite("banconota"));
		// Centres the image horizontally, 30 units above the column's bottom: a column width of
		// 300 and an image width of 200 give x = 50.
		img.setPosition(  (leftTB.getWidth() - img.getWidth())/2, 30);
		leftTB.addActor(img);

		Label labName = new Label(association.getName(), LabelStyles.getLabelKristen(29,Colors.BG_DARCKBLUE));
		// Centres the label on the image: image x 50 and width 200 with a label width of 120 give
		// xName = 50 + 40 = 90; yName is derived the same way from the heights.
		float xName = img.getX() + (img.getWidth() - labName.getWidth()) / 2f;
		float yName = img.getY() + ((img.getHeight() - labName.getHeight()) / 2f);
		labName.setPosition(xName, yName);
		leftTB.addActor(labName);

		if (CanEdit) {
			// Edit button opens the modify dialog.
			Image imgEd = new Image(atlas.createSprite("button_edit"));
			// Fixed x of 420 whatever the column width; y sits at the image's height above the
			// column's origin.
			imgEd.setPosition(420, img.getHeight()+0);
			leftTB.addActor(imgEd);

			// listener
			imgEd.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					// Passing the stored association and id opens the dialog on existing data,
					// unlike the create button, which passes null.
					new DialogModifyAssociation(dialogAssociations, association,  idAssociation, LocalizedStrings.getString("createAssociationTit"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLUE_GREEN), stage, stageLoading).show(stage);


				}
			});
		}

	}

	private void drawDetailsAssocition() {
		if (rightTB != null) {
			rightTB.clear();
			rightTB.remove();
		}
		// fillX on this column lets the stat rows below stretch across the width left beside the
		// emblem column.
		add(rightTB = new Table()).expandY().fillY().expandX().fillX().center();

		// Labels and values pair exactly as written: the score row shows getRanking and the power
		// row shows getScore.
		ItemDetail item1 = new ItemDetail(LocalizedStrings.getString("score"), Units.getFormattedValue(association.getRanking()), "icon_score");
		rightTB.add(item1).right().expandX().fillX();
		rightTB.row();
		ItemDetail item2 = new ItemDetail(LocalizedStrings.getString("power"), Units.getFormattedValue(association.getScore()),"power_icon_star");
		rightTB.add(item2).right().expandX().fillX();
		rightTB.row();
		ItemDetail item3 = new ItemDetail(LocalizedStrings.getString("cassa"), Currency.getFormattedValue(association.getCash()), "icon_cassa_association");
		rightTB.add(item3).right().expandX().fillX();
		rightTB.row();
		// Seconds between the server-synchronised current time and the association's update
		// timestamp, formatted by DateTime.getShortTime.
		String ora = DateTime.getShortTime(DateTime.secondsDifference(CacheServerService.getNow_ServerDateSincronized(), association.getDateTimeUpdate()));
		ItemDetail item4 = new ItemDetail(LocalizedStrings.getString("registration"), String.valueOf(ora), "icon_registration");
		rightTB.add(item4).right().expandX().fillX();
		rightTB.row();

		ItemDetail item5 = new ItemDetail(LocalizedStrings.getString("players2"), Units.getFormattedValue(association.getUsers()), "icon_employee_small");
		rightTB.add(item5).right().expandX().fillX();
		rightTB.row();

		ItemDetail item6 = new ItemDetail(LocalizedStrings.getString("slogan"), association.getSlogan(), "icon_employee_small");
		rightTB.add(item6).right().expandX().fillX();
	}

	private void drawEmptyAssociation() {

		if (rightTB != null) {
			rightTB.clear();
			rightTB.remove();
		}
		// Only expandY and fillY here, unlike the detail column, so the placeholder keeps its
		// natural width.
		add(rightTB = new Table()).expandY().fillY();
		rightTB.defaults().center();
		rightTB.setBackground(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.BG_POPUP_GREY));

		// The image and the text span two columns so they sit above the create and invite buttons,
		// which share the last row.
		rightTB.add(new Image(atlas.createSprite("empty_association"))).colspan(2);
		rightTB.row();
		Label lab = new Label(LocalizedStrings.getString("newAssociation"), LabelStyles.getLabelRegular(16,Colors.TXT_DARKBLUE));
		lab.setAlignment(Align.center);
		rightTB.add(lab).colspan(2);
		rightTB.row();
		CustomIconButton btCrea = new CustomIconButton(LocalizedStrings.getString("createAssociation"), Colors.BG_BT_DARCKBLUE, "flag_icon", "button_neutro_bg",LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW));
		rightTB.add(btCrea);
		btCrea.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A null association with the current id opens the modify dialog without existing
				// data.
				new DialogModifyAssociation(dialogAssociations, null,  idAssociation, LocalizedStrings.getString("createAssociationTit"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLUE_GREEN), stage, stageLoading).show(stage);

			}
		});
		// Puts the invite button in the second column, beside the create button on the same row.
		drawInviteBt();
	}



	/**
	 * The invite button is created only on the first call; every call adds it to the rebuilt
	 * rightTB.
	 */
	private void drawInviteBt() {
		if (btInvita == null) {
			btInvita = new CustomIconButton(LocalizedStrings.getString("invites"), Colors.BG_POPUP_TAB_GREENBLUE, "invite_user", "button_neutro_bg",LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW));
			btInvita.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					dialogAssociations.switchtoTabNum(2);
				}
			});



		}
		rightTB.add(btInvita);

	}

    /**
     * Content for an existing association appears only after this call; clear drops every cell,
     * including the old columns, before drawPage rebuilds them.
     */
    public void refresh(Association _association, Integer _idAssociation, Boolean _CanEdit) {
		association = _association;
		idAssociation = _idAssociation;
		CanEdit = _CanEdit;
		clear();
	    drawPage();
    }
}
