package com.lornetec.androidapp;

import static org.junit.Assert.*;

import Helpers.CacheData;
import Helpers.HelpingFunctions;

import android.content.Context;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private static String daysAgo(int days) {
		return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	@Test
	public void cacheIsKeptBeforeItsExpiryDaysAndGoneAtThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CacheData.writeObject(context, "ProInterest-1003-All-" + daysAgo(2), "two days old");
		assertEquals("two days old", CacheData.readObject(context, "ProInterest-1003-All", 3));

		CacheData.writeObject(context, "ProHangout-1003-2014-" + daysAgo(3), "three days old");
		try {
			CacheData.readObject(context, "ProHangout-1003-2014", 3);
			fail("an expired entry was read");
		} catch (IOException expected) {
			assertFalse(Arrays.asList(context.fileList()).contains("ProHangout-1003-2014-" + daysAgo(3)));
		}

		// A key that never expires is the file's exact name
		CacheData.writeObject(context, "homeObject", "home");
		assertEquals("home", CacheData.readObject(context, "homeObject", 0));
	}

	@Test
	public void datesOfTheServiceAreFormattedForDisplay() {
		assertEquals("11 Oct 2015", HelpingFunctions.DateFormatter("2015-10-11T14:00:00+0000"));
		assertEquals("11 Oct 2015", HelpingFunctions.DateFormatter("2015-10-11"));
		assertEquals("", HelpingFunctions.DateFormatter(null));
		// a date already formatted comes back as it is
		assertEquals("11 Oct 2015", HelpingFunctions.DateFormatter("11 Oct 2015"));
	}
}
