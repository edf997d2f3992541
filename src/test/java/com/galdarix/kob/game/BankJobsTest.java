/*
 * Drives the bank dialog as player 2, with the tests run in name order and each one building on
 * the cash, loans and open tab the earlier ones left. The class setup starts the game, taps the
 * bank's map cell and waits for the dialog, which then stays open for every test. Each test types
 * or clicks through the harness, then checks two things: the requests the test server received
 * (1009 for a loan, 1011 for a repayment) and the cash and lists the dialog shows afterwards. The
 * private helpers type an amount and press a button, read the label after a given one, and close
 * an alert.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.bank.DialogBank;
import com.galdarix.kob.screen.dialogs.bank.loanTab.ItemLoanRow;
import com.galdarix.kob.screen.dialogs.bank.ratesTab.DebitRow;
import com.galdarix.kob.screen.dialogs.bank.ratesTab.ItemLoanDetails;
import com.galdarix.kob.utilities.LocalManager;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The bank: player 2 of the stand-in (Bruno: no loan yet, one loan bonus, $880,000 cash) opens the bank lot and keeps it open; 2 loans are available. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BankJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		// A returning player with idUser 2, so the game reaches the world screen past the tutorial
		// before the cell is tapped.
		start(true, 2);
		// Map cell (128, 136) holds the bank lot; the tap goes through the world camera's
		// projection in tapCell.
		tapCell(128, 136);
		await(DialogBank.class);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void a_bankWithoutLoanShowsTheAvailableLoanAndTheEmptyPicture() throws Exception {
		// Opening the bank sends a request of code 25, and it must carry the player's id.
		assertTrue(request(25).query().contains("idUser=2"));
		text(LocalizedStrings.getString("maxRequest"));
		assertTrue(shows("$500,000") && shows("5%"));
		// The available-loan count sits in the label right after its caption, which is why
		// labelAfter looks at the next sibling.
		assertEquals("2", labelAfter(LocalizedStrings.getString("loansAvailable") + " "));
		click(button(LocalizedStrings.getString("bankTabTit2")));
		Group empty = text(LocalizedStrings.getString("noLoan")).getParent();
		// With no loan, the loans tab shows an image as the first child of the group holding the
		// empty text.
		assertTrue(empty.getChildren().first() instanceof Image);
		// Goes back to the request tab, because the next test expects to find the loan row's text
		// field.
		click(button(LocalizedStrings.getString("bankTabTit1")));
	}

	@Test
	public void b_amountsNotValidShowTheirAlertAndSendNothing() throws Exception {
		requestLoan(String.valueOf(LocalManager.getDecimalSeparator()));
		dismissAlert(LocalizedStrings.getString("insertValidAmount"));
		requestLoan("");
		dismissAlert(LocalizedStrings.getString("insertAmount"));
		requestLoan("500000.01");
		dismissAlert(LocalizedStrings.getString("overMaxLoan"));
		// All three bad amounts were refused in the dialog itself, so no 1009 request may have
		// reached the server.
		assertFalse(received(1009));
	}

	@Test
	public void c_twoNewLoansInARowJoinTheListAndTheCash() throws Exception {
		// With the default choice of 28 installments, the cash becomes 880,000 + 123,456 =
		// 1,003,456, as checked below.
		requestLoan("123456");
		String body = request(1009).body();
		assertTrue(body, body.contains("\"idUserDebtor\":2") && body.contains("\"value\":\"123456\"") && body.contains("\"installments\":\"28\"")
				&& body.contains("\"useBonus\":false"));
		text("$1,003,456");
		// The dialog reloads after a loan, so the test waits for the count to drop from 2 to 1
		// before typing the next amount into the rebuilt row.
		waitUntil("the refreshed bank", () -> "1".equals(labelAfter(LocalizedStrings.getString("loansAvailable") + " ")), 20);
		SelectBox<String> installments = find(SelectBox.class);
		// The select box is changed on the render thread, as every change to the scene is.
		onRender(() -> installments.setSelected("7"));
		requestLoan("56000");
		// request(1009) returns at once if any 1009 request exists, so the test first waits for a
		// second one to arrive.
		waitUntil("the second loan", () -> server.requests().stream().filter(r -> r.code() == 1009).count() == 2, 20);
		assertTrue(request(1009).body().contains("\"installments\":\"7\",\"value\":\"56000\""));
		text("$1,059,456");
		click(button(LocalizedStrings.getString("bankTabTit2")));
		text(LocalizedStrings.getString("prestitoTit") + " 1");
		text(LocalizedStrings.getString("prestitoTit") + " 2");
		// 58,800 is 56,000 plus the 5% shown in the first test.
		assertTrue(shows("$123,456") && shows("$58,800"));
		click(button(LocalizedStrings.getString("bankTabTit1")));
		// none left: the owned loan bonus takes the button
		assertEquals("0", labelAfter(LocalizedStrings.getString("loansAvailable") + " "));
		button(LocalizedStrings.getString("prestitoBt"));
	}

	@Test
	public void d_serverRefusalShowsItsAlert() throws Exception {
		// The bonus button is pressed with amount 0; the server refuses this loan.
		requestLoan("0", "prestitoBt");
		waitUntil("the refused loan", () -> server.requests().stream().filter(r -> r.code() == 1009).count() == 3, 20);
		assertTrue(request(1009).body().contains("\"value\":\"0\",\"useBonus\":true"));
		dismissAlert(LocalizedStrings.getString("alertByServer_3"));
		// After the refusal, the cash is still 1,059,456 from the two earlier loans.
		assertTrue(shows("$1,059,456"));
	}

	@Test
	public void e_loanWithTheLoanBonus() throws Exception {
		// 1,059,456 + 20,000 = 1,079,456, the cash checked next.
		requestLoan("20000", "prestitoBt");
		waitUntil("the bonus loan", () -> server.requests().stream().filter(r -> r.code() == 1009).count() == 4, 20);
		assertTrue(request(1009).body().contains("\"value\":\"20000\",\"useBonus\":true"));
		text("$1,079,456");
		// the bonus spent, the button leads to the inventory
		button(LocalizedStrings.getString("btBuyBank"));
		click(button(LocalizedStrings.getString("bankTabTit2")));
		text(LocalizedStrings.getString("prestitoTit") + " 3");
	}

	@Test
	public void f_repayingSelectedDebitsSendsEachIdAndCashFollows() throws Exception {
		click(button(LocalizedStrings.getString("bankTabTit2")));
		// The second loan details are those of the 7-installment loan; their child at index 1
		// opens its debit rows.
		ItemLoanDetails second = (ItemLoanDetails) findAll(ItemLoanDetails.class::isInstance).get(1);
		click(second.getChildren().get(1));
		List<Actor> rows = findAll(DebitRow.class::isInstance);
		// One row for each of the 7 installments.
		assertEquals(7, rows.size());
		for (Actor row : rows.subList(0, 2))
			click((CheckBox) ((Group) row).getChildren().peek());
		click(button(LocalizedStrings.getString("rimborsa")));
		String query = request(1011).query();
		for (Actor row : rows.subList(0, 2))
			assertTrue(query, query.contains("idsDebit=" + ((DebitRow) row).getId()));
		assertTrue(query, query.contains("idLoan=" + second.getLoan().getIdLoan()) && query.contains("idUser=2"));
		// Two installments of 58,800 / 7 = 8,400 give 16,800 repaid: 1,079,456 − 16,800 =
		// 1,062,656, and 58,800 − 16,800 = 42,000 left on the loan.
		text("$1,062,656");
		text("$42,000");
	}

	/** Types the amount into the loan tab's field as a player does (all selected, then the keys) and asks for the loan. */
	private static void requestLoan(String amount) throws Exception {
		requestLoan(amount, "requireBt");
	}

	private static void requestLoan(String amount, String buttonKey) throws Exception {
		// Waits until exactly one loan row has a text field, because the dialog may be rebuilding
		// after the previous request.
		waitUntil("the loan tab", () -> findAll(a -> a instanceof ItemLoanRow && ((ItemLoanRow) a).getTextField() != null).size() == 1, 20);
		TextField field = ((ItemLoanRow) findAll(a -> a instanceof ItemLoanRow && ((ItemLoanRow) a).getTextField() != null).get(0)).getTextField();
		onRender(() -> {
			field.getStage().setKeyboardFocus(field);
			field.selectAll();
			// Typing over the full selection replaces it; an empty amount instead types a
			// backspace, which clears it.
			field.getStage().keyTyped(amount.isEmpty() ? '\b' : amount.charAt(0));
			// Math.min keeps substring in range when the amount is empty.
			for (char c : amount.substring(Math.min(1, amount.length())).toCharArray())
				field.getStage().keyTyped(c);
			return null;
		});
		// Checks that the field accepted every key, so a filtered character fails here rather than
		// at the alert.
		assertEquals(amount, field.getText());
		click(button(LocalizedStrings.getString(buttonKey)));
	}


	/** The text of the label right after the one with the given text, in the same table. */
	private static String labelAfter(String label) throws Exception {
		Actor a = text(label);
		// indexOf with identity comparison finds this very label among its siblings; the label at
		// the next index is read.
		return onRender(() -> ((Label) a.getParent().getChildren().get(a.getParent().getChildren().indexOf(a, true) + 1)).getText().toString());
	}

	private static void dismissAlert(String message) throws Exception {
		Actor label = text(message);
		Actor alert = label;
		while (!(alert instanceof AlertDialog)) alert = alert.getParent();
		Actor dialog = alert;
		click(findAll(a -> a instanceof TextButton && ((Group) dialog).isAscendantOf(a)).get(0));
		// The alert is gone once it has no stage.
		waitUntil("the alert closed", () -> dialog.getStage() == null, 20);
	}
}
