/*
 * Builds the research screen's summary from a player's research records and the research config
 * table. getSummary walks the records once and keeps one ResearchType per type 1 to 6, with a
 * running count, a state and timer data. In the same pass it keeps a per-type map of the latest
 * record for each research, and the level each type is on. fillTree then matches config rows at
 * that level against those records and uses checkAncestors to mark each node as done, reachable or
 * locked. The other public helpers build localized strings and icon names, and turn the summary's
 * counts into a percentage.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.Research;
import com.galdarix.kob.model.ResearchCfg;
import com.galdarix.kob.model.Server;
import com.galdarix.kob.model.internal.research.ResearchSummary;
import com.galdarix.kob.model.internal.research.ResearchTree;
import com.galdarix.kob.model.internal.research.ResearchType;
import com.galdarix.kob.utilities.DateTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stateless apart from mapResearchType, which each getSummary call replaces. Helpers other than
 * getSummary can be called on their own.
 */
public class ResearchService {

    /**
     * Holds the six ResearchType objects from the most recent getSummary call, keyed 1 to 6. It is
     * null until getSummary has run once.
     */
    HashMap<Integer, ResearchType> mapResearchType;

    /**
     * Log tag used only by checkTree; the other methods log under their own literal tags.
     */
    private String TAG_LOG = "ResearchService";

    /**
     * Nothing is initialized here, so mapResearchType stays null until the first getSummary.
     */
    public ResearchService() {
    }

