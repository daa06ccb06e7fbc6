/*
 * Base activity that keeps itself in the protected context field during onCreate, so subclasses
 * can use that field once super.onCreate has run.
 */
package com.m602.awcqsj.acticity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}
}
