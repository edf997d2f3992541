/*
 * Keeps award configurations in a memory list that is backed by a JSON file named awardsCfg. init
 * replaces both copies. Each update or removal first reloads the list from the file, changes it in
 * memory and then writes the whole list back. Entries are matched only by their type field.
 */
package com.galdarix.kob.service

import com.badlogic.gdx.utils.Json
import com.galdarix.kob.helper.FileHelper
import com.galdarix.kob.helper.LocalGameData
import com.galdarix.kob.model.AwardCfg

object CacheAwardCfgService {

    /**
     * Set by init, and replaced by the list read from the file whenever updateData or remove runs.
     */
    private var awardsCfgList: ArrayList<AwardCfg>? = null

    @JvmStatic
    fun init(awards_data: ArrayList<AwardCfg>?) {
        writoOnFile(awards_data)
        // Both copies receive the same list object, which may be null.
        writoOnMemory(awards_data)
    }

    @JvmStatic
    fun getAwardsCfg(): ArrayList<AwardCfg> {
        // A list read from the file here is not stored, so each call made while the cache is empty
        // parses the file again.
        return if (awardsCfgList != null && awardsCfgList!!.size > 0) {
            awardsCfgList!!
        } else {
            getFromFile()
        }
    }

    fun updateData(dataList: ArrayList<AwardCfg>?) {
        // Reloading first drops any memory state not yet written. Incoming entries are then merged
        // one at a time, so a later entry with the same type overwrites an earlier one.
        awardsCfgList = getFromFile()
        if (dataList != null) {
            for (global_cfg: AwardCfg in dataList) {
                updateMemory(global_cfg)
            }
        }
        writoOnFile(awardsCfgList)
    }

    fun updateData(dataModified: AwardCfg) {
        awardsCfgList = getFromFile()
        updateMemory(dataModified)
        writoOnFile(awardsCfgList)
    }

    fun remove(awardsCfg: AwardCfg) {
        awardsCfgList = getFromFile()
        // Only the first entry whose type equals the given one is removed; no other field is
        // compared.
        removeFromMemory(awardsCfg)
        writoOnFile(awardsCfgList)
    }

    @JvmStatic
    fun getAwardsCfgByType(type: Int): ArrayList<AwardCfg> {
        return filterByType(type)
    }

    private fun writoOnFile(awardsCfg_data: ArrayList<AwardCfg>?) {
        val saveAwardsCfg = Json()
        FileHelper.writeToFile("awardsCfg", saveAwardsCfg.prettyPrint(saveAwardsCfg.toJson(awardsCfg_data)), false, 2)
    }

    private fun writoOnMemory(awardsCfg_data: ArrayList<AwardCfg>?) {
        awardsCfgList = awardsCfg_data
    }

    @Suppress("UNCHECKED_CAST")
    private fun getFromFile(): ArrayList<AwardCfg> {
        val json = Json()
        return json.readValue(ArrayList::class.java, AwardCfg::class.java, LocalGameData.getDataFromFileSystem("awardsCfg")) as ArrayList<AwardCfg>
    }

    private fun removeFromMemory(itemToRemove: AwardCfg) {
        val iterator = awardsCfgList!!.iterator()
        while (iterator.hasNext()) {
            val itemList = iterator.next()
            if (itemList.type == itemToRemove.type) {
                iterator.remove()
                break
            }
        }
    }

    /**
     * Replaces the first entry with the same type, or appends when none matches. For example, with
     * types 1 and 2 stored, an entry of type 3 becomes the third item. The returned list is the
     * cache itself.
     */
    private fun updateMemory(itemModified: AwardCfg): ArrayList<AwardCfg>? {
        var find = false
        var i = 0
        val f: Int = awardsCfgList!!.size - 1
        while (i <= f) {
            if (awardsCfgList!![i].type == itemModified.type) {
                find = true
                awardsCfgList!![i] = itemModified
                break
            }
            i++
        }
        if (!find) {
            awardsCfgList!!.add(itemModified)
        }
        return awardsCfgList
    }

    private fun filterByType(type: Int): ArrayList<AwardCfg> {
        // Reads the list as getAwardsCfg does, from the file while memory holds none. Filtering a
        // copy keeps the cache unchanged. Entries with a null type never match.
        val listCopy = ArrayList(getAwardsCfg())
        val iterator = listCopy.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!(item.type != null && (item.type == type))) {
                iterator.remove()
            }
        }
        return listCopy
    }


}