    /**
     * Takes the records in list order; later records of the same type overwrite earlier state,
     * level and tree entries. The result pairs the six ResearchType objects with the tree fillTree
     * builds from researchCfgs. serverInfo is only read when a record has state 1, to work out the
     * remaining time.
     */
    public ResearchSummary getSummary(Server serverInfo, List<Research> listResearch, List<ResearchCfg> researchCfgs) {
        ResearchType researchType1 = null;
        String typeDescription1;
        ResearchType researchType2 = null;
        String typeDescription2;
        ResearchType researchType3 = null;
        String typeDescription3;
        ResearchType researchType4 = null;
        String typeDescription4;
        ResearchType researchType5 = null;
        String typeDescription5;
        ResearchType researchType6 = null;
        String typeDescription6;
        HashMap<Integer, ResearchTree> mapResearchTree1;
        HashMap<Integer, ResearchTree> mapResearchTree2;
        HashMap<Integer, ResearchTree> mapResearchTree3;
        HashMap<Integer, ResearchTree> mapResearchTree4;
        HashMap<Integer, ResearchTree> mapResearchTree5;
        HashMap<Integer, ResearchTree> mapResearchTree6;

        ResearchTree researchTree = null;
        HashMap<Integer, HashMap<Integer, ResearchTree>> mapResearchTree = new HashMap<Integer, HashMap<Integer, ResearchTree>>();
        // Type to current level. Every type starts at level 1, so a type with no records still
        // gets its level 1 config rows in fillTree.
        HashMap<Integer, Integer> mapResearchCurrentIdType = new HashMap<Integer, Integer>();
        //Init a researchType
        Integer researchType = 1;
        typeDescription1 = getResearchTypeDescription(researchType);
        // If listResearch has no record of type 1, this initial object is what ends up in the
        // summary.
        researchType1 = new ResearchType(1, 0, 0, 0, typeDescription1, null, null);
        mapResearchCurrentIdType.put(researchType, 1);

        researchType = 2;
        typeDescription2 = getResearchTypeDescription(researchType);
        researchType2 = new ResearchType(2, 0, 0, 0, typeDescription2, null, null);
        mapResearchCurrentIdType.put(researchType, 1);

        researchType = 3;
        typeDescription3 = getResearchTypeDescription(researchType);
        researchType3 = new ResearchType(3, 0, 0, 0, typeDescription3, null, null);
        mapResearchCurrentIdType.put(researchType, 1);

        researchType = 4;
        typeDescription4 = getResearchTypeDescription(researchType);
        researchType4 = new ResearchType(4, 0, 0, 0, typeDescription4, null, null);
        mapResearchCurrentIdType.put(researchType, 1);

        researchType = 5;
        typeDescription5 = getResearchTypeDescription(researchType);
        researchType5 = new ResearchType(5, 0, 0, 0, typeDescription5, null, null);
        mapResearchCurrentIdType.put(researchType, 1);

        researchType = 6;
        typeDescription6 = getResearchTypeDescription(researchType);
        researchType6 = new ResearchType(6, 0, 0, 0, typeDescription6, null, null);
        mapResearchCurrentIdType.put(researchType, 1);

        mapResearchTree1 = new HashMap<Integer, ResearchTree>();
        mapResearchTree2 = new HashMap<Integer, ResearchTree>();
        mapResearchTree3 = new HashMap<Integer, ResearchTree>();
        mapResearchTree4 = new HashMap<Integer, ResearchTree>();
        mapResearchTree5 = new HashMap<Integer, ResearchTree>();
        mapResearchTree6 = new HashMap<Integer, ResearchTree>();

        // The completedN counters count the records seen so far per type. The stateN values carry
        // the previous record's state into manageResearchType, which keeps a state of 1 once it
        // has appeared.
        int completed1 = 0, completed2 = 0, completed3 = 0, completed4 = 0, completed5 = 0, completed6 = 0;
        int state1 = 0, state2 = 0, state3 = 0, state4 = 0, state5 = 0, state6 = 0;
        // The map made here is only kept for a type outside 1 to 6. Such a type gets a fresh map
        // on each record, so mapResearchTree keeps just its last record.
        for (Research item : listResearch) {
            HashMap<Integer, ResearchTree> mapResearchTreeCurrent = new HashMap<Integer, ResearchTree>();
            if (item.getResearchType() == 1) {
                researchType1 = manageResearchType(researchType1, serverInfo, item, state1);
                // manageResearchType returns a new object, so the count must be set after it. The
                // value stored is the number of earlier records of this type: the third type-1
                // record sets 2.
                researchType1.setCompleted(completed1);
                // The state is read back from the new object, not from the record. Once a record
                // in state 1 is seen, later records of the type still pass 1.
                state1 = researchType1.getState();
                // Must follow manageResearchType, so that a record in state 1 overrides any id
                // carried over from the previous object.
                manageIdResearchToSpeedUp(researchType1, item);
                completed1++;
                mapResearchTreeCurrent = mapResearchTree1;
            } else if (item.getResearchType() == 2) {
                researchType2 = manageResearchType(researchType2, serverInfo, item, state2);
                researchType2.setCompleted(completed2);
                state2 = researchType2.getState();
                manageIdResearchToSpeedUp(researchType2, item);
                completed2++;
                mapResearchTreeCurrent = mapResearchTree2;
            } else if (item.getResearchType() == 3) {
                researchType3 = manageResearchType(researchType3, serverInfo, item, state3);
                researchType3.setCompleted(completed3);
                state3 = researchType3.getState();
                manageIdResearchToSpeedUp(researchType3, item);
                completed3++;
                mapResearchTreeCurrent = mapResearchTree3;
            } else if (item.getResearchType() == 4) {
                researchType4 = manageResearchType(researchType4, serverInfo, item, state4);
                researchType4.setCompleted(completed4);
                state4 = researchType4.getState();
                manageIdResearchToSpeedUp(researchType4, item);
                completed4++;
                mapResearchTreeCurrent = mapResearchTree4;
            } else if (item.getResearchType() == 5) {
                researchType5 = manageResearchType(researchType5, serverInfo, item, state5);
                // Post-increment passes the old value, the same as the set-then-increment steps
                // used for types 1 to 4.
                researchType5.setCompleted(completed5++);
                state5 = researchType5.getState();
                manageIdResearchToSpeedUp(researchType5, item);
                mapResearchTreeCurrent = mapResearchTree5;
            } else if (item.getResearchType() == 6) {
                researchType6 = manageResearchType(researchType6, serverInfo, item, state6);
                researchType6.setCompleted(completed6++);
                state6 = researchType6.getState();
                manageIdResearchToSpeedUp(researchType6, item);
                mapResearchTreeCurrent = mapResearchTree6;
            }

            // The raw record tree is built from the record alone. fillTree later merges these with
            // the config rows.
            researchTree = new ResearchTree(item.getIdResearch(),
                    item.getResearch(), item.getLevel(), item.getSubLevel(),
                    item.getState(), item.getDateTimeEnd());

            // Keyed by research number, so a later record of the same research in the same type
            // replaces an earlier one, whatever its level.
            mapResearchTreeCurrent.put(item.getResearch(), researchTree);
            // Re-putting the same per-type map on each record is harmless for types 1 to 6, since
            // the map object does not change.
            mapResearchTree.put(item.getResearchType(), mapResearchTreeCurrent);
            // A record of research 15 at sublevel 25 may move its type to the next level. The
            // level < nextLevel test holds by construction, so the outcome rests on state 0 and
            // nextLevel being at most 3. Example: level 2 in state 0 gives current level 3, while
            // level 3 gives nextLevel 4 and stays at 3.
            if ((item.getResearch() == 15) && (item.getSubLevel() == 25)) {
                Gdx.app.log("check research", "MaxLevelTree");
                int level = item.getLevel();
                int nextLevel = level + 1;
                Gdx.app.log("check research", "nextLevel " + nextLevel);
                Gdx.app.log("check research", "getLevel " + item.getLevel());

                if ((item.getState() == 0) && (item.getLevel() < nextLevel) && (nextLevel <= 3)) {
                    Gdx.app.log("check research", "setLevel " + nextLevel);
                    mapResearchCurrentIdType.put(item.getResearchType(), nextLevel);
                } else {
                    // Research 15 at sublevel 25 that is not in state 0, or already at level 3,
                    // keeps its own level.
                    mapResearchCurrentIdType.put(item.getResearchType(), item.getLevel());
                }
            } else {
                // The last record of a type in list order sets its current level, so fillTree
                // shows the config rows for that level.
                mapResearchCurrentIdType.put(item.getResearchType(), item.getLevel());
            }
        }

        // Replaces the field on every call; the map is passed to ResearchSummary without copying.
        mapResearchType = new HashMap<Integer, ResearchType>();
        mapResearchType.put(1, researchType1);
        mapResearchType.put(2, researchType2);
        mapResearchType.put(3, researchType3);
        mapResearchType.put(4, researchType4);
        mapResearchType.put(5, researchType5);
        mapResearchType.put(6, researchType6);

        // This local shadows the field and points to the same map.
        HashMap<Integer, ResearchType> mapResearchType = this.mapResearchType;

        // fillTree needs the level map filled by the loop above, and it reads mapResearchTree for
        // ancestor checks.
        HashMap<Integer, HashMap<Integer, ResearchTree>> mapResearchTreePlus = fillTree(researchCfgs, mapResearchTree, mapResearchCurrentIdType);
        ResearchSummary researchSummary = new ResearchSummary(mapResearchType, mapResearchTreePlus);
        return researchSummary;
    }

