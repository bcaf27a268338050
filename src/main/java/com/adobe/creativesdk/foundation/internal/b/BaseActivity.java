/*
 * Abstract AppCompatActivity base whose onCreate only passes the saved state to the superclass.
 */
package com.adobe.creativesdk.foundation.internal.b;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
