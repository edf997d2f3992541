/*
 * Drives the running game through its UI the way a player would. GameHarness starts the game
 * against a local server that logs every request. Each test opens a dialog from a slide menu,
 * clicks images found by atlas region, types into fields, and checks the request produced and the
 * text shown afterwards. Tests run in name order and the server keeps its state between them, so
 * each starts where the previous one left off; renaming or reordering them changes what the server
 * holds. mark() fixes where the request log is read from, and sent() waits for the newest request
 * of a code after that point.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.associations.DialogAssociations;
import com.galdarix.kob.screen.dialogs.associations.DialogInvitePlayer;
import com.galdarix.kob.screen.dialogs.associations.DialogModifyAssociation;
import com.galdarix.kob.screen.dialogs.associations.RowBase;
import com.galdarix.kob.screen.dialogs.messages.DialogDetailsConversation;
import com.galdarix.kob.screen.dialogs.messages.DialogMessages;
import com.galdarix.kob.screen.dialogs.scores.DialogScores;
import com.galdarix.kob.screen.dialogs.scores.DialogSelectPlayer;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.DialogCassaDivide;
import com.galdarix.kob.screen.dialogs.userProfile.DialogModifyUser;
import com.galdarix.kob.screen.dialogs.userProfile.DialogUser;
import com.galdarix.kob.ui.CustomRadioBox;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.ui.SlideMenuHome;
import com.galdarix.kob.utilities.Colors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.List;

import standin.server.GameServerStandIn;

/**
 * The player's profile, the rankings and the association dialog, opened from the slide
 * menus. The association tests run in order: Ada edits Iron Guild, shares its cash, chats, invites,
 * removes a member, hands over the lead and leaves; without an association she creates one, leaves
 * it and accepts the Silver League invitation.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AssociationJobsTest {
	/**
	 * Index into server.requests(); since() searches no further back than this, so only requests
	 * made after the latest mark() count.
	 */
	private static int mark;

	@BeforeClass
	public static void startGame() throws Exception {
		start(true);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void a1_ownProfileEditSendsNameAndAvatar() throws Exception {
		DialogUser profile = open("bt_card", DialogUser.class);
		// No mark() is needed here because open() marks just before its click, so this finds the
		// request made when the profile opened.
		GameServerStandIn.Request get = sent(7);
		assertTrue(get.query(), get.query().contains("idUser=1") && get.query().contains("idServer=1"));
		textIn(profile, "Ada");
		click(icon(profile, "button_edit"));
		DialogModifyUser edit = await(DialogModifyUser.class);
		type(textField(edit, 0), "Adele");
		click(icon(edit, "av12"));
		// Circle index 3 is the colour sent as Colors.BG_AVATAR_4. Index 2 gives BG_AVATAR_3 and
		// index 4 gives BG_AVATAR_5 in the association tests.
		click(icons(edit, "circle_profile").get(3));
		// Marking just before Conferma means code 1018, and the code 7 reload that follows, must
		// come from this save.
		mark();
		click(button(s("Conferma")));
		String body = sent(1018).body();
		// The body must carry the new name, the avatar as "av12;" plus the colour, and the
		// unchanged surname, country and age.
		for (String part : new String[] {"\"name\":\"Adele\"", "\"avatar\":\"av12;" + Colors.BG_AVATAR_4 + "\"", "\"idUser\":1", "\"surname\":\"Rossi\"", "\"country\":\"GB\"", "\"age\":34"})
			assertTrue(body, body.contains(part));
		sent(7);
		textIn(profile, "Adele");
		waitUntil("the new avatar", () -> !icons(profile, "av12").isEmpty(), 20);
		click(icon(profile, "button_edit"));
		// The reopened edit dialog is told apart from the closed one by identity, since both are
		// DialogModifyUser.
		waitUntil("the edit dialog again", () -> findAll(a -> a instanceof DialogModifyUser && a != edit).size() == 1, 20);
		DialogModifyUser again = (DialogModifyUser) findAll(a -> a instanceof DialogModifyUser && a != edit).get(0);
		Actor saved = icons(again, "circle_profile").get(3);
		// checkColor is read by reflection. It must sit at the same x as the fourth circle, and x
		// > 0 waits until layout has placed the circle.
		waitUntil("the mark on the saved colour", () -> field(again, "checkColor") != null && ((Actor) field(again, "checkColor")).getX() == saved.getX() && saved.getX() > 0, 20);
		shut(again);
		shut(profile);
	}

	@Test
	public void a2_rankingsOpenProfilesAndAssociations() throws Exception {
		assertTrue(received(4) && received(41));
		DialogScores scores = open("search_player_icon", DialogScores.class);
		click(button(s("scoresTab2")));
		// The second tab lists associations, and clicking one opens its DialogAssociations with a
		// code 40 query for it.
		click(text("Silver League"));
		DialogAssociations silver = await(DialogAssociations.class);
		assertTrue(sent(40).query().contains("idAssociation=4"));
		textIn(silver, "Trade first");
		shut(silver);
		click(button(s("scoresTab1")));
		click(text("Elena"));
		DialogUser elena = await(DialogUser.class);
		assertTrue(sent(7).query().contains("idUser=5"));
		textIn(elena, "Elena");
		textIn(elena, "Silver League");
		click(icon(elena, "button_chat"));
		textIn(await(DialogDetailsConversation.class), "Elena");
		closeChat();
		shut(scores);
		// A profile reply without a gameData section (a player the server does not hold) leaves the dialog empty.
		Stage stage = (Stage) field(world(), "stage");
		mark();
		// The dialog is built directly on the render thread for user 99, to check its handling of
		// a reply with no game data.
		DialogUser nobody = onRender(() -> (DialogUser) new DialogUser(world(), 99, BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.PROFILE), stage, (Stage) field(world(), "stageLoading")).show(stage));
		assertTrue(sent(7).query().contains("idUser=99"));
		// The loader field going back to null is taken as the sign that the reply has been
		// handled.
		waitUntil("the reply handled", () -> field(nobody, "loader") == null, 20);
		// An empty content table, with not one Label in it, shows that nothing was filled in from
		// the reply.
		assertTrue(findAll(a -> a instanceof Label && a.isDescendantOf(nobody.getContentTable())).isEmpty());
		shut(nobody);
	}

	@Test
	public void b1_overviewEditChecksLengthsThenUpdates() throws Exception {
		DialogAssociations d = open("association_icon", DialogAssociations.class);
		assertTrue(sent(40).query().contains("idAssociation=1"));
		textIn(d, "Iron Guild");
		click(icon(d, "button_edit"));
		DialogModifyAssociation edit = await(DialogModifyAssociation.class);
		click(button(s("Conferma")));
		// Conferma on the untouched form raises the too-long alert, and a two-letter slogan raises
		// the too-short one. Neither may send code 1028, which the next assertion checks.
		closeAlert("nameOrSloganLong");
		type(textField(edit, 1), "ab");
		click(button(s("Conferma")));
		closeAlert("nameOrSloganShort");
		assertFalse(received(1028));
		type(textField(edit, 0), "Steel Guild");
		type(textField(edit, 1), "Forge ahead");
		click(icon(edit, "stemma_5"));
		click(icons(edit, "circle_profile").get(2));
		click(button(s("Conferma")));
		String body = sent(1028).body();
		for (String part : new String[] {"\"idAssociation\":1", "\"name\":\"Steel Guild\"", "\"slogan\":\"Forge ahead\"", "\"associationData\":\"stemma_5;" + Colors.BG_AVATAR_3 + "\""})
			assertTrue(body, body.contains(part));
		textIn(d, "Steel Guild");
		textIn(d, "Forge ahead");
		shut(d);
	}

	@Test
	public void b2_shareCashWithAPlayer() throws Exception {
		DialogAssociations d = openPlayers();
		click(inRow(d, "Bruno", "button_share"));
		DialogCassaDivide share = await(DialogCassaDivide.class);
		sent(40);
		// The prompt text is built from the localized key with the player's name as its argument.
		textIn(share, s("selectPercentToPlayer", "Bruno"));
		click(button("30%"));
		mark();
		click(button(s("divide")));
		String query = sent(1038).query();
		// The 30% button becomes percent=30, and the receiving player's id and the association's
		// id go in the query.
		assertTrue(query, query.contains("idUserReceiver=2") && query.contains("percent=30") && query.contains("idAssociation=1"));
		sent(40);
		// After the share, the dialog is expected to show the next-share-time text instead of the
		// choice.
		waitUntil("the next share time", () -> shows("Bruno already shared the cash"), 20);
		shut(share);
		shut(d);
	}

	@Test
	public void b3_chatWithAPlayer() throws Exception {
		DialogAssociations d = openPlayers();
		mark();
		click(inRow(d, "Bruno", "button_chat"));
		textIn(await(DialogDetailsConversation.class), "Bruno");
		assertTrue(sent(31).query().contains("idConversation=1"));
		closeChat();
		shut(d);
	}

	@Test
	public void b4_invitesDeleteAndInviteWithRole() throws Exception {
		DialogAssociations d = open("association_icon", DialogAssociations.class);
		click(button(s("invites")));
		click(inRow(d, "Dario", "button_trash"));
		String query = sent(1029).query();
		assertTrue(query, query.contains("idUserToDelete=4") && query.contains("idAssociation=1"));
		waitUntil("Dario's invitation gone", () -> labels(d, "Dario").isEmpty(), 20);
		click(text(s("newinvite")));
		DialogSelectPlayer select = await(DialogSelectPlayer.class);
		click(labels(select, "Elena").get(0));
		DialogInvitePlayer invite = await(DialogInvitePlayer.class);
		// The second radio box, at index 1, becomes role=3 in the invitation query.
		click(findAll(a -> a instanceof CustomRadioBox && a.isDescendantOf(invite)).get(1));
		mark();
		click(button(s("invite")));
		query = sent(1023).query();
		assertTrue(query, query.contains("idUserToCreate=5") && query.contains("role=3") && query.contains("idAssociation=1"));
		textIn(d, "Elena");
		click(inRow(d, "Elena", "button_trash")); // the leader may take back the invitation just sent
		assertTrue(sent(1029).query().contains("idUserToDelete=5"));
		shut(d);
	}

	@Test
	public void b5_removeAPlayer() throws Exception {
		DialogAssociations d = openPlayers();
		click(inRow(d, "Carla", "button_trash"));
		// The exit or delete prompt must be on screen before elimina is pressed.
		text(s("deleteFromAssociation"));
		click(button(s("elimina")));
		assertTrue(sent(1029).query().contains("idUserToDelete=3"));
		waitUntil("Carla removed", () -> labels(d, "Carla").isEmpty(), 20);
		shut(d);
	}

	@Test
	public void b6_leaderHandsOverThenLeaves() throws Exception {
		DialogAssociations d = openPlayers();
		// For the leader, the trash icon on the player's own row first asks for a new leader. The
		// uplevel icon on another member's row then sends code 1031 with that member's id.
		click(inRow(d, "Ada", "button_trash"));
		text(s("newLeaderRequest"));
		click(inRow(d, "Bruno", "button_uplevel"));
		String query = sent(1031).query();
		assertTrue(query, query.contains("idUserLeader=2") && query.contains("idAssociation=1"));
		click(button(s("players2")));
		textIn(d, s("associationRole2"));
		// After handing over the lead, leaving association 1 is allowed. The code 34 request that
		// follows it must carry type=2.
		leave(d, 1);
		assertTrue(sent(34).query().contains("type=2"));
		click(button(s("overview")));
		// Without an association, the overview tab offers to create one.
		textIn(d, s("createAssociation"));
		shut(d);
	}

	@Test
	public void b7_createWithoutAssociation() throws Exception {
		DialogAssociations d = open("association_icon", DialogAssociations.class);
		click(text(s("createAssociation")));
		DialogModifyAssociation create = await(DialogModifyAssociation.class);
		click(button(s("Conferma")));
		// An empty create form triggers only the too-short alert.
		closeAlert("nameOrSloganShort");
		type(textField(create, 0), "Nova Corp");
		type(textField(create, 1), "Reach the stars");
		click(icon(create, "stemma_9"));
		click(icons(create, "circle_profile").get(4));
		mark();
		click(button(s("Conferma")));
		String body = sent(1027).body();
		for (String part : new String[] {"\"idUser\":1", "\"idServer\":1", "\"name\":\"Nova Corp\"", "\"slogan\":\"Reach the stars\"", "\"associationData\":\"stemma_9;" + Colors.BG_AVATAR_5 + "\""})
			assertTrue(body, body.contains(part));
		textIn(d, "Nova Corp");
		shut(d);
	}

	@Test
	public void b8_leaveThenAcceptAnInvitation() throws Exception {
		DialogAssociations d = openPlayers();
		// The association created in b7 is expected to have id 5 on the server.
		leave(d, 5);
		click(button(s("invites")));
		// Accepting the invitation sends code 1030 for association 4. Its slogan is then expected
		// in the overview.
		click(inRow(d, "Silver League", "button_accept_invite"));
		String query = sent(1030).query();
		assertTrue(query, query.contains("idAssociation=4") && query.contains("idUser=1"));
		click(button(s("overview")));
		textIn(d, "Trade first");
		shut(d);
	}

	// ------------------------------------------------------------------ the player's hands

	/** Leaves the association from the own row of the players tab: the exit alert, then delete. */
	private static void leave(DialogAssociations d, int idAssociation) throws Exception {
		click(inRow(d, "Ada", "button_trash"));
		text(s("exitFromAssociation"));
		mark();
		click(button(s("elimina")));
		String query = sent(1029).query();
		assertTrue(query, query.contains("idUserToDelete=1") && query.contains("idAssociation=" + idAssociation));
	}

	/** Opens the slide menu with its arrow, if closed, and clicks the button with that icon. */
	private static <T extends Actor> T open(String icon, Class<T> dialog) throws Exception {
		// The climb stops at the first SlideMenuHome ancestor. If that menu is closed, its arrow
		// is clicked so the button can be reached.
		Actor button = icon(null, icon), menu = button;
		while (!(menu instanceof SlideMenuHome))
			menu = menu.getParent();
		if (!((SlideMenuHome) menu).getIsOpen())
			click((Actor) field(menu, "buttonArrow"));
		// Existing dialogs of the type are recorded first, so a dialog that is still open cannot
		// be mistaken for the new one.
		List<Actor> before = findAll(dialog::isInstance);
		mark();
		click(button);
		waitUntil("a new " + dialog.getSimpleName(), () -> findAll(a -> dialog.isInstance(a) && !before.contains(a)).size() == 1, 20);
		return dialog.cast(findAll(a -> dialog.isInstance(a) && !before.contains(a)).get(0));
	}

	private static DialogAssociations openPlayers() throws Exception {
		DialogAssociations d = open("association_icon", DialogAssociations.class);
		// Waiting for code 40 lets the association data load before the players tab is chosen.
		sent(40);
		click(button(s("players2")));
		return d;
	}

	private static void shut(Actor dialog) throws Exception {
		click(icon(dialog, "close-circled"));
		// A null stage means the dialog has been removed from the stage.
		waitUntil("the dialog closed", () -> dialog.getStage() == null, 20);
	}

	private static void closeChat() throws Exception {
		// Opening a chat leaves the messages list under the conversation, so the conversation is
		// closed first and then the list.
		shut(find(DialogDetailsConversation.class));
		shut(find(DialogMessages.class));
	}

	private static void closeAlert(String key) throws Exception {
		// The climb goes from the alert's text up to its AlertDialog, and the first TextButton
		// inside that dialog is clicked.
		Actor alert = text(s(key));
		while (!(alert instanceof AlertDialog))
			alert = alert.getParent();
		Actor shown = alert;
		click(findAll(a -> a instanceof TextButton && a.isDescendantOf(shown)).get(0));
	}

	private static String s(String key, Object... args) {
		return LocalizedStrings.getString(key, args);
	}

	private static void mark() {
		mark = server.requests().size();
	}

	/** The last request of that code since the last mark, waited for. */
	private static GameServerStandIn.Request sent(int code) throws Exception {
		// Waits up to 20 for a match, then fetches it again, since the condition does not return
		// the request.
		waitUntil("request " + code, () -> since(code) != null, 20);
		return since(code);
	}

	private static GameServerStandIn.Request since(int code) {
		List<GameServerStandIn.Request> all = server.requests();
		// The scan runs from the newest entry down to the mark, so the latest request of that code
		// is returned. It returns null when none was made since the mark.
		for (int i = all.size() - 1; i >= mark; i--)
			if (all.get(i).code() == code)
				return all.get(i);
		return null;
	}


	private static List<Actor> labels(Actor root, String text) throws Exception {
		// Only exact matches of the whole label text count, not substrings.
		return findAll(a -> a instanceof Label && a.isDescendantOf(root) && text.equals(((Label) a).getText().toString()));
	}

	private static CustomTextField textField(Actor root, int index) throws Exception {
		// The index follows the order findAll gives; the edit dialogs use 0 for the name and 1 for
		// the slogan.
		return (CustomTextField) findAll(a -> a instanceof CustomTextField && a.isDescendantOf(root)).get(index);
	}

	/** Types into the field as a player does: focus, select all, backspace, then the keys. */
	private static void type(CustomTextField field, String text) throws Exception {
		onRender(() -> {
			TextField tf = field.getActor();
			tf.getStage().setKeyboardFocus(tf);
			tf.selectAll();
			// After selectAll, a backspace clears the old text, and the keys typed next must leave
			// exactly the new text, as the assertion checks.
			tf.getStage().keyTyped('\b');
			for (char c : text.toCharArray())
				tf.getStage().keyTyped(c);
		});
		assertEquals(text, field.getValue());
	}

	/** The image with that region in the row (RowBase) that shows the name. */
	private static Actor inRow(Actor root, String name, String region) throws Exception {
		waitUntil(name + "'s " + region, () -> rowIcon(root, name, region) != null, 20);
		return rowIcon(root, name, region);
	}

	private static Actor rowIcon(Actor root, String name, String region) throws Exception {
		for (Actor row : labels(root, name)) {
			// The climb goes from the label up to its RowBase; a label outside any row yields no
			// icons.
			while (row != null && !(row instanceof RowBase))
				row = row.getParent();
			List<Actor> found = row == null ? List.of() : icons(row, region);
			if (!found.isEmpty())
				return found.get(0);
		}
		return null;
	}

	private static Actor icon(Actor root, String region) throws Exception {
		waitUntil("the image " + region, () -> !icons(root, region).isEmpty(), 20);
		return icons(root, region).get(0);
	}

	private static List<Actor> icons(Actor root, String region) throws Exception {
		List<TextureRegion> regions = regions(region);
		// A null root searches the whole stage.
		return findAll(a -> (root == null || a.isDescendantOf(root)) && draws(a, regions));
	}

	/** The region of that name in the ui skin and in the avatars atlas. */
	private static List<TextureRegion> regions(String region) throws Exception {
		// The lookup runs on the render thread. Both the UI skin atlas and the avatars atlas are
		// searched because icons and avatars live in different atlases.
		return onRender(() -> {
			List<TextureRegion> found = new ArrayList<>();
			for (AssetDescriptor<TextureAtlas> atlas : List.of(UiAssetManager.uiAllSkin, UiAssetManager.avatars))
				if (UiAssetManager.getAssets().get(atlas).findRegion(region) != null)
					found.add(UiAssetManager.getAssets().get(atlas).findRegion(region));
			return found;
		});
	}

	/** Whether the actor is an image drawing one of the regions. */
	private static boolean draws(Actor a, List<TextureRegion> regions) {
		if (!(a instanceof Image))
			return false;
		Drawable d = ((Image) a).getDrawable();
		TextureRegion r = d instanceof TextureRegionDrawable ? ((TextureRegionDrawable) d).getRegion() : d instanceof SpriteDrawable ? ((SpriteDrawable) d).getSprite() : null;
		for (TextureRegion x : regions)
			if (r != null && x.getTexture() == r.getTexture() && x.getU() == r.getU() && x.getV() == r.getV())
				return true;
		return false;
	}
}
