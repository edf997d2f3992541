/*
 * Builds scene2d label styles from fonts held by UiAssetManager. The public constants are fixed
 * styles that capture font references once, when the class initializes, so those fonts must
 * already be set by then. The factory methods map a requested point size to one loaded font of a
 * family. For an unsupported size they log an error through Gdx.app and keep the family's default
 * font. Each factory call returns a new LabelStyle, so changing one returned style does not affect
 * the others.
 */
package com.galdarix.kob.utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galdarix.kob.assetManager.UiAssetManager;

public class LabelStyles {
	
	final public static Label.LabelStyle label_bold18 = new Label.LabelStyle(UiAssetManager.font_NunitoBlack16, Colors.TXT_DARCKBLUE);
	final public static Label.LabelStyle label_bold8 = new Label.LabelStyle(UiAssetManager.font_Nunito100_linear_8, Colors.TXT_DARCKBLUE);
	final public static Label.LabelStyle label_bold11 = new Label.LabelStyle(UiAssetManager.font_Nunito100_linear_11, Colors.TXT_DARCKBLUE);
	final public static Label.LabelStyle label_semiBold12 = new Label.LabelStyle(UiAssetManager.font_Nunito100_linear_12, Colors.TXT_DARCKBLUE);
	final public static Label.LabelStyle label_semiBold14 = new Label.LabelStyle(UiAssetManager.font_Nunito100_linear_14, Colors.TXT_DARCKBLUE);
	final public static Label.LabelStyle label_semiBold16 = new Label.LabelStyle(UiAssetManager.font_Nunito100_linear_16, Colors.TXT_DARCKBLUE);
	final public static Label.LabelStyle label_bold13 = new Label.LabelStyle(UiAssetManager.font_Nunito100_linear_16, Colors.TXT_CYAN);
	final public static Label.LabelStyle tit_dialog_green = new Label.LabelStyle(UiAssetManager.font_Nunito100_linear_14, Colors.TXT_LIGHT_GREEN);

	/**
	 * Size 12 logs an error and, having no break, falls through to the size-14 case, so it ends up
	 * with the same 14 font as unknown sizes, which also log and keep the 14 default.
	 */
	public static Label.LabelStyle getLabelBlack(int size, Color color) {
		BitmapFont font = UiAssetManager.font_NunitoBlack14;

		switch (size) {
		case 12:
			Gdx.app.error("LabelStyles", "BLACK font size " + size + " is not defined");
			font = UiAssetManager.font_NunitoBlack14;
		case 14:
			font = UiAssetManager.font_NunitoBlack14;
			break;
		case 16:
			font = UiAssetManager.font_NunitoBlack16;
			break;
		case 18:
			font = UiAssetManager.font_NunitoBlack18;
			break;
		case 22:
			font = UiAssetManager.font_NunitoBlack22;
			break;
		case 33:
			font = UiAssetManager.font_NunitoBlack33;
			break;
		default:
			Gdx.app.error("LabelStyles", "BLACK font size " + size + " is not defined");
		}

		return new Label.LabelStyle(font, color);

	}

	/**
	 * Sizes 25 and 26 both map to the 26 font. Unknown sizes log an error and also keep the 26
	 * font.
	 */
	public static Label.LabelStyle getLabelKristen(int size, Color color) {
		BitmapFont font = UiAssetManager.font_Kristen_26;

		switch (size) {
		case 14:
			font = UiAssetManager.font_Kristen_14;
			break;
		case 16:
			font = UiAssetManager.font_Kristen_16;
			break;
		case 25:
			font = UiAssetManager.font_Kristen_26;
			break;
		case 26:
			font = UiAssetManager.font_Kristen_26;
			break;
		default:
			Gdx.app.error("LabelStyles", "font Kristen size " + size + " is not defined");
		}

		return new Label.LabelStyle(font, color);

	}
	
	
	/**
	 * Size 15 maps to the 14 font. Unknown sizes log an error and keep the 16 default.
	 */
	public static Label.LabelStyle getLabelRegular(int size, Color color) {
		BitmapFont font = UiAssetManager.font_Nunito100_linear_16;

		switch (size) {
		
		case 10:

			font = UiAssetManager.font_Nunito100_linear_10;
			break;
			
		case 12:

			font = UiAssetManager.font_Nunito100_linear_12;
			break;

		case 13:

			font = UiAssetManager.font_Nunito100_linear_13;
			break;
			
		case 14:

			font = UiAssetManager.font_Nunito100_linear_14;
			break;

		case 15:

			font = UiAssetManager.font_Nunito100_linear_14;
			break;
			
		case 16:

			font = UiAssetManager.font_Nunito100_linear_16;
			break;
			
		case 18:

			font = UiAssetManager.font_Nunito100_linear_18;
			break;
			
		case 22:

			font = UiAssetManager.font_Nunito100_linear_22;
			break;
			
		case 26:

			font = UiAssetManager.font_Nunito100_linear_26;
			break;
			
		default:
			Gdx.app.error("LabelStyles", "font size " + size + " is not defined");
		}

		return new Label.LabelStyle(font, color);

	}
}
