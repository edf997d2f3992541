/*
 * Holds the game's palette as shared libGDX Color constants, each built from one packed 32-bit
 * int, plus a helper that turns an ARGB int into a new Color. Several constants are aliases that
 * point at an earlier constant's object. Several others are separate objects made from the same
 * int.
 */
package com.galdarix.kob.utilities;

import com.badlogic.gdx.graphics.Color;

/**
 * Has only static fields and one helper, and nothing here uses the inherited Color state of a
 * Colors instance.
 */
public class Colors extends Color {
	
	/**
	 * The int constructor reads the value as RGBA8888, with red in the top byte and alpha in the
	 * lowest. Values whose top bit is set appear as negative literals because Java ints are
	 * signed.
	 */
	public static final Color ICON_ORANGE = new Color(-256154881);

	public static final Color BG_ALMOST_BLACK = new Color(69409791);
	
	public static final Color BG_DARCKERGREEN = new Color(105264639);
			
	public static final Color BG_DARCKGREEN = new Color(107045887);	
	
	public static final Color BG_LIGHTGREEN = new Color(1368545791);
	
	public static final Color BG_GREENWATER = new Color(592532223);
	
	public static final Color BG_DARCKBLUE = new Color(724853247);
	/**
	 * This is its own literal rather than being derived from BG_DARCKBLUE, so the two must be
	 * edited together if the base colour changes.
	 */
	public static final Color BG_DARCKBLUE_ALPHA64 = new Color(724853155);
	
	public static final Color BG_BLACKGREEN = new Color(894918143);
	
	public static final Color BG_DARCKGREY = new Color(1314874623);
	
	public static final Color BG_PURPLE = new Color (1698468863);
	public static final Color BG_PURPLE_2 = new Color(2099565823);

	public static final Color BG_POPUP_GREY = new Color(-977226753);
	public static final Color BG_POPUP_GOLD = new Color(-928425985);
	public static final Color BG_POPUP_LIGHT = new Color(-421673217);
	
	public static final Color BG_POPUP_TAB_GREENBLUE = new Color(1702855679);
	public static final Color BG_POPUP_TAB_LIGHTGREENBLUE = new Color(-1480607745);
	
	public static final Color BG_ORANGE = new Color(-848089345);

	public static final Color BG_ITEM_STRUCTURE_35 = new Color(-1331528103);
	public static final Color BG_ITEM_STRUCTURE_05 = new Color(-1331528179);
	
	public static final Color BG_DARCKORANGE = new Color(-1721612289);
	
	public static final Color BG_ORANGE_LIGHT = new Color(-944395009);

	public static final Color BG_SCORE_GREEN = new Color(-1833266617);
	public static final Color BG_SCORE_GREEN_FULL = new Color(-1833266509);
	
	public static final Color BG_SCORE_AZURE = new Color(-1513241017);
	public static final Color BG_SCORE_AZURE_FULL = new Color(-1513240909);
	public static final Color BG_SCORE_ACTIVE = new Color(724853136);
	
	public static final Color BG_LIGHT_BROWN = new Color(-1028086785);
	public static final Color BG_SCROLL_ALPHA = new Color(2022935168);
	public static final Color BG_GREENWATER_ALPHA = new Color(592532096);
	/**
	 * Only the lowest byte is non-zero, so under RGBA8888 red, green and blue are zero and only
	 * alpha is set.
	 */
	public static final Color BG_BLACK_ALPHA = new Color(128);
	public static final Color BG_LIGHT_BROWN2 = new Color(-1027756289);
	
	public static final Color LINE_YELLOW = new Color(-843155201);
	
	public static final Color TXT_DARK_RED = new Color(-1740816897);
	
	public static final Color TXT_CYAN = new Color(-1578903297);
	
	public static final Color TXT_YELLOW = new Color(-83906561);
	public static final Color ICON_YELLOW_OFF = new Color(2022736383);
	public static final Color BG_BONUS_OFF = new Color(1854770380);

	public static final Color TXT_DARKBLUE = new Color(876035071);
	public static final Color TXT_DARKBLUE2 = new Color(640503807);
	public static final Color TXT_GREY = new Color(1633440511);
	/**
	 * This is an alias, not a copy: it is the same object as BG_GREENWATER. Color's fields are
	 * public and mutable, so calling set on either one changes both everywhere they are used.
	 */
	public static final Color TXT_DARKGREEN = Colors.BG_GREENWATER;
	public static final Color TXT_TUTORIALBLUE = new Color(222384639);
	public static final Color TXT_DARCKBLUE = new Color(893148671);
	public static final Color TXT_NEUTRO_BROWN = new Color(-2072478977);
	public static final Color TXT_LIGHTGREY = new Color(-1482184705);
	