    /**
     * The id is set on the fresh object from manageResearchType. It is set here only when the
     * current record itself has state 1.
     */
    private void manageIdResearchToSpeedUp(ResearchType researchType1, Research item) {
        // This runs after manageResearchType, so it can replace a carried-over id with the current
        // record's own id.
        if (item.getState() == 1) {
            researchType1.setIdResearchToSpeedUp(item.getIdResearch());
        }
    }

    /**
     * Builds a new ResearchType from one record, using the previous object and previous state to
     * keep timer data. researchType1Old may be null; this happens only if the caller passes null.
     */
    private ResearchType manageResearchType(ResearchType researchType1Old, Server serverInfo, Research item, int state) {
        // Only level, type, state and the fields set below go on the new object; completed and the
        // initial description are not copied from researchType1Old.
        ResearchType researchType = new ResearchType();
        researchType.setLevel(item.getLevel());
        researchType.setType(item.getResearchType());
        if (item.getState() == 1) {
            // endsIn is a short time string from the seconds between the record's end time and the
            // server's current time.
            researchType.setEndsIn(DateTime.getShortTime(DateTime.secondsDifference(item.getDateTimeEnd(), serverInfo.getServerCurrentDate())));
            // While a record is running, the type's description is replaced by that research's own
            // description.
            researchType.setTypeDescription(getResearchDescription(item.getResearchType(), item.getResearch()));
            researchType.setSecondsResearch(item.getResearchSeconds());
            researchType.setDateTimeEnd(item.getDateTimeEnd());
        } else {
            // A record not in state 1 still keeps the previous end time, so a type whose running
            // record came earlier in the list keeps its dateTimeEnd.
            if ((researchType1Old != null) && (researchType1Old.getDateTimeEnd() != null)) {
                researchType.setDateTimeEnd(researchType1Old.getDateTimeEnd());
            }
            // Timer fields are only carried over when the previous state was 1. For records with
            // states 1 then 0, the second object keeps the first one's endsIn, seconds and id.
            if ((state == 1) && (researchType1Old != null)) {
                researchType.setEndsIn(researchType1Old.getEndsIn());
                researchType.setSecondsResearch(researchType1Old.getSecondsResearch());
                researchType.setIdResearchToSpeedUp(researchType1Old.getIdResearchToSpeedUp());
            }
        }
        // The state stays at 1 once a record of the type had it. Otherwise it takes the record's
        // own state.
        if (state == 1) {
            researchType.setState(state);
        } else {
            researchType.setState(item.getState());
        }
        return researchType;
    }

