package com.galdarix.kob.service;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.model.AwardCfg;

import org.junit.Test;

import java.util.ArrayList;

/** After a restart (this JVM's first use of the cache) the awards configuration stored by the last run is what a lookup reads. */
public class CacheAwardCfgServiceTest {

	@Test
	public void lookupByTypeAfterARestartReadsTheStoredFile() {
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() { });
		try {
			FileHelper.writeToFile("awardsCfg", "[{\"type\":2,\"state\":1},{\"type\":9,\"state\":3}]", false, FileHelper.LOCATION_LOCAL);
			ArrayList<AwardCfg> expeditions = CacheAwardCfgService.getAwardsCfgByType(9);
			assertEquals(1, expeditions.size());
			assertEquals(3, (int) expeditions.get(0).getState());
		} finally {
			Gdx.files.local("awardsCfg.json").delete();
			app.exit();
		}
	}
}
