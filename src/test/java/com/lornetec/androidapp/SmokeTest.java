package com.lornetec.androidapp;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.facebook.widget.LoginButton;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginButton b = (LoginButton) a.findViewById(R.id.authButton);
		assertTrue(b.isShown());
		System.out.println("TEXT " + b.getText());
	}
}
