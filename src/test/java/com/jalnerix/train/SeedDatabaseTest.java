package com.jalnerix.train;

import com.jalnerix.train.model.PlanLine;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SeedDatabaseTest {

	@Test
	public void firstOpenSeedsStationsLinePlansAndDictionary() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		List<Station> stations = DataBaseUtil.getAllStations(context);
		assertEquals(8, stations.size());
		assertEquals("体育馆站", DataBaseUtil.getFirstStationOfLine(context, 1L).getName());
		assertEquals("淮安南站", DataBaseUtil.getEndStationOfLine(context, 1L).getName());
		List<PlanLine> plans = DataBaseUtil.getPlanLineByStartNameAndEndName(context, "水门桥站", "里运河站");
		assertFalse(plans.isEmpty());
		// Only the first plan found is checked.
		assertEquals(4, DataBaseUtil.getAllStationByPlanLineId(context, plans.get(0).getId()).size());
		assertTrue(DataBaseUtil.getDictionaryValuesByGroupKey(context, "A1").contains("男"));
		assertEquals("景点", DataBaseUtil.getDictionaryByOrderNumber(context, "2").getValue());
	}
}
