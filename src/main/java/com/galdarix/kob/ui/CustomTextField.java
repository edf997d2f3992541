/*
 * Wraps a scene2d TextField in a fill-width container that applies an optional input filter with a
 * matching on-screen keyboard type and reacts to the soft keyboard. Constructors store the
 * listener and mode, then call init, which builds the field and installs keyboard handling. On the
 * viewport path, showing the keyboard shifts the stage viewport up so the field stays visible, and
 * a timer then refines the offset from the visible view height. A resize listener on the
 * application's view restores the viewport and reports the final text once the view height grows
 * back. The overlay path instead copies typing from a full-stage field on the alerts stage into
 * the wrapped field.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.interfacesScambioDati.InterfaceChangeTextInputListener;
import com.galdarix.kob.interfacesScambioDati.android.VisibleViewSizeChangeListener;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.UiUtils;

public class CustomTextField extends Container<TextField> {

	private TextField nameField;
	private TextField displayLabel2;
	private CustomTextField myclass;
	private String defaultValue;
	private String hint;

	/**
	 * Limit applied to the wrapped field in init; setMaxLenght changes it and the live field
	 * together.
	 */
	private int MAX_LENGHT = 999999;
	private String TAG_LOG = "CustomTextField";
	private Label displayLabel;
	private VisibleViewSizeChangeListener myListenerResize;
	private TextureAtlas atlas;
	private float prevPosY;
	private Viewport vwPort;
	private boolean isUp = false;
	/**
	 * Stage position of the field's bottom-left corner, captured in mooveStageUp before the timer
	 * that reads it in calculatePosVisibleArea is scheduled.
	 */
	private Vector2 stageCoordinateOfField;
	/**
	 * View height recorded when the keyboard is requested; the resize listeners treat any height
	 * at or above it as the keyboard having closed.
	 */
	private float closeKeybordViewHeight;
	/**
	 * Timer.schedule with an interval repeats the task, and riposiziona cancels it on its first
	 * run, so it acts once per schedule.
	 */
	private Timer.Task myTimerTask = new Timer.Task() {
		@Override
		public void run() {
			riposiziona();
		}
	};
	/**
	 * riposizionaMoveCamera cancels this task when isUp is set; otherwise it keeps firing each
	 * second without effect.
	 */
	private Timer.Task myTimerTaskMoveCamera = new Timer.Task() {
		@Override
		public void run() {
			riposizionaMoveCamera();
		}
	};
	private Table displayTable;
	private Input.OnscreenKeyboardType keybordType;
	private InterfaceChangeTextInputListener listener;
	private TextFieldStyle styleTF;
	private TextFieldStyle.MODALITY openMode = TextFieldStyle.MODALITY.CUSTOM_MOOVED_LABEL;
	private Camera camera;

	public CustomTextField(String hint, String defaultValue, TextFieldStyle style, int align) {
		init(hint, defaultValue, style, align,null);
	}

	public CustomTextField(String hint, String defaultValue, TextFieldStyle style, int align, FILTERTYPE filtertype) {
		init(hint, defaultValue, style, align,filtertype);
	}

	public CustomTextField(String hint, String defaultValue, TextFieldStyle style, int align, FILTERTYPE filtertype, InterfaceChangeTextInputListener listener) {
		this.listener = listener;
		init(hint, defaultValue, style, align,filtertype);
	}

	public CustomTextField(String hint, String defaultValue, TextFieldStyle style, int align, FILTERTYPE filtertype, InterfaceChangeTextInputListener listener, TextFieldStyle.MODALITY openMode) {
		this.listener = listener;
		this.openMode = openMode;
		init(hint, defaultValue, style, align,filtertype);
	}

	/**
	 * Both are updated because init has already applied the previous limit to the field.
	 */
	public void setMaxLenght(int nChar){
		MAX_LENGHT = nChar;
		nameField.setMaxLength(nChar);
	}

	/**
	 * @param hint         Titolo del campo di inserimento testo
	 * @param defaultValue Valore di inizializzazione del campo di testo
	 * @param defaultPos   Allineamento del testo (center, left, right)
	 */

	private void init(final String hint, String defaultValue, TextFieldStyle styleTF, final int defaultPos,FILTERTYPE filtertype) {
		myclass = this;

		// The atlas is kept for the overlay backdrop and style built later in createDisplayLabel2.
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		this.hint = hint;
		this.defaultValue = defaultValue;
		this.styleTF = styleTF;
		fillX();
		//Text field

		nameField = new TextFieldWithOutNext(defaultValue,styleTF);
		nameField.setMessageText(hint);

		nameField.setAlignment(defaultPos);
		nameField.setFillParent(true);

		// A null or Default filter leaves the field unfiltered with the default keyboard; each
		// numeric filter is paired with the number pad.
		keybordType = Input.OnscreenKeyboardType.Default;
		if(filtertype == FILTERTYPE.CURRENCY) {
			nameField.setTextFieldFilter(new CurrencyFiledFilter());
			keybordType = Input.OnscreenKeyboardType.NumberPad;
		} else if (filtertype == FILTERTYPE.NUMBER) {
			nameField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
			keybordType = Input.OnscreenKeyboardType.NumberPad;
		} else if (filtertype == FILTERTYPE.NUMBERS_DECIMAL) {
			nameField.setTextFieldFilter(new NumbersFiledFilter());
			keybordType = Input.OnscreenKeyboardType.NumberPad;
		}

		nameField.setMaxLength(MAX_LENGHT);
		// With this on, setText calls from setValue or the overlay also fire a ChangeEvent, as
		// typing does.
		nameField.setProgrammaticChangeEvents(true);
		setActor(nameField);
		// la modalità viene sempre forzata a MOOVE_CAMERA
		openMode = TextFieldStyle.MODALITY.MOOVE_CAMERA;
		if (openMode == TextFieldStyle.MODALITY.MOOVE_CAMERA) {
			manageByMoveViewPort();
		} else if (openMode == TextFieldStyle.MODALITY.CUSTOM_MOOVED_LABEL) {
			manageFullStageField();
		} else if (openMode == TextFieldStyle.MODALITY.CUSTOM_LABEL) {
			manageFullStageField();
		} else {
			openNativeDialog();
		}
	}

	//con movimento flessibile su tutti gli sudi
	private void manageByMoveViewPort() {

		// cattura chiusura tastiera su su dispositivi mobili
		closeKeybordViewHeight = ((Main) Gdx.app.getApplicationListener()).view.getHeight();

		//listener per muovere in alto la view di gioco quando la tastiera appare
		nameField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
			// The view height is recaptured on every show so the close test compares against the
			// height before this keyboard appears; the resize listener is registered before the
			// keyboard is opened and the stage moved.
			public void show(boolean visible) {
				closeKeybordViewHeight = ((Main) Gdx.app.getApplicationListener()).view.getHeight();

				if (keybordType == Input.OnscreenKeyboardType.NumberPad) {
					// On a number pad the whole text is selected so the first digit typed replaces
					// it.
					selectAllText();
				}
				addListenerResizeForMooving();
				Gdx.input.setOnscreenKeyboardVisible(true, keybordType);
				mooveStageUp();
			}
		});

		//listener per capire quando cambia il testo per le sottoclassi
		nameField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char key) {
				if(listener!=null){
					listener.onChangeText(nameField.getText());
				}
			}
		});
	}

	private void selectAllText() {
		// The library clamps the end to the text length, so this selects everything whatever the
		// length.
		nameField.setSelection( 0,999999);
	}

	private void addListenerResizeForMooving() {
		myListenerResize = new VisibleViewSizeChangeListener() {

			@Override
			public void onSizeChange(float viewW, float viewH) {

				//controllo se la viewH torna alle dimensioni normali (chiusura tastiera softkeybord)
				if (viewH >= closeKeybordViewHeight) {
					mooveStageDown();

					if(listener!=null){
						listener.onFinishEditText(nameField.getText());
					}

				}
			}
		};
		((Main) Gdx.app.getApplicationListener()).view.setListener(myListenerResize);

	}

	private void mooveStageUp() {

		// The isUp guard stops repeated keyboard shows from recomputing the offset while the view
		// is still shifted; a view already moved back down by another field is shifted again.
		if (!isUp || vwPort.getScreenY() == 0) {
			isUp = true;

			// vwPort is taken from the stage only here, so it stays null until the first shift;
			// mooveStageDown checks for that.
			vwPort = getStage().getViewport();
			stageCoordinateOfField = nameField.localToStageCoordinates(new Vector2(0, 0));

			// Places the field's bottom at 60% of the screen height: with a height of 1000, dirty
			// is 400 and prevPosY 600, so a field at stage y 200 shifts the viewport up 400
			// pixels, while one at y 700 gives -100, clamped to 0 so the viewport never moves
			// down.
			float dirty = ((float) vwPort.getScreenHeight() / 2.5f);
			prevPosY = vwPort.getScreenHeight() - dirty;
			int pos = (int) (prevPosY - stageCoordinateOfField.y);
			pos = pos<0?0:pos;
			vwPort.setScreenPosition(0, pos);
			vwPort.apply();

			// Cancelling first replaces any pending refinement from an earlier show before
			// scheduling a new one 1.5 s later.
			myTimerTaskMoveCamera.cancel();
			Timer.schedule(myTimerTaskMoveCamera, 1.5f, 1);

		}

	}

	/**
	 * Replaces the rough offset with one computed from the height that is actually visible, then
	 * stops its own repeating timer.
	 */
	private void riposizionaMoveCamera() {
		if (isUp) {
			float sceenPosNow = calculatePosVisibleArea();

			myTimerTaskMoveCamera.cancel();

			int pos = (int) (sceenPosNow);
			pos = pos<0?0:pos;
			vwPort.setScreenPosition(0, pos);
			vwPort.apply();

		}

	}

	/**
	 * Converts the visible view height to stage units with ratioDeviceGdx, scales it and the
	 * field's y to screen pixels by the screen-to-stage proportion, and subtracts both from the
	 * screen height. With screen height 1000, stage height 800, visible height 400 units and field
	 * y 100, the result is 1000 - 500 - 125 = 375.
	 */
	private float calculatePosVisibleArea() {
		float ratio = ((Main) Gdx.app.getApplicationListener()).ratioDeviceGdx;
		float teoricStageHeight = ((Main) Gdx.app.getApplicationListener()).stageAlerts.getHeight();

		float h = ((Main) Gdx.app.getApplicationListener()).view.getHeight()*ratio;
		float stageScreenPos = getStage().getViewport().getScreenHeight();

		return (int)(stageScreenPos - ((h * stageScreenPos) / teoricStageHeight) - (stageScreenPos * stageCoordinateOfField.y / teoricStageHeight));

	}

	/**
	 * Acts only while a shift is recorded; clearing isUp lets the next keyboard show compute a
	 * fresh offset.
	 */
	private void mooveStageDown() {
		if (isUp) {
			Gdx.app.log("TAG ", "TextField onSizeChange DWN " + vwPort);
			if (vwPort != null) {
				isUp = false;
				vwPort.setScreenPosition(0, 0);
				vwPort.apply();
			}
		}
	}

	/**
	 * Shows the platform text-input dialog, starting empty with the field's hint as placeholder;
	 * accepted text replaces the field content and is reported, while cancelling leaves the field
	 * unchanged.
	 */
	private void openNativeDialog() {
		// Copied into a local so the dialog uses the keyboard type chosen in init.
		final Input.OnscreenKeyboardType finalKeybordType = keybordType;
		nameField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
			@Override
			public void show(boolean visible) {
				Gdx.input.getTextInput(new Input.TextInputListener() {
					@Override
					public void input(String text) {
						nameField.setText(text);
						if(listener!=null){
							listener.onChangeText(text);
						}
					}

					@Override
					public void canceled() {
						System.out.println("Cancelled.");
					}
				}, "", "", hint, finalKeybordType);
			}
		});
	}

	/**
	 * Each keyboard request arms the close listener and rebuilds the overlay field from the
	 * wrapped field's current text.
	 */
	private void manageFullStageField() {

		// cattura chiusura tastiera su su dispositivi mobili
		closeKeybordViewHeight = ((Main) Gdx.app.getApplicationListener()).view.getHeight();

		nameField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
			public void show(boolean visible) {
				closeKeybordViewHeight = ((Main) Gdx.app.getApplicationListener()).view.getHeight();

				//attivo listener di chiusura tastiera
				addListenerResize();
				//inizializzo
				createDisplayLabel2(nameField.getText(),keybordType);

			}
		});
	}

	/**
	 * Null checks make repeated calls no-ops, and both references are cleared so the next overlay
	 * starts from nothing.
	 */
	private void removeDisplayLabel() {
		Gdx.app.log("TAG ", "TextField try Remove "+displayLabel);
		if (displayLabel2 != null) {

			displayLabel2.clearListeners();
			displayLabel2.clearActions();
			displayLabel2.clear();
			displayLabel2.remove();
			displayLabel2 = null;
		}
		if (displayTable != null) {
			displayTable.remove();
			displayTable = null;
		}
	}

	/**
	 * Removing any previous overlay first keeps at most one on the alerts stage; the new field
	 * gets keyboard focus and opens the keyboard at once, and riposiziona is scheduled after 0.5 s
	 * to move it.
	 */
	private void createDisplayLabel2(final String str,final Input.OnscreenKeyboardType keybordType) {
		removeDisplayLabel();

		displayTable = new Table();
		displayTable.setFillParent(true);

		displayTable.setBackground(UiUtils.getBg(atlas,"bg_rect_neutro", Colors.BG_GREENWATER_ALPHA));
		((Main) Gdx.app.getApplicationListener()).stageAlerts.addActor(displayTable);

		TextFieldStyle modifiedStyle = new TextFieldStyle(atlas, TextFieldStyle.BG.FULL_OUTLINED,Color.WHITE,Color.BLACK);
		modifiedStyle.font = UiAssetManager.font_Nunito100_linear_18;

		displayLabel2 = new TextField(str,modifiedStyle);
		displayLabel2.setMessageText(hint);


		((Main) Gdx.app.getApplicationListener()).stageAlerts.addActor(displayLabel2);
		((Main) Gdx.app.getApplicationListener()).stageAlerts.setKeyboardFocus(displayLabel2);

		displayLabel2.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
			public void show(boolean visible) {
				Gdx.input.setOnscreenKeyboardVisible(true, keybordType);
			}
		});
		displayLabel2.getOnscreenKeyboard().show(true);

		// Spans the full alerts-stage width; its y stays at 0 until riposiziona animates it.
		float w = ((Main) Gdx.app.getApplicationListener()).stageAlerts.getWidth();
		displayLabel2.setWidth(w);
		myTimerTask.cancel();
		Timer.schedule(myTimerTask, 0.5f, 1);



		// Every keystroke is mirrored into the wrapped field, so getValue reflects overlay typing
		// without a separate commit.
		displayLabel2.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char key) {
				if(nameField!=null) {
					nameField.setText(textField.getText());
				}
				if(listener!=null) listener.onChangeText(displayLabel2.getText());
			}
		});
	}

	private void riposiziona() {
		Gdx.app.log(TAG_LOG, "TextField Riposiziona timer " + displayLabel2);

		if (displayLabel2 != null) {
			displayLabel2.selectAll();

			float ratio = ((Main) Gdx.app.getApplicationListener()).ratioDeviceGdx;
			// staticY is the stage height minus the visible height in stage units: with stage
			// height 800 and visible height 500 units it is 300, and the overlay slides there over
			// 0.7 s.
			float staticY = ((Main) Gdx.app.getApplicationListener()).stageAlerts.getHeight() - ((Main) Gdx.app.getApplicationListener()).view.getHeight()*ratio;
			Gdx.app.log(TAG_LOG, "TextField Riposiziona timer " + staticY);

			displayLabel2.addAction(Actions.moveTo(displayLabel2.getX(), staticY, 0.7f, Interpolation.linear));
		}

		// Cancelled even when no overlay exists, so the repeating timer stops either way.
		myTimerTask.cancel();

	}




	private void addListenerResize() {
		// Unlike the viewport variant, a close only removes the overlay and sends no finish
		// notification; myclass, set in init, reaches the outer instance.
		myListenerResize = new VisibleViewSizeChangeListener() {

			@Override
			public void onSizeChange(float viewW, float viewH) {

				//controllo se la viewH torna alle dimensioni normali (chiusura tastiera softkeybord)
				Gdx.app.log("TAG ", "TextField onSizeChange causa softkeybord viewH:" + viewH + " >= " + closeKeybordViewHeight);
				if (viewH >= closeKeybordViewHeight) {

					Gdx.app.log("TAG ", "TextField onSizeChange causa softkeybord viewH removeDisplayLabel:" + viewH + " displayLabel " + myclass.displayLabel);
					myclass.removeDisplayLabel();

				}
			}
		};
		((Main) Gdx.app.getApplicationListener()).view.setListener(myListenerResize);

	}

	public String getValue() {
		return nameField.getText();
	}

	/**
	 * Fires a ChangeEvent because programmatic change events are on, but not keyTyped, so
	 * listener.onChangeText is not called.
	 */
	public void setValue(String ndays) {
		nameField.setText(ndays);
	}

	/**
	 * Swaps in a keyboard that does nothing, so tapping neither opens a keyboard nor moves the
	 * stage; passing true leaves the current handler in place.
	 */
	public void setEditable(boolean editable) {
		if(!editable)
		nameField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
			public void show(boolean visible) {
			}

		});
	}

	/**
	 * Default behaves like null in init: no filter and the default keyboard.
	 */
	public enum FILTERTYPE {
		NUMBER,	CURRENCY,NUMBERS_DECIMAL,Default;

	}

	/**
	 * init sets the shared font, cursor and selection; each constructor then picks and tints the
	 * background nine-patch.
	 */
	public static class TextFieldStyle extends com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle {

		private NinePatchDrawable bgTF;
		private Color myColor;

		public TextFieldStyle(TextureAtlas atlas, BG background ,Color bgColor,Color fontColor) {
			init(atlas, fontColor);

			NinePatch bg;
			// OUTLINED, and any value not matched above, falls back to the plain shadowed patch.
			if (background == BG.FULL_ROUNDED_BLACK) {
				bg = atlas.createPatch("text_field_black_rounded");
			} else if (background == BG.FULL_OUTLINED) {
				bg = atlas.createPatch("text_field_shadowed_full_neutro");
			} else if (background == BG.OUTLINED_SLIM) {
				bg = atlas.createPatch("text_field_shadowed_neutro2");
			} else {
				bg = atlas.createPatch("text_field_shadowed_neutro");

			}

			bg.setColor(bgColor);
			bgTF = new NinePatchDrawable(bg);
			this.background = bgTF;
		}

		/**
		 * The first color tints text, cursor, selection and background alike; with no colors,
		 * Colors.TXT_DARK is used.
		 */
		public TextFieldStyle(TextureAtlas atlas, Color... color) {
			init(atlas, color);

			NinePatch bg = atlas.createPatch("text_field_shadowed_neutro");
			bg.setColor(myColor);
			bgTF = new NinePatchDrawable(bg);
			background = bgTF;
		}

		/**
		 * Only the first color is read; further ones are ignored.
		 */
		private void init(TextureAtlas atlas, Color... color) {
			if (color != null && color.length > 0) {
				this.myColor = color[0];
			} else {
				this.myColor = Colors.TXT_DARK;
			}

			TextureRegionDrawable drwCursor = new TextureRegionDrawable(atlas.findRegion("cursor"));
			TextureRegionDrawable drwSelect = new TextureRegionDrawable(atlas.findRegion("selection"));
			drwSelect.tint(myColor);
			drwCursor.tint(myColor);
			font = UiAssetManager.font_Nunito100_linear_16;
			fontColor = myColor;
			cursor = drwCursor;
			selection = drwSelect;
		}


		public enum BG {FULL_ROUNDED_BLACK, OUTLINED, FULL_OUTLINED, OUTLINED_SLIM}
		public enum MODALITY {MOOVE_CAMERA, NATIVEDIALOG, CUSTOM_MOOVED_LABEL, CUSTOM_LABEL}
	}
}
