/*
 * Exercises teams on special structures through the team tab of the special-structure dialog,
 * checking the query of each team request and the cache and screen state that follow. One game
 * session serves the whole class, and the tests run in name order, so the member added in b and
 * the member removed in c belong to the same team. Queries are compared after sorting their
 * parameters, so the order in which the client writes them does not matter.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.screen.dialogs.messages.DialogDetailsConversation;
import com.galdarix.kob.screen.dialogs.messages.DialogMessages;
import com.galdarix.kob.screen.dialogs.scores.DialogSelectPlayer;
import com.galdarix.kob.screen.dialogs.structure.DialogSpecialStructure;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.DismissStructureDialog;
import com.galdarix.kob.screen.dialogs.structure.small_dialogs.RenameDialog;
import com.galdarix.kob.screen.dialogs.structure.team.RemovePlayerDialog;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.ui.CustomTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Teams on special structures: DialogSpecialStructure's team tab (33/34), create 1022, join 1026, add 1023, remove 1025, close 1024, chat. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TeamJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start(true);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	/** Taps the lot, waits for the special-structure dialog and opens its team tab. */
	private static DialogSpecialStructure openTeamTab(int cellX, int cellY) throws Exception {
		tapCell(cellX, cellY);
		DialogSpecialStructure dialog = await(DialogSpecialStructure.class);
		click(textIn(dialog, LocalizedStrings.getString("team")));
		return dialog;
	}

	@Test
	public void a_aTeamShowsItsMembersAndChatOpensTheConversation() throws Exception {
		DialogSpecialStructure dialog = openTeamTab(187, 161);
		// The team's members are loaded by request 33 for association 2 and user 1.
		assertEquals("idAssociation=2&idUser=1", sorted(request(33).query()));
		Actor bruno = textIn(dialog, "Bruno");
		textIn(dialog, "Carla");
		// An invited member is marked with the localized userInvited text.
		assertTrue(shows(LocalizedStrings.getString("userInvited")));

		// The chat button is looked up in the member's row, which is the parent of the name label.
		// It opens the messages dialog and the conversation together, and the conversation is
		// loaded by request 31.
		click(image(bruno.getParent(), "button_chat"));
		DialogMessages messages = await(DialogMessages.class);
		DialogDetailsConversation conversation = await(DialogDetailsConversation.class);
		assertTrue(request(31).query().contains("idConversation=1"));
		textIn(conversation, "72000, it is a bargain.");
		close(conversation);
		close(messages);
		close(dialog);
	}

	@Test
	public void b_theLeaderAddsAPlayerWithTheRoleOfTheRow() throws Exception {
		DialogSpecialStructure dialog = openTeamTab(187, 161);
		// The plus button of a row passes that row's role, role=1 here, into request 1023.
		click(image(textIn(dialog, "Ada").getParent(), "button_plus"));
		DialogSelectPlayer select = await(DialogSelectPlayer.class);
		// The player is picked by clicking the row rather than the label; idUserToCreate=6 is that
		// player's id.
		click(textIn(select, "Fabio").getParent());
		assertEquals("idAssociation=2&idUser=1&idUserToCreate=6&role=1", sorted(request(1023).query()));
		textIn(dialog, "Fabio");
		close(dialog);
	}

	@Test
	public void c_theLeaderRemovesAMember() throws Exception {
		DialogSpecialStructure dialog = openTeamTab(187, 161);
		click(image(textIn(dialog, "Carla").getParent(), "button_trash"));
		await(RemovePlayerDialog.class);
		click(text(LocalizedStrings.getString("elimina")));
		assertEquals("idAssociation=2&idUser=1&idUserToDelete=3", sorted(request(1025).query()));
		// The removal is complete only once no Label with that name remains inside the dialog.
		waitUntil("Carla out of the team", () -> findAll(a -> a instanceof Label && "Carla".contentEquals(((Label) a).getText()) && dialog.isAscendantOf(a)).isEmpty(), 20);
		textIn(dialog, "Bruno");
		close(dialog);
	}

	@Test
	public void d_withoutATeamTheInvitationJoinsWithItsRole() throws Exception {
		DialogSpecialStructure dialog = openTeamTab(196, 161);
		// A lot without a team loads with request 34, which carries the industry's id and type, in
		// place of 33.
		assertEquals("idIndustry=5&idIndustryType=3&idServer=1&idUser=1&type=1", sorted(request(34).query()));
		textIn(dialog, LocalizedStrings.getString("createTeam"));
		// Accepting the invitation row sends 1026 with role 3 from the invitation, and the
		// structure joins association 3 in the cache.
		click(image(textIn(dialog, "Rail Team").getParent(), "button_check"));
		assertEquals("idAssociation=3&idStructure=106&idUser=1&role=3", sorted(request(1026).query()));
		textIn(dialog, "Dario");
		assertFalse(shows(LocalizedStrings.getString("createTeam")));
		assertEquals(3, (int) onRender(() -> CacheStructuresService.getStructureById(106).getIdAssociation()));
		close(dialog);
	}

	@Test
	public void e_aTeamCreatedWithTheStructuresNameCanBeClosed() throws Exception {
		DialogSpecialStructure navy = openTeamTab(191, 113);
		// The structure is renamed first with request 1007, so the team created next takes the new
		// name.
		click(image(navy, "pencil"));
		RenameDialog rename = await(RenameDialog.class);
		CustomTextField name = (CustomTextField) findAll(a -> a instanceof CustomTextField && rename.isAscendantOf(a)).get(0);
		// The field's value is set on the render thread rather than typed.
		onRender(() -> name.setValue("Sea Wolves"));
		click(text(LocalizedStrings.getString("Conferma")));
		assertTrue(request(1007).body().contains("Sea Wolves"));
		waitUntil("the rename", () -> rename.getStage() == null, 10);
		close(navy);

		DialogSpecialStructure dialog = openTeamTab(191, 113);
		click(text(LocalizedStrings.getString("createTeam")));
		// The space in the name may be encoded as %20 or +, so both are turned back into a space
		// before comparing.
		assertEquals("idServer=1&idStructure=114&idUser=1&name=Sea Wolves", sorted(request(1022).query()).replace("%20", " ").replace("+", " "));
		textIn(dialog, "Ada");
		// The new team's id is only known from the cache; it is reused to check the close request.
		int idAssociation = onRender(() -> CacheStructuresService.getStructureById(114).getIdAssociation());
		assertTrue(idAssociation > 0);

		click(text(LocalizedStrings.getString("closeTeam")));
		DismissStructureDialog confirm = await(DismissStructureDialog.class);
		click(findAll(a -> a instanceof TextButton && confirm.isAscendantOf(a)).get(0));
		assertEquals("idAssociation=" + idAssociation + "&idUser=1", sorted(request(1024).query()));
		text(LocalizedStrings.getString("createTeam"));
		// Closing the team sets the structure's association back to 0, and the create button shows
		// again.
		assertEquals(0, (int) onRender(() -> CacheStructuresService.getStructureById(114).getIdAssociation()));
		close(dialog);
	}

	@Test
	public void f_theAirIndustryLotOpensTheAirIndustry() throws Exception {
		tapCell(208, 112);
		DialogSpecialStructure dialog = await(DialogSpecialStructure.class);
		// Reads the dialog's idStructure by name, showing that this lot opens structure 115.
		assertEquals(115, field(dialog, "idStructure"));
		close(dialog);
	}

	/**
	 * Sorts the parameters as plain strings without decoding them, so idUser=1&idAssociation=2
	 * becomes idAssociation=2&idUser=1; an empty query stays an empty string.
	 */
	private static String sorted(String query) {
		String[] parts = query.split("&");
		java.util.Arrays.sort(parts);
		return String.join("&", parts);
	}
}