    /**
     * Localization key is "researchType" plus the number, e.g. 3 gives "researchType3".
     */
    public String getResearchTypeDescription(int type) {
        return LocalizedStrings.getString("researchType" + type);
    }

    /**
     * The numbers are concatenated with no separator: type 2, research 11 gives key "research211".
     */
    public String getResearchDescription(int researchType, int research) {
        return LocalizedStrings.getString("research" + researchType + "" + research);
    }

    /**
     * Research 15 chooses between three fixed icon names by level. Level 1 and 2 have their own
     * names, and any other level, including 0 or 4, falls to the third. Other research gives
     * "research_<type>_<research>", e.g. type 3, research 7 gives "research_3_7".
     */
    public static String getIcon(int researchType, int research, int level) {
        if (research == 15) {
            if (level == 1) {
                return "cert_bronzo";
            } else if (level == 2) {
                return "cert_argento";
            } else
                return "cert_oro";
        } else
            return "research_" + researchType + "_" + research;
    }

    /**
     * Key is "correction" plus the type, e.g. "correction4".
     */
    public String getBenefit(int researchType) {
        return LocalizedStrings.getString("correction" + researchType);
    }

    /**
     * Returns a whole-number percentage of completed steps across the map. The map must not be
     * empty: count would be 0, making totalProgress 0, and the integer division throws
     * ArithmeticException.
     */
    public int getProgress(HashMap<Integer, ResearchType> mapResearchType) {
        int progress = 0;
        int count = 0;
        // Null values add nothing to progress but are still counted in count below, which lowers
        // the percentage.
        for (ResearchType t : mapResearchType.values()) {
            if (t != null) {
                progress = progress + t.getCompleted();
                Gdx.app.log("getProgress", "getCompleted " + t.getCompleted());
                Gdx.app.log("getProgress", "progress " + progress);

            }
            count++;
        }
        // each research type counts for 495 completable steps
        int totalProgress = count * 495;
        // Integer division truncates. Example: six types summing to 297 give 29700 / 2970 = 10.
        progress = (progress * 100) / totalProgress;
        return progress;

    }

