/*
 * Keeps a summary of managed structures: counts of owned, on-sale and upgrading ones, revenue,
 * cost and earnings text, and a list of per-structure details. Each sortedBy method sorts that one
 * shared list in place with one of the private comparators and returns the same list. So every
 * holder of the list sees the new order, and each later sort starts from the previous one.
 * Descending sorts read the device SDK level from the libGDX application listener, which must be
 * the app's Main class.
 */
package com.galdarix.kob.model.internal.structure;

import com.badlogic.gdx.Gdx;
import com.galdarix.kob.Main;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StructureManagement {

    /**
     * Plain counts set by the constructor or setters; nothing here checks them against the size of
     * the detail list.
     */
    private int owned;
    private int onSale;
    private int onUpgrade;
    /**
     * Revenues, costs and earnings are kept as text; only revenues is turned into a number, and
     * only when read.
     */
    private String revenues;
    private String costs;
    private String earnings;

    //list of detailed info about managed structures
    private List<StructureManagementDetail> structuresManagementDetail;

    public StructureManagement(int owned,
                               int onSale,
                               int onUpgrade,
                               String revenues,
                               String costs,
                               String earnings,
                               List<StructureManagementDetail> structuresManagementDetail){
        this.owned = owned;
        this.onSale = onSale;
        this.onUpgrade = onUpgrade;
        this.revenues = revenues;
        this.costs = costs;
        this.earnings = earnings;
        // The list is stored by reference, so the sort methods also reorder the caller's list, and
        // sorting an unmodifiable list throws UnsupportedOperationException.
        this.structuresManagementDetail = structuresManagementDetail;

    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getOnSale() {
        return onSale;
    }

    public void setOnSale(int onSale) {
        this.onSale = onSale;
    }

    public int getOnUpgrade() {
        return onUpgrade;
    }

    public void setOnUpgrade(int onUpgrade) {
        this.onUpgrade = onUpgrade;
    }

    public Double getRevenues() {
        // Parses the stored text on each call, so "12.5" gives 12.5. A non-numeric value throws
        // NumberFormatException, and a null one throws NullPointerException.
        return Double.valueOf(revenues);
    }

    public void setRevenues(String revenues) {
        this.revenues = revenues;
    }

    public String getCosts() {
        return costs;
    }

    public void setCosts(String costs) {
        this.costs = costs;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public List<StructureManagementDetail> getStructuresManagementDetail() {
        return structuresManagementDetail;
    }

    /**
     * Replaces the list that all later sorts work on.
     */
    public void setStructures(List<StructureManagementDetail> structuresManagementDetail) {
        this.structuresManagementDetail = structuresManagementDetail;
    }


    /**
     * Ascending when mostFirst is false. Descending uses Comparator.reversed(), which Android has
     * from SDK 24. On older devices it uses Collections.reverseOrder for the same order.
     */
    public List<StructureManagementDetail> sortedByRevenues(boolean mostFirst) {

        // Collections.sort is stable, so structures with equal keys keep their previous relative
        // order.
        if (mostFirst) {
            // The cast requires the libGDX application listener to be Main; any other listener
            // throws ClassCastException.
            if (((Main) Gdx.app.getApplicationListener()).dataFromNative.getSdk() >= 24)
                Collections.sort(structuresManagementDetail, new RevenuesComparator().reversed());
            else Collections.sort(structuresManagementDetail, Collections.reverseOrder(new RevenuesComparator()));
        } else Collections.sort(structuresManagementDetail, new RevenuesComparator());

        // Returns the same list object that was just sorted, not a copy.
        return structuresManagementDetail;
    }


    /**
     * Orders by fiscal-period revenues using BigDecimal.compareTo, which treats equal amounts with
     * different scales, such as 2.0 and 2.00, as equal. A null revenue throws NullPointerException
     * during the sort.
     */
    private static class RevenuesComparator implements Comparator<StructureManagementDetail> {
        @Override
        public int compare(StructureManagementDetail o1, StructureManagementDetail o2) {
            return (o1.getFiscalPeriodRevenues().compareTo((o2.getFiscalPeriodRevenues())));
        }
    }

    /**
     * Sorts in place by state, ascending when mostFirst is false and descending through reversed()
     * on SDK 24 or newer.
     */
    public List<StructureManagementDetail> sortedByState(boolean mostFirst) {

        if (mostFirst) {
            if (((Main) Gdx.app.getApplicationListener()).dataFromNative.getSdk() >= 24)
                Collections.sort(structuresManagementDetail, new StateComparator().reversed());
        } else Collections.sort(structuresManagementDetail, new StateComparator());

        return structuresManagementDetail;
    }


    private static class StateComparator implements Comparator<StructureManagementDetail> {
        @Override
        public int compare(StructureManagementDetail o1, StructureManagementDetail o2) {

            // Writes 0 into a null state on the element itself, so sorting by state changes the
            // structures as a side effect, and those states compare as 0 from then on.
            if (o1.getState() == null) o1.setState(0);
            if (o2.getState() == null) o2.setState(0);
            return (o1.getState().compareTo((o2.getState())));
        }
    }


    /**
     * Sorts in place by fiscal-period costs, choosing the direction the same way as sortedByState.
     */
    public List<StructureManagementDetail> sortedByCosts(boolean mostFirst) {

        if (mostFirst) {
            if (((Main) Gdx.app.getApplicationListener()).dataFromNative.getSdk() >= 24)
                Collections.sort(structuresManagementDetail, new CostsComparator().reversed());
        } else Collections.sort(structuresManagementDetail, new CostsComparator());

        return structuresManagementDetail;
    }

    /**
     * Sorts in place by fiscal-period earnings; a null earnings value throws NullPointerException
     * from EarnComparator.
     */
    public List<StructureManagementDetail> sortedByEarns(boolean mostFirst) {

        if (mostFirst) {
            if (((Main) Gdx.app.getApplicationListener()).dataFromNative.getSdk() >= 24)
                Collections.sort(structuresManagementDetail, new EarnComparator().reversed());
        } else Collections.sort(structuresManagementDetail, new EarnComparator());

        return structuresManagementDetail;
    }

    /**
     * Sorts in place by level; a null level throws NullPointerException from LevelComparator.
     */
    public List<StructureManagementDetail> sortedByLevel(boolean mostFirst) {

        if (mostFirst) {
            if (((Main) Gdx.app.getApplicationListener()).dataFromNative.getSdk() >= 24)
                Collections.sort(structuresManagementDetail, new LevelComparator().reversed());
        } else Collections.sort(structuresManagementDetail, new LevelComparator());

        return structuresManagementDetail;
    }

    /**
     * Like RevenuesComparator, compares BigDecimal amounts while ignoring scale.
     */
    private static class CostsComparator implements Comparator<StructureManagementDetail> {
        @Override
        public int compare(StructureManagementDetail o1, StructureManagementDetail o2) {
            return (o1.getFiscalPeriodCosts().compareTo((o2.getFiscalPeriodCosts())));
        }
    }

    private static class EarnComparator implements Comparator<StructureManagementDetail> {
        @Override
        public int compare(StructureManagementDetail o1, StructureManagementDetail o2) {
            return (o1.getFiscalPeriodEarnings().compareTo(o2.getFiscalPeriodEarnings()));
        }
    }

    private static class LevelComparator implements Comparator<StructureManagementDetail> {
        @Override
        public int compare(StructureManagementDetail o1, StructureManagementDetail o2) {
            return (o1.getLevel().compareTo(o2.getLevel()));
        }
    }
}
