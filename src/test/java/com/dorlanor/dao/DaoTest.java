/*
 * Robolectric tests of both data-access classes against the app database. Rows are found by index
 * name, and saving an index name that already exists updates its row. Deleting by version removes
 * only rows with that v, and the navigation version row is inserted first and then updated.
 */
package com.dorlanor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorlanor.tablebean.OnlinemapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    /**
     * Builds an unsaved row with its id unset, so the DAO must match rows by index name.
     */
    private static OnlinemapData data(String indexName, int v) {
        OnlinemapData d = new OnlinemapData();
        d.setIndexName(indexName);
        d.setV(v);
        return d;
    }

    @Test
    public void onlineMapDataIsSavedUpdatedByIndexNameFoundAndDeletedByVersion() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertNull(OnlineMapDataDao.findByIndexName(ctx, "grid_1"));

        OnlineMapDataDao.saveOrUpdate(ctx, data("grid_1", 3));
        OnlineMapDataDao.saveOrUpdate(ctx, data("grid_2", 0));
        OnlinemapData first = OnlineMapDataDao.findByIndexName(ctx, "grid_1");
        assertEquals(3, first.getV());

        OnlineMapDataDao.saveOrUpdate(ctx, data("grid_1", 4));
        OnlinemapData again = OnlineMapDataDao.findByIndexName(ctx, "grid_1");
        // The id is unchanged and v is new: the second save of grid_1 updated its row instead of
        // adding one.
        assertEquals(first.getId(), again.getId());
        assertEquals(4, again.getV());
        assertEquals("grid_1", OnlineMapDataDao.findValidData(ctx).getIndexName());

        assertTrue(OnlineMapDataDao.deleteByVersion(ctx, 4));
        assertNull(OnlineMapDataDao.findByIndexName(ctx, "grid_1"));
        // grid_2, saved with v 0, is still stored, yet findValidData returns null, so a row with v
        // 0 is not returned as valid.
        assertNull(OnlineMapDataDao.findValidData(ctx));
        assertNotNull(OnlineMapDataDao.findByIndexName(ctx, "grid_2"));
        assertTrue(OnlineMapDataDao.deleteAll(ctx));
        assertNull(OnlineMapDataDao.findByIndexName(ctx, "grid_2"));
    }

    @Test
    public void navigationVersionIsInsertedThenUpdatedAndDataUpdatedByIndexName() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertNull(NavigationDataDao.getVersionInfo(ctx));
        NavigationDataDao.getInstance().saveVersionInfo(ctx, 5);
        assertEquals(5, NavigationDataDao.getVersionInfo(ctx).getUpdateVersion());
        NavigationDataDao.getInstance().saveVersionInfo(ctx, 6);
        assertEquals(6, NavigationDataDao.getVersionInfo(ctx).getUpdateVersion());

        // The apostrophe in the index name checks that save, update and lookup all handle a quote
        // character in the name.
        NavigationDataDao.getInstance().saveOrUpdate(ctx, data("it's_1", 1));
        NavigationDataDao.getInstance().updateByIndexName(ctx, data("it's_1", 2));
        assertEquals(2, NavigationDataDao.findByIndexName(ctx, "it's_1").getV());
    }
}