    /**
     * Builds the per-type, per-research tree shown to the player. Only config rows whose level
     * equals the type's current level from mapResearchCurrentIdType are used. Each node gets its
     * config data plus the matching record's progress, and an appearance: 1 when finished, 2 when
     * under way or unlocked, 3 when ancestors are incomplete.
     */
    public HashMap<Integer, HashMap<Integer, ResearchTree>> fillTree(List<ResearchCfg> researchCfgs, HashMap<Integer, HashMap<Integer, ResearchTree>>
            mapResearchTree, HashMap<Integer, Integer> mapResearchCurrentIdType) {
        // Holds the type of the map now being filled. Starting at 0 makes the first config row
        // open a new map.
        int researchType = 0;
        ResearchTree researchTree;
        HashMap<Integer, ResearchTree> mapResearchTree1 = new HashMap<Integer, ResearchTree>();
        HashMap<Integer, HashMap<Integer, ResearchTree>> mapResearchTreePlus = new HashMap<Integer, HashMap<Integer, ResearchTree>>();
        for (ResearchCfg item : researchCfgs) {
            Gdx.app.log("fillTree", "type " + item.getResearchType());
            Gdx.app.log("fillTree", "currentLevel " + mapResearchCurrentIdType.get(item.getResearchType()));
            // Objects.equals handles a type missing from the level map: get returns null, and the
            // row is skipped unless its level is also null.
            if (Objects.equals(mapResearchCurrentIdType.get(item.getResearchType()), item.getLevel())) {
                researchTree = new ResearchTree();
                researchTree.setResearch(item.getResearch());
                researchTree.setResearchDescription(getResearchDescription(item.getResearchType(), item.getResearch()));
                researchTree.setLevel(item.getLevel());
                researchTree.setSubLevelTotal(item.getSubLevel());
                researchTree.setCorrectionAsset(item.getCorrectionAsset());
                researchTree.setCorrectionValue(item.getCorrectionValue());
                researchTree.setCost(item.getCost());
                researchTree.setTime(item.getTime());
                researchTree.setPower(item.getPower());
                // Null when no record exists for this type at all. Then every row of the type is
                // treated as not started.
                HashMap<Integer, ResearchTree> mapResearchTree2 = mapResearchTree.get(item.getResearchType());
                if (mapResearchTree2 != null) {
                    ResearchTree currentResearchItem = mapResearchTree2.get(item.getResearch());
                    // A record of the same research at another level counts as no progress here,
                    // so the node starts at 0.
                    if ((currentResearchItem != null)&&(currentResearchItem.getLevel()==mapResearchCurrentIdType.get(item.getResearchType()))) {
                        Gdx.app.log("fillTree", "currentResearchItem != null");
                        researchTree.setState(currentResearchItem.getState());
                        researchTree.setIdResearch(currentResearchItem.getIdResearch());
                        // A record in state 1 counts one sublevel less, so sublevel 5 in state 1
                        // shows as 4.
                        if (currentResearchItem.getState() == 0) {
                            researchTree.setSubLevelCurrent(currentResearchItem.getSubLevelCurrent());
                        } else {
                            researchTree.setSubLevelCurrent(currentResearchItem.getSubLevelCurrent() - 1);
                        }
                        // Appearance 1 needs every sublevel of the config row done and state 0.
                        // For example, 10 of 10 in state 0 gives 1, while 10 of 10 in state 1
                        // gives 2.
                        if ((currentResearchItem.getSubLevelCurrent() == item.getSubLevel()) && (currentResearchItem.getState() == 0)) {
                            researchTree.setAppearence(1);
                        } else {
                            researchTree.setAppearence(2);
                        }
                        researchTree.setDateTimeEnd(currentResearchItem.getDateTimeEnd());
                    } else {
                        Gdx.app.log("fillTree", "currentResearchItem == null");
                        // State -1 marks a node with no matching record at this level.
                        researchTree.setSubLevelCurrent(0);
                        researchTree.setState(-1);
                        // Ancestors are checked against the raw records, not against the nodes
                        // built in this loop.
                        boolean checkAnc = checkAncestors(researchCfgs, item, mapResearchTree);
                        if (checkAnc) {
                            researchTree.setAppearence(2);
                        } else {
                            researchTree.setAppearence(3);
                        }
                    }
                } else {
                    // Same unlock test as the no-record branch above. Research 1 still gets
                    // appearance 2 here, since checkAncestors returns true for it.
                    boolean checkAnc = checkAncestors(researchCfgs, item, mapResearchTree);
                    if (checkAnc) {
                        researchTree.setAppearence(2);
                    } else {
                        researchTree.setAppearence(3);
                    }
                    researchTree.setSubLevelCurrent(0);
                    researchTree.setState(-1);
                }
                // Relies on researchCfgs listing each type's rows together. With types in order 1,
                // 1, 2, the first map holds two nodes. With 1, 2, 1, the third row starts a fresh
                // map that replaces type 1's earlier nodes.
                if (researchType == item.getResearchType()) {
                    mapResearchTree1.put(item.getResearch(), researchTree);
                } else {
                    mapResearchTree1 = new HashMap<Integer, ResearchTree>();
                    mapResearchTree1.put(item.getResearch(), researchTree);
                    researchType = item.getResearchType();
                }

                // Re-put on each row, so the per-type entry always points at the map now being
                // filled.
                mapResearchTreePlus.put(item.getResearchType(), mapResearchTree1);
            }

        }
        return mapResearchTreePlus;
    }

    /**
     * Debug dump of a tree: logs each type and each research's sublevel progress as current/total.
     */
    private void checkTree(HashMap<Integer, HashMap<Integer, ResearchTree>> mapResearchTree) {
        for (Map.Entry<Integer, HashMap<Integer, ResearchTree>> entry : mapResearchTree.entrySet()) {
            HashMap<Integer, ResearchTree> trees = entry.getValue();
            Gdx.app.log(TAG_LOG, "checkTree ResearchType " + entry.getKey());
            for (Map.Entry<Integer, ResearchTree> entry2 : trees.entrySet())
            {
                ResearchTree tree = entry2.getValue();
                Gdx.app.log(TAG_LOG, "checkTree Research " + tree.getResearch());
                Gdx.app.log(TAG_LOG, "checkTree check levels " + tree.getSubLevelCurrent() + "/" + tree.getSubLevelTotal());

            }
        }
    }

