/*
 * Builds a dialog whose content area holds a row of two or three toggle buttons above a Stack of
 * page actors, and shows only the page whose button is checked. The constructor calls drawTabs,
 * which creates the buttons, the Stack and a one-of-many ButtonGroup. Subclasses then set titles,
 * styles and pages, and receive each switch through onChangeTab. Tabs are counted from 1 in
 * checkedTab and defaultChecked but from 0 in switchtoTabNum.
 */
package com.galdarix.kob.screen.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.ui.CustomTabButtonStyle;
import com.galdarix.kob.ui.SquaredTabButtonStyle;

public class DialogTabs extends BasicDialog {
    /**
     * One-based index of the selected tab. onClickedTab keeps it in step with the buttons, and
     * changeChecked reads it.
     */
    protected int checkedTab = 1;
    protected String icona;
    protected String title;
    private int howMany;
    private TextButton tab1;
    private TextButton tab2;
    private TextButton tab3;
    private Actor content1;
    private Actor content2;
    private Actor content3;
    private TextButton.TextButtonStyle btStyle1;
    private TextButton.TextButtonStyle btStyle2;
    private TextButton.TextButtonStyle btStyle3;
    /**
     * Read only by drawTabs: SQUARED centres the labels, while any other value, null included,
     * left-aligns them with 30 px padding.
     */
    private STYLE_TAB styleTabs;
    private Table contentTable;
    /**
     * Holds the page actors on top of each other, so visibility alone decides which page shows.
     */
    private Stack content;

    public DialogTabs(String title, Window.WindowStyle windowStyle, int howMany, Stage stage, GameAssets.DIALOG_TYPE type, Boolean amarcord) {
        super(title, windowStyle, stage, type, amarcord);
        init(howMany);
    }

    @Deprecated
    public DialogTabs(String title, Window.WindowStyle windowStyle, int howMany, Stage stage) {
        this(title, windowStyle, howMany, stage, null, false);
    }

    @Deprecated
    public DialogTabs(String title, Window.WindowStyle windowStyle, int howMany) {
        this(title, windowStyle, howMany, null, null, false);
    }

    /**
     * The third title is optional varargs and is ignored when there is no third tab; pack() then
     * resizes the dialog to fit the new label widths.
     */
    protected void setTitlesTab(String title1, String title2, String... title3) {
        tab1.setText(title1);
        tab2.setText(title2);
        if (title3 != null && title3.length > 0 && tab3 != null) tab3.setText(title3[0]);
        pack();
    }

    protected void defaultChecked(int realTab) {
        checkedTab = realTab;
        changeChecked();
    }

    /**
     * Detaches the pages and drops the references, so onClickedTab skips them until addContents
     * supplies new ones.
     */
    protected void clearTabsContents() {
        content.removeActor(content1);
        content.removeActor(content2);

        if (content1 != null) {
            content1.remove();
            content1 = null;
        }
        if (content2 != null) {
            content2.remove();
            content2 = null;
        }
        if (content3 != null) {
            content3.remove();
            content3 = null;
        }
    }

    /**
     * Each page starts visible only if its tab is already checked; changeChecked then re-checks
     * the tab in checkedTab, which fires the listener and settles visibility. Call this after the
     * last drawTabs, because a redraw replaces the Stack.
     */
    protected void addContents(Actor content1, Actor content2, Actor... content3) {
        this.content1 = content1;
        this.content1.setVisible(this.tab1.isChecked());
        this.content.addActor(content1);

        this.content2 = content2;
        this.content.addActor(content2);
        this.content2.setVisible(this.tab2.isChecked());

        if (content3 != null && content3.length > 0) {
            this.content3 = content3[0];
            this.content3.setVisible(this.tab3.isChecked());
            this.content.addActor(content3[0]);
        }
        changeChecked();
    }

    /**
     * All tabs share one style instance. Label alignment follows styleTabs only when drawTabs
     * runs, so forceRedraw is needed before the new alignment shows.
     */
    protected void setStylesTabs(STYLE_TAB style) {
        styleTabs = style;
        SquaredTabButtonStyle bts = new SquaredTabButtonStyle(atlas);
        btStyle3 = bts;
        btStyle2 = bts;
        btStyle1 = bts;

        tab1.setStyle(btStyle1);
        tab2.setStyle(btStyle2);
        if (tab3 != null) tab3.setStyle(btStyle3);
    }

    /**
     * At least one colour is required, and missing colours fall back to the first. With two
     * colours, tabs 1 and 3 use color[0] and tab 2 uses color[1].
     */
    protected void setColorsTabs(CustomTabButtonStyle.BT_COLORS... color) {
        btStyle3 = new CustomTabButtonStyle(atlas, color[0]);
        btStyle2 = btStyle3;
        btStyle1 = btStyle3;
        if (color.length > 1) {
            btStyle2 = new CustomTabButtonStyle(atlas, color[1]);
        }
        if (color.length > 2) {
            btStyle3 = new CustomTabButtonStyle(atlas, color[2]);
        }

        tab1.setStyle(btStyle1);
        tab2.setStyle(btStyle2);
        if (tab3 != null) tab3.setStyle(btStyle3);
    }

    /**
     * Rebuilds the tab row and a new empty Stack from the current styles, which discards any pages
     * added before.
     */
    protected void forceRedraw() {
        drawTabs(howMany);
    }

