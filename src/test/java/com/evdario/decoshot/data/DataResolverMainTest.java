/*
 * Round-trips one page through DataResolverMain: a page whose single part holds the text "hello"
 * is added, read back by its id, then deleted, after which reading that id is expected to give
 * null.
 */
package com.evdario.decoshot.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdario.decoshot.data.resolver.DataResolverMain;
import com.evdario.decoshot.data.serialize.DataValues;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataResolverMainTest {

	@Test
	public void pageAddedReadsBackThroughTheProvider() {
		DataValues part = new DataValues();
		part.putValue("text", "hello");
		ArrayList<DataValues> parts = new ArrayList<DataValues>();
		parts.add(part);

		long id = DataResolverMain.addPage(parts);
		// Any id above zero is taken as a successful insert.
		assertTrue(id > 0);
		assertEquals("hello", DataResolverMain.getPage(id).get(0).getValue("text", ""));

		assertTrue(DataResolverMain.deletePage(id));
		assertNull(DataResolverMain.getPage(id));
	}
}
