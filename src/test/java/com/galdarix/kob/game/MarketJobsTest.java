/*
 * Drives the running game through the market lot as a player would, checking what each screen
 * shows and the requests the game sends to the local server. The tests share one game started once
 * for the class and run in name order, so each builds on the last. The buy order placed in d shows
 * in later order lists. e takes 120 of order 3 and leaves 180, f takes 10 more, and i finds the
 * remaining 170 already taken. market() reuses or opens the market dialog, orderRow and
 * orderAction find an order's row by its id, and type feeds a quantity or price field the way text
 * input does.
 */
package com.galdarix.kob.game;

import static com.galdarix.kob.game.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.IndexesOrders;
import com.galdarix.kob.screen.GraphActor;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.marketTradingPortfolio.*;
import com.galdarix.kob.ui.CustomTextField;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.MinusPlusTextField;
import com.galdarix.kob.utilities.Units;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

/** The market lot: area, portfolio and orders tabs; buying, selling and taking orders (1003); the fees bonus; index details; the newspaper. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MarketJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		// Passes true, unlike the new-player test, which starts with false and no local files.
		start(true);
	}

	@AfterClass
	public static void stopGame() throws Exception {
		stop();
	}

	@Test
	public void a_marketShowsAreasPortfolioAndOrders() throws Exception {
		DialogMarket market = market();
		// Opening the market records request 32 for player 1 and request 17 for page 0; request(n)
		// reads what the game last sent with that code.
		assertTrue(request(32).query().contains("idUser=1"));
		assertTrue(request(17).query().contains("currentPage=0"));
		// bt2 filters the list of indexes: afterwards Index 2 is listed and Index 1 is not.
		click((Actor) field(find(TabTradingListini.class), "bt2"));
		assertTrue(shows(" Index 2"));
		assertFalse(shows(" Index 1"));
		click((Actor) field(market, "tab2"));
		TabPortfolio portfolio = await(TabPortfolio.class);
		// The two portfolio amounts must appear exactly as Currency formats them, so a change of
		// format there moves both sides alike.
		textIn(portfolio, Currency.getFormattedValueSized(64350.0, 100.0));
		textIn(portfolio, Currency.getFormattedValueSized(4050.0, 100.0));
		click((Actor) field(market, "tab3"));
		TabOrders orders = await(TabOrders.class);
		textIn(orders, "Bruno");
		textIn(orders, "Dario");
		// Leaves the first tab selected, because the next test looks up TabTradingListini without
		// selecting it.
		click((Actor) field(market, "tab1"));
	}

	@Test
	public void b_detailIndexDrawsHistoryAndListsOrders() throws Exception {
		market();
		click((Actor) field(find(TabTradingListini.class), "bt1"));
		click(text(" Index 1"));
		DialogDetailIndex detail = await(DialogDetailIndex.class);
		textIn(detail, "0.81%"); // the last day's change, a fraction (0.0081) as the server gives it
		assertTrue(request(15).query().contains("idRaw=1"));
		assertTrue(request(17).query().contains("idRaw=1"));
		GraphActor graph = await(GraphActor.class);
		// The graph gets its drawer later than the dialog appears, so the history list is read
		// only once drawer is set.
		waitUntil("the graph drawn", () -> field(graph, "drawer") != null, 20);
		assertEquals(3, ((List<?>) field(graph, "historyIndexes")).size());
		// Counting request 17 before the tap lets the wait below tell this index's orders fetch
		// apart from the one made when the market opened.
		long before = count(17);
		click(image(detail, "order_cta"));
		DialogOrders orders = await(DialogOrders.class);
		waitUntil("orders of index 1", () -> count(17) > before, 20);
		textIn(orders, "Bruno");
		textIn(orders, LocalizedStrings.getString("vendita"));
		click((Actor) field(orders, "arrowPrice")); // the price header sorts by value, 9.80 before 12.30
		// Reads the dialog's own list after the sort, so this order is the order shown on screen.
		List<String> prices = new ArrayList<>();
		for (Object order : (List<?>) field(orders, "indexesOrders"))
			prices.add(((IndexesOrders) order).getPrice());
		assertEquals(List.of("9.80", "12.30", "12.60"), prices);
		close(orders);
		close(detail);
	}

	@Test
	public void c_newspaperShowsTheIndexEvents() throws Exception {
		click((Actor) field(market(), "iconNewsP"));
		DialogNewsPaper paper = await(DialogNewsPaper.class);
		textIn(paper, LocalizedStrings.getString("Sector2"));
		textIn(paper, LocalizedStrings.getString("trading_event_3", "+250%"));
		textIn(paper, LocalizedStrings.getString("trading_event_5", "-150%") + " " + LocalizedStrings.getString("GeoArea3"));
		close(paper);
	}

	@Test
	public void d_buyAtAPriceOfMyOwn() throws Exception {
		DialogMarket market = market();
		click((Actor) field(find(TabTradingListini.class), "bt2"));
		click(text(" Index 2"));
		DialogDetailIndex detail = await(DialogDetailIndex.class);
		// Index 2 has no other orders, so the orders dialog says so, and its own buy button opens
		// the buy dialog.
		click(button(detail, LocalizedStrings.getString("acquista")));
		DialogOrders orders = await(DialogOrders.class);
		textIn(orders, LocalizedStrings.getString("noOthersOrder"));
		click(button(orders, LocalizedStrings.getString("acquista")));
		SmallDialogTradingBuy buy = await(SmallDialogTradingBuy.class);
		MinusPlusTextField quantity = (MinusPlusTextField) field(buy, "textQuantity");
		// A quantity beyond what the cash can pay for must be lowered by the dialog itself rather
		// than refused.
		type(quantity, "30000");
		assertEquals("26041", quantity.getValue()); // cash 1,250,000 at 48.00: 26,041.67 affordable, 26,042 would cost 1,250,016
		// The order actually placed is for 40.
		type(quantity, "40");
		MinusPlusTextField price = (MinusPlusTextField) field(buy, "textPrice");
		// Two taps on minus take the 48.00 starting price down to 47.04, the price the body must
		// carry.
		click((Actor) field(price, "imgMinus"));
		click((Actor) field(price, "imgMinus"));
		// Counted before the tap so sent() waits for this order and not an earlier 1003.
		long before = count(1003);
		click(button(buy, LocalizedStrings.getString("buy")));
		String body = sent(1003, before);
		// type 1 marks a buy (the sell test sends 2), and idOrderToMatch 0 takes no existing
		// order, unlike e and f, which send 3.
		for (String part : new String[]{"\"idUser\":1", "\"idRaw\":2", "\"type\":1", "\"amount\":40", "\"price\":\"47.04\"", "\"expire\":1", "\"idOrderToMatch\":0", "\"bonusType\":0"})
			assertTrue(body, body.contains(part));
		// A placed order closes both the buy dialog and the orders dialog, leaving only the detail
		// dialog for close().
		waitUntil("the orders dialog closed", () -> orders.getStage() == null && buy.getStage() == null, 20);
		close(detail);
		click((Actor) field(market, "tab3"));
		// The new order is then listed in the orders tab at its price.
		textIn(await(TabOrders.class), Currency.getFormattedValue("47.04", true));
	}

	@Test
	public void e_takeASellOrder() throws Exception {
		DialogMarket market = market();
		click((Actor) field(market, "tab3"));
		// Order 3 is Bruno's order on Index 1; its row's last cell opens a buy dialog that sends
		// idOrderToMatch 3 at that order's price.
		click(orderAction(await(TabOrders.class), 3));
		SmallDialogTradingBuy buy = await(SmallDialogTradingBuy.class);
		type((MinusPlusTextField) field(buy, "textQuantity"), "120");
		long before = count(1003);
		click(button(buy, LocalizedStrings.getString("buy")));
		String body = sent(1003, before);
		// The price is checked by prefix only, so both 12.6 and 12.60 pass.
		for (String part : new String[]{"\"idRaw\":1", "\"type\":1", "\"amount\":120", "\"price\":\"12.6", "\"idOrderToMatch\":3"})
			assertTrue(body, body.contains(part));
		DialogOrdersExecuted done = await(DialogOrdersExecuted.class);
		textIn(done, LocalizedStrings.getString("esitoCompleted", LocalizedStrings.getString("acquistato")));
		textIn(done, "Bruno");
		close(done);
		// The HUD cash figure counts down over time, so the check polls for the final amount
		// instead of reading it once.
		waitUntil("the HUD to count down to the new cash", () -> shows("1,198,488"), 5);
		// Order 3 now shows 180 left after this purchase of 120. f takes 10 more, leaving the 170
		// that i has Carla take.
		textIn(orderRow(find(TabOrders.class), 3), "180");
		click((Actor) field(market, "tab2"));
		// The portfolio then shows 1620 units held.
		textIn(await(TabPortfolio.class), Units.getFormattedValue(1620.0));
	}

	@Test
	public void f_reduceFeesBeforeBuying() throws Exception {
		DialogMarket market = market();
		click((Actor) field(market, "tab3"));
		click(orderAction(await(TabOrders.class), 3));
		SmallDialogTradingBuy buy = await(SmallDialogTradingBuy.class);
		type((MinusPlusTextField) field(buy, "textQuantity"), "10");
		// Fees on 10 at 12.60, that is on 126, start at 1.26.
		assertEquals(Currency.getFormattedValue(1.26, true), ((Label) field(buy, "feesLabel")).getText().toString());
		// The reduce image opens a dialog whose reduce button applies a bonus to these fees.
		click(image(buy, "reduce_cta"));
		DialogReduceFees reduce = await(DialogReduceFees.class);
		click(button(reduce, LocalizedStrings.getString("reduce")));
		waitUntil("the reduced fees", () -> ((Label) field(buy, "feesLabel")).getText().toString().equals(Currency.getFormattedValue(0.95, true)), 20); // 1.26 less 25%: 0.945, shown rounded
		long before = count(1003);
		click(button(buy, LocalizedStrings.getString("buy")));
		String body = sent(1003, before);
		// The bonus fields travel in the same 1003 as the order, alongside the matched order 3.
		for (String part : new String[]{"\"amount\":10", "\"idOrderToMatch\":3", "\"bonusType\":7", "\"bonusCode\":1", "\"bonusAmount\":1", "\"charge\":true"})
			assertTrue(body, body.contains(part));
		// The trade fills at once, so the executed dialog must appear; it is closed so the next
		// test starts clean.
		close(await(DialogOrdersExecuted.class));
	}

	@Test
	public void g_sellAtAPriceOfMyOwn() throws Exception {
		DialogMarket market = market();
		click((Actor) field(market, "tab1"));
		// bt3 lists the index group that holds Index 3.
		click((Actor) field(find(TabTradingListini.class), "bt3"));
		click(text(" Index 3"));
		DialogDetailIndex detail = await(DialogDetailIndex.class);
		// Selling opens straight from the detail dialog, without the orders dialog that the buy
		// path goes through.
		click(button(detail, LocalizedStrings.getString("sell")));
		SmallDialogTradingSell sell = await(SmallDialogTradingSell.class);
		type((MinusPlusTextField) field(sell, "textQuantity"), "250");
		MinusPlusTextField price = (MinusPlusTextField) field(sell, "textPrice");
		// Two taps on plus raise the starting price to the 6.62 the body must carry.
		click((Actor) field(price, "imgPlus"));
		click((Actor) field(price, "imgPlus"));
		long before = count(1003);
		click(button(sell, LocalizedStrings.getString("sell")));
		String body = sent(1003, before);
		// type 2 marks a sell; idOrderToMatch 0 makes it a new order of the player's own.
		for (String part : new String[]{"\"idRaw\":3", "\"type\":2", "\"amount\":250", "\"price\":\"6.62\"", "\"idOrderToMatch\":0"})
			assertTrue(body, body.contains(part));
		waitUntil("the sell dialog closed", () -> sell.getStage() == null, 20);
		close(detail);
		click((Actor) field(market, "tab3"));
		textIn(await(TabOrders.class), Currency.getFormattedValue("6.62", true));
	}

	@Test
	public void h_aNewIndexPastTheCapIsRefused() throws Exception {
		DialogMarket market = market();
		click((Actor) field(market, "tab3"));
		long sent = count(1003);
		// Order 5 would add an index beyond the cap of 3, so the game refuses with an alert before
		// any dialog or request.
		click(orderAction(await(TabOrders.class), 5));
		AlertDialog alert = await(AlertDialog.class);
		textIn(alert, LocalizedStrings.getString("maxIndexGetted", "3"));
		// No buy dialog may have opened behind the alert.
		assertTrue(findAll(SmallDialogTradingBuy.class::isInstance).isEmpty());
		click(button(alert, null));
		// An unchanged 1003 count shows no order left the game.
		assertEquals(sent, count(1003));
	}

	@Test
	public void i_anOrderTakenMeanwhileShowsTheServersAlert() throws Exception {
		DialogMarket market = market();
		click((Actor) field(market, "tab3"));
		// Another player (Carla) takes what is left of Bruno's order first.
		String other = "{\"idServer\":1,\"idUser\":3,\"idRaw\":1,\"itemType\":1,\"type\":1,\"amount\":170,\"price\":\"12.60\",\"expire\":1,\"idOrderToMatch\":3}";
		// Posted straight to the server rather than through the game, so the game's orders tab
		// still lists order 3 as open.
		HttpResponse<String> taken = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/api/index/newOrder/"))
				.POST(HttpRequest.BodyPublishers.ofString(other)).build(), HttpResponse.BodyHandlers.ofString());
		// indexesDeals in the reply shows the server filled Carla's order.
		assertTrue(taken.body(), taken.body().contains("indexesDeals"));
		click(orderAction(await(TabOrders.class), 3));
		SmallDialogTradingBuy buy = await(SmallDialogTradingBuy.class);
		type((MinusPlusTextField) field(buy, "textQuantity"), "5");
		long before = count(1003);
		click(button(buy, LocalizedStrings.getString("buy")));
		// The game still sends its 1003 against order 3; the refusal comes back from the server as
		// alertByServer_3.
		assertTrue(sent(1003, before).contains("\"idOrderToMatch\":3"));
		AlertDialog alert = await(AlertDialog.class);
		textIn(alert, LocalizedStrings.getString("alertByServer_3"));
		// The buy dialog closes, while the server's alert stays up until dismissed.
		waitUntil("the buy dialog closed", () -> buy.getStage() == null, 20);
		click(button(alert, null));
	}

	/** Waits for one more request of that code than before and gives its body. */
	private static String sent(int code, long before) throws Exception {
		// before must be the count taken before the action, or an older request's body could be
		// returned.
		waitUntil("request " + code, () -> count(code) > before, 20);
		return request(code).body();
	}


	// ------------------------------------------------------------------ player's hands

	private static DialogMarket market() throws Exception {
		// Reuses an open market dialog, otherwise taps the market lot's map cell (84, 168). It
		// then waits for ordersTab to be filled in, so callers can click the tab fields straight
		// away.
		if (findAll(DialogMarket.class::isInstance).isEmpty()) tapCell(84, 168);
		DialogMarket market = await(DialogMarket.class);
		waitUntil("the market tabs", () -> field(market, "ordersTab") != null, 20);
		return market;
	}

	/** The text button with that text (any text when null) inside the group. */
	private static Actor button(Group group, String text) throws Exception {
		// Matches any descendant of the group, not only direct children; when several match, the
		// first one found is returned.
		List<Actor> found = findAll(a -> a instanceof TextButton && group.isAscendantOf(a) && (text == null || text.equals(((TextButton) a).getText().toString())));
		if (found.isEmpty()) throw new AssertionError("no button " + text);
		return found.get(0);
	}

	/** The row of the orders tab that shows that order. */
	@SuppressWarnings("unchecked")
	private static Table orderRow(TabOrders tab, int idOrder) throws Exception {
		// Runs on the render thread. Row i of innerTable is taken as order i of
		// indexesAllMarketOrders, so the two lists must stay in step.
		return onRender(() -> {
			List<IndexesOrders> orders = (List<IndexesOrders>) field(tab, "indexesAllMarketOrders");
			for (int i = 0; i < orders.size(); i++)
				if (orders.get(i).getIdOrder() == idOrder) return (Table) ((Table) field(tab, "innerTable")).getChildren().get(i);
			throw new AssertionError("no order " + idOrder);
		});
	}

	/** The row's last cell: the action that takes the order. */
	private static Actor orderAction(TabOrders tab, int idOrder) throws Exception {
		// peek gives the row table's last child.
		return orderRow(tab, idOrder).getChildren().peek();
	}

	/** Types the value as the phone's text input does: the field's text, then its change listener. */
	private static void type(MinusPlusTextField field, String value) throws Exception {
		// setValue alone changes only the shown text; calling onChangeText is what makes the
		// dialog react, for example lowering 30000 to what the cash allows in d.
		onRender(() -> {
			((CustomTextField) field(field, "textField")).setValue(value);
			field.onChangeText(value);
			return null;
		});
	}
}