    private void init(int howMany) {
        this.title = this.title;
        this.howMany = howMany;
        this.dialog_padding = 30;

        btStyle1 = new CustomTabButtonStyle(atlas, CustomTabButtonStyle.BT_COLORS.POPUP_GRY);
        btStyle2 = new CustomTabButtonStyle(atlas, CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT);
        btStyle3 = new CustomTabButtonStyle(atlas, CustomTabButtonStyle.BT_COLORS.POPUP_LIGHT);

        drawTabs(howMany);
    }

    private void changeChecked() {
        if (checkedTab == 1) tab1.setChecked(true);
        if (checkedTab == 2) tab2.setChecked(true);
        if (checkedTab == 3) tab3.setChecked(true);
    }

    public Table getContentTable() {
        Table content = super.getContentTable();
        // Every call resets the default cell width to the dialog width minus four paddings; at
        // padding 30 that is 120 px less.
        content.defaults().width(dialog_width - (dialog_padding * 4));
        return content;
    }

    protected void setPaddingAndSizes() {
        dialog_padding = 30;
        padLeft(dialog_padding);
        padRight(dialog_padding);
        padBottom(dialog_padding);
        getButtonTable().defaults().height(button_height);
        // getContentTable first applies its four-padding default, and this line replaces it with
        // two paddings, 60 px less at padding 30.
        getContentTable().defaults().width(dialog_width - (dialog_padding * 2));
    }

    private void drawTabs(int howMany) {
        // Clearing the content table drops any earlier tab row, Stack and pages on every call.
        Table content = this.getContentTable();
        contentTable = content;

        content.top();
        content.clear();

        Table tabs = new Table();

        tab1 = new TextButton("", btStyle1);
        tab1.setTouchable(Touchable.enabled);
        if (styleTabs == STYLE_TAB.SQUARED) {
            tab1.getLabel().setAlignment(Align.center);
        } else {
            tab1.getLabelCell().padLeft(30);
            tab1.getLabel().setAlignment(Align.left);
        }

        tab2 = new TextButton("", btStyle2);
        tab2.setTouchable(Touchable.enabled);
        if (styleTabs == STYLE_TAB.SQUARED) {
            tab2.getLabel().setAlignment(Align.center);
        } else {
            tab2.getLabelCell().padLeft(30);
            tab2.getLabel().setAlignment(Align.left);
        }

        if (howMany > 2) {
            tab3 = new TextButton("", btStyle3);
            tab3.setTouchable(Touchable.enabled);
            if (styleTabs == STYLE_TAB.SQUARED) {
                tab3.getLabel().setAlignment(Align.center);
            } else {
                tab3.getLabelCell().padLeft(30);
                tab3.getLabel().setAlignment(Align.left);
            }
        }

        // Share of the tab row for each button: 0.5 for two tabs and 0.33 for three, so three tabs
        // fill about 99% of the row.
        float px = 0.5F;
        if (howMany == 3) px = 0.33F;
        tabs.add(tab1).width(Value.percentWidth(px, tabs)).left();
        tabs.add(tab2).width(Value.percentWidth(px, tabs)).left();
        if (howMany > 2) tabs.add(tab3).width(Value.percentWidth(px, tabs)).left();

        content.add(tabs).width(dialog_width - (dialog_padding * 2)).top();
        content.row();

        this.content = new Stack();
        content.add(this.content).expand().fill().top();

        // One listener serves every tab. It fires on each checked-state change, including when the
        // group unchecks the previous tab, so onClickedTab can run more than once per switch.
        ChangeListener clickEvent = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor listenerActor) {
                onClickedTab();
            }
        };

        tab1.addListener(clickEvent);
        tab2.addListener(clickEvent);
        if (tab3 != null) tab3.addListener(clickEvent);

        // Exactly one tab stays checked. With a minimum of one, adding tab1 to the empty group
        // checks it, and that fires onClickedTab before any page exists.
        ButtonGroup rgtabs = new ButtonGroup();
        rgtabs.setMinCheckCount(1);
        rgtabs.setMaxCheckCount(1);
        rgtabs.add(tab1);
        rgtabs.add(tab2);
        if (tab3 != null) rgtabs.add(tab3);
    }

    /**
     * Shows each page whose tab is checked and hides the rest, then records the checked tab and
     * passes it to onChangeTab.
     */
    private void onClickedTab() {
        if (content1 != null) content1.setVisible(tab1.isChecked());
        if (content2 != null) content2.setVisible(tab2.isChecked());
        if (content3 != null) content3.setVisible(tab3.isChecked());
        if (tab1.isChecked()) checkedTab = 1;
        if (tab2.isChecked()) checkedTab = 2;
        if (tab3 != null && tab3.isChecked()) checkedTab = 3;
        if (tab1 != null) tab1.pad(0);
        if (tab2 != null) tab2.pad(0);
        if (tab3 != null) tab3.pad(0);
        onChangeTab(checkedTab);
    }

    protected void onChangeTab(int tab) {
        // override to let subclasses do something
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Takes a zero-based index from 0 to 2. Any other value checks nothing but still refreshes the
     * pages and calls onChangeTab.
     */
    public void switchtoTabNum(int i){
        switch (i){
            case 0: tab1.setChecked(true);
            break;
            case 1: tab2.setChecked(true);
            break;
            case 2:
                tab3.setChecked(true);
                break;
        }

        onClickedTab();

    }

    public static enum STYLE_TAB {
        SQUARED, ROUNDED
    }
}