    /**
     * Tells whether every direct prerequisite of a research, in the same type and at the same
     * level, is fully done in the raw records. A prerequisite counts as done when its record has
     * state 0, reaches the config row's sublevel count, and is at the config row's level. A
     * missing record gives false.
     */
    boolean checkAncestors(List<ResearchCfg> researchCfgs, ResearchCfg item, HashMap<Integer, HashMap<Integer, ResearchTree>> mapResearchTree) {

        ResearchTree researchToFind1, researchToFind2, researchToFind3;
        ResearchCfg researchCfg1, researchCfg2, researchCfg3;

        // Prerequisites: 2 and 3 need 1, 4 needs 2 and 3, 5 to 7 need 4, 8 needs 5, 9 needs 6 and
        // 10 needs 7. Then 11 needs 8, 9 and 10, 12 and 13 need 11, 14 needs 12 and 13, and 15
        // needs 14.
        switch (item.getResearch()) {
            case 1:
                return true; //I level di ricerca 1 non sono mai bloccati

            case 2:
            case 3:
                researchToFind1 = findResearch(mapResearchTree, item, 1);
                if (researchToFind1 == null)
                    return false;
                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 1, item.getLevel());
                if (researchCfg1 != null) {
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel())) {
                        return true;
                    } else
                        return false;
                }
                // Reached only when no config row exists for the prerequisite. The break falls
                // through to return false.
                break;

            // Both prerequisites must exist and be complete; one missing record gives false before
            // any config lookup.
            case 4:
                researchToFind1 = findResearch(mapResearchTree, item, 2);
                researchToFind2 = findResearch(mapResearchTree, item, 3);
                if (researchToFind1 == null)
                    return false;
                if (researchToFind2 == null)
                    return false;
                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 2, item.getLevel());
                researchCfg2 = findResearchCfg(researchCfgs, item.getResearchType(), 3, item.getLevel());
                if (researchCfg1 != null && researchCfg2 != null) {
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel())
                            && (researchToFind2.getState() == 0) && (researchToFind2.getSubLevelCurrent() == researchCfg2.getSubLevel())
                            && (researchToFind2.getLevel() == researchCfg2.getLevel())) {
                        return true;
                    } else
                        return false;
                }
                break;
            // Each of 5, 6 and 7 depends only on research 4.
            case 5:
            case 6:
            case 7:
                researchToFind1 = findResearch(mapResearchTree, item, 4);
                if (researchToFind1 == null)
                    return false;
                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 4, item.getLevel());
                if (researchCfg1 != null) {
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel()))
                        return true;
                    else
                        return false;
                }
                break;

            // Cases 8, 9 and 10 each follow a single branch: 5, 6 and 7 in turn.
            case 8:
                researchToFind1 = findResearch(mapResearchTree, item, 5);
                if (researchToFind1 == null)
                    return false;
                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 5, item.getLevel());
                if (researchCfg1 != null) {
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel())) {
                        return true;
                    } else
                        return false;
                }
                break;
            case 9:
                researchToFind1 = findResearch(mapResearchTree, item, 6);
                if (researchToFind1 == null)
                    return false;
                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 6, item.getLevel());
                if (researchCfg1 != null) {
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel())) {
                        return true;
                    } else
                        return false;
                }
                break;

            case 10:
                researchToFind1 = findResearch(mapResearchTree, item, 7);
                if (researchToFind1 == null)
                    return false;
                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 7, item.getLevel());
                if (researchCfg1 != null) {
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel())) {
                        return true;
                    } else
                        return false;
                }
                break;
            // The only three-way join. The record checks return in order, so the log names the
            // first missing prerequisite only.
            case 11:
                researchToFind1 = findResearch(mapResearchTree, item, 8);
                researchToFind2 = findResearch(mapResearchTree, item, 9);
                researchToFind3 = findResearch(mapResearchTree, item, 10);
                if (researchToFind1 == null) {
                    Gdx.app.log("checkAncestors", "researchToFind1 null");
                    return false;
                }
                if (researchToFind2 == null) {
                    Gdx.app.log("checkAncestors", "researchToFind2 null");
                    return false;
                }
                if (researchToFind3 == null) {
                    Gdx.app.log("checkAncestors", "researchToFind3 null");
                    return false;
                }
                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 8, item.getLevel());
                researchCfg2 = findResearchCfg(researchCfgs, item.getResearchType(), 9, item.getLevel());
                researchCfg3 = findResearchCfg(researchCfgs, item.getResearchType(), 10, item.getLevel());
                if (researchCfg1 != null && researchCfg2 != null && researchCfg3 != null) {
                    Gdx.app.log("checkAncestors", "some researchCfgToFind null");
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel())
                            && (researchToFind2.getState() == 0) && (researchToFind2.getSubLevelCurrent() == researchCfg2.getSubLevel())
                            && (researchToFind2.getLevel() == researchCfg2.getLevel())
                            && (researchToFind3.getState() == 0) && (researchToFind3.getSubLevelCurrent() == researchCfg3.getSubLevel())
                            && (researchToFind3.getLevel() == researchCfg3.getLevel())) {
                        return true;
                    } else
                        return false;
                }

                break;
            // 12 and 13 both open once 11 is complete.
            case 12:
            case 13:
                researchToFind1 = findResearch(mapResearchTree, item, 11);
                if (researchToFind1 == null)
                    return false;

                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 11, item.getLevel());
                if (researchCfg1 != null) {
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel())) {
                        return true;
                    } else
                        return false;
                }
                break;

            // Joins the two branches 12 and 13 before the last research.
            case 14:
                researchToFind1 = findResearch(mapResearchTree, item, 12);
                researchToFind2 = findResearch(mapResearchTree, item, 13);
                if (researchToFind1 == null)
                    return false;
                if (researchToFind2 == null)
                    return false;
                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 12, item.getLevel());
                researchCfg2 = findResearchCfg(researchCfgs, item.getResearchType(), 13, item.getLevel());
                if (researchCfg1 != null && researchCfg2 != null) {
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel())
                            && (researchToFind2.getState() == 0) && (researchToFind2.getSubLevelCurrent() == researchCfg2.getSubLevel())
                            && (researchToFind2.getLevel() == researchCfg2.getLevel())) {
                        return true;
                    } else
                        return false;
                }
                break;

            // Research 15 is the end of the chain and depends on 14 alone.
            case 15:
                researchToFind1 = findResearch(mapResearchTree, item, 14);
                if (researchToFind1 == null)
                    return false;
                researchCfg1 = findResearchCfg(researchCfgs, item.getResearchType(), 14, item.getLevel());
                if (researchCfg1 != null) {
                    if ((researchToFind1.getState() == 0) && (researchToFind1.getSubLevelCurrent() == researchCfg1.getSubLevel())
                            && (researchToFind1.getLevel() == researchCfg1.getLevel())) {
                        return true;
                    } else
                        return false;
                }
                break;
        }
        // Reached by research numbers outside 1 to 15 and by any case whose prerequisite config
        // row was not found.
        return false;
    }

    /**
     * Returns the raw record for researchToFind in currentResearch's type, or null when the type
     * or the research is absent. The record's level is not checked here; callers compare it to the
     * config row.
     */
    private ResearchTree findResearch(HashMap<Integer, HashMap<Integer, ResearchTree>> mapResearchTree, ResearchCfg currentResearch, int researchToFind) {
        HashMap<Integer, ResearchTree> mapResearchChild = mapResearchTree.get(currentResearch.getResearchType());
        if (mapResearchChild != null && mapResearchChild.containsKey(researchToFind)) {
            ResearchTree researchTreeChild = mapResearchChild.get(researchToFind);
            return researchTreeChild;
        } else
            return null;
    }


    /**
     * Linear scan that returns the first row matching type, research and level, or null. The int
     * arguments are boxed for equals, so values are compared, not references.
     */
    private ResearchCfg findResearchCfg(List<ResearchCfg> list, int researchType, int researchToFind, int level) {
        for (ResearchCfg item : list) {
            if ((item.getResearchType().equals(researchType)) && (item.getResearch().equals(researchToFind))
                    && (item.getLevel().equals(level)))
                return item;
        }
        return null;
    }


}