	public static final Color TXT_BT_DARKGREY = new Color(1802136063);
	public static final Color TXT_BT_GREY = new Color(1886417151);
	public static final Color TXT_BT_BROWN = new Color(2019439103);
	public static final Color TXT_BT_GREEN = Colors.BG_DARCKGREEN;
	
	public static final Color TXT_ALMOST_BLACK = Colors.BG_ALMOST_BLACK;
	public static final Color TXT_DARK = new Color(1246185471);
	
	public static final Color TXT_LIGHT_GREEN = new Color(-2050454785);
	public static final Color TXT_SUCRE_PAPER = new Color(-1732990209);
	public static final Color TXT_TAB_OFF = new Color(-1583840513);
	public static final Color TXT_TAB_ON = Colors.BG_DARCKERGREEN;

	public static final Color TXT_TAB_SQUARE_OFF = new Color(-1043542529);
	/**
	 * -1 has every bit set, so all four channels, alpha included, are at full value.
	 */
	public static final Color TXT_TAB_SQUARE_ON = new Color(-1);
	
	public static final Color TXT_GREEN = new Color(914964735);
	
	// -------------- Button colors -------------------
	public static final Color BG_BT_DARCKGREEN = Colors.TXT_BT_GREEN;
	public static final Color BG_BT_DARCKBLUE = Colors.BG_DARCKBLUE;
	public static final Color BG_BT_PURPLE = Colors.BG_PURPLE;
	public static final Color BG_BT_ORANGE = new Color(-982233601);
	public static final Color BG_BT_BLUE_LIGHT = new Color(1230205439);
	public static final Color BG_BT_BLUE_GREY = new Color(1381922303);
	public static final Color BG_BLUE_GREY_2 = new Color(1095722495);
	
	public static final Color BG_BLUE_2 = new Color(52448767);
		
	public static final Color BG_BT_BLACK = Colors.TXT_ALMOST_BLACK;
	public static final Color BG_BT_OFF = new Color(-1718185985);
	public static final Color BG_BT_YELLOW = new Color(-236933889);
	public static final Color BG_BT_YELLOW2 = new Color(-237125633);
	public static final Color BG_BT_DASHBOARD = new Color(1015583743);
	
	// Avatar
	public static final Color BG_AVATAR_NEUTRO = new Color(-1480607745);			
	public static final Color BG_ASSOCIATION_1 = new Color(591510015);		
	public static final Color BG_AVATAR_1 = new Color(-1578903297);		
	public static final Color BG_AVATAR_2 = new Color(110792447);			
	/**
	 * Reuses BG_DARCKBLUE's int in a new, separate object.
	 */
	public static final Color BG_AVATAR_3 = new Color(724853247);		
	public static final Color BG_AVATAR_4 = new Color(1698468863);		
	public static final Color BG_AVATAR_5 = new Color(-953524481);				

	// Trading
	public static final Color BG_TRADING_1 = new Color(1698468863);		
	public static final Color BG_TRADING_2 = new Color(-868796417);		
	public static final Color BG_TRADING_3 = new Color(624399103);		
	public static final Color BG_TRADING_4 = new Color(678179071);		
	public static final Color BG_TRADING_5 = new Color(-397079041);				
	public static final Color BG_TRADING_6 = new Color(825044479);		
	
	public static final Color BG_TRADING_1_OFF = new Color(-1619016705);		
	public static final Color BG_TRADING_2_OFF = new Color(-1218815233);	
	public static final Color BG_TRADING_3_OFF = new Color(1381596927);
	public static final Color BG_TRADING_4_OFF = new Color(1383225087);
	public static final Color BG_TRADING_5_OFF = new Color(-544908801);				
	public static final Color BG_TRADING_6_OFF = new Color(1633440511);		
	
	public static final Color PROD_BG_DARK = new Color(70459391);		
	public static final Color LINE_ACID_GREEN = new Color(-1867176961);	
		
	/**
	 * Every byte is zero, so alpha is zero as well.
	 */
	public static final Color TRANSPARENT = new Color(0);	
	
	
	public static final Color DARK_YELLOW = new Color(-388130305);		
	public static final Color DARK_YELLOW2 = new Color(-373336321);		
	
	/**
	 * Unlike the constructor used above, argb8888ToColor reads alpha from the top byte and red
	 * from the next, so the same int gives a different colour here than in new Color(int). Each
	 * call returns a fresh object and ignores this instance's own fields.
	 */
	public Color convertArgbToLibGdxColor(int argbColor) {

		Color rgbaColor = new Color();
		Color.argb8888ToColor(rgbaColor, argbColor);
		return rgbaColor;
	}
	
}
